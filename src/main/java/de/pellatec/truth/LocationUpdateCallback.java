package de.pellatec.truth;

import android.location.Location;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Fused-client callback that hands each batch of locations to a function.
 */
public final class LocationUpdateCallback extends LocationCallback {
    public final Function1<List<Location>, Unit> onLocations;

    public LocationUpdateCallback(Function1<List<Location>, Unit> onLocations) {
        this.onLocations = onLocations;
    }

    @Override
    public final void onLocationResult(LocationResult result) {
        onLocations.invoke(result.getLocations());
    }
}
