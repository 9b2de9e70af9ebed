/*
 * Starts a billing purchase flow for one product as soon as an attached animation begins, using
 * the shared BillingHandler. For subscriptions, when any purchases are held, it also passes the
 * first held purchase's a() value. One-off products, and subscriptions with no held purchase, use
 * the shorter call. The other animator callbacks do nothing.
 */
package com.melvovio.subscription.library;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.android.billingclient.api.Purchase;

public final class PurchaseLaunchListener implements android.animation.Animator.AnimatorListener {
    public final Activity activity;
    public final c3.j_2 product;
    public final String offerToken;

    public PurchaseLaunchListener(FragmentActivity activity, c3.j_2 product, String offerToken) {
        this.activity = activity;
        this.product = product;
        this.offerToken = offerToken;
    }

    /**
     * The flow starts when the animation begins, not when it ends, so cancelling the animation
     * afterwards does not stop the purchase.
     */
    @Override
    public final void onAnimationStart(android.animation.Animator animation) {
        BillingHandler billingHandler = BillingHandler.getInstance();
        if ("subs".equalsIgnoreCase(product.d)) {
            AppLog.debug(BillingHandler.TAG, "makeSubPurchase sku[" + product + "] ");
            // Pass the first existing purchase along when there is one
            if (billingHandler.purchases.size() > 0) {
                billingHandler.billingManager.initiatePurchaseFlow(activity, product, offerToken, ((Purchase) billingHandler.purchases.get(0)).a());
            } else {
                billingHandler.billingManager.initiatePurchaseFlow(activity, product, offerToken);
            }
        } else {
            AppLog.debug(BillingHandler.TAG, "makeIapPurchase sku[" + product + "] ");
            billingHandler.billingManager.initiatePurchaseFlow(activity, product, offerToken);
        }
    }

    @Override
    public final void onAnimationEnd(android.animation.Animator animation) {}

    @Override
    public final void onAnimationCancel(android.animation.Animator animation) {}

    @Override
    public final void onAnimationRepeat(android.animation.Animator animation) {}
}
