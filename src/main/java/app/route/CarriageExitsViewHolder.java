package app.route;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldera.tube.Market.R;

import uk.co.teldera.isubway.ui.view.VerticalLineSegmentView;

/**
 * View holder for the carriage exits row of a route.
 */
public final class CarriageExitsViewHolder extends BaseViewHolder {

    /**
     * Upsell shown instead of the carriage exits
     */
    public final View carriageExitsUpsell;

    /**
     * Made visible whenever the upsell or an exits hint is shown, so it wraps both.
     */
    public final LinearLayout tubeExitLayout;

    /**
     * Explanation of the exits shown in the container
     */
    public final TextView largeExitDescription;

    /**
     * Container for tube carriage exit items
     */
    public final LinearLayout exitContainer;

    /**
     * Vertical line beside the row. The adapter assigns its segment, colour index and size
     * directly before attaching a layout listener.
     */
    public final VerticalLineSegmentView segmentImage;

    public final View segmentSpacer;

    /**
     * Each child is looked up once by id here, so binding does not repeat findViewById.
     */
    public CarriageExitsViewHolder(View view) {
        super(view);
        carriageExitsUpsell = view.findViewById(R.id.carriage_exits_upsell);
        tubeExitLayout = view.findViewById(R.id.tubeExitLayout);
        largeExitDescription = view.findViewById(R.id.segmentLargeExitDescription);
        exitContainer = view.findViewById(R.id.exitContainer);
        segmentImage = view.findViewById(R.id.segmentImage);
        segmentSpacer = view.findViewById(R.id.segment_spacer);
    }
}
