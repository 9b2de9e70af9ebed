/*
 * Decides, once a free-trial offer query answers, whether to show the free-trial subscription
 * dialog or close the subscription flow. SubscriptionDialog.onDestroy creates it with the status
 * and navigation bar heights kept in the view model and passes it to
 * BillingHandler.queryFreeTrialOffer. onResult closes the subscription screen in three cases:
 * upsell is off, the "known_free_trial" preference or an existing purchase shows an earlier trial,
 * or billing is not yet initialised. Otherwise it builds arguments that force the free-trial
 * variant and shows the dialog if the activity is resumed.
 */
package com.melvovio.subscription.library;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

public final class FreeTrialOfferCallback implements SubscriptionResultCallback {
    public final SubscriptionFlowManager subscriptionManager;
    public final FragmentActivity activity;
    /**
     * These insets are copied unchanged into the dialog arguments, and loadArguments only stores
     * values greater than zero.
     */
    public final int statusBarHeight;
    public final int navigationBarHeight;

    public FreeTrialOfferCallback(SubscriptionFlowManager subscriptionManager, FragmentActivity activity, int statusBarHeight, int navigationBarHeight) {
        this.subscriptionManager = subscriptionManager;
        this.activity = activity;
        this.statusBarHeight = statusBarHeight;
        this.navigationBarHeight = navigationBarHeight;
    }

    @Override
    public final void onResult(boolean isSubscriptionUpsellEnabled) {
        AppLog.debug("c1", "showFreeTrialIfAllowedAfterRemoteUpsellTrigger allowed [" + isSubscriptionUpsellEnabled + "]");
        if (isSubscriptionUpsellEnabled) {
            // Confirm that the user hasn't used their free trial before.
            if (activity.getSharedPreferences("subprefs", 0).getBoolean("known_free_trial", false)
                    || BillingHandler.getInstance().hasPurchases()) {
                AppLog.debug("c1", "showFreeTrialIfAllowedAfterRemoteUpsellTrigger user has had a free trial before, skip the free trial screen");
                SubscriptionFlowManager.getInstance().dismissSubscriptionScreen();
            } else {
                // If the upsell is enabled but billing has not finished initialising, the flow is
                // closed instead of showing the trial screen.
                if (BillingHandler.isSubscriptionUpsellEnabled() && !BillingHandler.initialised) {
                    SubscriptionFlowManager.getInstance().dismissSubscriptionScreen();
                } else {
                    AppLog.debug("c1", "showFreeTrialIfAllowedAfterRemoteUpsellTrigger user hasn't had a free trial before, show the free trial screen");
                    Bundle freeTrialArguments = new Bundle();
                    // False means the close event is logged as Sub_PurchaseScreen_Close when the
                    // dialog later closes through dismissSubscription.
                    freeTrialArguments.putBoolean("fromOnboarding", false);
                    // Force the free trial presentation.
                    freeTrialArguments.putBoolean("offerFreeTrial", true);
                    // Track where the screen originates from.
                    freeTrialArguments.putBoolean("fromRemoteUpsell", true);
                    // Relay app dimensions.
                    freeTrialArguments.putInt("statusBarHeight", statusBarHeight);
                    freeTrialArguments.putInt("navigationBarHeight", navigationBarHeight);
                    DialogFragment subscriptionDialogFragment = PrimaryChoicesFragment.create(freeTrialArguments);
                    // RESUMED is the highest lifecycle state, so this passes only while the
                    // activity is resumed. Otherwise the dialog is dropped without calling
                    // dismissSubscriptionScreen, and no fragment commit happens after state may
                    // have been saved.
                    if (activity.getLifecycle().getCurrentState().compareTo(Lifecycle.State.RESUMED) >= 0) {
                        subscriptionDialogFragment.show(activity.getSupportFragmentManager(), "v");
                    }

                }
            }
        } else {
            AppLog.debug("c1", "showFreeTrialIfAllowedAfterRemoteUpsellTrigger user is not eligible for a free trial, skip the screen");
            SubscriptionFlowManager.getInstance().dismissSubscriptionScreen();
        }
    }
}
