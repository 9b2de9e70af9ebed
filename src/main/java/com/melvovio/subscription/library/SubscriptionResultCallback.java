/*
 * Single-method callback that receives one boolean success result.
 */
package com.melvovio.subscription.library;

public interface SubscriptionResultCallback {

    void onResult(boolean success);
}
