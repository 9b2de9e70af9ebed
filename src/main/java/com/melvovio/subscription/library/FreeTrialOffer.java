/*
 * Runs a free-trial upsell layout inside a `SubscriptionDialog`. `initialize` binds the views and
 * asks `BillingHandler` for details of one subscription SKU, with this object as the callback.
 * `onSubscriptionsReceived` builds a `CompactTierView` for the trial plan and fills the button
 * texts from its pricing phases; if no product came back, it hides the button and dismisses.
 * `setPurchaseState` shows the buttons again with a delayed shake and logs failures, while
 * `resetState` logs a success event. `initialize` must run before `updateLayout` and the billing
 * callbacks, because they use the views it finds.
 */
package com.melvovio.subscription.library;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.analytics.Analytics;
import app.callbacks.AppDispatchRunnable;
import offers.OfferFinder;
import app.station.OnBoardingClickListener;
import app.transit.AdPolicy;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.teldera.tube.Market.R;

import java.util.ArrayList;
import java.util.List;

import uk.co.teldera.isubway.ui.HomeActivity;

public final class FreeTrialOffer implements SubscriptionLayoutController, LayoutCallbacks {
    public static final int UNSET = 0;
    public View upgradeButton;
    public SubscriptionAnimator listener;
    public SubscriptionDialog fragment;
    public View oneTimeOfferView;
    public CompactTierView trialProduct;
    public View declineButton;
    public TextView topText;
    public TextView bottomText;

    public SubscriptionInteractionHandler lifecycleObserver;

    /**
     * Does nothing; views are bound in `initialize` instead.
     */
    @Override
    public final void bindToActivity(FragmentActivity activity, ViewGroup container, boolean welcomeMode) {

    }

