/*
 * Links SKU loading and tier display for an UpsellChoicesController. As a SkuListCallback it
 * passes the StateHolder's items and source lists, along with the controller, to
 * BillingHandler.querySubscriptionDetails. As a LiveData observer of the controller's selectedSku,
 * it repaints the three tier slots and sets the upgrade and decline buttons. bind creates one
 * instance for each role, and onPurchaseClicked creates new callback instances to request the SKUs
 * again.
 */
package com.melvovio.subscription.library;

import android.view.View;

import com.teldera.tube.Market.R;

import java.util.ArrayList;

public final class SkuRefreshObserver implements androidx.lifecycle.Observer, SkuListCallback {
    public final UpsellChoicesController presenter;

    public SkuRefreshObserver(UpsellChoicesController upsellChoicesController) {
        this.presenter = upsellChoicesController;
    }

    @Override // com.melvovio.subscription.library.SkuListCallback
    public final void onSkusAvailable(StateHolder stateHolder) {
        UpsellChoicesController upsellChoicesController = this.presenter;
        upsellChoicesController.getClass();
        AppLog.debug("u0", "queryInventory onSkusAvailable [" + stateHolder + "]");
        // Both lists are cast to ArrayList, so the StateHolder must hold ArrayList instances in
        // these fields or this throws ClassCastException.
        BillingHandler.getInstance().querySubscriptionDetails(upsellChoicesController, (ArrayList) stateHolder.items, (ArrayList) stateHolder.source);
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // The delivered value is not used for painting. Each slot is painted against
        // selectedSku.getValue(), which is null when no tier was flagged selected at load.
        CompactTierView compactTierView = (CompactTierView) obj;
        UpsellChoicesController upsellChoicesController = this.presenter;
        upsellChoicesController.getClass();
        try {
            AppLog.debug("u0", "refreshButtons");
            // Null entries are skipped because skuSlots stays all-null until onSubscriptionsReceived fills
            // it.
            for (CompactTierView compactTierView2 : upsellChoicesController.skuSlots) {
                if (compactTierView2 != null) {
                    if (compactTierView2.product != null) {
                        AppLog.debug("u0", "refreshButtons valid sku, populate");
                        compactTierView2.populate((CompactTierView) upsellChoicesController.selectedSku.getValue());
                    } else {
                        AppLog.debug("u0", "refreshButtons invalid sku, populate");
                        View view = compactTierView2.itemView;
                        if (view != null) {
                            view.setVisibility(View.GONE);
                        }
                    }
                }
            }
            // This is true when any tier has product details, so a single matched tier is enough
            // to hide the loading bar and show the upgrade button.
            if (upsellChoicesController.hasActiveSubscription()) {
                AppLog.debug("u0", "upgradeButton visible");
                upsellChoicesController.loadingBar.setVisibility(View.GONE);
                upsellChoicesController.upgradeButton.setVisibility(View.VISIBLE);
                upsellChoicesController.upgradeButton.setText(R.string.upgrade_now);
                // Simplified, the decline button is hidden unless welcomeFlow is true and the
                // upsell is enabled. For example, welcomeFlow false hides it whatever the flag
                // says.
                if ((!upsellChoicesController.welcomeFlow && BillingHandler.isSubscriptionUpsellEnabled()) || !BillingHandler.isSubscriptionUpsellEnabled()) {
                    upsellChoicesController.declineButton.setVisibility(View.GONE);
                    return;
                }
                return;
            }
            AppLog.debug("u0", "upgradeButton gone, invalid subs");
            upsellChoicesController.upgradeButton.setVisibility(View.GONE);
            // This is the same rule written the other way round. It returns early and keeps the
            // decline button only when welcomeFlow is true and the upsell is enabled.
            if ((upsellChoicesController.welcomeFlow || !BillingHandler.isSubscriptionUpsellEnabled()) && BillingHandler.isSubscriptionUpsellEnabled()) {
                return;
            }
            upsellChoicesController.declineButton.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
            View view2 = upsellChoicesController.upgradeButton;
            if (view2 != null) {
                view2.setVisibility(View.GONE);
                if ((upsellChoicesController.welcomeFlow || !BillingHandler.isSubscriptionUpsellEnabled()) && BillingHandler.isSubscriptionUpsellEnabled()) {
                    return;
                }
                upsellChoicesController.declineButton.setVisibility(View.GONE);
            }
        }
    }
}
