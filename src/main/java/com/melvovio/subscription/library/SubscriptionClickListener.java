/*
 * Handles every click target on a `SubscriptionPurchaseScreen`, with one instance per target
 * chosen by `quest`. Value 0 starts a purchase and 1 closes the screen. Values 2, 3 and 4 select
 * the left, center and right slots, and any other value selects the bottom slot. A slot click logs
 * an analytics event. A first tap on a slot makes it the `selectedOffer` value, and a tap on the
 * slot that is already selected starts the purchase.
 */
package com.melvovio.subscription.library;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.analytics.Analytics;
import offers.OfferFinder;
import app.station.OnBoardingClickListener;

public final class SubscriptionClickListener implements View.OnClickListener {
    public final int quest;
    public final SubscriptionPurchaseScreen host;

    public SubscriptionClickListener(SubscriptionPurchaseScreen processor, int attr) {
        quest = attr;
        host = processor;
    }

    @Override
    public final void onClick(View view) {
        switch (quest) {
            case 0:
                host.onPurchaseClicked(view);
                break;
            case 1:
                // close without upgrading
                if (StateHolder.instance.items != null) {
                    Fragment hostFragment = host.hostFragment;
                    if (hostFragment != null && hostFragment.getContext() != null) {
                        SubscriptionFlowManager.getInstance().saveLastViewTime(host.hostFragment.getContext());
                    }
                    // Blocks further interaction before the listeners are notified, so taps during
                    // closing are not handled.
                    host.clickGuard.startInteractionBlock();
                    OnBoardingClickListener source = (OnBoardingClickListener) StateHolder.instance.source;
                    if (source != null) {
                        source.markUpsellSeen();
                    }
                    ((Refreshable) StateHolder.instance.items).refresh();
                }
                break;
            case 2: {
                Bundle cargo = new Bundle();
                PurchaseTierView slot = host.leftSlot;
                // The `product_id` key carries the slot's `subscriptionPeriod` value, and the
                // event name ends with the slot's `badgeText`.
                cargo.putString("product_id", slot.subscriptionPeriod);
                cargo.putString("base_plan_id", slot.basePlanId);
                // The event prefix depends on whether the screen was opened in the welcome flow.
                if (host.isWelcomeFlow) {
                    Analytics.logBundleEvent(cargo, "Welcome_Privacy_Subscribe_" + slot.badgeText);
                } else {
                    Analytics.logBundleEvent(cargo, "Sub_PurchaseScreen_" + slot.badgeText);
                }

                androidx.lifecycle.MutableLiveData selectedLiveData = host.selectedOffer;
                PurchaseTierView selectedOffer = (PurchaseTierView) selectedLiveData.getValue();
                // `selectedOffer` must already hold a value. A tap on the slot that is already
                // selected buys it, while any other tap only changes the selection.
                if (selectedOffer.equals(slot)) {
                    host.onPurchaseClicked(host.leftOptionView);
                } else {
                    selectedLiveData.setValue(slot);
                    // Throws a `NullPointerException` if the option view has no context.
                    java.util.Objects.requireNonNull(host.leftOptionView.getContext());
                }
                break;
            }
            case 3: {
                Bundle cargo = new Bundle();
                PurchaseTierView slot = host.centerSlot;
                cargo.putString("product_id", slot.subscriptionPeriod);
                cargo.putString("base_plan_id", slot.basePlanId);
                if (host.isWelcomeFlow) {
                    Analytics.logBundleEvent(cargo, "Welcome_Privacy_Subscribe_" + slot.badgeText);
                } else {
                    Analytics.logBundleEvent(cargo, "Sub_PurchaseScreen_" + slot.badgeText);
                }

                androidx.lifecycle.MutableLiveData selectedLiveData = host.selectedOffer;
                PurchaseTierView selectedOffer = (PurchaseTierView) selectedLiveData.getValue();
                if (selectedOffer.equals(slot)) {
                    // Same select-then-buy rule as the left slot, applied to the center slot.
                    host.onPurchaseClicked(host.centerOptionView);
                } else {
                    selectedLiveData.setValue(slot);
                    java.util.Objects.requireNonNull(host.centerOptionView.getContext());
                }
                break;
            }
            case 4: {
                Bundle cargo = new Bundle();
                PurchaseTierView slot = host.rightSlot;
                cargo.putString("product_id", slot.subscriptionPeriod);
                cargo.putString("base_plan_id", slot.basePlanId);
                if (host.isWelcomeFlow) {
                    Analytics.logBundleEvent(cargo, "Welcome_Privacy_Subscribe_" + slot.badgeText);
                } else {
                    Analytics.logBundleEvent(cargo, "Sub_PurchaseScreen_" + slot.badgeText);
                }

                androidx.lifecycle.MutableLiveData selectedLiveData = host.selectedOffer;
                PurchaseTierView selectedOffer = (PurchaseTierView) selectedLiveData.getValue();
                if (selectedOffer.equals(slot)) {
                    // Same select-then-buy rule, applied to the right slot.
                    host.onPurchaseClicked(host.rightOptionView);
                } else {
                    selectedLiveData.setValue(slot);
                    java.util.Objects.requireNonNull(host.rightOptionView.getContext());
                }
                break;
            }
            // Every `quest` value other than 0 to 4 lands here and acts on the bottom slot.
            default: {
                Bundle cargo = new Bundle();
                PurchaseTierView slot = host.bottomSlot;
                cargo.putString("product_id", slot.subscriptionPeriod);
                cargo.putString("base_plan_id", slot.basePlanId);
                if (host.isWelcomeFlow) {
                    Analytics.logBundleEvent(cargo, "Welcome_Privacy_Subscribe_" + slot.badgeText);
                } else {
                    Analytics.logBundleEvent(cargo, "Sub_PurchaseScreen_" + slot.badgeText);
                }

                androidx.lifecycle.MutableLiveData selectedLiveData = host.selectedOffer;
                PurchaseTierView selectedOffer = (PurchaseTierView) selectedLiveData.getValue();
                if (selectedOffer.equals(slot)) {
                    host.onPurchaseClicked(host.bottomOptionView);
                } else {
                    selectedLiveData.setValue(slot);
                    java.util.Objects.requireNonNull(host.bottomOptionView.getContext());
                }
                break;
            }
        }
    }
}
