package de.pellatec.truth;

import android.location.Location;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * What getInstance holds when the configuration is missing or unreadable: it keeps the reason and
 * does nothing, so no location is requested and nothing is reported.
 */
public final class SetupFailure implements LocationSource {
    public final String message;

    public SetupFailure(String message) {
        this.message = message;
    }

    @Override
    public final Object process(Location location, Continuation continuation) {
        return Unit.INSTANCE;
    }

    @Override
    public final Object register(Continuation continuation) {
        return Unit.INSTANCE;
    }

    @Override
    public final void stop() {
    }

    @Override
    public final Object fetchLocation(Continuation continuation) {
        return null;
    }

    @Override
    public final kotlinx.coroutines.Job getTracker() {
        return null;
    }
}
