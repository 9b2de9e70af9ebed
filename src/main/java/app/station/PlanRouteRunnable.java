/*
 * Opens the route planner through the drawer and fills in the origin and destination stations.
 * When autoStart is set, it also flags the planner to calculate the route on start. Every mode, 0
 * or any other, takes the same path.
 */
package app.station;

import com.teldera.tube.Market.R;

import uk.co.teldera.isubway.model.StationSearchResult;
import uk.co.teldera.isubway.ui.HomeActivity;
import uk.co.teldera.isubway.ui.PlannerFragment;

public final class PlanRouteRunnable implements Runnable {
    public final int mode;

    public final HomeActivity activity;
    public final StationSearchResult fromStation;
    public final StationSearchResult toStation;
    public final boolean autoStart;

    public PlanRouteRunnable(HomeActivity activity, StationSearchResult fromStation, StationSearchResult toStation, boolean autoStart, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.fromStation = fromStation;
        this.toStation = toStation;
        this.autoStart = autoStart;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
            default:
                // Does nothing once the activity is destroyed, so a runnable posted earlier cannot
                // touch a dead activity's drawer or fragments.
                if (!activity.isDestroyed()) {
                    activity.drawer.setSelectedMenuItem(R.id.drawer_plan_route);
                    // The cast relies on selectDrawerItem returning a PlannerFragment for the
                    // plan-route id; any other result throws ClassCastException.
                    PlannerFragment plannerFragment = (PlannerFragment) activity.selectDrawerItem(R.id.drawer_plan_route, null);
                    plannerFragment.setStartLocation(fromStation);
                    plannerFragment.setEndLocation(toStation);
                    // When false, calculateOnStart is left at whatever value the planner already
                    // holds.
                    if (autoStart) {
                        plannerFragment.calculateOnStart = true;
                    }
                }
                break;
        }
    }
}
