/*
 * Callback contract for billing events: readiness, subscription check result, disconnection,
 * purchase errors and purchase updates.
 */
package com.melvovio.subscription.library;

import java.util.List;

public interface BillingCallbacks {
    void onBillingReady();

    void onSubscriptionChecked(boolean valid);

    void onBillingDisconnected();

    void onPurchaseError(int response);

    void onPurchasesUpdated(List purchases);
}
