package de.pellatec.truth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import de.pellatec.truth.external.a_2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GeoTruthStartTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        LocationUpdater.sharedInstance = null;
    }

    /** HomeActivity's call: b() with a location permission, a() without. */
    private void callAsHomeActivity() {
        if (ContextCompat.checkSelfPermission(app, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(app, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            a_2.b();
        } else {
            a_2.a();
        }
    }

    private ShadowLocationManager locationManager() {
        return shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
    }

    private int locationListeners() {
        return locationManager().getLocationUpdateListeners().size();
    }

    /** Stands for a configuration the component could read (the shipped one is encrypted). */
    private void readableConfiguration() {
        LocationUpdater.sharedInstance = new LocationUpdater(app, new StringTriple("key", "gt", "localhost"));
    }

    @Test
    public void withPermissionTheComponentRequestsLocationUpdates() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        readableConfiguration();
        callAsHomeActivity();
        assertEquals(1, locationListeners());
        assertNotNull(LocationUpdater.sharedInstance.getTracker());

        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(51.5);
        fix.setLongitude(-0.12);
        locationManager().simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(51.5, ((LocationUpdater) LocationUpdater.sharedInstance).lastReading.latitude, 0);
    }

    @Test
    public void withoutPermissionTheComponentStaysOff() {
        readableConfiguration();
        callAsHomeActivity();
        assertEquals(0, locationListeners());
        assertNull(LocationUpdater.sharedInstance.getTracker());
    }

    @Test
    public void theShippedConfigurationLeavesItOff() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        callAsHomeActivity();
        assertTrue(LocationUpdater.sharedInstance instanceof SetupFailure);
        assertEquals(0, locationListeners());
    }
}
