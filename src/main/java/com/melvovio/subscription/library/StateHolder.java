package com.melvovio.subscription.library;

import sku.SkuSource;

import java.util.ArrayList;

/**
 * The no-argument constructor sets both fields to empty lists. The SkuSource constructor leaves
 * items null.
 */
public final class StateHolder {

    public final Object source;
    public Object items;
    public static StateHolder instance;

    public StateHolder(SkuSource source) {
        this.source = source;
    }

    public StateHolder() {
        items = new ArrayList<>();
        source = new ArrayList<>();
    }
}
