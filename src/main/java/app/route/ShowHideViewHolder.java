package app.route;

import android.view.View;
import android.widget.TextView;

import com.teldera.tube.Market.R;

import uk.co.teldera.isubway.ui.view.VerticalLineSegmentView;

/**
 * View holder for the button that shows or hides the stops of a line segment.
 */
public final class ShowHideViewHolder extends BaseViewHolder {

    /**
     * Shows the close plural when the stops are listed below it, otherwise the expand plural
     * filled with the stop count.
     */
    public final TextView showHideButton;

    public final VerticalLineSegmentView segmentImage;

    public final View segmentSpacer;

    public ShowHideViewHolder(View view) {
        super(view);
        showHideButton = view.findViewById(R.id.show_hide_button);
        segmentImage = view.findViewById(R.id.segmentImage);
        segmentSpacer = view.findViewById(R.id.segment_spacer);
    }
}
