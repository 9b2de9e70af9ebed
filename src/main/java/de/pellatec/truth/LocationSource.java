/*
 * Declares suspend-style calls to process a location, register and fetch, plus stop and a Job
 * accessor. MultiTypeHandler returns either a LocationUpdater or a SetupFailure as one.
 */
package de.pellatec.truth;

import android.location.Location;

import kotlin.coroutines.Continuation;

public interface LocationSource {

    Object process(Location location, Continuation continuation);

    Object register(Continuation continuation);

    void stop();

    Object fetchLocation(Continuation continuation);

    kotlinx.coroutines.Job getTracker();
}
