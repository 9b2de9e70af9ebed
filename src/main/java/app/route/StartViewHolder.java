/*
 * Looks up, once per inflated view, the views of a route's first row. RouteAdapter sets the start
 * label with the time in duration, shows detail only for a non-empty endStation, and attaches
 * layout listeners to the line drawing and start marker.
 */
package app.route;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teldera.tube.Market.R;

import uk.co.teldera.isubway.ui.view.ChangeView;
import uk.co.teldera.isubway.ui.view.VerticalLineSegmentView;

/**
 * View holder to showcase the beginning of a route
 */
public final class StartViewHolder extends RecyclerView.ViewHolder {

    public final TextView description;

    /**
     * Made visible only when the segment has a non-empty endStation; otherwise it keeps its
     * inflated or recycled state.
     */
    public final TextView detail;

    public final TextView duration;

    public final VerticalLineSegmentView segmentImage;

    public final ChangeView startChangeView;

    public StartViewHolder(View view) {
        super(view);
        startChangeView = view.findViewById(R.id.start_change_view);
        description = view.findViewById(R.id.segmentDescription);
        duration = view.findViewById(R.id.segmentDuration);
        detail = view.findViewById(R.id.segmentDetail);
        segmentImage = view.findViewById(R.id.segmentImage);
    }
}
