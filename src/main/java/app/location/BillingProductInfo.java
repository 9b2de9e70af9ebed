package app.location;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.Purchase;
import com.melvovio.subscription.library.BillingCallbacks;
import com.melvovio.subscription.library.BillingHandler;

import java.util.List;

import app.station.PurchaseHandler;

/** A one-time (legacy) product as the store lists it, and buying it. */
public final class BillingProductInfo {
    public final c3.j_2 details;
    public final String sku;
    public final String title;

    public BillingProductInfo(c3.j_2 details) {
        this.details = details;
        this.sku = details.c;
        this.title = details.e;
    }

    public interface PurchaseCallback {
        void onPurchased(String sku);
    }

    /**
     * Starts the store's purchase flow. When the store reports this product bought, its feature
     * is flagged true in prefs (PurchaseHandler names) and the callback hears the product id; with
     * once, the listener then stops listening.
     */
    public void purchase(Context context, SharedPreferences prefs, PurchaseCallback callback, boolean once) {
        BillingHandler handler = BillingHandler.getInstance();
        handler.addListener(new BillingCallbacks() {
            @Override
            public void onBillingReady() {
            }

            @Override
            public void onSubscriptionChecked(boolean valid) {
            }

            @Override
            public void onBillingDisconnected() {
            }

            @Override
            public void onPurchaseError(int response) {
            }

            @Override
            public void onPurchasesUpdated(List purchases) {
                for (Object purchase : purchases) {
                    if (((Purchase) purchase).b().contains(sku)) {
                        prefs.edit().putBoolean(PurchaseHandler.featureFor(sku), true).apply();
                        callback.onPurchased(sku);
                        if (once) {
                            // Removed after the listeners are walked, not while.
                            new Handler(Looper.getMainLooper()).post(() -> handler.removeListener(this));
                        }
                        return;
                    }
                }
            }
        });
        handler.billingManager.initiatePurchaseFlow((Activity) context, details, null);
    }
}
