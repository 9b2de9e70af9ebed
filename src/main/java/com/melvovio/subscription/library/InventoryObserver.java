/*
 * Connects two events to a `SubscriptionPurchaseScreen`. When the SKU lists arrive, it starts a
 * subscription-details query with the screen as the callback. When the observed value changes, it
 * redraws every tier slot and sets the upgrade button's state.
 */
package com.melvovio.subscription.library;

import android.view.View;

import androidx.lifecycle.Observer;

import com.teldera.tube.Market.R;

import java.util.ArrayList;

public final class InventoryObserver implements Observer, SkuListCallback {
    public final SubscriptionPurchaseScreen fragment;

    public InventoryObserver(SubscriptionPurchaseScreen host) {
        fragment = host;
    }

    @Override
    public final void onSkusAvailable(StateHolder inventory) {
        SubscriptionPurchaseScreen screen = this.fragment;
        AppLog.debug("d0", "queryInventory onSkusAvailable [" + inventory + "]");
        // items holds the subscription SKUs and source the in-app item SKUs, in the order
        // querySubscriptionDetails takes them.
        BillingHandler.getInstance().querySubscriptionDetails(screen, (ArrayList) inventory.items, (ArrayList) inventory.source);
    }

    @Override
    public final void onChanged(Object comparer) {
        PurchaseTierView selected = (PurchaseTierView) comparer;
        SubscriptionPurchaseScreen screen = this.fragment;
        try {
            AppLog.debug("d0", "refreshButtons");
            for (PurchaseTierView tier : screen.slots) {
                if (tier != null) {
                    if (tier.product != null) {
                        AppLog.debug("d0", "refreshButtons valid sku, populate");
                        // Each tier is drawn against the screen's current `selectedOffer` value,
                        // not against the argument passed to `onChanged`.
                        tier.populate((PurchaseTierView) screen.selectedOffer.getValue(), screen.hostFragment.getContext());
                    } else {
                        AppLog.debug("d0", "refreshButtons invalid sku, populate");
                        // A tier with no product is hidden, if it has a view.
                        View tierView = tier.itemView;
                        if (tierView != null) {
                            tierView.setVisibility(View.GONE);
                        }
                    }
                }
            }
            // The loading bar is hidden only when at least one SKU matched; otherwise it stays as
            // it was while the button is removed.
            if (screen.hasSkuMatches()) {
                AppLog.debug("d0", "upgradeButton visible");
                screen.loadingBar.setVisibility(View.GONE);
                screen.upgradeButton.setVisibility(View.VISIBLE);
                screen.upgradeButton.setText(R.string.upgrade_now);
            } else {
                AppLog.debug("d0", "upgradeButton gone, invalid subs");
                screen.upgradeButton.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            View upgradeButton = screen.upgradeButton;
            if (upgradeButton != null) {
                upgradeButton.setVisibility(View.GONE);
            }
        }
    }
}
