package com.applovin.impl;

import com.melvovio.subscription.library.SubscriptionResultCallback;
import com.melvovio.subscription.library.UpsellOffers;

/** Hands a yes/no result to its target on the thread that runs it: kind 4 a SubscriptionResultCallback, kind 5 UpsellOffers. */
public final class nu implements Runnable {
    public final int kind;
    public final Object target;
    public final boolean value;

    public nu(int kind, Object target, boolean value) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public void run() {
        switch (kind) {
            case 4:
                ((SubscriptionResultCallback) target).onResult(value);
                return;
            default:
                ((UpsellOffers) target).showOffersUpsell(value);
        }
    }
}
