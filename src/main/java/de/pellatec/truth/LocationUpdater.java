package de.pellatec.truth;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;

/**
 * The component built from a readable configuration. register starts location updates when the
 * app holds a location permission: through Play Services when they are present, else through the
 * platform LocationManager. Each fix becomes a LocationReading. stop ends the updates.
 */
public final class LocationUpdater implements LocationSource {
    public static final MultiTypeHandler Companion = new MultiTypeHandler((Object) null);
    public static LocationSource sharedInstance;

    public final Context context;
    public final StringTriple config;
    /**
     * The component's default settings (settings are fetched only with reports). The location
     * request takes lr_interval, lr_smallest_displacement and lr_priority, held here in
     * maxAgeMillis, scaleFactor and retryCount.
     */
    public final CacheSettings settings = new CacheSettings(null, null, null, null, null, null, null, null, null, null, null, null, null);
    public final TimingParams request = new TimingParams(settings.maxAgeMillis, settings.scaleFactor, settings.retryCount,
            settings.maxAgeMillis, null, null);
    public final MultiTypeHandler formatter = new MultiTypeHandler(3);
    public volatile LocationReading lastReading;
    private CompletableJob tracker;
    private FusedLocationProviderClient fusedClient;
    private final LocationListener listener = location -> process(location, null);
    private final LocationUpdateCallback callback = new LocationUpdateCallback(locations -> {
        if (!locations.isEmpty()) {
            process(locations.get(locations.size() - 1), null);
        }
        return Unit.INSTANCE;
    });

    public LocationUpdater(Context context, StringTriple config) {
        this.context = context;
        this.config = config;
    }

    public final boolean hasPermission() {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /** Network first, then passive, as for the balanced priority (102) the settings ask for. */
    public final String platformProvider(LocationManager locationManager) {
        if (locationManager == null) {
            return null;
        }
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            return LocationManager.NETWORK_PROVIDER;
        }
        return locationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER) ? LocationManager.PASSIVE_PROVIDER : null;
    }

    /** Starts the updates once; without a location permission it does nothing. */
    @Override
    public final synchronized Object register(Continuation continuation) {
        if (tracker != null || !hasPermission()) {
            return Unit.INSTANCE;
        }
        try {
            if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
                LocationRequest locationRequest = LocationRequest.create()
                        .setInterval(request.intervalMillis)
                        .setFastestInterval(request.minIntervalMillis)
                        .setSmallestDisplacement(request.minDistanceMeters)
                        .setPriority(request.priority);
                fusedClient = LocationServices.getFusedLocationProviderClient(context);
                fusedClient.requestLocationUpdates(locationRequest, callback, Looper.getMainLooper());
            } else {
                LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                String provider = platformProvider(locationManager);
                if (provider == null) {
                    return Unit.INSTANCE;
                }
                locationManager.requestLocationUpdates(provider, request.intervalMillis, request.minDistanceMeters, listener, Looper.getMainLooper());
            }
            tracker = JobKt.Job(null);
        } catch (SecurityException e) {
            // The permission was withdrawn in between: the component stays off.
        }
        return Unit.INSTANCE;
    }

    @Override
    public final synchronized void stop() {
        if (tracker == null) {
            return;
        }
        if (fusedClient != null) {
            fusedClient.removeLocationUpdates(callback);
            fusedClient = null;
        } else {
            ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(listener);
        }
        tracker.cancel(null);
        tracker = null;
    }

    @Override
    public final synchronized Job getTracker() {
        return tracker;
    }

    /** A fix becomes a reading; the network state is not known here (LevelTwo, StateThree). */
    @Override
    public final Object process(Location location, Continuation continuation) {
        lastReading = new LocationReading(location.getLatitude(), location.getLongitude(), LevelTwo.INSTANCE.level,
                StateThree.INSTANCE.state, formatter.describeLocation(location));
        return Unit.INSTANCE;
    }

    /** The newest fix of the platform providers, or null without one or without permission. */
    @Override
    public final Object fetchLocation(Continuation continuation) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        String provider = platformProvider(locationManager);
        try {
            return provider == null ? null : locationManager.getLastKnownLocation(provider);
        } catch (SecurityException e) {
            return null;
        }
    }
}
