/*
 * Handles taps on the three-plan upsell screen according to the action it was built with. Action 0
 * purchases the current choice, 1 declines, and 2, 3 and anything else stand for the left, center
 * and right plans. A plan tap logs its product and base plan ids under an event name built from
 * the plan's badgeText, with a prefix chosen by the host's welcomeFlow. The three plan handlers
 * differ only in which sku and container of the host they use.
 */
package com.melvovio.subscription.library;

import android.os.Bundle;
import android.view.View;

import app.analytics.Analytics;
import offers.OfferFinder;
import app.station.OnBoardingClickListener;

public final class PlanClickListener implements View.OnClickListener {

    public PlanClickListener(UpsellChoicesController host, int action){
        this.host = host;
        this.action = action;
    }
    public final UpsellChoicesController host;
    public final int action;

    @Override
    public final void onClick(View view) {
        switch(action){
            case(0):
                host.onPurchaseClicked(view);
                break;
            case(1):
                onDeclineClicked();
                break;
            case(2):
                onPlanTwoClicked();
                break;
            case(3):
                onPlanFourClicked();
                break;
            default:
                onPlanFiveClicked();
        }
    }

    final void onDeclineClicked(){
        // Decline does nothing unless StateHolder.instance.items is set, because that object is
        // refreshed at the end.
        if ((Refreshable) StateHolder.instance.items != null) {
            if (null != host.hostFragment
                    && null != host.hostFragment.getContext()) {

                SubscriptionFlowManager.getInstance().saveLastViewTime(host.hostFragment.getContext());
            }

            // The host's lifecycleGate starts a block even when no fragment or context was
            // available above.
            host.lifecycleGate.startInteractionBlock();

            StateHolder firstLaunchStateHolder = (StateHolder) StateHolder.instance;
            OnBoardingClickListener onBoardingActivity = (OnBoardingClickListener) firstLaunchStateHolder.source;

            if (null != onBoardingActivity) {
                // When onboarding is the source, the upsell is marked seen there before the
                // refresh.
                onBoardingActivity.markUpsellSeen();
            }

            ((Refreshable) StateHolder.instance.items).refresh();
        }
    }

    final void onPlanTwoClicked(){
        final Bundle analyticsOutput2 = new Bundle();

        analyticsOutput2.putString("product_id", host.leftSku.productId);
        analyticsOutput2.putString("base_plan_id", host.leftSku.basePlanId);

        if (host.welcomeFlow) {
            // For example, a badgeText of "Best" logs "Welcome_Privacy_Subscribe_Best" in the
            // welcome flow and "Sub_PurchaseScreen_Best" otherwise.
            Analytics.logBundleEvent(analyticsOutput2, "Welcome_Privacy_Subscribe_" + host.leftSku.badgeText);
        } else {
            Analytics.logBundleEvent(analyticsOutput2, "Sub_PurchaseScreen_" + host.leftSku.badgeText);
        }

        // A tap on the plan that is already selected starts the purchase
        if (((CompactTierView) host.selectedSku.getValue()).equals(host.leftSku)) {
            // The left container is passed as the clicked view, in the same way action 0 passes
            // the tapped view.
            host.onPurchaseClicked(host.leftContainer);
        } else {
            // The first tap on a plan only selects it. Nothing is bought on
            // this tap.
            host.selectedSku.setValue(host.leftSku);

            // Throws NullPointerException when the container has no context. The context is not
            // used otherwise.
            java.util.Objects.requireNonNull(host.leftContainer.getContext());
        }
    }

    /**
     * Follows the same steps as onPlanTwoClicked, using the center sku and container.
     */
    final void onPlanFourClicked(){
        final Bundle analyticsOutput2 = new Bundle();

        analyticsOutput2.putString("product_id", host.centerSku.productId);
        analyticsOutput2.putString("base_plan_id", host.centerSku.basePlanId);

        if (host.welcomeFlow) {
            Analytics.logBundleEvent(analyticsOutput2, "Welcome_Privacy_Subscribe_" + host.centerSku.badgeText);
        } else {
            Analytics.logBundleEvent(analyticsOutput2, "Sub_PurchaseScreen_" + host.centerSku.badgeText);
        }

        if (((CompactTierView) host.selectedSku.getValue()).equals(host.centerSku)) {
            host.onPurchaseClicked(host.centerContainer);
        } else {
            host.selectedSku.setValue(host.centerSku);

            java.util.Objects.requireNonNull(host.centerContainer.getContext());
        }
    }

    /**
     * Follows the same steps with the right sku and container. Action values above 3, and negative
     * ones, also end up here.
     */
    final void onPlanFiveClicked(){
        final Bundle analyticsOutput2 = new Bundle();

        analyticsOutput2.putString("product_id", host.rightSku.productId);
        analyticsOutput2.putString("base_plan_id", host.rightSku.basePlanId);

        if (host.welcomeFlow) {
            Analytics.logBundleEvent(analyticsOutput2, "Welcome_Privacy_Subscribe_" + host.rightSku.badgeText);
        } else {
            Analytics.logBundleEvent(analyticsOutput2, "Sub_PurchaseScreen_" + host.rightSku.badgeText);
        }

        if (((CompactTierView) host.selectedSku.getValue()).equals(host.rightSku)) {
            host.onPurchaseClicked(host.rightContainer);
        } else {
            host.selectedSku.setValue(host.rightSku);

            java.util.Objects.requireNonNull(host.rightContainer.getContext());
        }
    }
}
