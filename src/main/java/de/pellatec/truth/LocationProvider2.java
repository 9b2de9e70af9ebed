/*
 * Location provider contract that also reports state through StateProvider. Methods taking a
 * Continuation are Kotlin suspend calls returning Object, and toReading turns a Location plus
 * level, status and label into a LocationReading.
 */
package de.pellatec.truth;

import android.content.Context;
import android.location.Location;

import kotlin.coroutines.Continuation;

public interface LocationProvider2 extends StateProvider {
    String describeLocation(Location location);

    kotlinx.coroutines.flow.h_2 readings();

    Object prepare(Context context, Continuation continuation);

    kotlinx.coroutines.flow.h_2 events();

    Object handle(LocationQuery locationQuery, Continuation continuation);

    LocationReading toReading(Location location, LevelBase levelBase, LocationStatus locationStatus, String str);

    Object start(Context context, Continuation continuation);
}
