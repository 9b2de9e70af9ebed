/*
 * Keeps a coroutine channel together with a MultiCallback built around this holder during
 * construction.
 */
package de.pellatec.truth;

import callbacks.MultiCallback;

public final class LocationChannelHolder {
    public final kotlinx.coroutines.channels.m_2 channel;
    public final MultiCallback handler;

    public LocationChannelHolder(kotlinx.coroutines.channels.m_2 channel) {
        this.channel = channel;
        this.handler = new MultiCallback(this, 3);
    }
}
