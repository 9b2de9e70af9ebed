/*
 * Runnable that performs one of two follow-up steps for a BillingManager, chosen by the action
 * code given at construction. Action 0 reports successful setup to the listener and then queries
 * purchases again. Any other value starts an in-app purchase query whose response goes to a
 * PurchaseQueryListener.
 */
package app.billing;

import android.util.Log;

import app.location.BillingClient;

import app.util3.TokenMatcher;

import com.melvovio.billing.BillingManager;

public final class BillingSetupTask implements Runnable {

    public final int action;
    public final BillingManager manager;

    public BillingSetupTask(BillingManager manager2, int i) {
        this.action = i;
        this.manager = manager2;
    }

    @Override
    public final void run() {
        int i = action;
        BillingManager manager2 = manager;
        switch (i) {
            case 0:
                manager2.listener.onBillingClientSetupFinished(true);
                Log.d("BillingManager", "Setup successful. Querying inventory.");
                manager2.queryPurchases();
                return;
            default:
                BillingClient billingClient = manager2.billingClient;
                TokenMatcher tokenMatcher = new TokenMatcher(5);
                tokenMatcher.text = "inapp";
                // The response is handled by PurchaseQueryListener, which may chain a subscription
                // query before passing the results on.
                billingClient.queryPurchases(new TokenMatcher(tokenMatcher), new PurchaseQueryListener(manager2));
                return;
        }
    }

}
