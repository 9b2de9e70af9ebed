/*
 * Empty marker interface; implementing it adds no methods or behaviour.
 */
package com.melvovio.subscription.library;

public interface SubscriptionMarker {
}
