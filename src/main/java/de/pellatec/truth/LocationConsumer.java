package de.pellatec.truth;

import android.location.Location;

import java.util.function.Consumer;

public final class LocationConsumer implements Consumer {
    public final kotlinx.coroutines.CancellableContinuation continuation;

    public LocationConsumer(kotlinx.coroutines.CancellableContinuation continuation) {
        this.continuation = continuation;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        // Accepts a Location or null. Any other type fails the cast before resumeWith is called.
        Location location = (Location) obj;
        ((kotlinx.coroutines.CancellableContinuation) this.continuation).resumeWith(location);
    }
}
