package com.melvovio.subscription.library;

/**
 * Both holders are created lazily on the first call, with setValue(0) run once at creation. Later calls
 * return the same instance.
 */
public final class SubscriptionViewModel extends androidx.lifecycle.ViewModel {
    public androidx.lifecycle.MutableLiveData<Integer> purchaseLiveData;
    public androidx.lifecycle.MutableLiveData<Integer> skusLiveData;

    public final androidx.lifecycle.MutableLiveData<Integer> getSkus() {
        if (skusLiveData == null) {
            skusLiveData = new androidx.lifecycle.MutableLiveData<>();
            skusLiveData.setValue(0);
        }
        return skusLiveData;
    }

    public final androidx.lifecycle.MutableLiveData<Integer> getPurchaseState() {
        if (purchaseLiveData == null) {
            purchaseLiveData = new androidx.lifecycle.MutableLiveData<>();
            purchaseLiveData.setValue(0);
        }
        return purchaseLiveData;
    }
}
