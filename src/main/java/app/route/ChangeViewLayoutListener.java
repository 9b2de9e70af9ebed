/*
 * Hands a route segment, its index and an expanded flag to a ChangeView once the view has been
 * laid out with a non-zero size, then calls its setUp.
 */
package app.route;

import android.view.View;

import uk.co.teldera.isubway.ui.view.ChangeView;
import uk.co.teldera.isubway.utils.AppUtils;

public final class ChangeViewLayoutListener implements View.OnLayoutChangeListener {

    public final ChangeView changeView;
   public final RouteSegment routeSegment;
   public final int segmentIndex;
  public final boolean expanded;

   public ChangeViewLayoutListener(int segmentIndex, RouteSegment routeSegment, ChangeView changeView, boolean expanded) {
        super();
       this.changeView = changeView;
        this.routeSegment = routeSegment;
       this.segmentIndex = segmentIndex;
        this.expanded = expanded;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Layouts with zero width or height are ignored. The listener does not remove itself, so
        // each later sized layout repeats the hand-over with the new size, with segmentIndex going
        // into legColour.
        if (changeView.getHeight() > 0 && changeView.getWidth() > 0) {
            int viewHeight = changeView.getHeight();
            int viewWidth = changeView.getWidth();
            AppUtils.logInfo("ChangeView", "setRouteSegment");
            changeView.route = routeSegment;
            changeView.legColour = segmentIndex;
            changeView.highlighted = expanded;
            changeView.viewHeight = viewHeight;
            changeView.viewWidth = viewWidth;
            changeView.setUp();
        }
    }
}
