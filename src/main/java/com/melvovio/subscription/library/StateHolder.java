package com.melvovio.subscription.library;

import java.util.ArrayList;

/**
 * The no-argument constructor sets both fields to empty lists. The one-argument constructor
 * (source: the onboarding listener) leaves items null.
 */
public final class StateHolder {

    public final Object source;
    public Object items;
    public static StateHolder instance;

    public StateHolder(Object source) {
        this.source = source;
    }

    public StateHolder() {
        items = new ArrayList<>();
        source = new ArrayList<>();
    }
}
