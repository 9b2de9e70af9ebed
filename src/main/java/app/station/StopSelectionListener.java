/*
 * Receives route lookup results for RoutePlannerSelectFragment. Type 0 reports them as "single"
 * results and any other type as "multi"; a failed lookup shows offline results in both cases.
 */
package app.station;

import app.route.RouteCallback;
import app.route.RouteParser;
import uk.co.teldera.isubway.model.SearchableLocation;

public final class StopSelectionListener implements RouteCallback {
    public final int type;
    public final RoutePlannerSelectFragment owner;

    public StopSelectionListener(RoutePlannerSelectFragment owner, int type) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final void onRouteResult(RouteParser routeParser, boolean result, String str) {
        int type = this.type;
        RoutePlannerSelectFragment owner = this.owner;
        switch (type) {
            case 0:
                SearchableLocation searchableLocation = RoutePlannerSelectFragment.startLocation;
                // On success, the string from the callback is passed on unchanged with the mode
                // label; on failure it is ignored.
                if (result) {
                    owner.onResultsReceived("single", str);
                } else {
                    owner.showOfflineResults();
                }
                break;
            default:
                searchableLocation = RoutePlannerSelectFragment.startLocation;
                if (result) {
                    owner.onResultsReceived("multi", str);
                } else {
                    owner.showOfflineResults();
                }
                break;
        }
    }
}
