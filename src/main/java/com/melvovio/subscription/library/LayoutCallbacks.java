package com.melvovio.subscription.library;

import java.util.ArrayList;

/**
 * Receives the answer to a product query: the product details found, or that the query failed
 * (also when billing is not set up).
 */
public interface LayoutCallbacks {
    void onSubscriptionsReceived(ArrayList subscriptions);

    void onSubscriptionsFailed();
}
