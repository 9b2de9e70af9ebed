/*
 * Routes the user once purchases are loaded, telling the navigator to skip onboarding, show it, or
 * show a subscription upsell. Before deciding, it stores the purchase result in
 * AdPolicy.subscribed.
 */
package onboarding;

import android.content.Context;

import com.melvovio.subscription.library.BillingCallbacks;
import com.melvovio.subscription.library.BillingHandler;
import com.melvovio.subscription.library.SubscriptionFlowManager;

import java.util.List;

import app.station.OnBoardingClickListener;
import app.transit.AdPolicy;
import app.transit.OnboardingState;
import app.transit.ConfigManager;

import uk.co.teldera.isubway.ui.HomeActivity;

/**
 * Decides, once purchases are known, whether onboarding or a subscription upsell is shown.
 */
public final class SubscriptionPurchaseListener implements BillingCallbacks {

    public final OnBoardingClickListener navigator;
    public final Context context;

    public SubscriptionPurchaseListener(final OnBoardingClickListener navigator, final HomeActivity context) {
        this.navigator = navigator;
        this.context = context;
    }

    /**
     * Only purchase updates matter here; the other billing callbacks are empty.
     */
    @Override
    public final void onBillingReady() {}

    @Override
    public final void onSubscriptionChecked(boolean isSubscribed) {}

    @Override
    public final void onBillingDisconnected() {}

    @Override
    public final void onPurchaseError(int responseCode) {}

    @Override
    public final void onPurchasesUpdated(List purchases) {
        // This is set before any routing check, and the lapsed-subscriber test below reads it.
        AdPolicy.subscribed = BillingHandler.getInstance().hasPurchases();
        // The checks run in order and the first match wins: skip, then a user who has not seen
        // onboarding with GDPR v3, then a lapsed subscriber, then the upsell decision.
        if (AdPolicy.shouldSkipOnboarding()) {
            navigator.onNotShowOnBoarding();
        } else if (!OnboardingState.seenWithGdprV3) {
            navigator.onShowOnBoarding();
        } else if (!AdPolicy.subscribed && OnboardingState.seenAsSubscriber) {
            // A user seen as a subscriber who no longer has purchases is flagged as lapsed before
            // onboarding is shown again.
            OnboardingState.subscriptionLapsed = true;
            navigator.onShowOnBoarding();
        } else {
            // When the upsell is not due, the user goes straight past onboarding.
            if (SubscriptionFlowManager.getInstance().shouldShowFreeTrialUpsell(context)) {
                navigator.onShowSubscriptionUpsell();
            } else {
                navigator.onNotShowOnBoarding();
            }
            if (ConfigManager.getInstance().store != null) {
                ConfigManager.getInstance().store.getClass();
            }
        }
    }
}
