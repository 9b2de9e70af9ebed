/*
 * Runs the single free-trial offer screen. bind looks up the buttons, sets the decline label and
 * asks the billing singleton for the trial subscription's details, and onSubscriptionsReceived
 * turns the answer into a CompactTierView. Taps go through TrialClickListener: its upgrade action
 * hands that product to the SubscriptionAnimator, and its decline action comes back to
 * onDeclineClicked. Both paths share one SubscriptionInteractionHandler that bind creates, so bind
 * must run before bindClickListeners and before any tap. The failure and success paths report
 * analytics under the same fixed product label.
 */
package com.melvovio.subscription.library;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.transit.AdPolicy;
import app.analytics.Analytics;
import offers.OfferFinder;
import app.station.OnBoardingClickListener;
import app.callbacks.ActionDispatchTask;
import app.callbacks.AppDispatchRunnable;
import app.analytics.Analytics;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.teldera.tube.Market.R;

import java.util.ArrayList;

import uk.co.teldera.isubway.ui.HomeActivity;

/**
 * Free-trial purchase screen. bind queries "v2_free_trial", onSubscriptionsReceived fills product, upgrade
 * starts the success animation and decline dismisses the dialog. setFreeWithAds must come before
 * bind, because bind reads withAds for the decline label.
 */
public final class FreeTrialOfferView implements SubscriptionView, LayoutCallbacks {

    public static final int TYPE = 0;

    public SubscriptionAnimator animator;
    public Button declineButton;
    public TextView topText;
    public TextView bottomText;
    public View oneTimeOfferView;
    public PrimaryChoicesFragment fragment;
    public boolean withAds = false;
    public View upgradeButton;
    /**
     * Stays null until onSubscriptionsReceived gets at least one product, and the upgrade tap does
     * nothing while it is null.
     */
    public CompactTierView product;
    /**
     * Built in bind from the fragment's view lifecycle, so its blocking coroutine is cancelled
     * when that lifecycle is destroyed.
     */
    public SubscriptionInteractionHandler interactionTracker;

    @Override
    public void showFailure(boolean shouldLogFailure, boolean productIdCancelled) {
        // Both buttons are shown again so the user can retry or decline after a failed attempt.
        upgradeButton.setVisibility(View.VISIBLE);
        declineButton.setVisibility(View.VISIBLE);

        try {
            final Animation shake = AnimationUtils.loadAnimation(upgradeButton.getContext(), R.anim.subscription_fail_shake);
            // The shake starts half a second later through a dispatch runnable with action 13. An
            // exception while loading or posting it is only printed, and the buttons stay visible.
            upgradeButton.postDelayed(new AppDispatchRunnable(13, this, shake),500);
        } catch(Exception e){
            e.printStackTrace();
        }

        // onSubscriptionsFailed passes false here, so a failed details query restores the buttons
        // without logging a purchase failure.
        if(shouldLogFailure) {
            final String product = "12M_FT";

            final Bundle analyticsOutput = new Bundle();
            analyticsOutput.putString("product", product);
            analyticsOutput.putBoolean("cancelled", productIdCancelled);
            Analytics.logBundleEvent(analyticsOutput, "Sub_PurchaseScreen_SubFail");
        }
    }

    @Override
    public void setFreeWithAds(FragmentActivity activity, ViewGroup container, boolean withAds) {
        this.withAds = withAds;
    }

    @Override
    public void onSuccess() {
        final String product = "12M_FT";
        // The bundle starts with the same fixed product label that showFailure logs.
        final Bundle analyticsOutput = androidx.core.os.BundleKt.bundleOf(new kotlin.Pair<>("product", product));

        // The user property is set only when the billing singleton holds a host activity. That
        // activity is cast to HomeActivity to get the Firebase instance.
        if(null != BillingHandler.getInstance().hostActivity) {
            HostActivity settings = BillingHandler.getInstance().hostActivity;

            String source = BillingHandler.getInstance().getCachedSku();

            HomeActivity activity = (HomeActivity) settings;
            final int flag = Analytics.ANALYTICS_FLAGS;
            FirebaseAnalytics.getInstance(activity).setUserProperty("subscription_source", source);
        }

        // An empty cached sku adds no source key.
        if(!BillingHandler.getInstance().getCachedSku().equals("")) {
            analyticsOutput.putString("source", BillingHandler.getInstance().getCachedSku());
        }
        // The saved state bundle is merged last, so any of its keys named product or source
        // overwrite the values set above.
        if(BillingHandler.savedState!=null) {
            analyticsOutput.putAll(BillingHandler.savedState);
        }
        Analytics.logBundleEvent(analyticsOutput, "Sub_PurchaseScreen_SubSuccess");
    }

    @Override
    public void bindClickListeners() {
        // In TrialClickListener, action 0 is the upgrade path and action 1 the decline path.
        upgradeButton.setOnClickListener(new TrialClickListener(this, 0));
        declineButton.setOnClickListener(new TrialClickListener(this, 1));
    }

