package app.location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.Purchase;

import app.util3.TokenMatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's billing client: connects to the store, asks it for products and owned purchases, and
 * opens its purchase screen. Answers come on the main thread. The store here is the Play Billing
 * stand-in (com.android.billingclient.api.BillingClient), which offers its catalogue and sells nothing.
 */
public final class BillingClient {
    public static final int OK = 0;
    public static final int USER_CANCELED = 1;
    public static final int SERVICE_DISCONNECTED = -1;

    /** Told when the connection is ready (or failed). */
    public interface SetupListener {
        void onBillingSetupFinished(BillingResult billingResult);
    }

    /** Receives the details of the products asked for that the store offers. */
    public interface ProductDetailsListener {
        void onProductDetailsResponse(BillingResult billingResult, List<c3.j_2> productDetails);
    }

    private final Context context;
    private final PurchasesResponseListener purchasesUpdatedListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ready;

    public BillingClient(Context context, PurchasesResponseListener purchasesUpdatedListener) {
        this.context = context.getApplicationContext();
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public void startConnection(SetupListener listener) {
        com.android.billingclient.api.BillingClient.connect();
        ready = true;
        handler.post(() -> listener.onBillingSetupFinished(new BillingResult(OK, "")));
    }

    public void endConnection() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    /** "subscriptions" and the other feature names are all supported by the store. */
    public BillingResult isFeatureSupported(String feature) {
        return ready ? new BillingResult(OK, "") : new BillingResult(SERVICE_DISCONNECTED, "not connected");
    }

    /** The purchases owned of the product type in params.text ("inapp" or "subs"). */
    public void queryPurchases(TokenMatcher params, PurchasesResponseListener listener) {
        if (!ready) {
            handler.post(() -> listener.onPurchasesResponse(new BillingResult(SERVICE_DISCONNECTED, "not connected"), new ArrayList()));
            return;
        }
        List<Purchase> owned = com.android.billingclient.api.BillingClient.ownedPurchases(params.text);
        handler.post(() -> listener.onPurchasesResponse(new BillingResult(OK, ""), owned));
    }

    /** Details of the listed products of one type; ids the store doesn't offer are left out. */
    public void queryProductDetails(List<String> productIds, String productType, ProductDetailsListener listener) {
        if (!ready) {
            handler.post(() -> listener.onProductDetailsResponse(new BillingResult(SERVICE_DISCONNECTED, "not connected"), new ArrayList<>()));
            return;
        }
        List<c3.j_2> found = new ArrayList<>();
        BillingResult result = new BillingResult(OK, "");
        for (String id : productIds) {
            String record = com.android.billingclient.api.BillingClient.productRecord(id);
            try {
                if (record != null) {
                    c3.j_2 details = new c3.j_2(record);
                    if (details.d.equals(productType)) {
                        found.add(details);
                    }
                }
            } catch (org.json.JSONException e) {
                result = new BillingResult(6, "bad product record " + id);
            }
        }
        BillingResult answer = result;
        handler.post(() -> listener.onProductDetailsResponse(answer, found));
    }

    /**
     * Opens the store's purchase screen for the offer (oldPurchaseToken: the purchase it replaces,
     * or null). Its outcome reaches the purchases-updated listener.
     */
    public BillingResult launchBillingFlow(Activity activity, c3.j_2 product, String offerToken, String oldPurchaseToken) {
        if (!ready) {
            return new BillingResult(SERVICE_DISCONNECTED, "not connected");
        }
        Intent intent = new Intent(activity, ProxyBillingActivity.class);
        intent.putExtra("productId", product.c);
        intent.putExtra("offerToken", offerToken);
        intent.putExtra("oldPurchaseToken", oldPurchaseToken);
        intent.putExtra("result_receiver", new ResultReceiver(handler) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                purchasesUpdatedListener.onPurchasesResponse(new BillingResult(resultCode, ""),
                        com.android.billingclient.api.BillingClient.purchasesFrom(resultData));
            }
        });
        activity.startActivity(intent);
        return new BillingResult(OK, "");
    }

    /** Uses up a one-time purchase; the listener gets the result and the token. */
    public void consume(String purchaseToken, app.billing.PurchaseQueryListener listener) {
        int code = com.android.billingclient.api.BillingClient.consume(purchaseToken) ? OK : 8;
        handler.post(() -> listener.onConsumeResponse(new BillingResult(code, ""), purchaseToken));
    }
}
