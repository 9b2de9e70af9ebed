/*
 * Relays billing-client events to every listener registered on a BillingHandler, updating the
 * handler's stored purchases and readiness state along the way. Both purchase callbacks set
 * initialisationState to STATE_READY and forward the received list to each listener's
 * onPurchasesUpdated. Setup completion, a cancelled flow and purchase errors go out as
 * onBillingReady, onBillingDisconnected and onPurchaseError. Most listener loops hold the monitor
 * of manager.listeners while they iterate.
 */
package com.melvovio.subscription.library;

import com.android.billingclient.api.Purchase;
import com.melvovio.billing.BillingManager;

import app.analytics.Analytics;

import java.util.List;

public final class BillingUpdatesAdapter implements BillingManager.BillingUpdatesListener {
    /**
     * Handler whose purchases, initialisationState and listeners every callback reads or writes;
     * set once in the constructor.
     */
    public final BillingHandler manager;

    public BillingUpdatesAdapter(BillingHandler manager) {
        this.manager = manager;
    }

    @Override
    public void onPurchasesUpdated(List purchases) {
        // The purchases argument must be non-null, since size() is called on it before anything
        // else.
        AppLog.debug(BillingHandler.TAG, "onPurchasesUpdated size[" + purchases.size() + "]");
        for (Purchase iPurchase : (List<Purchase>) purchases) AppLog.debug(BillingHandler.TAG, "onPurchasesUpdated [" + iPurchase.b() + "] purchased");
        // Replaces the stored list with no size check, unlike onPurchasesQueried.
        manager.purchases = purchases;
        manager.initialisationState = BillingHandler.InitialisationState.STATE_READY;
        synchronized (manager.listeners) {
            for (BillingCallbacks listener : (List<BillingCallbacks>) manager.listeners) listener.onPurchasesUpdated(purchases);
        }
    }

    @Override
    public void onPurchasesQueried(List purchases) {
        AppLog.debug(BillingHandler.TAG, "onPurchasesQueried size[" + purchases.size() + "]");
        for (Purchase iPurchase : (List<Purchase>) purchases) AppLog.debug(BillingHandler.TAG, "onPurchasesQueried [" + iPurchase.b() + "] purchased");
        // Keeps the stored list unless it is null or no longer than the queried one. With 3 stored
        // and 2 queried, the 3 are kept; with 2 and 2, the list is replaced. Listeners still
        // receive the queried list either way.
        if (manager.purchases == null || manager.purchases.size() <= purchases.size()) manager.purchases = purchases;
        manager.initialisationState = BillingHandler.InitialisationState.STATE_READY;
        synchronized (manager.listeners) {
            for (BillingCallbacks listener : (List<BillingCallbacks>) manager.listeners) listener.onPurchasesUpdated(purchases);
        }
    }

    @Override
    public void onConsumeFinished(String token, int result) {
        AppLog.debug(BillingHandler.TAG, "Consumption finished. Purchase token: " + token + ", result: " + result);

        // Only result 0 is reported to listeners as true; any other code is reported as false.
        if (result == 0) {
            for (BillingCallbacks iBillingCallback : (List<BillingCallbacks>) manager.listeners) iBillingCallback.onSubscriptionChecked(true);
        } else {
            for (BillingCallbacks iBillingCallback : (List<BillingCallbacks>) manager.listeners) iBillingCallback.onSubscriptionChecked(false);
        }
    }

    @Override
    public void onBillingClientSetupFinished(boolean success) {
        AppLog.debug(BillingHandler.TAG, "onBillingClientSetupFinished [" + success + "]");
        // A failed setup only records an analytics warning; listeners still get onBillingReady
        // whatever the value of success.
        if (!success) {
            Analytics.logEvent("WARNING_billing_not_supported");
        }
        synchronized (manager.listeners) {
            for (BillingCallbacks listener : (List<BillingCallbacks>) manager.listeners)
                listener.onBillingReady();
        }
    }

    @Override
    public void onUserCancelledPurchaseFlow() {
        AppLog.debug(BillingHandler.TAG, "onUserCancelledPurchaseFlow");
        // A cancelled purchase flow reaches listeners as onBillingDisconnected, not as an error.
        synchronized (manager.listeners) {
            for (BillingCallbacks subscriptionFailed : (List<BillingCallbacks>) manager.listeners) {
                subscriptionFailed.onBillingDisconnected();
            }
        }
    }

    @Override
    public void onPurchaseError(int purchaseCode) {
        AppLog.debug(BillingHandler.TAG, "onPurchaseError code[" + purchaseCode + "]");
        synchronized (manager.listeners) {
            // The code is passed through unchanged.
            for (BillingCallbacks iBillingCallback : (List<BillingCallbacks>) manager.listeners) iBillingCallback.onPurchaseError(purchaseCode);
        }
    }
}
