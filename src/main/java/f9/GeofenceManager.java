package f9;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationManager;

import androidx.core.location.LocationManagerCompat;

import java.util.HashSet;
import java.util.Set;

import uk.co.teldera.isubway.model.SearchableLocation;

/**
 * The stations the user asked nearby alerts for, each with its place tags (home, work), kept in
 * the preferences file "geofences" by station key.
 */
public final class GeofenceManager {

    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager != null && LocationManagerCompat.isLocationEnabled(locationManager);
    }

    public static boolean isGeofenced(Context context, int stationId) {
        return prefs(context).contains(String.valueOf(stationId));
    }

    public static void addGeofence(Context context, int stationId, String tag) {
        Set<String> tags = new HashSet<>(prefs(context).getStringSet(String.valueOf(stationId), new HashSet<>()));
        tags.add(tag);
        prefs(context).edit().putStringSet(String.valueOf(stationId), tags).apply();
    }

    public static void createGeofence(Context context, SearchableLocation location, String tag) {
        addGeofence(context, location.getKey(), tag);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("geofences", Context.MODE_PRIVATE);
    }
}
