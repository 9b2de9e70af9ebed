package de.pellatec.truth;

import android.location.Location;

import java.util.function.Consumer;

public final class LocationConsumer implements Consumer {
    public final kotlinx.coroutines.q_2 continuation;

    public LocationConsumer(kotlinx.coroutines.r continuation) {
        this.continuation = continuation;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        // Accepts a Location or null. Any other type fails the cast before W is called.
        Location location = (Location) obj;
        ((kotlinx.coroutines.r) this.continuation).W(location);
    }
}
