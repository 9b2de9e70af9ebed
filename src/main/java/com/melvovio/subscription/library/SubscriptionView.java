/*
 * Maps each SubscriptionLayoutController call onto one method that a view declares here. A view
 * implements the five methods below, and the default methods forward the controller calls to them.
 */
package com.melvovio.subscription.library;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

public interface SubscriptionView extends SubscriptionLayoutController {
    public void showFailure(boolean shouldLogFailure, boolean productIdCancelled);

    public void setFreeWithAds(FragmentActivity activity, ViewGroup container, boolean withAds);
    public void onSuccess();

    public void bindClickListeners();

    public void bind(PrimaryChoicesFragment fragment, View view, SubscriptionAnimator animator);

    // The dialog drives its controller as a SubscriptionLayoutController; a SubscriptionView
    // answers under its own names.
    default void initialize(SubscriptionDialog callbackHost, View rootView, SubscriptionAnimator progressController) {
        // The cast requires the dialog host to also be a PrimaryChoicesFragment; otherwise it
        // throws ClassCastException.
        bind((PrimaryChoicesFragment) callbackHost, rootView, progressController);
    }

    default void bindToActivity(FragmentActivity activity, ViewGroup anchor, boolean onboarding) {
        setFreeWithAds(activity, anchor, onboarding);
    }

    /**
     * isPurchasing becomes shouldLogFailure and fullyReset becomes productIdCancelled, so passing
     * true first logs the failure event.
     */
    default void setPurchaseState(boolean isPurchasing, boolean fullyReset) {
        showFailure(isPurchasing, fullyReset);
    }

    default void updateLayout() {
        bindClickListeners();
    }

    /**
     * A state reset runs the success analytics path.
     */
    default void resetState() {
        onSuccess();
    }
}
