/*
 * Drives a three-tier subscription chooser. bind wires the views and taps, requests the SKU list
 * and observes selectedSku, and onSubscriptionsReceived takes the loaded product list. That method
 * fills the left, center and right tiers from remote config or DefaultSkus, matches each tier to
 * product details and an offer token, stores them in skuSlots and posts the selected tier. Tier
 * taps change the selection, the upgrade button starts a purchase through the
 * SubscriptionAnimator, and showFailure and onSuccess report results to Analytics. welcomeFlow
 * must be set through setFreeWithAds before bind for the decline button's visibility to follow it.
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

import app.analytics.Analytics;
import app.callbacks.ActionDispatchTask;
import app.callbacks.AppDispatchRunnable;
import config.DefaultSkus;
import config.RemoteConfig;

import com.airbnb.lottie.LottieAnimationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.teldera.tube.Market.R;

import java.util.ArrayList;
import java.util.Arrays;

import uk.co.teldera.isubway.ui.HomeActivity;

/**
 * The fields are public, and SkuRefreshObserver reads and changes them directly, so renaming or
 * reassigning them also affects that observer.
 */
public final class UpsellChoicesController implements SubscriptionView, LayoutCallbacks {
    public static final int DEFAULT_SELECTION = 0;
    public ConstraintLayout choiceLayout;
    /**
     * The three containers are looked up in bind, get tap listeners there, and become the tiers'
     * itemView in onSubscriptionsReceived.
     */
    public View leftContainer;
    public View centerContainer;
    public View rightContainer;
    public Button upgradeButton;
    public Button declineButton;
    public ProgressBar loadingBar;
    /**
     * Receives showSuccess with the product details and offer token when a purchase starts, and
     * with nulls when the welcome-flow decline is tapped. It receives dismiss when the regular
     * decline is tapped.
     */
    public SubscriptionAnimator listener;
    public PrimaryChoicesFragment hostFragment;
    /**
     * Created in bind from the fragment's view lifecycle owner. Purchase and decline taps act only
     * while isIdle() is true and call startInteractionBlock() first, so a tap that arrives while
     * the gate is not idle does nothing.
     */
    public SubscriptionInteractionHandler lifecycleGate;

    /**
     * Holds the currently chosen tier and is written with postValue, which delivers the value on
     * the main thread later. getValue() right after a post can therefore still return the previous
     * tier.
     */
    public final androidx.lifecycle.MutableLiveData<CompactTierView> selectedSku = new androidx.lifecycle.MutableLiveData<>();

    /**
     * The three tier objects are created once and reused. onSubscriptionsReceived overwrites their
     * fields on each load, and a field that a position's config leaves unset keeps its earlier
     * value.
     */
    public final CompactTierView leftSku = new CompactTierView();

    public final CompactTierView centerSku = new CompactTierView();

    public final CompactTierView rightSku = new CompactTierView();

    /**
     * Filled only by onSubscriptionsReceived, in left, center, right order. The tier click handlers index 0
     * to 2 directly and call methods on the entries. A tap before the SKUs arrive throws
     * NullPointerException.
     */
    public final CompactTierView[] skuSlots = new CompactTierView[3];

    /**
     * Set by setFreeWithAds. When true, the decline button can stay visible, and decline and
     * upgrade taps log the Welcome_ event names instead of the Sub_PurchaseScreen_ ones.
     */
    public boolean welcomeFlow = false;

    /**
     * Registered as a global layout listener on choiceLayout at the end of bind.
     */
    public final LayoutResizeListener layoutListener = new LayoutResizeListener(this);

