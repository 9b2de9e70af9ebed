/*
 * Looks up, once per inflated view, the views of a line or walking row: description, vertical line
 * drawing, line icon, its background and spacer.
 */
package app.route;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldera.tube.Market.R;

import uk.co.teldera.isubway.ui.view.VerticalLineSegmentView;

/**
 * View holder for a line or walking segment of a route.
 */
public final class LineViewHolder extends BaseViewHolder {

    public final TextView description;

    public final VerticalLineSegmentView segmentImage;

    public final ImageView lineIcon;

    /**
     * RouteAdapter hides this for walking rows and otherwise tints its drawable with the colour of
     * the segment's line, so the white roundel sits on the line colour.
     */
    public final ImageView lineIconBackground;

    public final View segmentSpacer;

    public LineViewHolder(View view) {
        super(view);
        description = view.findViewById(R.id.segmentDescription);
        segmentImage = view.findViewById(R.id.segmentImage);
        lineIcon = view.findViewById(R.id.line_icon);
        lineIconBackground = view.findViewById(R.id.line_icon_background);
        RelativeLayout lineIconHolder = view.findViewById(R.id.line_icon_holder);
        segmentSpacer = view.findViewById(R.id.segment_spacer);
    }
}
