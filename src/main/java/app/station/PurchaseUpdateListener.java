/*
 * Billing callback for a route planner result screen. When purchases change and the subscription
 * is active and unexpired, the fragment rebuilds its segments, and the adapter is given that same
 * list and fully refreshed. Every other billing event is ignored.
 */
package app.station;

import fragments.RoutePlannerResultFragment;

import java.util.List;

import app.route.RouteAdapter;
import com.melvovio.subscription.library.BillingCallbacks;
import uk.co.teldera.isubway.utils.AppUtils;

public final class PurchaseUpdateListener implements BillingCallbacks {

    public final RouteAdapter adapter;
    public final RoutePlannerResultFragment settingsHolder;

    public PurchaseUpdateListener(final RoutePlannerResultFragment settings, final RouteAdapter adapter) {
        this.settingsHolder = settings;
        this.adapter = adapter;
    }

    @Override
    public final void onBillingReady() {

    }

    @Override
    public final void onBillingDisconnected() {

    }

    @Override
    public final void onPurchasesUpdated(final List purchases) {
        // The purchases argument is not read; only the subscription state decides whether anything
        // happens.
        if (AppUtils.isSubscribed() && !AppUtils.isExpired()) {
            settingsHolder.segments = settingsHolder.buildSegments();
            // The fragment and the adapter share one list instance, and notifyDataSetChanged
            // redraws every row.
            adapter.segments = settingsHolder.segments;

            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onSubscriptionChecked(final boolean isSubscribed) {

    }

    @Override
    public final void onPurchaseError(final int responseCode) {

    }
}
