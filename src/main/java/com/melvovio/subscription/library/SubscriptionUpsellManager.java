package com.melvovio.subscription.library;

/** The upsell screens a remote upsell trigger can lead to. */
public final class SubscriptionUpsellManager {
    public enum UpsellType {
        FREE_TRIAL_SCREEN,
        SUBSCRIPTION_SCREEN
    }

    private SubscriptionUpsellManager() {
    }
}
