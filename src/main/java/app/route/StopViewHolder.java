/*
 * Looks up, once per inflated view, the views of a route's last row. RouteAdapter fills the finish
 * label and detail, attaches layout listeners to the line drawing and end marker, and toggles the
 * exit image from the segment's exits.
 */
package app.route;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teldera.tube.Market.R;

import uk.co.teldera.isubway.ui.view.ChangeView;
import uk.co.teldera.isubway.ui.view.VerticalLineSegmentView;

/**
 * View holder to showcase the end of a route
 */
public final class StopViewHolder extends RecyclerView.ViewHolder {

    public final TextView description;

    public final TextView detail;

    public final TextView duration;

    public final VerticalLineSegmentView segmentImage;

    public final ChangeView stopChangeView;

    /**
     * Shown only when the segment has an origin and a to exit list with at least one exit; hidden
     * if it has an origin but no exits, and left unchanged when it has no origin.
     */
    public final ImageView stationExitImage;

    public StopViewHolder(View view) {
        super(view);
        description = view.findViewById(R.id.segmentDescription);
        duration = view.findViewById(R.id.segmentDuration);
        detail = view.findViewById(R.id.segmentDetail);
        segmentImage = view.findViewById(R.id.segmentImage);
        stopChangeView = view.findViewById(R.id.stop_change_view);
        stationExitImage = view.findViewById(R.id.station_exit_image);
    }
}
