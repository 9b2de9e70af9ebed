/*
 * Finds, once per inflated alternative-route card, the views that RouteSummaryAdapter fills in
 * when binding a non-RoutePlanResult item. The adapter writes the mode, duration, description,
 * carbon and open-app texts, tints the icon and toggles endLayout through these public fields.
 */
package app.route;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.teldera.tube.Market.R;

/**
 * Only created by RouteSummaryAdapter for view type 102, which covers every item that is not a
 * RoutePlanResult.
 */
public final class AlternativeRouteViewHolder extends RecyclerView.ViewHolder {

    public final TextView modeText, durationText, descriptionText, openAppText, carbonText;
    public final ImageView modeIcon;
    public final LinearLayout endLayout;

    public AlternativeRouteViewHolder(View view) {
        super(view);
        CardView cardView = view.findViewById(R.id.route_summary_card_view);
        RelativeLayout colouredBorder = view.findViewById(R.id.route_summary_coloured_border);
        modeText = view.findViewById(R.id.alternate_mode);
        descriptionText = view.findViewById(R.id.alternate_desc);
        modeIcon = view.findViewById(R.id.alternate_image);
        durationText = view.findViewById(R.id.duration_text);
        endLayout = view.findViewById(R.id.end_layout);
        openAppText = view.findViewById(R.id.open_alternative_app_text);
        carbonText = view.findViewById(R.id.carbon_emission_text);
        // The cast requires the inflated root view to be a RelativeLayout; any other root makes
        // construction throw ClassCastException.
        RelativeLayout rootLayout = (RelativeLayout) view;
    }
}
