/*
 * Memberless type for BillingHandler.hostActivity, which SubscriptionPurchaseScreen casts to
 * HomeActivity.
 */
package com.melvovio.subscription.library;

public interface HostActivity {
}
