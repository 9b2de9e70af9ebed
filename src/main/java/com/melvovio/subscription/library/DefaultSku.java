package com.melvovio.subscription.library;

/**
 * A product the screens offer before the store's details arrive: its id, type ("subs" or
 * "inapp"), base plan and (for a trial or discount) offer id.
 */
public final class DefaultSku {
    public final String productId;
    public final String productType;
    public final String basePlanId;
    public final String offerId;

    public DefaultSku(String productId, String productType, String basePlanId, String offerId) {
        this.productId = productId;
        this.productType = productType;
        this.basePlanId = basePlanId;
        this.offerId = offerId;
    }
}
