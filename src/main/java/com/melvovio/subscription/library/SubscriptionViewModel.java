package com.melvovio.subscription.library;

/**
 * Both holders are created lazily on the first call, with j(0) run once at creation. Later calls
 * return the same instance.
 */
public final class SubscriptionViewModel extends androidx.lifecycle.ViewModel {
    public androidx.lifecycle.MutableLiveData purchaseLiveData;
    public androidx.lifecycle.MutableLiveData skusLiveData;

    public final androidx.lifecycle.MutableLiveData getSkus() {
        if (skusLiveData == null) {
            skusLiveData = new androidx.lifecycle.MutableLiveData();
            skusLiveData.setValue(0);
        }
        return skusLiveData;
    }

    public final androidx.lifecycle.MutableLiveData getPurchaseState() {
        if (purchaseLiveData == null) {
            purchaseLiveData = new androidx.lifecycle.MutableLiveData();
            purchaseLiveData.setValue(0);
        }
        return purchaseLiveData;
    }
}
