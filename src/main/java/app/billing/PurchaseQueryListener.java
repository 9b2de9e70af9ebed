/*
 * Receives the result of the in-app purchase query and decides the next step. If the manager
 * reports subscription support, it issues a second query for "subs" purchases and carries the
 * in-app list along to that query's handler. Otherwise a success code delivers the in-app list
 * straight to onPurchasesQueried, and an error code is only logged. Consume results are forwarded
 * to the manager's listener with their response code.
 */
package app.billing;

import android.util.Log;

import androidx.fragment.app.d_2;

import app.location.BillingClient;
import app.location.BillingResult;
import app.location.PurchasesResponseListener;

import app.util3.TokenMatcher;

import com.melvovio.billing.BillingManager;

import java.util.List;

public final class PurchaseQueryListener implements PurchasesResponseListener {

    public final BillingManager manager;

    public PurchaseQueryListener(BillingManager manager2) {
        this.manager = manager2;
    }

    @Override
    public final void onPurchasesResponse(BillingResult billingResult, List list) {
        BillingManager manager2 = manager;
        Log.i("BillingManager", "queryPurchases Querying iap result code: " + billingResult.responseCode);
        boolean areSubscriptionsSupported = manager2.areSubscriptionsSupported();
        // Subscription support is checked before the response code, so an in-app error still leads
        // to the subscription query.
        if (areSubscriptionsSupported) {
            BillingClient billingClient = manager2.billingClient;
            TokenMatcher tokenMatcher = new TokenMatcher(5);
            tokenMatcher.text = "subs";
            billingClient.queryPurchases(new TokenMatcher(tokenMatcher), new d_2(9, manager2, list));
        } else if (billingResult.responseCode == 0) {
            Log.i("BillingManager", "queryPurchases Skipped subscription purchases query since they are not supported");
            manager2.onPurchasesQueried(list);
        } else {
            Log.w("BillingManager", "queryPurchases Querying iap got an error response code: " + billingResult.responseCode);
        }
    }

    public final void onConsumeResponse(BillingResult result, String token) {
        BillingManager manager2 = manager;

        manager2.listener.onConsumeFinished(token, result.responseCode);
    }

}
