/*
 * Hands a route segment and its index to a VerticalLineSegmentView once that view has a non-zero
 * size, then calls its setUp.
 */
package app.route;

import android.view.View;

import uk.co.teldera.isubway.ui.view.VerticalLineSegmentView;
import uk.co.teldera.isubway.utils.AppUtils;

public final class VerticalLineLayoutListener implements View.OnLayoutChangeListener {
    public final VerticalLineSegmentView lineView;
    public final RouteSegment routeSegment;
    public final int segmentIndex;

    public VerticalLineLayoutListener(int segmentIndex, RouteSegment routeSegment, VerticalLineSegmentView verticalLineSegmentView) {
        super();
        lineView = verticalLineSegmentView;
        this.routeSegment = routeSegment;
        this.segmentIndex = segmentIndex;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
                                     int oldBottom) {
        // segmentIndex goes into lineColorId. Layouts with zero width or height do nothing, and
        // because the listener does not remove itself, each later sized layout repeats this with
        // the new size.
        if (lineView.getHeight() > 0 && lineView.getWidth() > 0) {
            int viewHeight = lineView.getHeight();
            int viewWidth = lineView.getWidth();
            AppUtils.logInfo("VerticalLineSegmentView", "setRouteSegment");
            lineView.segment = routeSegment;
            lineView.lineColorId = segmentIndex;
            lineView.viewHeight = viewHeight;
            lineView.viewWidth = viewWidth;
            lineView.setUp();
        }
    }
}
