package com.melvovio.billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.android.billingclient.api.Purchase;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import app.billing.BillingSetupTask;
import app.billing.PurchaseQueryListener;
import app.location.BillingClient;
import app.location.BillingResult;
import app.location.PurchasesResponseListener;

/**
 * Talks to the billing client for the app: keeps it connected (retrying with a growing delay),
 * loads the owned purchases, starts purchase flows and passes the outcomes to the listener. Only
 * purchases whose signature checks out against the app's public key count.
 */
public class BillingManager implements PurchasesResponseListener {
    private static final String TAG = "BillingManager";

    public interface BillingUpdatesListener {
        void onBillingClientSetupFinished(boolean success);

        void onConsumeFinished(String token, int result);

        void onPurchasesUpdated(List purchases);

        void onPurchasesQueried(List purchases);

        void onUserCancelledPurchaseFlow();

        void onPurchaseError(int responseCode);
    }

    public final BillingUpdatesListener listener;
    public BillingClient billingClient;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public boolean serviceConnected;
    public long reconnectDelayMs = 1000L;
    private final String base64PublicKey;
    private final List<Purchase> purchases = new ArrayList<>();

    public BillingManager(Context context, BillingUpdatesListener listener, String base64PublicKey) {
        this.listener = listener;
        this.base64PublicKey = base64PublicKey;
        this.billingClient = new BillingClient(context, this);
        startServiceConnection(new BillingSetupTask(this, 0));
    }

    public void startServiceConnection(Runnable task) {
        billingClient.startConnection(result -> {
            Log.d(TAG, "onBillingSetupFinished. Response code: " + result.responseCode);
            if (result.responseCode == BillingClient.OK) {
                serviceConnected = true;
                reconnectDelayMs = 1000L;
                if (task != null) {
                    task.run();
                }
                return;
            }
            handler.postDelayed(() -> startServiceConnection(task), reconnectDelayMs);
            reconnectDelayMs = Math.min(reconnectDelayMs * 2, 900000L);
        });
    }

    private void executeServiceRequest(Runnable task) {
        if (serviceConnected) {
            task.run();
        } else {
            startServiceConnection(task);
        }
    }

    public boolean isIsServiceConnected() {
        return serviceConnected;
    }

    public boolean areSubscriptionsSupported() {
        return billingClient.isFeatureSupported("subscriptions").responseCode == BillingClient.OK;
    }

    /** Loads the owned one-time purchases, then the subscriptions (BillingSetupTask 1, PurchaseQueryListener). */
    public void queryPurchases() {
        executeServiceRequest(new BillingSetupTask(this, 1));
    }

    /** Details of the subscriptions and of the one-time products named. */
    public void querySkuDetailsAsync(List subscriptionIds, List inAppIds, BillingClient.ProductDetailsListener detailsListener) {
        executeServiceRequest(() -> {
            if (!subscriptionIds.isEmpty() || inAppIds.isEmpty()) {
                billingClient.queryProductDetails(subscriptionIds, "subs", detailsListener);
            } else {
                billingClient.queryProductDetails(inAppIds, "inapp", detailsListener);
            }
        });
    }

    public void initiatePurchaseFlow(Activity activity, c3.j_2 product, String offerToken) {
        initiatePurchaseFlow(activity, product, offerToken, null);
    }

    /** oldPurchaseToken: the subscription the new one replaces. */
    public void initiatePurchaseFlow(Activity activity, c3.j_2 product, String offerToken, String oldPurchaseToken) {
        executeServiceRequest(() -> {
            BillingResult result = billingClient.launchBillingFlow(activity, product, offerToken, oldPurchaseToken);
            if (result.responseCode != BillingClient.OK) {
                listener.onPurchaseError(result.responseCode);
            }
        });
    }

    public void consumeSkuAsync(String sku) {
        for (Purchase purchase : purchases) {
            if (purchase.b().contains(sku)) {
                String token = purchase.a();
                executeServiceRequest(() -> billingClient.consume(token, new PurchaseQueryListener(this)));
                return;
            }
        }
    }

    public boolean isFeaturePurchased(String sku) {
        for (Purchase purchase : purchases) {
            if (purchase.b().contains(sku)) {
                return true;
            }
        }
        return false;
    }

    /** The outcome of a purchase flow. */
    @Override
    public void onPurchasesResponse(BillingResult billingResult, List list) {
        if (billingResult.responseCode == BillingClient.OK && list != null) {
            for (Object purchase : list) {
                handlePurchase((Purchase) purchase);
            }
            listener.onPurchasesUpdated(new ArrayList<>(purchases));
        } else if (billingResult.responseCode == BillingClient.USER_CANCELED) {
            Log.i(TAG, "onPurchasesUpdated() - user cancelled the purchase flow - skipping");
            listener.onUserCancelledPurchaseFlow();
        } else {
            Log.w(TAG, "onPurchasesUpdated() got unknown resultCode: " + billingResult.responseCode);
            listener.onPurchaseError(billingResult.responseCode);
        }
    }

    /** The owned purchases, as loaded by queryPurchases. */
    public void onPurchasesQueried(List list) {
        purchases.clear();
        for (Object purchase : list) {
            handlePurchase((Purchase) purchase);
        }
        listener.onPurchasesQueried(new ArrayList<>(purchases));
    }

    private void handlePurchase(Purchase purchase) {
        if (!verifyValidSignature(purchase.json, purchase.signature)) {
            Log.i(TAG, "Got a purchase: " + purchase + "; but signature is bad. Skipping...");
            return;
        }
        purchases.add(purchase);
    }

    /** SHA1withRSA over the purchase record, against the app's X.509 public key (Base64). */
    private boolean verifyValidSignature(String signedData, String signature) {
        if (base64PublicKey == null || base64PublicKey.isEmpty() || signature == null || signature.isEmpty()) {
            return false;
        }
        try {
            byte[] keyBytes = Base64.decode(base64PublicKey, Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(signedData.getBytes());
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            Log.w(TAG, "Signature check failed: " + e);
            return false;
        }
    }
}
