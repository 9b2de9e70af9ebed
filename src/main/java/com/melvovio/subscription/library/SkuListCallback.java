/*
 * Callback that receives a StateHolder once the SKU list is available.
 */
package com.melvovio.subscription.library;

public interface SkuListCallback {
    void onSkusAvailable(StateHolder stateHolder);
}
