/*
 * Drives a four-option subscription picker. initialize binds the views, wires click listeners and
 * requests product data through RemoteConfig with an InventoryObserver, and it also observes
 * selectedOffer. Given the product list, onSubscriptionsReceived fills the left, centre, right and
 * bottom slots from remote product configs or from DefaultSkus, matches each slot to a product and
 * posts the selected slot. onPurchaseClicked resolves that slot's base plan, offer and token and
 * hands off to purchaseLauncher.showSuccess. setPurchaseState and resetState log failure and
 * success analytics for the matching slot. bindToActivity must run before initialize, because
 * initialize reads the flag it sets.
 */
package com.melvovio.subscription.library;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.teldera.tube.Market.R;

import java.util.ArrayList;
import java.util.Arrays;

import app.analytics.Analytics;
import app.callbacks.ActionDispatchTask;
import app.callbacks.AppDispatchRunnable;
import config.RemoteConfig;
import offers.OfferFinder;
import config.DefaultSkus;
import uk.co.teldera.isubway.ui.HomeActivity;

public final class SubscriptionPurchaseScreen implements SubscriptionLayoutController, LayoutCallbacks {
    /**
     * Views are found in initialize; every other method assumes initialize has already run.
     */
    public ConstraintLayout choiceLayout;
    public View leftOptionView, centerOptionView, rightOptionView, bottomOptionView;
    public Button upgradeButton, declineButton;
    public ProgressBar loadingBar;
    /**
     * Receives showSuccess with the chosen product and token to start the purchase.
     */
    public SubscriptionAnimator purchaseLauncher;
    public SubscriptionDialog hostFragment;
    /**
     * Built in initialize from the host's view lifecycle owner; isIdle and startInteractionBlock
     * gate repeated clicks in onPurchaseClicked.
     */
    public SubscriptionInteractionHandler clickGuard;
    /**
     * Holds the selected PurchaseTierView (cast on every read), or null when no slot is selected.
     * It is written with postValue, so readers see the new value only after the main thread
     * delivers it.
     */
    public final androidx.lifecycle.MutableLiveData selectedOffer = new androidx.lifecycle.MutableLiveData();
    /**
     * One slot per on-screen position. initialize sets their animation and offer views;
     * onSubscriptionsReceived fills the product fields.
     */
    public final PurchaseTierView leftSlot = new PurchaseTierView(),
            centerSlot = new PurchaseTierView(),
            rightSlot = new PurchaseTierView(),
            bottomSlot = new PurchaseTierView();
    /**
     * Filled only at the end of onSubscriptionsReceived. Until then every entry is null, which is
     * why the loops over it check slot != null.
     */
    public final PurchaseTierView[] slots = new PurchaseTierView[4];
    public static final int DEFAULT_INDEX = 0;
    /**
     * Set by bindToActivity. It decides whether the decline button can show and which upgrade
     * event name is logged.
     */
    public boolean isWelcomeFlow = false;

    /**
     * Registered on choiceLayout's view tree in initialize.
     */
    public final LayoutResizeListener globalLayoutListener = new LayoutResizeListener(this);

