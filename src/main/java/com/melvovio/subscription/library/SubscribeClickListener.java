/*
 * Routes taps on the free-trial buttons: action 0 starts the trial purchase through the
 * FreeTrialButtons it holds, and every other action declines the trial.
 */
package com.melvovio.subscription.library;

import android.os.Bundle;
import android.view.View;

import app.analytics.Analytics;
import offers.OfferFinder;

public final class SubscribeClickListener implements View.OnClickListener {
    public final int action;
    public final FreeTrialButtons fragment;

    /**
     * action picks the onClick branch; freeTrialButtons is the screen both branches act on.
     */
    public SubscribeClickListener(FreeTrialButtons freeTrialButtons, int i2) {
        this.action = i2;
        this.fragment = freeTrialButtons;
    }

    @Override
    public void onClick(View view) {
        int i2 = this.action;
        FreeTrialButtons freeTrialButtons = this.fragment;
        switch (i2) {
            case 0:
                // The isIdle/startInteractionBlock pair lets one tap through and ignores repeats until the
                // helper allows clicks again.
                if (freeTrialButtons.lifecycleHelper.isIdle()) {
                    freeTrialButtons.lifecycleHelper.startInteractionBlock();
                    Bundle bundle = new Bundle();
                    bundle.putString("product_id", freeTrialButtons.trialOffer.productId);
                    bundle.putString("base_plan_id", freeTrialButtons.trialOffer.basePlanId);
                    bundle.putString("offer_id", freeTrialButtons.trialOffer.offerId);
                    // The event is logged before the checks below, so a tap is counted even when
                    // no purchase flow starts.
                    Analytics.logBundleEvent(bundle, "Welcome_Privacy_Free_Trial");
                    androidx.fragment.app.Fragment dialog = freeTrialButtons.dialog;
                    // The flow needs the dialog attached to an activity and a trial offer;
                    // otherwise the tap ends here.
                    if (dialog != null && dialog.getActivity() != null && freeTrialButtons.trialOffer != null) {
                        java.util.Objects.requireNonNull(view.getContext());
                        AppLog.debug("h", "startSubscriptionFlow [" + freeTrialButtons.trialOffer.productId + "] ");
                        freeTrialButtons.offersListener.showSuccess(freeTrialButtons.dialog.getActivity(), freeTrialButtons.trialOffer.product, freeTrialButtons.trialOffer.tag);
                    }
                }
                return;
            // Any action but 0, e.g. 1, declines.
            default:
                freeTrialButtons.onTrialDeclined();
                return;
        }
    }
}
