// Stand-in for Play Billing (not served here): the product-type and response-code names the app compares against.
package com.android.billingclient.api;

public abstract class BillingClient {
    public interface SkuType {
        String SUBS = "subs";
    }

    public interface BillingResponseCode {
        int OK = 0;
    }
}