    @Override
    public void setPurchaseState(boolean purchaseActionTaken, boolean hasActiveSubscription) {
        // Undoes onPurchaseClicked's launch state: hides the loader and shows the upgrade button
        // again.
        loadingBar.setVisibility(View.GONE);
        upgradeButton.setVisibility(View.VISIBLE);
        // An animation that fails to load is only printed, so the button text below is still
        // reset. Otherwise the shake is posted to run 500 ms later through AppDispatchRunnable
        // code 12.
        try {
            Animation animation = AnimationUtils.loadAnimation(upgradeButton.getContext(), R.anim.subscription_fail_shake);
            upgradeButton.postDelayed(new AppDispatchRunnable(12, this, animation), 500);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // onPurchaseClicked compares the button text with this string to choose its retry branch.
        upgradeButton.setText(R.string.try_again);
        // Failure analytics are logged only after a real purchase attempt. The calls from
        // onSubscriptionsReceived and onSubscriptionsFailed pass false, so they log nothing. The
        // break limits the event to the first slot whose subscriptionPeriod matches the selection.
        // hasActiveSubscription is reported under the key "cancelled".
        if (purchaseActionTaken && selectedOffer.getValue() != null) {
            for (PurchaseTierView slot : slots) {
                if (slot != null && ((PurchaseTierView) selectedOffer.getValue()).subscriptionPeriod.equals(slot.subscriptionPeriod)) {
                    Bundle args = new Bundle();
                    args.putString("product", slot.badgeText);
                    args.putBoolean("cancelled", hasActiveSubscription);
                    args.putString("product_id", slot.subscriptionPeriod);
                    args.putString("base_plan_id", slot.basePlanId);
                    Analytics.logBundleEvent(args, "Sub_PurchaseScreen_SubFail");
                    break;
                }
            }
        }
    }

    @Override
    public void bindToActivity(androidx.fragment.app.FragmentActivity fragmentActivity, ViewGroup container, boolean isDialog) {
        // Stores isDialog as the welcome-flow flag that initialize and onPurchaseClicked read.
        isWelcomeFlow = isDialog;
        LayoutInflater.from(fragmentActivity);
    }

    @Override
    public void resetState() {
        // Logs one success event for each slot matching the selection. Here the match uses the
        // selection's product.c, not its subscriptionPeriod, and there is no break, so two slots
        // with the same id log two events.
        if (selectedOffer.getValue() != null) {
            for (PurchaseTierView slot : slots) {
                if (slot != null && ((PurchaseTierView) selectedOffer.getValue()).product.c.equals(slot.subscriptionPeriod)) {
                    Bundle args = new Bundle();
                    // The user property is set only when a host activity is present, and that
                    // activity is cast to HomeActivity.
                    if (BillingHandler.getInstance().hostActivity != null) {
                        HostActivity settings = BillingHandler.getInstance().hostActivity;
                        String source = BillingHandler.getInstance().getCachedSku();
                        FirebaseAnalytics.getInstance((HomeActivity) settings).setUserProperty("subscription_source", source);
                    }
                    // The source key is added only when the cached value is not empty.
                    if (!BillingHandler.getInstance().getCachedSku().equals(""))
                        args.putString("source", BillingHandler.getInstance().getCachedSku());

                    // savedState is merged first, so the product, product_id and base_plan_id
                    // values written below override any keys of the same name in it.
                    if (BillingHandler.getInstance().savedState != null)
                        args.putAll(BillingHandler.getInstance().savedState);

                    // The introductory-offer flag is set only when product.j exists and the d.b
                    // list of its first entry has more than one element.
                    if (slot.product.j != null
                            && ((c3.i_2) slot.product.j.get(0)).d.b.size() > 1)
                        args.putBoolean("subscriptionHasIntroductoryOffer", true);

                    args.putString("product", slot.badgeText);
                    args.putString("product_id", slot.subscriptionPeriod);
                    args.putString("base_plan_id", slot.basePlanId);
                    Analytics.logBundleEvent(args, "Sub_PurchaseScreen_SubSuccess");
                }
            }
        }
    }

    @Override
    public void updateLayout() {
        AppLog.debug("d0", "onLayoutResized");
    }

    @Override
    public void initialize(SubscriptionDialog hostFragment, View root, SubscriptionAnimator purchaseLauncher) {
        this.hostFragment = hostFragment;
        // The guard is tied to the fragment's view lifecycle, not to the fragment itself.
        clickGuard = new SubscriptionInteractionHandler(hostFragment.getViewLifecycleOwner());
        choiceLayout = (ConstraintLayout) root.findViewById(R.id.sub_experiment_choice_layout);
        loadingBar = (ProgressBar) root.findViewById(R.id.subscription_loading_bar);
        upgradeButton = root.findViewById(R.id.sub_upgrade_button);
        declineButton = root.findViewById(R.id.sub_decline_offer_button);
        leftOptionView = root.findViewById(R.id.button_left);
        centerOptionView = root.findViewById(R.id.button_center);
        rightOptionView = root.findViewById(R.id.button_right);
        bottomOptionView = root.findViewById(R.id.button_bottom);
        this.purchaseLauncher = purchaseLauncher;
        // Animation and offer-sticker views are attached here, before any slot has product data.
        leftSlot.animation = root.findViewById(R.id.god_ray_left);
        centerSlot.animation = root.findViewById(R.id.god_ray_center);
        rightSlot.animation = root.findViewById(R.id.god_ray_right);
        bottomSlot.animation = root.findViewById(R.id.god_ray_bottom);
        leftSlot.offerContainer = root.findViewById(R.id.offer_sticker_left);
        centerSlot.offerContainer = root.findViewById(R.id.offer_sticker_centre);
        rightSlot.offerContainer = root.findViewById(R.id.offer_sticker_right);
        bottomSlot.offerContainer = root.findViewById(R.id.offer_sticker_bottom);
        // Listener codes: 0 for upgrade, 1 for decline, and 2 to 5 for the left, centre, right and
        // bottom options.
        upgradeButton.setOnClickListener(new SubscriptionClickListener(this, 0));
        // The decline button stays visible only when upsell is enabled and this is the welcome
        // flow. With upsell off it is hidden. With upsell on but outside the welcome flow, it is
        // also hidden.
        if (!isWelcomeFlow && BillingHandler.isSubscriptionUpsellEnabled() || !BillingHandler.isSubscriptionUpsellEnabled()) {
            declineButton.setVisibility(View.GONE);
        }
        declineButton.setOnClickListener(new SubscriptionClickListener(this, 1));
        leftOptionView.setOnClickListener(new SubscriptionClickListener(this, 2));
        centerOptionView.setOnClickListener(new SubscriptionClickListener(this, 3));
        rightOptionView.setOnClickListener(new SubscriptionClickListener(this, 4));
        bottomOptionView.setOnClickListener(new SubscriptionClickListener(this, 5));
        // Request the SKU list; results arrive through the observer
        InventoryObserver skuCallback = new InventoryObserver(this);
        AppLog.debug("d", "getSkus");
        RemoteConfig.getInstance().execute(new ActionDispatchTask(skuCallback, 25));
        // A second InventoryObserver watches selectedOffer for as long as hostFragment's lifecycle
        // allows.
        selectedOffer.observe(hostFragment, new InventoryObserver(this));
        choiceLayout.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        // A yearly ads-only purchase hides the "or" divider and the decline button, whatever the
        // rule above decided.
        if (BillingHandler.getInstance().hasAdsOnlyYearlyPurchase()) {
            root.findViewById(R.id.or_divider_left).setVisibility(View.GONE);
            root.findViewById(R.id.or_text).setVisibility(View.GONE);
            root.findViewById(R.id.or_divider_right).setVisibility(View.GONE);
            declineButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSubscriptionsReceived(ArrayList gotSkus) {
        // An empty list records a warning and shows the try-again state without failure analytics.
        // The slots and selectedOffer are left untouched.
        if (gotSkus.size() == 0) {
            Analytics.logEvent("WARNING_no_subscriptions_loaded");
            this.setPurchaseState(false, false);
        } else {
            AppLog.debug("d0", "onSubscriptionsReceivedFromBillingManager");
            AppLog.debug("d0", "onSubscriptionsReceivedFromBillingManager gotSkus " + gotSkus.toString());
            // When com.bumptech.glide.d_2.p() returns true, each position is configured from d_2.m
            // with the keys "left", "centre", "right" and "bottom"; otherwise the DefaultSkus path
            // below runs.
            if (com.bumptech.glide.d_2.p()) {
                AppLog.debug("d0", "onSubscriptionsReceivedFromBillingManager valid remote config, setting up");
                SubscriptionProductConfig leftProduct = com.bumptech.glide.d_2.m("left");
                leftSlot.itemView = leftOptionView;
                // A missing config, or one without an Android id, sets only itemView. The slot's
                // other fields keep whatever they held before, null or false on first use.
                if (null != leftProduct && leftProduct.hasAndroidId()) {
                    AppLog.debug("d0", "left valid, init");
                    leftSlot.selected = leftProduct.isSelected();
                    leftSlot.subscriptionPeriod = leftProduct.getAndroidId();
                    leftSlot.basePlanId = leftProduct.getBasePlanId();
                    leftSlot.offerId = leftProduct.getOfferId();
                    leftSlot.popular = leftProduct.isPopular();
                    leftSlot.showBreakdown = leftProduct.showsMonthlyBreakdown();
                    leftSlot.badgeText = leftProduct.getAnalyticProductId();
                }
                AppLog.debug("d0", "remote left [" + leftSlot.subscriptionPeriod + "] [" + leftSlot.badgeText + "]");

                SubscriptionProductConfig centerProduct = com.bumptech.glide.d_2.m("centre");
                centerSlot.itemView = centerOptionView;
                if (null != centerProduct && centerProduct.hasAndroidId()) {
                    AppLog.debug("d0", "centre valid, init");
                    centerSlot.selected = centerProduct.isSelected();
                    centerSlot.subscriptionPeriod = centerProduct.getAndroidId();
                    centerSlot.basePlanId = centerProduct.getBasePlanId();
                    centerSlot.offerId = centerProduct.getOfferId();
                    centerSlot.popular = centerProduct.isPopular();
                    centerSlot.showBreakdown = centerProduct.showsMonthlyBreakdown();
                    centerSlot.badgeText = centerProduct.getAnalyticProductId();
                }
                AppLog.debug("d0", "remote centre [" + centerSlot.subscriptionPeriod + "] [" + centerSlot.badgeText + "]");

                SubscriptionProductConfig rightProduct = com.bumptech.glide.d_2.m("right");
                rightSlot.itemView = rightOptionView;
                if (null != rightProduct && rightProduct.hasAndroidId()) {
                    AppLog.debug("d0", "right valid, init");
                    rightSlot.selected = rightProduct.isSelected();
                    rightSlot.subscriptionPeriod = rightProduct.getAndroidId();
                    rightSlot.basePlanId = rightProduct.getBasePlanId();
                    rightSlot.offerId = rightProduct.getOfferId();
                    rightSlot.popular = rightProduct.isPopular();
                    rightSlot.showBreakdown = rightProduct.showsMonthlyBreakdown();
                    rightSlot.badgeText = rightProduct.getAnalyticProductId();
                }
                AppLog.debug("d0", "remote right [" + rightSlot.subscriptionPeriod + "] [" + rightSlot.badgeText + "]");

                SubscriptionProductConfig bottomProduct = com.bumptech.glide.d_2.m("bottom");
                bottomSlot.itemView = bottomOptionView;
                if (null != bottomProduct && bottomProduct.hasAndroidId()) {
                    AppLog.debug("d0", "bottom valid, init");
                    bottomSlot.selected = bottomProduct.isSelected();
                    bottomSlot.subscriptionPeriod = bottomProduct.getAndroidId();
                    bottomSlot.basePlanId = bottomProduct.getBasePlanId();
                    bottomSlot.offerId = bottomProduct.getOfferId();
                    bottomSlot.popular = bottomProduct.isPopular();
                    bottomSlot.showBreakdown = bottomProduct.showsMonthlyBreakdown();
                    bottomSlot.badgeText = bottomProduct.getAnalyticProductId();
                }
                AppLog.debug("d0", "remote bottom [" + bottomSlot.subscriptionPeriod + "] [" + bottomSlot.badgeText + "]");
            } else {
                AppLog.debug("d0", "onSubscriptionsReceivedFromBillingManager invalid remote config, setting up defaults");
                BillingHandler.getInstance();
                // Default indices 0 to 3 map to left, centre, right and bottom, so DEFAULT_SKUS
                // needs at least four entries. The centre slot is preselected; the centre and
                // bottom slots are marked popular and show the monthly breakdown.
                ArrayList<DefaultSku> defaults = new ArrayList<>(Arrays.asList(DefaultSkus.DEFAULT_SKUS));
                AppLog.debug("d0", "onSubscriptionsReceivedFromBillingManager defaults are [" + defaults + "]");
                leftSlot.itemView = leftOptionView;
                leftSlot.selected = false;
                leftSlot.subscriptionPeriod = defaults.get(0).productId;
                leftSlot.basePlanId = defaults.get(0).basePlanId;
                leftSlot.offerId = defaults.get(0).offerId;
                leftSlot.popular = false;
                leftSlot.showBreakdown = false;
                // badgeText is not set on this path, so the loop below derives it for each slot.
                AppLog.debug("d0", "onSubscriptionsReceivedFromBillingManager default left [" + leftSlot.subscriptionPeriod + "][" + leftSlot.basePlanId + "][" + leftSlot.offerId + "] [" + leftSlot.badgeText + "]");

                centerSlot.itemView = centerOptionView;
                centerSlot.selected = true;
                centerSlot.subscriptionPeriod = defaults.get(1).productId;
                centerSlot.basePlanId = defaults.get(1).basePlanId;
                centerSlot.offerId = defaults.get(1).offerId;
                centerSlot.popular = true;
                centerSlot.showBreakdown = true;
                AppLog.debug("d0", "onSubscriptionsReceivedFromBillingManager default centre [" + centerSlot.subscriptionPeriod + "][" + centerSlot.basePlanId + "][" + centerSlot.offerId + "] [" + centerSlot.badgeText + "]");

                rightSlot.itemView = rightOptionView;
                rightSlot.selected = false;
                rightSlot.subscriptionPeriod = defaults.get(2).productId;
                rightSlot.basePlanId = defaults.get(2).basePlanId;
                rightSlot.offerId = defaults.get(2).offerId;
                rightSlot.popular = false;
                rightSlot.showBreakdown = false;
                AppLog.debug("d0", "onSubscriptionsReceivedFromBillingManager default right [" + rightSlot.subscriptionPeriod + "][" + rightSlot.basePlanId + "][" + rightSlot.offerId + "] [" + rightSlot.badgeText + "]");

                bottomSlot.itemView = bottomOptionView;
                bottomSlot.selected = false;
                bottomSlot.subscriptionPeriod = defaults.get(3).productId;
                bottomSlot.basePlanId = defaults.get(3).basePlanId;
                bottomSlot.offerId = defaults.get(3).offerId;
                bottomSlot.popular = true;
                bottomSlot.showBreakdown = true;
                AppLog.debug("d0", "onSubscriptionsReceivedFromBillingManager default bottom [" + bottomSlot.subscriptionPeriod + "][" + bottomSlot.basePlanId + "][" + bottomSlot.offerId + "] [" + bottomSlot.badgeText + "]");
            }
            PurchaseTierView selectedSlot = null;
            slots[0] = leftSlot;
            slots[1] = centerSlot;
            slots[2] = rightSlot;
            slots[3] = bottomSlot;
            // Each slot's product is looked up by its subscriptionPeriod. skuDetails.c is read at
            // once, so every slot's id must resolve to a product.
            for (PurchaseTierView slot : slots) {
                c3.j_2 skuDetails = OfferFinder.findProduct(slot.subscriptionPeriod, gotSkus);
                AppLog.debug("d0", "onSubscriptionsReceivedFromBillingManager sku match " + skuDetails.c);
                slot.product = skuDetails;
                // For entries whose d is "subs" (any case), extraTag comes from the first offer
                // that findOffers returns for the slot's base plan and offer.
                if ("subs".equalsIgnoreCase(skuDetails.d)) {
                    ArrayList<c3.i_2> offerDetails = OfferFinder.findOffers(skuDetails, slot.basePlanId, slot.offerId);
                    slot.extraTag = offerDetails.get(0).c;
                }
                // A badgeText from remote config is kept; an empty or null one is replaced by
                // getSubscriptionPeriodCode for the product, base plan and offer.
                if (slot.badgeText == null || slot.badgeText.length() == 0) {
                    AppLog.debug("d0", "onSubscriptionsReceivedFromBillingManager we don't have an analytic suffix for this sku, so add one");
                    slot.badgeText = BillingHandler.getInstance().getSubscriptionPeriodCode(skuDetails, slot.basePlanId, slot.offerId);
                    AppLog.debug("d0", "onSubscriptionsReceivedFromBillingManager new analytic for [" + skuDetails.c + "] is [" + slot.badgeText + "]");
                } else {
                    AppLog.debug("d0", "onSubscriptionsReceivedFromBillingManager analytic for [" + skuDetails.c + "] is [" + slot.badgeText + "]");
                }
                // The last selected slot in order wins. If both left and centre are selected,
                // centre is posted; if none is selected, null is posted.
                if (slot.selected) {
                    AppLog.debug("d0", "onSubscriptionsReceivedFromBillingManager sku selected " + slot.subscriptionPeriod);
                    selectedSlot = slot;
                }
            }
            AppLog.debug("d0", "onSubscriptionsReceivedFromBillingManager postValue");
            selectedOffer.postValue(selectedSlot);
        }
    }

    @Override
    public void onSubscriptionsFailed() {
        // Produces the same screen state as an empty product list, but without the warning event.
        setPurchaseState(false, false);
    }

    /**
     * True once any slot has a product, so it is false for all four slots until
     * onSubscriptionsReceived has run.
     */
    public boolean hasSkuMatches() {
        return leftSlot.product != null || centerSlot.product != null || rightSlot.product != null || bottomSlot.product != null;
    }

    /**
     * The context check runs before the guard. The guard is started before the null checks, so a
     * click that returns early still counts as the interaction.
     */
    public void onPurchaseClicked(View activityScope) {
        java.util.Objects.requireNonNull(activityScope.getContext());
        if (!clickGuard.isIdle()) return;
        clickGuard.startInteractionBlock();
        // hostFragment is null until initialize runs.
        if (hostFragment == null) return;
        // With no products yet, the click shows the loader and requests the product list again
        // instead of buying.
        if (!this.hasSkuMatches()) {
            loadingBar.setVisibility(View.VISIBLE);
            AppLog.debug("d", "getSkus");
            RemoteConfig.getInstance().execute(new ActionDispatchTask(new InventoryObserver(this), 25));
            return;
        }
        PurchaseTierView currentSelection = (PurchaseTierView) selectedOffer.getValue();
        // No selection or no product ends the click silently, after the guard has started.
        if (currentSelection == null) return;
        c3.j_2 skuDetails = currentSelection.product;
        if (skuDetails == null) return;
        String choseBasePlan = currentSelection.basePlanId;
        String choseOffer = currentSelection.offerId;
        String choseToken = currentSelection.extraTag;
        // When product.j has more than one entry, each entry with a non-null b overwrites the
        // token and offer, so the last such entry wins. For entries with b values null, x and y,
        // the offer becomes y.
        if (skuDetails.j != null && skuDetails.j.size() > 1) {
            for (c3.i_2 offer : currentSelection.product.j) {
                if (offer.b != null) {
                    choseToken = offer.c;
                    choseOffer = offer.b;
                }
            }
        }
        String choseOfferToken = skuDetails.d;
        // Falls back to findOffers only when there is still no token, d is "subs" (any case) and
        // an offer id is known; the first result supplies the token.
        if (choseToken == null && "subs".equalsIgnoreCase(choseOfferToken)) {
            ArrayList<c3.i_2> offerDetails = OfferFinder.findOffers(skuDetails, choseBasePlan, choseOffer);
            if (choseOffer != null) {
                c3.i_2 recommendedOffer = offerDetails.get(0);
                if (recommendedOffer != null) {
                    choseToken = recommendedOffer.c;
                }
            }
        }
        String choseSkuName = skuDetails.c;
        // The branches are checked in order. A subscription with no token only logs an error.
        // Try-again text with no products requests them again. Try-again text with products
        // launches the purchase and logs only the try-again event. Otherwise the normal upgrade
        // path runs.
        if (choseToken == null && "subs".equalsIgnoreCase(choseOfferToken)) {
            AppLog.error("d0", "startSubscriptionFlow NO TOKEN [" + choseSkuName + "] basePlan[" + choseBasePlan + "] offer[" + choseOffer + "] token[" + choseToken + "]");
        } else if (upgradeButton.getText().equals(activityScope.getContext().getString(R.string.try_again)) && !this.hasSkuMatches()) {
            loadingBar.setVisibility(View.VISIBLE);
            InventoryObserver skuCallback = new InventoryObserver(this);
            AppLog.debug("d", "getSkus");
            RemoteConfig.getInstance().execute(new ActionDispatchTask(skuCallback, 25));
        } else if (upgradeButton.getText().equals(activityScope.getContext().getString(R.string.try_again))) {
            Analytics.logEvent("Sub_PurchaseScreen_TryAgainButton");
            upgradeButton.setVisibility(View.GONE);
            AppLog.debug("d0", "startSubscriptionFlow [" + choseSkuName + "] basePlan[" + choseBasePlan + "] offer[" + choseOffer + "] token[" + choseToken + "]");
            purchaseLauncher.showSuccess(hostFragment.getActivity(), skuDetails, choseToken);
        } else if (!this.hasSkuMatches()) {
            loadingBar.setVisibility(View.VISIBLE);
            InventoryObserver skuCallback = new InventoryObserver(this);
            AppLog.debug("d", "getSkus");
            RemoteConfig.getInstance().execute(new ActionDispatchTask(skuCallback, 25));
        } else {
            Bundle args = new Bundle();
            // Logs an upgrade event for every slot whose id equals the product's c. The event name
            // depends on isWelcomeFlow, and the one Bundle is reused, so a later match overwrites
            // the earlier keys.
            for (PurchaseTierView slot : slots) {
                if (slot != null && choseSkuName.equals(slot.subscriptionPeriod)) {
                    args.putString("product", slot.badgeText);
                    args.putString("product_id", slot.subscriptionPeriod);
                    args.putString("base_plan_id", slot.basePlanId);
                    if (isWelcomeFlow) {
                        Analytics.logBundleEvent(args, "Welcome_Privacy_Subscribe_Upgrade");
                    } else {
                        Analytics.logBundleEvent(args, "Sub_PurchaseScreen_Upgrade");
                    }
                }
            }
            // The button is hidden while the purchase runs; setPurchaseState shows it again on
            // failure.
            upgradeButton.setVisibility(View.GONE);
            AppLog.debug("d0", "startSubscriptionFlow [" + choseSkuName + "] basePlan[" + choseBasePlan + "] offerId[" + choseOffer + "] token[" + choseToken + "]");
            purchaseLauncher.showSuccess(hostFragment.getActivity(), skuDetails, choseToken);
        }
    }
}
