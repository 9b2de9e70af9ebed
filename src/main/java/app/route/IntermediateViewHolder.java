/*
 * Looks up the description text, the vertical line drawing and the spacer of an intermediate-stop
 * row once per inflated view, so RouteAdapter can bind recycled rows without searching again.
 */
package app.route;

import android.view.View;
import android.widget.TextView;

import com.teldera.tube.Market.R;

import uk.co.teldera.isubway.ui.view.VerticalLineSegmentView;

/**
 * View holder for an intermediate station of a line segment.
 */
public final class IntermediateViewHolder extends BaseViewHolder {

    public final TextView description;

    public final VerticalLineSegmentView segmentImage;

    public final View segmentSpacer;

    public IntermediateViewHolder(View view) {
        super(view);
        description = view.findViewById(R.id.segmentDescription);
        segmentImage = view.findViewById(R.id.segmentImage);
        segmentSpacer = view.findViewById(R.id.segment_spacer);
    }
}
