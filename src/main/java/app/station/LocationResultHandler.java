/*
 * Serves the map-centre screen as two callbacks. onActivityResult receives the map of location
 * permission grants: it sets the map centre to the current location when either fine or coarse
 * access was granted, or tells the fragment the permission was denied, and logs the outcome either
 * way. onSuccess receives a device location and finds the closest station on the current map. If
 * that station is within 10 km, the map centre is set to the current location. Otherwise, outside
 * the service area, it shows a wrong-location snackbar. A two-element debug location replaces the
 * device position for the station search and stops the rest.
 */
package app.station;

import android.content.Context;
import android.location.Location;

import androidx.activity.result.ActivityResultCallback;

import app.analytics.Analytics;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.snackbar.Snackbar;
import com.teldera.tube.Market.R;

import java.util.Map;

import uk.co.teldera.isubway.model.FavouriteManager;
import uk.co.teldera.isubway.model.datamanager.DataManager;
import uk.co.teldera.isubway.model.datamanager.StopData;
import uk.co.teldera.isubway.ui.MapCentreFragment;
import uk.co.teldera.isubway.utils.AppUtils;

public final class LocationResultHandler implements ActivityResultCallback, OnSuccessListener {
    public final MapCentreFragment host;

    public LocationResultHandler(MapCentreFragment mapCentreFragment) {
        this.host = mapCentreFragment;
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public final void onActivityResult(Object obj) {
        Map results = (Map) obj;
        int none = MapCentreFragment.NONE;
        MapCentreFragment mapCentreFragment = this.host;
        mapCentreFragment.getClass();
        Boolean notGranted = Boolean.FALSE;
        // getOrDefault treats a permission missing from the result map as not granted.
        Boolean fineGranted = (Boolean) results.getOrDefault("android.permission.ACCESS_FINE_LOCATION", notGranted);
        Boolean coarseGranted = (Boolean) results.getOrDefault("android.permission.ACCESS_COARSE_LOCATION", notGranted);
        // Fine and coarse grants lead to the same result, so either one is enough.
        if (fineGranted != null && fineGranted) {
            FavouriteManager favouriteManager = FavouriteManager.getInstance();
            Context context = mapCentreFragment.getContext();
            favouriteManager.getClass();
            FavouriteManager.setMapCentre(context, "currentlocation");
        } else if (coarseGranted != null && coarseGranted) {
            FavouriteManager favouriteManager = FavouriteManager.getInstance();
            Context context = mapCentreFragment.getContext();
            favouriteManager.getClass();
            FavouriteManager.setMapCentre(context, "currentlocation");
        } else {
            mapCentreFragment.onLocationPermissionDenied();
        }
        // Logged whatever the outcome, including denial.
        Analytics.logLocationPermission(mapCentreFragment.getActivity());
    }

    @Override // com.google.android.gms.tasks.OnSuccessListener
    public final void onSuccess(Object obj) {
        Location location = (Location) obj;
        MapCentreFragment mapCentreFragment = this.host;
        mapCentreFragment.getClass();
        // A null location, which the location service can deliver, leaves everything unchanged.
        if (location != null) {
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            double[] mockLocation = AppUtils.debugLocation;
            // The debug override is used only when it holds exactly two values, taken as latitude
            // then longitude.
            if (mockLocation != null && mockLocation.length == 2) {
                double[] override = AppUtils.debugLocation;
                latLng = new LatLng(override[0], override[1]);
            }
            ((Integer) mapCentreFragment.getStationViewModel().getCurrentMap().getValue()).intValue();
            DataManager dataManager = uk.co.teldera.isubway.model.datamanager.DataManagerHolder.get();
            // The closest station is searched on the map the view model currently shows, using the
            // device position or the override.
            int findClosestStation = dataManager.findClosestStation(latLng, (Integer) mapCentreFragment.getStationViewModel().getCurrentMap().getValue());
            StopData station = dataManager.getStation(findClosestStation);
            Location location2 = new Location("station location");
            location2.setLatitude(station.latitude);
            location2.setLongitude(station.longitude);
            double[] mockLocation2 = AppUtils.debugLocation;
            // With an override in place, the method ends after the station lookup and does not
            // change the centre.
            if (mockLocation2 == null || mockLocation2.length != 2) {
                // The distance is measured from the raw device location to the station, in metres.
                // 10000 means within 10 km.
                if (location.distanceTo(location2) <= 10000.0f) {
                    FavouriteManager favouriteManager = FavouriteManager.getInstance();
                    Context context = mapCentreFragment.getContext();
                    favouriteManager.getClass();
                    FavouriteManager.setMapCentre(context, "currentlocation");
                    return;
                }
                // A position more than 10 km from any station but inside the service area is
                // ignored without a message.
                if (AppUtils.isInServiceArea(latLng.latitude, latLng.longitude)) {
                    return;
                }
                // Duration 0 is Snackbar.LENGTH_LONG. The message fills the city name into the
                // wrong-location text, and the centre button is then set back to checked.
                Snackbar.make(mapCentreFragment.snackBarLayout, mapCentreFragment.getString(R.string.wrong_current_location_NYC, mapCentreFragment.getString(R.string.city)), 0).show();
                mapCentreFragment.mapCentreButton.setChecked(true);
            }
        }
    }
}