    /**
     * Turns the upgrade button into a retry button. It hides the loading bar, shows the button,
     * schedules an AppDispatchRunnable carrying the shake animation 500 ms later, and sets the
     * text to try_again, which onPurchaseClicked compares against. The failure event is logged
     * only when purchaseAttempted is true and a tier is selected, for the first slot whose
     * productId equals the selected one. The (false, false) calls from the load paths log nothing.
     */
    @Override
    public final void showFailure(boolean purchaseAttempted, boolean cancelled) {
        this.loadingBar.setVisibility(View.GONE);
        this.upgradeButton.setVisibility(View.VISIBLE);
        try {
            Animation shake = AnimationUtils.loadAnimation(this.upgradeButton.getContext(), R.anim.subscription_fail_shake);
            Button upgradeBtn = this.upgradeButton;
            upgradeBtn.postDelayed(new AppDispatchRunnable(14, this, shake), 500L);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.upgradeButton.setText(R.string.try_again);
        if (purchaseAttempted && this.selectedSku.getValue() != null) {
            for (CompactTierView tier : this.skuSlots) {
                if (tier != null && this.selectedSku.getValue().productId.equals(tier.productId)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("product", tier.badgeText);
                    bundle.putBoolean("cancelled", cancelled);
                    bundle.putString("product_id", tier.productId);
                    bundle.putString("base_plan_id", tier.basePlanId);
                    Analytics.logBundleEvent(bundle, "Sub_PurchaseScreen_SubFail");
                    return;
                }
            }
        }
    }

    @Override
    public void setFreeWithAds(androidx.fragment.app.FragmentActivity context, ViewGroup overlay, boolean welcomeFlow) {
        this.welcomeFlow = welcomeFlow;
        // Inflating with a null parent means the layout root's layout_ attributes are not applied,
        // so addView gives the view the overlay's default layout parameters.
        overlay.addView(LayoutInflater.from(context).inflate(R.layout.subscription_upsell_choices, (ViewGroup) null));
    }

    /**
     * Logs Sub_PurchaseScreen_SubSuccess for every slot whose productId equals the selected tier's
     * product code. Unlike showFailure, it compares against product.c and does not stop at the
     * first match. Nothing is logged when no tier is selected.
     */
    @Override // com.melvovio.subscription.library.SubscriptionView
    public void onSuccess() {
        if (this.selectedSku.getValue() != null) {
            CompactTierView[] slots = this.skuSlots;
            for (CompactTierView slot : slots) {
                if (slot != null && this.selectedSku.getValue().product.c.equals(slot.productId)) {
                    Bundle params = new Bundle();
                    // When BillingHandler holds a host activity, the cached SKU is also stored as
                    // the Firebase user property subscription_source. The activity is cast to
                    // HomeActivity for that.
                    if (BillingHandler.getInstance().hostActivity != null) {
                        HostActivity activity = BillingHandler.getInstance().hostActivity;
                        BillingHandler.getInstance().getClass();
                        String cachedSku = BillingHandler.getCachedSku();
                        HomeActivity analyticHost = (HomeActivity) activity;
                        analyticHost.getClass();
                        int i = Analytics.ANALYTICS_FLAGS;
                        FirebaseAnalytics.getInstance(analyticHost).setUserProperty("subscription_source", cachedSku);
                    }
                    BillingHandler.getInstance().getClass();
                    // source is added only when the cached SKU is non-empty.
                    if (!BillingHandler.getCachedSku().equals("")) {
                        BillingHandler.getInstance().getClass();
                        params.putString("source", BillingHandler.getCachedSku());
                    }
                    BillingHandler.getInstance().getClass();
                    if (BillingHandler.savedState != null) {
                        BillingHandler.getInstance().getClass();
                        // savedState is merged before the product keys are written. If it also
                        // holds product, product_id or base_plan_id, the slot's values replace
                        // them.
                        params.putAll(BillingHandler.savedState);
                    }
                    params.putString("product", slot.badgeText);
                    params.putString("product_id", slot.productId);
                    params.putString("base_plan_id", slot.basePlanId);
                    Analytics.logBundleEvent(params, "Sub_PurchaseScreen_SubSuccess");
                }
            }
        }
    }

    /**
     * Only writes a debug log; the click listeners are attached in bind.
     */
    @Override
    public void bindClickListeners() {
        AppLog.debug("u0", "onLayoutResized");
    }

    /**
     * Must run before any tap or SKU result, because it assigns the views, lifecycleGate and
     * listener. showFailure and onPurchaseClicked use these without checking them for null.
     */
    @Override // com.melvovio.subscription.library.SubscriptionView
    public void bind(PrimaryChoicesFragment host, View root, SubscriptionAnimator companion) {
        this.hostFragment = host;
        this.lifecycleGate = new SubscriptionInteractionHandler(host.getViewLifecycleOwner());
        this.choiceLayout = (ConstraintLayout) root.findViewById(R.id.sub_choice_layout);
        this.loadingBar = (ProgressBar) root.findViewById(R.id.subscription_loading_bar);
        this.upgradeButton = (Button) root.findViewById(R.id.sub_upgrade_button);
        this.declineButton = (Button) root.findViewById(R.id.sub_decline_offer_button);
        this.leftContainer = root.findViewById(R.id.button_left);
        this.centerContainer = root.findViewById(R.id.button_center);
        this.rightContainer = root.findViewById(R.id.button_right);
        this.listener = companion;
        // Each tier slot gets its animation view here. Its itemView is only assigned later, in
        // onSubscriptionsReceived.
        this.leftSku.animation = (LottieAnimationView) root.findViewById(R.id.god_ray_left);
        this.centerSku.animation = (LottieAnimationView) root.findViewById(R.id.god_ray_center);
        this.rightSku.animation = (LottieAnimationView) root.findViewById(R.id.god_ray_right);
        // Each listener below captures its own constant and runs only the matching case of the
        // shared switch: 0 for upgrade (purchase), 1 for decline, 2 for left, 3 for center, and 4
        // for right, which falls to default.
        final int i = 0;
        this.upgradeButton.setOnClickListener(new View.OnClickListener() {

            public final UpsellChoicesController controller;

            {
                this.controller = UpsellChoicesController.this;
            }

            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                switch (i) {
                    case 0:
                        this.controller.onPurchaseClicked(view);
                        return;
                    case 1:
                        UpsellChoicesController upsellChoicesController = this.controller;
                        if (upsellChoicesController.lifecycleGate.isIdle()) {
                            upsellChoicesController.lifecycleGate.startInteractionBlock();
                            if (upsellChoicesController.welcomeFlow) {
                                Analytics.logEvent("Welcome_Privacy_Decline");
                                upsellChoicesController.listener.showSuccess(upsellChoicesController.hostFragment.getActivity(), null, null);
                                return;
                            } else {
                                Analytics.logEvent("Sub_PurchaseScreen_DeclineButton");
                                upsellChoicesController.listener.dismiss(upsellChoicesController.hostFragment.getActivity());
                                return;
                            }
                        }
                        return;
                    case 2:
                        UpsellChoicesController upsellChoicesController2 = this.controller;
                        upsellChoicesController2.selectedSku.postValue(upsellChoicesController2.skuSlots[0]);
                        upsellChoicesController2.skuSlots[0].populateSelected();
                        upsellChoicesController2.skuSlots[1].populateUnselected();
                        upsellChoicesController2.skuSlots[2].populateUnselected();
                        return;
                    case 3:
                        UpsellChoicesController upsellChoicesController3 = this.controller;
                        upsellChoicesController3.selectedSku.postValue(upsellChoicesController3.skuSlots[1]);
                        upsellChoicesController3.skuSlots[0].populateUnselected();
                        upsellChoicesController3.skuSlots[1].populateSelected();
                        upsellChoicesController3.skuSlots[2].populateUnselected();
                        return;
                    default:
                        UpsellChoicesController upsellChoicesController4 = this.controller;
                        upsellChoicesController4.selectedSku.postValue(upsellChoicesController4.skuSlots[2]);
                        upsellChoicesController4.skuSlots[0].populateUnselected();
                        upsellChoicesController4.skuSlots[1].populateUnselected();
                        upsellChoicesController4.skuSlots[2].populateSelected();
                        return;
                }
            }
        });
        // This is equivalent to hiding the decline button unless welcomeFlow is true and the
        // upsell is enabled. welcomeFlow is read here, so it must already be set.
        if ((!this.welcomeFlow && BillingHandler.isSubscriptionUpsellEnabled()) || !BillingHandler.isSubscriptionUpsellEnabled()) {
            this.declineButton.setVisibility(View.GONE);
        }
        final int i2 = 1;
        this.declineButton.setOnClickListener(new View.OnClickListener() {

            public final UpsellChoicesController controller;

            {
                this.controller = UpsellChoicesController.this;
            }

            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                switch (i2) {
                    case 0:
                        this.controller.onPurchaseClicked(view);
                        return;
                    case 1:
                        UpsellChoicesController upsellChoicesController = this.controller;
                        // In the welcome flow, decline calls the animator's showSuccess with a
                        // null product and token. Elsewhere the screen is dismissed.
                        if (upsellChoicesController.lifecycleGate.isIdle()) {
                            upsellChoicesController.lifecycleGate.startInteractionBlock();
                            if (upsellChoicesController.welcomeFlow) {
                                Analytics.logEvent("Welcome_Privacy_Decline");
                                upsellChoicesController.listener.showSuccess(upsellChoicesController.hostFragment.getActivity(), null, null);
                                return;
                            } else {
                                Analytics.logEvent("Sub_PurchaseScreen_DeclineButton");
                                upsellChoicesController.listener.dismiss(upsellChoicesController.hostFragment.getActivity());
                                return;
                            }
                        }
                        return;
                    case 2:
                        UpsellChoicesController upsellChoicesController2 = this.controller;
                        upsellChoicesController2.selectedSku.postValue(upsellChoicesController2.skuSlots[0]);
                        upsellChoicesController2.skuSlots[0].populateSelected();
                        upsellChoicesController2.skuSlots[1].populateUnselected();
                        upsellChoicesController2.skuSlots[2].populateUnselected();
                        return;
                    case 3:
                        UpsellChoicesController upsellChoicesController3 = this.controller;
                        upsellChoicesController3.selectedSku.postValue(upsellChoicesController3.skuSlots[1]);
                        upsellChoicesController3.skuSlots[0].populateUnselected();
                        upsellChoicesController3.skuSlots[1].populateSelected();
                        upsellChoicesController3.skuSlots[2].populateUnselected();
                        return;
                    default:
                        UpsellChoicesController upsellChoicesController4 = this.controller;
                        upsellChoicesController4.selectedSku.postValue(upsellChoicesController4.skuSlots[2]);
                        upsellChoicesController4.skuSlots[0].populateUnselected();
                        upsellChoicesController4.skuSlots[1].populateUnselected();
                        upsellChoicesController4.skuSlots[2].populateSelected();
                        return;
                }
            }
        });
        final int i3 = 2;
        this.leftContainer.setOnClickListener(new View.OnClickListener() {

            public final UpsellChoicesController controller;

            {
                this.controller = UpsellChoicesController.this;
            }

            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                switch (i3) {
                    case 0:
                        this.controller.onPurchaseClicked(view);
                        return;
                    case 1:
                        UpsellChoicesController upsellChoicesController = this.controller;
                        if (upsellChoicesController.lifecycleGate.isIdle()) {
                            upsellChoicesController.lifecycleGate.startInteractionBlock();
                            if (upsellChoicesController.welcomeFlow) {
                                Analytics.logEvent("Welcome_Privacy_Decline");
                                upsellChoicesController.listener.showSuccess(upsellChoicesController.hostFragment.getActivity(), null, null);
                                return;
                            } else {
                                Analytics.logEvent("Sub_PurchaseScreen_DeclineButton");
                                upsellChoicesController.listener.dismiss(upsellChoicesController.hostFragment.getActivity());
                                return;
                            }
                        }
                        return;
                    case 2:
                        UpsellChoicesController upsellChoicesController2 = this.controller;
                        // A tier tap posts the new selection and immediately marks the tapped slot
                        // selected and the other two unselected. The observer repaints all three
                        // again when the posted value arrives.
                        upsellChoicesController2.selectedSku.postValue(upsellChoicesController2.skuSlots[0]);
                        upsellChoicesController2.skuSlots[0].populateSelected();
                        upsellChoicesController2.skuSlots[1].populateUnselected();
                        upsellChoicesController2.skuSlots[2].populateUnselected();
                        return;
                    case 3:
                        UpsellChoicesController upsellChoicesController3 = this.controller;
                        upsellChoicesController3.selectedSku.postValue(upsellChoicesController3.skuSlots[1]);
                        upsellChoicesController3.skuSlots[0].populateUnselected();
                        upsellChoicesController3.skuSlots[1].populateSelected();
                        upsellChoicesController3.skuSlots[2].populateUnselected();
                        return;
                    default:
                        UpsellChoicesController upsellChoicesController4 = this.controller;
                        upsellChoicesController4.selectedSku.postValue(upsellChoicesController4.skuSlots[2]);
                        upsellChoicesController4.skuSlots[0].populateUnselected();
                        upsellChoicesController4.skuSlots[1].populateUnselected();
                        upsellChoicesController4.skuSlots[2].populateSelected();
                        return;
                }
            }
        });
        final int i4 = 3;
        this.centerContainer.setOnClickListener(new View.OnClickListener() {

            public final UpsellChoicesController controller;

            {
                this.controller = UpsellChoicesController.this;
            }

            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                switch (i4) {
                    case 0:
                        this.controller.onPurchaseClicked(view);
                        return;
                    case 1:
                        UpsellChoicesController upsellChoicesController = this.controller;
                        if (upsellChoicesController.lifecycleGate.isIdle()) {
                            upsellChoicesController.lifecycleGate.startInteractionBlock();
                            if (upsellChoicesController.welcomeFlow) {
                                Analytics.logEvent("Welcome_Privacy_Decline");
                                upsellChoicesController.listener.showSuccess(upsellChoicesController.hostFragment.getActivity(), null, null);
                                return;
                            } else {
                                Analytics.logEvent("Sub_PurchaseScreen_DeclineButton");
                                upsellChoicesController.listener.dismiss(upsellChoicesController.hostFragment.getActivity());
                                return;
                            }
                        }
                        return;
                    case 2:
                        UpsellChoicesController upsellChoicesController2 = this.controller;
                        upsellChoicesController2.selectedSku.postValue(upsellChoicesController2.skuSlots[0]);
                        upsellChoicesController2.skuSlots[0].populateSelected();
                        upsellChoicesController2.skuSlots[1].populateUnselected();
                        upsellChoicesController2.skuSlots[2].populateUnselected();
                        return;
                    case 3:
                        UpsellChoicesController upsellChoicesController3 = this.controller;
                        upsellChoicesController3.selectedSku.postValue(upsellChoicesController3.skuSlots[1]);
                        upsellChoicesController3.skuSlots[0].populateUnselected();
                        upsellChoicesController3.skuSlots[1].populateSelected();
                        upsellChoicesController3.skuSlots[2].populateUnselected();
                        return;
                    default:
                        UpsellChoicesController upsellChoicesController4 = this.controller;
                        upsellChoicesController4.selectedSku.postValue(upsellChoicesController4.skuSlots[2]);
                        upsellChoicesController4.skuSlots[0].populateUnselected();
                        upsellChoicesController4.skuSlots[1].populateUnselected();
                        upsellChoicesController4.skuSlots[2].populateSelected();
                        return;
                }
            }
        });
        final int i5 = 4;
        this.rightContainer.setOnClickListener(new View.OnClickListener() {

            public final UpsellChoicesController controller;

            {
                this.controller = UpsellChoicesController.this;
            }

            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                // The right container's constant 4 reaches the default case, which selects
                // skuSlots[2].
                switch (i5) {
                    case 0:
                        this.controller.onPurchaseClicked(view);
                        return;
                    case 1:
                        UpsellChoicesController upsellChoicesController = this.controller;
                        if (upsellChoicesController.lifecycleGate.isIdle()) {
                            upsellChoicesController.lifecycleGate.startInteractionBlock();
                            if (upsellChoicesController.welcomeFlow) {
                                Analytics.logEvent("Welcome_Privacy_Decline");
                                upsellChoicesController.listener.showSuccess(upsellChoicesController.hostFragment.getActivity(), null, null);
                                return;
                            } else {
                                Analytics.logEvent("Sub_PurchaseScreen_DeclineButton");
                                upsellChoicesController.listener.dismiss(upsellChoicesController.hostFragment.getActivity());
                                return;
                            }
                        }
                        return;
                    case 2:
                        UpsellChoicesController upsellChoicesController2 = this.controller;
                        upsellChoicesController2.selectedSku.postValue(upsellChoicesController2.skuSlots[0]);
                        upsellChoicesController2.skuSlots[0].populateSelected();
                        upsellChoicesController2.skuSlots[1].populateUnselected();
                        upsellChoicesController2.skuSlots[2].populateUnselected();
                        return;
                    case 3:
                        UpsellChoicesController upsellChoicesController3 = this.controller;
                        upsellChoicesController3.selectedSku.postValue(upsellChoicesController3.skuSlots[1]);
                        upsellChoicesController3.skuSlots[0].populateUnselected();
                        upsellChoicesController3.skuSlots[1].populateSelected();
                        upsellChoicesController3.skuSlots[2].populateUnselected();
                        return;
                    default:
                        UpsellChoicesController upsellChoicesController4 = this.controller;
                        upsellChoicesController4.selectedSku.postValue(upsellChoicesController4.skuSlots[2]);
                        upsellChoicesController4.skuSlots[0].populateUnselected();
                        upsellChoicesController4.skuSlots[1].populateUnselected();
                        upsellChoicesController4.skuSlots[2].populateSelected();
                        return;
                }
            }
        });
        // request the SKU list; the result arrives in SkuRefreshObserver.onSkusAvailable
        SkuRefreshObserver skuRefreshObserver = new SkuRefreshObserver(this);
        int i6 = com.bumptech.glide.d_2.e;
        AppLog.debug("d", "getSkus");
        RemoteConfig.getInstance().execute(new ActionDispatchTask(skuRefreshObserver, 25));
        // A second observer, tied to the host fragment's lifecycle, reruns the button refresh each
        // time selectedSku changes. That includes the post made by onSubscriptionsReceived.
        this.selectedSku.observe(host, new SkuRefreshObserver(this));
        this.choiceLayout.getViewTreeObserver().addOnGlobalLayoutListener(this.layoutListener);
    }

    /**
     * Maps the loaded product list onto the three tiers. An empty list logs
     * WARNING_no_subscriptions_loaded and shows the retry state without touching the tiers, so
     * hasActiveSubscription keeps its earlier result.
     */
    @Override // com.melvovio.subscription.library.LayoutCallbacks
    public void onSubscriptionsReceived(ArrayList skuList) {
        SubscriptionProductConfig remoteTierConfig;
        SubscriptionProductConfig remoteTierConfig2;
        SubscriptionProductConfig remoteTierConfig3;
        if (skuList.size() == 0) {
            Analytics.logEvent("WARNING_no_subscriptions_loaded");
            showFailure(false, false);
            return;
        }
        AppLog.debug("u0", "onSubscriptionsReceivedFromBillingManager");
        AppLog.debug("u0", "onSubscriptionsReceivedFromBillingManager gotSkus " + skuList.toString());
        // When d_2.p() returns true, each position takes its settings from the
        // SubscriptionProductConfig that d_2.m returns for the position name. Otherwise the
        // DefaultSkus table is used.
        if (com.bumptech.glide.d_2.p()) {
            AppLog.debug("u0", "onSubscriptionsReceivedFromBillingManager valid remote config, setting up");
            remoteTierConfig = com.bumptech.glide.d_2.m("left");
            // itemView is assigned before the config check, so each container is attached to its
            // tier even when that position's config is unusable.
            this.leftSku.itemView = this.leftContainer;
            // A config that is null or lacks an Android id leaves the tier's product id, plan,
            // offer and label as an earlier load set them.
            if (remoteTierConfig != null && remoteTierConfig.hasAndroidId()) {
                AppLog.debug("u0", "left valid, init");
                this.leftSku.selected = remoteTierConfig.isSelected();
                this.leftSku.productId = remoteTierConfig.getAndroidId();
                this.leftSku.basePlanId = remoteTierConfig.getBasePlanId();
                this.leftSku.offerId = remoteTierConfig.getOfferId();
                this.leftSku.popular = remoteTierConfig.isPopular();
                this.leftSku.showBreakdown = remoteTierConfig.showsMonthlyBreakdown();
                this.leftSku.badgeText = remoteTierConfig.getAnalyticProductId();
            }
            AppLog.debug("u0", "remote left [" + this.leftSku.productId + "] [" + this.leftSku.badgeText + "]");
            remoteTierConfig2 = com.bumptech.glide.d_2.m("center");
            this.centerSku.itemView = this.centerContainer;
            if (remoteTierConfig2 != null && remoteTierConfig2.hasAndroidId()) {
                AppLog.debug("u0", "center valid, init");
                this.centerSku.selected = remoteTierConfig2.isSelected();
                this.centerSku.productId = remoteTierConfig2.getAndroidId();
                this.centerSku.basePlanId = remoteTierConfig2.getBasePlanId();
                this.centerSku.offerId = remoteTierConfig2.getOfferId();
                this.centerSku.popular = remoteTierConfig2.isPopular();
                this.centerSku.showBreakdown = remoteTierConfig2.showsMonthlyBreakdown();
                this.centerSku.badgeText = remoteTierConfig2.getAnalyticProductId();
            }
            AppLog.debug("u0", "remote center [" + this.centerSku.productId + "] [" + this.centerSku.badgeText + "]");
            remoteTierConfig3 = com.bumptech.glide.d_2.m("right");
            this.rightSku.itemView = this.rightContainer;
            if (remoteTierConfig3 != null && remoteTierConfig3.hasAndroidId()) {
                AppLog.debug("u0", "right valid, init");
                this.rightSku.selected = remoteTierConfig3.isSelected();
                this.rightSku.productId = remoteTierConfig3.getAndroidId();
                this.rightSku.basePlanId = remoteTierConfig3.getBasePlanId();
                this.rightSku.offerId = remoteTierConfig3.getOfferId();
                this.rightSku.popular = remoteTierConfig3.isPopular();
                this.rightSku.showBreakdown = remoteTierConfig3.showsMonthlyBreakdown();
                this.rightSku.badgeText = remoteTierConfig3.getAnalyticProductId();
            }
            AppLog.debug("u0", "remote right [" + this.rightSku.productId + "] [" + this.rightSku.badgeText + "]");
        } else {
            AppLog.debug("u0", "onSubscriptionsReceivedFromBillingManager invalid remote config, setting up defaults");
            BillingHandler.getInstance().getClass();
            // The defaults table must hold at least three entries, since positions 0, 1 and 2 go
            // to left, center and right. The center is marked selected and popular and shows the
            // monthly breakdown. badgeText is not set in this branch, so the loop below derives it
            // when it is null or empty.
            ArrayList arrayList = new ArrayList(Arrays.asList(DefaultSkus.DEFAULT_SKUS));
            AppLog.debug("u0", "onSubscriptionsReceivedFromBillingManager defaults are [" + arrayList + "]");
            this.leftSku.itemView = this.leftContainer;
            this.leftSku.selected = false;
            this.leftSku.productId = ((DefaultSku) arrayList.get(0)).productId;
            this.leftSku.basePlanId = ((DefaultSku) arrayList.get(0)).basePlanId;
            this.leftSku.offerId = ((DefaultSku) arrayList.get(0)).offerId;
            this.leftSku.popular = false;
            this.leftSku.showBreakdown = false;
            AppLog.debug("u0", "onSubscriptionsReceivedFromBillingManager default left [" + this.leftSku.productId + "][" + this.leftSku.basePlanId + "][" + this.leftSku.offerId + "] [" + this.leftSku.badgeText + "]");
            this.centerSku.itemView = this.centerContainer;
            this.centerSku.selected = true;
            this.centerSku.productId = ((DefaultSku) arrayList.get(1)).productId;
            this.centerSku.basePlanId = ((DefaultSku) arrayList.get(1)).basePlanId;
            this.centerSku.offerId = ((DefaultSku) arrayList.get(1)).offerId;
            this.centerSku.popular = true;
            this.centerSku.showBreakdown = true;
            AppLog.debug("u0", "onSubscriptionsReceivedFromBillingManager default center [" + this.centerSku.productId + "][" + this.centerSku.basePlanId + "][" + this.centerSku.offerId + "] [" + this.centerSku.badgeText + "]");
            this.rightSku.itemView = this.rightContainer;
            this.rightSku.selected = false;
            this.rightSku.productId = ((DefaultSku) arrayList.get(2)).productId;
            this.rightSku.basePlanId = ((DefaultSku) arrayList.get(2)).basePlanId;
            this.rightSku.offerId = ((DefaultSku) arrayList.get(2)).offerId;
            this.rightSku.popular = false;
            this.rightSku.showBreakdown = false;
            AppLog.debug("u0", "onSubscriptionsReceivedFromBillingManager default right [" + this.rightSku.productId + "][" + this.rightSku.basePlanId + "][" + this.rightSku.offerId + "] [" + this.rightSku.badgeText + "]");
        }
        CompactTierView[] skuSlots = this.skuSlots;
        skuSlots[0] = this.leftSku;
        skuSlots[1] = this.centerSku;
        skuSlots[2] = this.rightSku;
        CompactTierView selectedTier = null;
        for (CompactTierView tier : skuSlots) {
            // Each tier is matched by its productId against the loaded list. Setting product here
            // is what hasActiveSubscription and the observer test.
            c3.j_2 productDetails = offers.OfferFinder.findProduct(tier.productId, skuList);
            AppLog.debug("u0", "onSubscriptionsReceivedFromBillingManager sku match " + productDetails.c);
            tier.product = productDetails;
            // Only subscription products get an offer token. The first offer that findOffers
            // returns for the tier's base plan and offer id supplies tier.tag, which
            // onPurchaseClicked reuses.
            if ("subs".equalsIgnoreCase(productDetails.d)) {
                tier.tag = ((c3.i_2) offers.OfferFinder.findOffers(productDetails, tier.basePlanId, tier.offerId).get(0)).c;
            }
            // A tier without an analytics label gets one from
            // BillingHandler.getSubscriptionPeriodCode. This label is what the analytics bundles
            // log as product.
            if (tier.badgeText == null || tier.badgeText.length() == 0) {
                AppLog.debug("u0", "onSubscriptionsReceivedFromBillingManager we don't have an analytic suffix for this sku, so add one");
                BillingHandler billingHandler = BillingHandler.getInstance();
                String str = tier.basePlanId;
                String str2 = tier.offerId;
                billingHandler.getClass();
                tier.badgeText = BillingHandler.getSubscriptionPeriodCode(productDetails, str, str2);
                AppLog.debug("u0", "onSubscriptionsReceivedFromBillingManager new analytic for [" + productDetails.c + "] is [" + tier.badgeText + "]");
            } else {
                AppLog.debug("u0", "onSubscriptionsReceivedFromBillingManager analytic for [" + productDetails.c + "] is [" + tier.badgeText + "]");
            }
            // If several tiers are flagged selected, the last one in slot order wins; for example,
            // with left and right both flagged, the right tier is posted. With none flagged, null
            // is posted, and upgrade taps do nothing until a tier is tapped.
            if (tier.selected) {
                AppLog.debug("u0", "onSubscriptionsReceivedFromBillingManager sku selected " + tier.productId);
                selectedTier = tier;
            }
        }
        AppLog.debug("u0", "onSubscriptionsReceivedFromBillingManager postValue");
        // postValue may be called from any thread, and the value reaches observers on the main
        // thread.
        this.selectedSku.postValue(selectedTier);
    }

    @Override // com.melvovio.subscription.library.LayoutCallbacks
    public void onSubscriptionsFailed() {
        // Shows the retry state without logging a failure event.
        showFailure(false, false);
    }

    /**
     * True when at least one tier has matched product details, so a single matched tier is enough.
     */
    public final boolean hasActiveSubscription() {
        return (this.leftSku.product == null && this.centerSku.product == null && this.rightSku.product == null) ? false : true;
    }

    /**
     * Starts the purchase for the selected tier. Once the gate is idle it is blocked at once, even
     * on paths that then return early, such as a missing host fragment, no selected tier, or no
     * token.
     */
    public final void onPurchaseClicked(View view) {
        // The context check runs on every tap, before the gate check.
        java.util.Objects.requireNonNull(view.getContext());
        if (this.lifecycleGate.isIdle()) {
            this.lifecycleGate.startInteractionBlock();
            if (this.hostFragment == null) {
                return;
            }
            // With no tier matched, the tap shows the loading bar and requests the SKU list again
            // instead of buying.
            if (!hasActiveSubscription()) {
                this.loadingBar.setVisibility(View.VISIBLE);
                AppLog.debug("d", "getSkus");
                RemoteConfig.getInstance().execute(new ActionDispatchTask(new SkuRefreshObserver(this), 25));
                return;
            }
            CompactTierView tier = this.selectedSku.getValue();
            if (tier != null) {
                c3.j_2 productDetails = tier.product;
                if (productDetails == null) {
                    return;
                }
                String basePlanId = tier.basePlanId;
                String offerId = tier.offerId;
                // The token normally comes from tier.tag, set during loading. If it is missing for
                // a subscription, the first offer for the tier's base plan and offer id is looked
                // up again.
                String billingToken = tier.tag;
                String skuType = productDetails.d;
                String token = billingToken;
                if (token == null) {
                    if ("subs".equalsIgnoreCase(skuType)) {
                        c3.i_2 foundOffer = (c3.i_2) offers.OfferFinder.findOffers(productDetails, basePlanId, offerId).get(0);
                        if (foundOffer != null) {
                            token = foundOffer.c;
                        }
                    }
                }
                String skuCode = productDetails.c;
                // A subscription without any token stops here with an error log. A product that is
                // not a subscription continues with a null token.
                if (token == null && "subs".equalsIgnoreCase(skuType)) {
                    AppLog.error("u0", "startSubscriptionFlow NO TOKEN [" + skuCode + "] basePlan[" + basePlanId + "] offer[" + offerId + "] token[" + token + "]");
                    return;
                }
                if (this.upgradeButton.getText().equals(view.getContext().getString(R.string.try_again)) && !hasActiveSubscription()) {
                    this.loadingBar.setVisibility(View.VISIBLE);
                    SkuRefreshObserver skuRefreshObserver = new SkuRefreshObserver(this);
                    int i = com.bumptech.glide.d_2.e;
                    AppLog.debug("d", "getSkus");
                    RemoteConfig.getInstance().execute(new ActionDispatchTask(skuRefreshObserver, 25));
                } else if (this.upgradeButton.getText().equals(view.getContext().getString(R.string.try_again))) {
                    Analytics.logEvent("Sub_PurchaseScreen_TryAgainButton");
                    this.upgradeButton.setVisibility(View.GONE);
                    AppLog.debug("u0", "startSubscriptionFlow [" + skuCode + "] basePlan[" + basePlanId + "] offer[" + offerId + "] token[" + token + "]");
                    this.listener.showSuccess(this.hostFragment.getActivity(), productDetails, token);
                } else if (!hasActiveSubscription()) {
                    this.loadingBar.setVisibility(View.VISIBLE);
                    SkuRefreshObserver skuRefreshObserver = new SkuRefreshObserver(this);
                    int i = com.bumptech.glide.d_2.e;
                    AppLog.debug("d", "getSkus");
                    RemoteConfig.getInstance().execute(new ActionDispatchTask(skuRefreshObserver, 25));
                } else {
                    // Otherwise the upgrade event is logged once for each slot whose productId
                    // equals the product code before the flow starts. In the welcome flow it is
                    // named Welcome_Privacy_Subscribe_Upgrade.
                    Bundle params = new Bundle();
                    CompactTierView[] slots = this.skuSlots;
                    for (CompactTierView slot : slots) {
                        if (slot != null && skuCode.equals(slot.productId)) {
                            params.putString("product", slot.badgeText);
                            params.putString("product_id", slot.productId);
                            params.putString("base_plan_id", slot.basePlanId);
                            if (this.welcomeFlow) {
                                Analytics.logBundleEvent(params, "Welcome_Privacy_Subscribe_Upgrade");
                            } else {
                                Analytics.logBundleEvent(params, "Sub_PurchaseScreen_Upgrade");
                            }
                        }
                    }
                    // The button stays hidden while the purchase runs. In this class only
                    // showFailure and the observer's refresh make it visible again.
                    this.upgradeButton.setVisibility(View.GONE);
                    AppLog.debug("u0", "startSubscriptionFlow [" + skuCode + "] basePlan[" + basePlanId + "] offerId[" + offerId + "] token[" + token + "]");
                    this.listener.showSuccess(this.hostFragment.getActivity(), productDetails, token);
                }
            }
        }
    }
}
