/*
 * Contract a subscription dialog uses for its purchase area. setupControllers calls bindToActivity
 * then initialize, billing callbacks call setPurchaseState, resizeLayout calls updateLayout, and
 * onComplete calls resetState.
 */
package com.melvovio.subscription.library;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

public interface SubscriptionLayoutController {
    void initialize(final SubscriptionDialog callbackHost, final View rootView, SubscriptionAnimator progressController);
    void bindToActivity(final FragmentActivity activity, final ViewGroup anchor, final boolean onboarding);

    void setPurchaseState(boolean isPurchasing, boolean fullyReset);
    void updateLayout();
    void resetState();
}
