/*
 * Handles taps on a free-trial offer, choosing its behaviour from the action code given at
 * construction. START_FREE_TRIAL starts the purchase flow for the owner's trial product, but only
 * while the owner's lifecycle observer reports idle. Any other code dismisses the offer.
 */
package com.melvovio.subscription.library;

import android.os.Bundle;
import android.view.View;

import app.analytics.Analytics;

public final class SubscriptionActionClickListener implements View.OnClickListener {
    public static final int START_FREE_TRIAL = 0;
    public final FreeTrialOffer owner;
    public final int action;

    public SubscriptionActionClickListener(final FreeTrialOffer owner, final int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case START_FREE_TRIAL:
                // A tap is ignored unless the observer is idle, and the interaction block is
                // started before any logging or flow work.
                if (owner.lifecycleObserver.isIdle()) {
                    owner.lifecycleObserver.startInteractionBlock();
                    Bundle b = new Bundle();
                    b.putString("product_id", owner.trialProduct.productId);
                    b.putString("base_plan_id", owner.trialProduct.basePlanId);
                    b.putString("offer_id", owner.trialProduct.offerId);
                    Analytics.logBundleEvent(b, "Welcome_Privacy_Free_Trial");
                    // The analytics event has already been logged at this point, so it is recorded
                    // even when no activity is attached and the flow never starts.
                    if (owner.fragment != null && owner.fragment.getActivity() != null && owner.trialProduct != null) {
                        java.util.Objects.requireNonNull(view.getContext());
                        android.support.v4.media.session.a_2.y(new StringBuilder("startSubscriptionFlow ["),
                                owner.trialProduct.productId, "] ", "a0");
                        owner.listener.showSuccess(owner.fragment.getActivity(), owner.trialProduct.product, owner.trialProduct.tag);
                    }
                }
                break;
            default:
                owner.dismissOffer();
                break;
        }
    }
}
