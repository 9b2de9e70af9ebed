/*
 * Holds the purchase overlay's views and steps them through a purchase attempt. bindViews must run
 * before the other view methods, because they use the views and handler it sets. showSuccess fades
 * the overlay in, with PurchaseLaunchListener receiving the fade's events, and loops the lines
 * animation, whose end goes to AnimationStepListener step 0. isSuccess, read at that step, decides
 * between confetti and tear-down, while reset and hideOverlay return the views to hidden.
 */
package com.melvovio.subscription.library;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.teldera.tube.Market.R;

public final class SubscriptionAnimator {

    public Handler handler;
    public LottieAnimationView confettiAnimation;
    public LottieAnimationView linesAnimation;
    public FragmentHost callbacks;
    public boolean isSuccess = false;
    public View overlay;
    public View successLayout;
    public View iconLayout;

    public final void hideOverlay() {
        // A visible overlay fades out and is removed by AnimationStepListener step 1 when the fade
        // ends. A hidden overlay is removed at once.
        if (this.overlay.getVisibility()== View.VISIBLE) {
            this.overlay.animate().alpha(0.0F).setListener(new AnimationStepListener(this, 1)).start();
        } else {
            this.overlay.setVisibility(View.GONE);
        }

        this.successLayout.setVisibility(View.GONE);
        this.iconLayout.setVisibility(View.GONE);
    }

    public final void bindViews(View view) {
        this.overlay = view.findViewById(R.id.subscription_purchase_overlay);
        this.linesAnimation = (LottieAnimationView)view.findViewById(R.id.subscription_lottie_animation_lines);
        this.confettiAnimation = (LottieAnimationView)view.findViewById(R.id.subscription_lottie_animation_confetti);
        this.successLayout = view.findViewById(R.id.subscription_success_layout);
        this.iconLayout = view.findViewById(R.id.subscription_icon_layout);
        // The handler is bound to the calling thread's looper, and AnimationStepListener uses it
        // for its delayed success action.
        this.handler = new Handler(Looper.myLooper());
        this.hideAnimations();
        this.hideOverlay();
    }

    public final void reset() {
        this.isSuccess = false;
        // Setting the repeat count back to 0 stops further loops of the lines animation started by
        // showSuccess.
        this.linesAnimation.setRepeatCount(0);
        this.hideAnimations();
        this.hideOverlay();
        // The host is told of the failure only after the views are reset, and only if a callback
        // was set.
        FragmentHost callback = this.callbacks;
        if (callback!= null) {
            callback.onPurchaseFailed();
        }

    }

    public final void hideAnimations() {
        this.confettiAnimation.setVisibility(View.GONE);
        this.linesAnimation.setVisibility(View.GONE);
    }

    public final void showSuccess(FragmentActivity activity, c3.j_2 productDetails, String offerToken) {
        this.overlay.setVisibility(View.VISIBLE);
        this.overlay.setAlpha(0.0F);
        // The alpha starts at 0, so the fade runs from fully transparent. PurchaseLaunchListener
        // gets the product details and offer token for the fade's events.
        this.overlay.animate().alpha(1.0F).setListener(new PurchaseLaunchListener(activity, productDetails, offerToken)).start();
        this.linesAnimation.setVisibility(View.VISIBLE);
        this.iconLayout.setVisibility(View.VISIBLE);
        // Listeners from earlier attempts are cleared, so only one step-0 listener reacts when the
        // loop ends.
        this.linesAnimation.removeAllAnimatorListeners();
        this.linesAnimation.addAnimatorListener(new AnimationStepListener(this, 0));
        // A repeat count of -1 loops the lines animation indefinitely.
        this.linesAnimation.setRepeatCount(-1);
        this.linesAnimation.playAnimation();
    }

    /** Closes the purchase screen without a purchase: the dialog behind the overlay dismisses itself. */
    public final void dismiss(FragmentActivity activity) {
        // Only a callback host that is a SubscriptionDialog is dismissed. With any other host,
        // nothing happens.
        if (this.callbacks instanceof SubscriptionDialog) {
            ((SubscriptionDialog) this.callbacks).dismissSubscription();
        }
    }
}
