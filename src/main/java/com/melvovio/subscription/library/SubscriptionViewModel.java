package com.melvovio.subscription.library;

/**
 * Both holders are created lazily on the first call, with j(0) run once at creation. Later calls
 * return the same instance.
 */
public final class SubscriptionViewModel extends androidx.lifecycle.z0_2 {
    public androidx.lifecycle.f0_2 purchaseLiveData;
    public androidx.lifecycle.f0_2 skusLiveData;

    public final androidx.lifecycle.f0_2 getSkus() {
        if (skusLiveData == null) {
            skusLiveData = new androidx.lifecycle.f0_2();
            skusLiveData.j(0);
        }
        return skusLiveData;
    }

    public final androidx.lifecycle.f0_2 getPurchaseState() {
        if (purchaseLiveData == null) {
            purchaseLiveData = new androidx.lifecycle.f0_2();
            purchaseLiveData.j(0);
        }
        return purchaseLiveData;
    }
}
