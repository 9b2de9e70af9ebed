/*
 * Single-method contract for objects that can be told to refresh.
 */
package com.melvovio.subscription.library;

public interface Refreshable {
    void refresh();
}
