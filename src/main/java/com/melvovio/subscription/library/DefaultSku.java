package com.melvovio.subscription.library;

/**
 * A subscription the screens offer before the store's details arrive: its product, base plan and
 * (for a trial or discount) offer id.
 */
public final class DefaultSku {
    public final String productId;
    public final String basePlanId;
    public final String offerId;

    public DefaultSku(String productId, String basePlanId, String offerId) {
        this.productId = productId;
        this.basePlanId = basePlanId;
        this.offerId = offerId;
    }
}