    @Override
    public final void setPurchaseState(boolean failed, boolean cancelled) {
        // Both buttons are shown again whatever the flags are.
        upgradeButton.setVisibility(View.VISIBLE);
        declineButton.setVisibility(View.VISIBLE);

        try {
            // The shake starts 500 ms later through `AppDispatchRunnable` code 11. Any failure to
            // load or post it is only printed, so the analytics below still run.
            final Animation shakeAnim = AnimationUtils.loadAnimation(upgradeButton.getContext(), R.anim.subscription_fail_shake);
            upgradeButton.postDelayed(new AppDispatchRunnable(11, this, shakeAnim), 500L);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only failures are logged; `cancelled` is just recorded as a flag in that event.
        if (failed) {
            final Bundle cargo = new Bundle();
            cargo.putString("product", "12M_FT");
            cargo.putBoolean("cancelled", cancelled);
            Analytics.logBundleEvent(cargo, "Sub_PurchaseScreen_SubFail");
        }
    }

    @Override
    public final void resetState() {

        Bundle cargo = androidx.core.os.BundleKt.bundleOf(new kotlin.Pair<>("product", "12M_FT"));

        // The user property is set only when a host activity exists, and that activity must be a
        // `HomeActivity` for the cast to succeed.
        if (BillingHandler.getInstance().hostActivity != null) {
            String source = BillingHandler.getInstance().getCachedSku();
            HomeActivity activity = (HomeActivity) BillingHandler.getInstance().hostActivity;
            FirebaseAnalytics.getInstance(activity).setUserProperty("subscription_source", source);
        }

        // The `source` key is added only for a non-empty cached SKU.
        if (!BillingHandler.getInstance().getCachedSku().equals("")) {
            cargo.putString("source", BillingHandler.getInstance().getCachedSku());
        }

        // Saved-state entries are merged last, so any of them named `product` or `source`
        // overwrite the values set above.
        if (BillingHandler.getInstance().savedState != null) {
            cargo.putAll(BillingHandler.getInstance().savedState);
        }

        Analytics.logBundleEvent(cargo, "Sub_PurchaseScreen_SubSuccess");
    }

    @Override
    public final void updateLayout() {
        // set up all listeners
        upgradeButton.setOnClickListener(new SubscriptionActionClickListener(this, 0));
        // The two buttons share one listener class, told apart by index 0 for upgrade and 1 for
        // decline.
        declineButton.setOnClickListener(new SubscriptionActionClickListener(this, 1));
    }

    @Override
    public final void initialize(SubscriptionDialog parent, View rootView, SubscriptionAnimator hostAnimator) {
        fragment = parent;
        // Uses the fragment's view lifecycle, so this must run after the fragment's view exists.
        lifecycleObserver = new SubscriptionInteractionHandler(fragment.getViewLifecycleOwner());
        upgradeButton = rootView.findViewById(R.id.trial_upgrade_button);
        oneTimeOfferView = rootView.findViewById(R.id.free_trial_one_time_offer);
        declineButton = rootView.findViewById(R.id.trial_decline_button);
        topText = rootView.findViewById(R.id.trial_upgrade_button_top_text);
        bottomText = rootView.findViewById(R.id.trial_upgrade_button_bottom_text);
        listener = hostAnimator;

        ArrayList<String> subscriptionSkuList = new ArrayList<>();
        subscriptionSkuList.add("v2_free_trial");
        ArrayList<String> itemSkuList = new ArrayList<>();
        // The in-app list is empty. Results come back to `onSubscriptionsReceived` or
        // `onSubscriptionsFailed` on this object.
        BillingHandler.getInstance().querySubscriptionDetails(this, subscriptionSkuList, itemSkuList);
    }

    @Override
    public final void onSubscriptionsReceived(ArrayList subscriptions) {
        AppLog.debug("a0", "onSubscriptionsReceivedFromBillingManager free trial count[" + subscriptions.size() + "]");
        if (subscriptions.size() > 0) {
            // `trialProduct` is only created for a non-empty result; otherwise it keeps its
            // earlier value, which is null on the first call.
            trialProduct = new CompactTierView();
            trialProduct.productId = "v2_free_trial";
            trialProduct.basePlanId = "p1y";
            trialProduct.offerId = "freetrial";
            trialProduct.product = OfferFinder.findProduct(trialProduct.productId, subscriptions);
            AppLog.debug("a0", "onSubscriptionsReceivedFromBillingManager trialProductDetails [" + trialProduct.productId + "] [" + trialProduct.basePlanId + "] [" + trialProduct.offerId + "]");

            // make sure that our SKU and plan exists
            if ((trialProduct.product != null) && (trialProduct.basePlanId != null)) {
                AppLog.debug("a0", "onSubscriptionsReceivedFromBillingManager check [" + trialProduct.product.c + "]");

                // take the tag of the first matching offer
                List<c3.i_2> determineTag = OfferFinder.findOffers(trialProduct.product, trialProduct.basePlanId, trialProduct.offerId);
                c3.i_2 offer = determineTag.get(0);
                if (offer != null) {
                    // The tag is set only when a matching offer was found; otherwise it stays
                    // unset.
                    trialProduct.tag = offer.c;
                }
            }
            AppLog.debug("a0", "onSubscriptionsReceivedFromBillingManager sku for free trial is " + trialProduct.productId);
        } else {
            AppLog.error("a0", "onSubscriptionsReceivedFromBillingManager sku size is zero. Problem!");
        }

        // A null product here covers both an empty result and a SKU that `findProduct` did not
        // match.
        c3.j_2 product = trialProduct != null ? trialProduct.product : null;
        AppLog.debug("a0", "refreshButtons sku [" + product + "]");

        if (product == null) {
            AppLog.debug("a0", "refreshButtons but have no sku, can't offer user a free trial today");
            upgradeButton.setVisibility(View.GONE);
            // With nothing to offer, the screen dismisses itself instead of showing an empty
            // button.
            dismissOffer();
            return;
        } else {
            upgradeButton.setVisibility(View.VISIBLE);
        }

        List<c3.h_2> pricingPhases;
        String priceString;

        try {
            c3.i_2 subscriptionOption = product.j.get(0);
            pricingPhases = subscriptionOption.d.b;
            // price of the last pricing phase
            priceString = (pricingPhases.get(pricingPhases.size() - 1).a);
            String bottom = bottomText.getContext().getString(R.string.cancel_anytime);
            AppLog.debug("a0", "refreshButtons bottom says [" + bottom + "]");
            bottomText.setText(bottom);

            // with multiple pricing phases the first one is treated as the free trial
            if (pricingPhases.size() > 1) {
                oneTimeOfferView.setVisibility(View.VISIBLE);
                c3.h_2 trialPricingPhase = pricingPhases.get(0);
                String trialBillingPeriod = trialPricingPhase.d;
                int trialDays = 3;
                AppLog.debug("a0", "refreshButtons trial free period = " + trialBillingPeriod);
                String numString;
                // Reads a one-digit day count from an ISO 8601 period. "P7D" gives 7. "P14D" fails
                // the check because character 2 is '4', and "P1W" fails because it has no 'D', so
                // both keep the default of 3.
                if (trialBillingPeriod.length() > 2 && (trialBillingPeriod.charAt(2) == 'D') && Character.isDigit(trialBillingPeriod.charAt(1))) {
                    numString = trialBillingPeriod.substring(1, 2);
                    trialDays = Integer.parseInt(numString);
                }
                // The format string takes the day count and then the post-trial price.
                String top = topText.getContext().getString(R.string.free_trial_try_free, trialDays, priceString);
                AppLog.debug("a0", "refreshButtons top says [" + top + "]");
                topText.setText(topText.getContext().getString(R.string.free_trial_try_free, trialDays, priceString));
            } else {
                // Regular billing phase with no trial period
                AppLog.debug("a0", "refreshButtons 1 phase");
                oneTimeOfferView.setVisibility(View.GONE);
                // Despite its name, this holds a period code, not a number of days: monthly 0,
                // quarterly 1, twice yearly 2, yearly 3, weekly 4. It stays -1 for any other
                // period, and then no suffix is added.
                int billingIntervalDays = -1;
                // A product whose type is not "subs" takes its price from `product.a()` and keeps
                // code -1, so its price is shown with no period suffix.
                if ("subs".equalsIgnoreCase(product.d)) {
                    pricingPhases = product.j.get(0).d.b;
                    final c3.h_2 pricingPhase = pricingPhases.get(pricingPhases.size() - 1);

                    String billingPeriod = pricingPhase.d;
                    switch (billingPeriod) {
                        case "P1W":
                            billingIntervalDays = 4;
                            break;
                        case "P1M":
                            billingIntervalDays = 0;
                            break;
                        case "P3M":
                            billingIntervalDays = 1;
                            break;
                        case "P6M":
                            billingIntervalDays = 2;
                            break;
                        case "P1Y":
                            billingIntervalDays = 3;
                            break;
                    }
                    priceString = pricingPhase.a;
                } else {
                    priceString = product.a().a;
                }
                // Example: "P3M" gives code 1, so the text becomes the price, a space and the
                // quarterly string.
                switch (billingIntervalDays) {
                    case 0:
                        priceString += " " + topText.getContext().getString(R.string.time_monthly);
                        break;
                    case 1:
                        priceString += " " + topText.getContext().getString(R.string.time_quarterly);
                        break;
                    case 2:
                        priceString += " " + topText.getContext().getString(R.string.time_twice_yearly);
                        break;
                    case 3:
                        priceString += " " + topText.getContext().getString(R.string.time_yearly);
                        break;
                    case 4:
                        priceString += " " + topText.getContext().getString(R.string.time_weekly);
                        break;
                }

                AppLog.debug("a0", "price = " + priceString);
                topText.setText(priceString);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public final void onSubscriptionsFailed() {
        // A failed query is handled like a non-failed purchase state: buttons shown, shake played,
        // no analytics.
        setPurchaseState(false, false);
    }

    public final void dismissOffer() {
        // While an interaction block is active, the call returns at once, so repeated dismiss
        // calls are ignored.
        if(!lifecycleObserver.isIdle()){
            return;
        }
        lifecycleObserver.startInteractionBlock();

        if (fragment != null && fragment.getContext() != null) {
            SubscriptionFlowManager.getInstance().saveLastViewTime(fragment.getContext());
            // mark the upsell as seen for the onboarding source
            OnBoardingClickListener owner = (OnBoardingClickListener) StateHolder.instance.source;
            Context ownerContext = owner.activity;
            AdPolicy.getInstance();
            SubscriptionFlowManager.getInstance().saveLastViewTime(ownerContext);
            AdPolicy.upsellSeen = true;
            // Example: "Upsell_Free" becomes "Upsell". A SKU that contains "Free" without the
            // underscore is left as it is.
            if (BillingHandler.getInstance().getCachedSku().contains("Free")) {
                BillingHandler.getInstance().cachedSku = BillingHandler.getInstance().getCachedSku().replace("_Free", "");
            }
        }
        // The event and the purchase refresh run even when the fragment or its context is null.
        Analytics.logEvent("Welcome_Privacy_Free_Ads");
        BillingHandler.getInstance().refreshPurchases();
        if (fragment != null && fragment.getDialog() != null) {
            fragment.getDialog().dismiss();
        }
    }
}
