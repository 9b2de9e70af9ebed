/*
 * Acts on an eligibility answer. When it is true, it shows a `SubscriptionDialog` built from the
 * stored arguments, but only if the activity is at least resumed. When it is false, it falls back
 * to a remote-trigger upsell. `onResult` and `showOffersUpsell` have identical bodies.
 */
package com.melvovio.subscription.library;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import uk.co.teldera.isubway.ui.HomeActivity;

public final class UpsellOffers implements SubscriptionResultCallback {
    public final SubscriptionFlowManager owner;
    public final Bundle arguments;
    public final FragmentActivity activity;
    public final int fallbackPrimary;
    public final int fallbackSecondary;
    public final boolean fallbackFlag;

    /**
     * The only constructor sets `fallbackFlag` to true and both fallback ints to 0, so the
     * fallback always takes the insets variant with zeros.
     */
    public UpsellOffers(SubscriptionFlowManager parent, Bundle args, HomeActivity activity) {
        owner = parent;
        arguments = args;
        this.activity = activity;
        fallbackFlag = true;
        fallbackPrimary = 0;
        fallbackSecondary = 0;
    }

    public final void showOffersUpsell(boolean allowed) {
        AppLog.debug("c1", "showOffersUpsell allowed [" + allowed + "]");
        FragmentActivity activity = this.activity;
        if (allowed) {
            DialogFragment dialog = SubscriptionDialog.newInstance(arguments);
            // The dialog is created even when it is not shown; if the activity is null or not
            // resumed, nothing appears and no retry happens.
            if (activity != null && activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                dialog.show(activity.getSupportFragmentManager(), "x");
            }
        } else {
            AppLog.debug("c1", "showOffersUpsell user is not eligible for the offer, show subscriptions instead");
            // An ineligible user is shown the general subscription upsell instead.
            if (fallbackFlag) {
                SubscriptionFlowManager.showUpsellFromRemoteTriggerWithInsets(activity, fallbackPrimary, fallbackSecondary);
            } else {
                SubscriptionFlowManager.showAltUpsellFromRemoteTrigger(activity, fallbackPrimary, fallbackSecondary);
            }
        }
    }

    @Override
    public final void onResult(boolean allowed) {
        AppLog.debug("c1", "showOffersUpsell allowed [" + allowed + "]");
        FragmentActivity activity = this.activity;
        if (allowed) {
            DialogFragment dialog = SubscriptionDialog.newInstance(arguments);
            if (activity != null && activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                dialog.show(activity.getSupportFragmentManager(), "x");
            }
        } else {
            AppLog.debug("c1", "showOffersUpsell user is not eligible for the offer, show subscriptions instead");
            if (fallbackFlag) {
                SubscriptionFlowManager.showUpsellFromRemoteTriggerWithInsets(activity, fallbackPrimary, fallbackSecondary);
            } else {
                SubscriptionFlowManager.showAltUpsellFromRemoteTrigger(activity, fallbackPrimary, fallbackSecondary);
            }
        }
    }

}