    @Override
    public void bind(PrimaryChoicesFragment fragment, View view, SubscriptionAnimator animator) {
        this.fragment = fragment;
        this.interactionTracker = new SubscriptionInteractionHandler(fragment.getViewLifecycleOwner());

        upgradeButton = view.findViewById(R.id.trial_upgrade_button);
        oneTimeOfferView = view.findViewById(R.id.free_trial_one_time_offer);
        declineButton = view.findViewById(R.id.trial_decline_button);
        topText = view.findViewById(R.id.trial_upgrade_button_top_text);
        bottomText = view.findViewById(R.id.trial_upgrade_button_bottom_text);

        if(withAds) {
            declineButton.setText(fragment.getString(R.string.free_with_ads));
        }else{
            declineButton.setText(fragment.getString(R.string.free_trial_decline));
        }

        this.animator = animator;

        // Only one product id is requested, and onSubscriptionsReceived matches the same id again
        // in the results.
        ArrayList list = new ArrayList();
        list.add("v2_free_trial");

        // Results arrive in onSubscriptionsReceived. The second list is passed empty.
        BillingHandler.getInstance().querySubscriptionDetails(this, list, new ArrayList());
    }

    @Override
    public void onSubscriptionsReceived(ArrayList productDetailsArray) {
        AppLog.debug("r0", "onSubscriptionsReceivedFromBillingManager free trial count["+productDetailsArray.size()+"]");

        // An empty result leaves product null, which keeps the upgrade tap inert, but action 24 is
        // still posted below.
        if(productDetailsArray.size() > 0) {
            this.product = new CompactTierView();
            this.product.productId = "v2_free_trial";
            // The base plan and offer ids are fixed. They choose which offer of the product
            // supplies the tag.
            this.product.basePlanId = "p1y";
            this.product.offerId = "freetrial";
            // OfferFinder picks the entry for this id from the returned list. When none matches,
            // product.product stays null and the offer search below is skipped.
            this.product.product = OfferFinder.findProduct("v2_free_trial", productDetailsArray);

            android.support.v4.media.session.a_2.y(new StringBuilder("onSubscriptionsReceivedFromBillingManager trialProductDetails [")
                    .append(this.product.productId).append("] [").append(this.product.basePlanId).append("] ["), this.product.offerId, "]", "r0");

            if (product.product != null && product.basePlanId != null) {
                android.support.v4.media.session.a_2.y(new StringBuilder("onSubscriptionsReceivedFromBillingManager check ["),
                        this.product.product.c, "]", "r0");
                ArrayList productOffers = OfferFinder.findOffers(product.product, product.basePlanId, product.offerId);
                c3.i_2 offer = (c3.i_2) productOffers.get(0);
                if (offer != null) {
                    // tag is set only when the first returned offer is non-null.
                    this.product.tag = offer.c;
                }
            }

            AppLog.debug("r0", "onSubscriptionsReceivedFromBillingManager sku for free trial is " + product.productId);
        }else{
            AppLog.error("r0", "onSubscriptionsReceivedFromBillingManager sku size is zero. Problem!");
        }

        // runOnUiThread moves the follow-up action 24 onto the main thread. It is skipped when the
        // fragment has no activity.
        if(null != fragment && null != fragment.getActivity()){
            fragment.getActivity().runOnUiThread(new ActionDispatchTask(this, 24));
        }
    }

    @Override
    public void onSubscriptionsFailed() {
        showFailure(false, false);
    }

    public final void onDeclineClicked()  {
        // While an earlier interaction block is still running, further decline taps are ignored.
        if (this.interactionTracker.isIdle()) {
            this.interactionTracker.startInteractionBlock();

            if (null != fragment
                    && null != fragment.getContext()) {

                // The last view time is saved against the fragment's context.
                SubscriptionFlowManager.getInstance().saveLastViewTime(fragment.getContext());
                StateHolder firstLaunchStateHolder = StateHolder.instance;
                OnBoardingClickListener onBoardingActivity = (OnBoardingClickListener) firstLaunchStateHolder.source;

                // When onboarding is the source, its activity's view time is saved as well and ads
                // the upsell is marked seen.
                if (null != onBoardingActivity) {
                    AdPolicy.getInstance();
                    final SubscriptionFlowManager flowManager4 = SubscriptionFlowManager.getInstance();

                    flowManager4.saveLastViewTime(onBoardingActivity.activity);
                    AdPolicy.upsellSeen = true;
                }

                // Drop the free-trial suffix from the remembered sku
                if (BillingHandler.getInstance().getCachedSku().contains("Free")) {
                    // For example, a cached sku of "Annual_Free" becomes "Annual". A sku that
                    // contains "Free" without the underscore is left unchanged.
                    BillingHandler.getInstance().cachedSku = BillingHandler.getInstance().getCachedSku().replace("_Free", "");
                }
            }

            Analytics.logEvent("Welcome_Privacy_Free_Ads");
            // Logging and the purchase refresh happen even without a fragment. Only the dismissal
            // needs a dialog.
            BillingHandler.getInstance().refreshPurchases();

            if (null != fragment
                    && null != fragment.getDialog()) {
                fragment.getDialog().dismiss();
            }
        }
    }
}
