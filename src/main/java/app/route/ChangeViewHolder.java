package app.route;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teldera.tube.Market.R;

import uk.co.teldera.isubway.ui.view.ChangeView;
import uk.co.teldera.isubway.ui.view.VerticalLineSegmentView;

/**
 * View holder for when we are changing between two lines.
 */
public final class ChangeViewHolder extends RecyclerView.ViewHolder {

    public final TextView description;

    public final TextView duration;

    public final ChangeView stationImage;

    /**
     * Line above the change marker. It is bound to the segment two rows up but takes the lineIndex
     * of the row just above.
     */
    public final VerticalLineSegmentView topSegmentImage;

    /**
     * Line below the change marker, bound to the row just below.
     */
    public final VerticalLineSegmentView bottomSegmentImage;

    /**
     * The layout must contain both segment images and the station image.
     */
    public ChangeViewHolder(View view) {
        super(view);
        description = view.findViewById(R.id.segmentDescription);
        duration = view.findViewById(R.id.segmentDuration);
        stationImage = view.findViewById(R.id.station_image);
        topSegmentImage = view.findViewById(R.id.segmentImageTop);
        bottomSegmentImage = view.findViewById(R.id.segmentImageBottom);
    }
}
