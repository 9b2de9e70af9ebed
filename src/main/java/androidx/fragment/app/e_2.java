package androidx.fragment.app;

import android.os.Bundle;

import app.location.BillingClient;
import app.location.BillingResult;

import ads.consent.AdvertListener;
import ads.consent.BlendedInterstitialController;

import com.melvovio.advertising.NetworkState;

import com.melvovio.subscription.library.BillingHandler;
import com.melvovio.subscription.library.LayoutCallbacks;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The product query of BillingHandler.querySubscriptionDetails: takes the subscriptions' details,
 * then asks for the one-time products, and hands all found to the callbacks (if still held).
 * Also the blended interstitial's connectivity observer: back online, it preloads an ad.
 */
public final class e_2 implements BillingClient.ProductDetailsListener, androidx.lifecycle.Observer<NetworkState> {
    public final BillingHandler handler;
    public final ArrayList oneTimeIds;
    public final LayoutCallbacks callbacks;
    public final WeakReference callbacksRef;
    private final ArrayList found = new ArrayList();
    private boolean oneTimesAsked;
    public BlendedInterstitialController controller;
    public FragmentActivity activity;
    public AdvertListener listener;
    public Bundle bundle;

    public e_2(BillingHandler handler, ArrayList oneTimeIds, LayoutCallbacks callbacks, WeakReference callbacksRef) {
        this.handler = handler;
        this.oneTimeIds = oneTimeIds;
        this.callbacks = callbacks;
        this.callbacksRef = callbacksRef;
    }

    @Override
    public void onProductDetailsResponse(BillingResult billingResult, List<c3.j_2> productDetails) {
        LayoutCallbacks target = (LayoutCallbacks) callbacksRef.get();
        if (billingResult.responseCode != BillingClient.OK) {
            if (target != null) {
                target.onSubscriptionsFailed();
            }
            return;
        }
        found.addAll(productDetails);
        if (!oneTimesAsked && !oneTimeIds.isEmpty()) {
            oneTimesAsked = true;
            handler.billingManager.querySkuDetailsAsync(new ArrayList(), oneTimeIds, this);
            return;
        }
        if (target != null) {
            target.onSubscriptionsReceived(found);
        }
    }

    public e_2(BlendedInterstitialController controller, FragmentActivity activity, AdvertListener listener, Bundle bundle) {
        this.handler = null;
        this.oneTimeIds = null;
        this.callbacks = null;
        this.callbacksRef = null;
        this.controller = controller;
        this.activity = activity;
        this.listener = listener;
        this.bundle = bundle;
    }

    @Override
    public void onChanged(NetworkState state) {
        if (state == NetworkState.CONNECTED) {
            controller.preloadAction(activity, listener, bundle, true);
        }
    }
}
