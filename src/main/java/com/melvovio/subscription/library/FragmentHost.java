package com.melvovio.subscription.library;

/** The dialog behind the purchase overlay: told when the overlay resets and when the success animation is over. */
public interface FragmentHost {
    void onPurchaseFailed();

    void onComplete();
}
