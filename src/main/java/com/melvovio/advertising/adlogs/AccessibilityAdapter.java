package com.melvovio.advertising.adlogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teldera.tube.Market.R;

import java.util.ArrayList;

import app.board.LineHeaderViewHolder;
import app.transit.Service;
import app.transit.StopGroup;
import uk.co.teldera.isubway.model.datamanager.DataManagerHolder;
import uk.co.teldera.isubway.model.datamanager.Line;
import uk.co.teldera.isubway.utils.AppUtils;

/**
 * The station's accessibility list (AccessibilityFragment): one card per line, a StopGroup titled
 * with the line's server id, which opens on a tap to the line's platforms (Service items).
 */
public final class AccessibilityAdapter extends RecyclerView.Adapter<LineHeaderViewHolder> {
    public final Context host;
    public final ArrayList items = new ArrayList();

    public AccessibilityAdapter(Context context) {
        this.host = context;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final LineHeaderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LineHeaderViewHolder(LayoutInflater.from(host).inflate(R.layout.accessibility_line_row, parent, false));
    }

    @Override
    public final void onBindViewHolder(LineHeaderViewHolder holder, int position) {
        StopGroup group = (StopGroup) items.get(position);
        Line line = DataManagerHolder.get().findLineByServerId(group.title);
        holder.lineName.setText(line != null ? line.name : group.title);
        holder.iconBackground.setImageDrawable(line != null ? AppUtils.getLineIcon(host, line) : null);
        holder.platformList.removeAllViews();
        if (group.items != null) {
            for (Object item : group.items) {
                TextView row = new TextView(host);
                row.setPadding(0, 8, 0, 8);
                row.setText(describe((Service) item));
                holder.platformList.addView(row);
            }
        }
        holder.platformList.setVisibility(View.GONE);
        holder.arrow.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(host, R.drawable.arrow_down));
        holder.headerHolder.setOnClickListener(v -> toggle(holder));
    }

    /** The platform's title line, then each accessibility detail the station master gives. */
    private String describe(Service platform) {
        StringBuilder text = new StringBuilder(host.getString(R.string.rail_platform, platform.platform));
        if (platform.direction.length() > 0) text.append(" - ").append(platform.direction);
        if (platform.wheelchairRating == 2) text.append('\n').append(host.getString(R.string.ada_fully_accessible));
        else if (platform.wheelchairRating == 0) text.append('\n').append(host.getString(R.string.ada_not_accessible));
        for (String detail : new String[]{platform.stairsInfo, platform.platformsWithoutEscalators, platform.gapUp, platform.theGap, platform.groundLevel}) {
            if (detail != null && detail.length() > 0) text.append('\n').append(detail);
        }
        return text.toString();
    }

    /** The header's tap (com.google.android.material.snackbar.a_2 kind 6). */
    private void toggle(LineHeaderViewHolder lineHeaderViewHolder) {
        // Visibility 0 is VISIBLE and 8 is GONE. Each tap toggles the platform list, with
        // the arrow pointing down when the list is collapsed and up when it is open.
        if (lineHeaderViewHolder.platformList.getVisibility() == 0) {
            lineHeaderViewHolder.arrow.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(host, R.drawable.arrow_down));
            lineHeaderViewHolder.platformList.setVisibility(View.GONE);
        } else {
            lineHeaderViewHolder.arrow.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(host, R.drawable.arrow_up));
            lineHeaderViewHolder.platformList.setVisibility(View.VISIBLE);
        }
    }
}
