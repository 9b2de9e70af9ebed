/*
 * Routes taps on the free-trial screen's buttons back into FreeTrialOfferView. Action 0 starts a
 * purchase attempt, and any other action declines. The purchase path runs only when the view's
 * interaction tracker is idle and a product has been loaded. It logs the chosen ids, then hands
 * the product details and tag to the animator's showSuccess.
 */
package com.melvovio.subscription.library;

import android.os.Bundle;
import android.view.View;

import app.analytics.Analytics;
import offers.OfferFinder;

public final class TrialClickListener implements View.OnClickListener {

    public final FreeTrialOfferView host;
    public final int action;

    public TrialClickListener(FreeTrialOfferView host, int action){
        this.host = host;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        switch(action){
            case 0:
                if (view != null) {
                    if (host.interactionTracker.isIdle()) {
                        // The block starts before the product check, so a tap with no product
                        // loaded still blocks further taps until the block's job ends.
                        host.interactionTracker.startInteractionBlock();

                        if (null != host.product) {
                            final Bundle analyticsOutput = new Bundle();

                            analyticsOutput.putString("product_id", host.product.productId);
                            analyticsOutput.putString("base_plan_id", host.product.basePlanId);
                            analyticsOutput.putString("offer_id", host.product.offerId);

                            Analytics.logBundleEvent(analyticsOutput,"Welcome_Privacy_Free_Trial");

                            // Without an attached activity, the event is logged but no animation
                            // or purchase starts.
                            if (null != host.fragment
                                    && null != host.fragment.getActivity()
                                    && null != host.product) {

                                // Throws NullPointerException if the view has no context, before
                                // any animation starts.
                                java.util.Objects.requireNonNull(view.getContext());

                                android.support.v4.media.session.a_2.y(new StringBuilder("startSubscriptionFlow ["),
                                        host.product.productId, "] ", "r0");
                                // product.tag is passed as the offer token. It stays null when
                                // onSubscriptionsReceived found no matching offer.
                                host.animator.showSuccess(host.fragment.getActivity(), host.product.product, host.product.tag);
                            }
                        }

                    }
                }
                break;
            default:
                host.onDeclineClicked();
        }
    }
}
