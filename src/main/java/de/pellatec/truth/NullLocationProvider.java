/*
 * LocationProvider2 with no behaviour: suspend calls finish at once and flows are a fixed shared
 * value. State and level are the same fallbacks NetworkStatusMonitor gives without a provider.
 */
package de.pellatec.truth;

import android.content.Context;
import android.location.Location;

import common.UnitValue;

import kotlin.coroutines.Continuation;

public final class NullLocationProvider implements LocationProvider2 {
    @Override // de.pellatec.truth.LocationProvider2
    public final kotlinx.coroutines.flow.h_2 events() {
        return kotlinx.coroutines.flow.g_2.b;
    }

    @Override // de.pellatec.truth.LocationProvider2
    public final Object prepare(Context context, Continuation continuation) {
        // Returns the Unit value directly, so the caller's coroutine never suspends here, and the
        // same holds for start.
        return UnitValue.INSTANCE;
    }

    @Override // de.pellatec.truth.LocationProvider2
    public final String describeLocation(Location location) {
        return null;
    }

    @Override // de.pellatec.truth.StateProvider
    public final LocationStatus getState() {
        return StateThree.INSTANCE;
    }

    @Override // de.pellatec.truth.LocationProvider2
    public final kotlinx.coroutines.flow.h_2 readings() {
        return kotlinx.coroutines.flow.g_2.b;
    }

    @Override // de.pellatec.truth.StateProvider
    public final kotlinx.coroutines.flow.h_2 getFlow() {
        return kotlinx.coroutines.flow.g_2.b;
    }

    @Override // de.pellatec.truth.StateProvider
    public final LevelBase getLevel() {
        return LevelTwo.INSTANCE;
    }

    @Override // de.pellatec.truth.LocationProvider2
    public final Object handle(LocationQuery locationQuery, Continuation continuation) {
        // Null is the suspend call's result here, not a suspension marker.
        return null;
    }

    @Override // de.pellatec.truth.LocationProvider2
    public final LocationReading toReading(Location location, LevelBase levelBase, LocationStatus locationStatus, String str) {
        // Ignores the location, level and status. The coordinates are Double.MAX_VALUE, far
        // outside any valid latitude or longitude, and only the label comes from the caller.
        return new LocationReading(Double.MAX_VALUE, Double.MAX_VALUE, 2, 3, str);
    }

    @Override // de.pellatec.truth.LocationProvider2
    public final Object start(Context context, Continuation continuation) {
        return UnitValue.INSTANCE;
    }
}
