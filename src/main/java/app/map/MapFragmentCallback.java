package app.map;

import android.location.Location;

import androidx.activity.result.ActivityResultCallback;
import androidx.lifecycle.Observer;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.Map;

import uk.co.teldera.isubway.model.datamanager.DataManagerHolder;
import uk.co.teldera.isubway.utils.NotificationRegistrar;

/**
 * The map screen's callbacks, picked by kind: 0 and 1 the location permission results, 2 the
 * notification permission result, 3 to 5 the map view model (active map, selected station,
 * refresh), 6 and 7 a location fix (the map opens at it, or the location button was tapped).
 */
public final class MapFragmentCallback implements ActivityResultCallback<Map<String, Boolean>>, Observer<Integer>, OnSuccessListener<Location> {
    public final MapFragment fragment;
    public final int kind;

    public MapFragmentCallback(MapFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onActivityResult(Map<String, Boolean> result) {
        if (fragment.getActivity() == null || !result.containsValue(Boolean.TRUE)) {
            return;
        }
        if (kind == 2) {
            // Push registration waits for the notification permission.
            NotificationRegistrar.getInstance().register(fragment.getActivity());
        } else {
            fragment.requestLocation();
        }
    }

    @Override
    public void onChanged(Integer value) {
        if (fragment.mapView == null || fragment.overlayView == null || value == null) {
            return;
        }
        switch (kind) {
            case 3:
                if (value != fragment.lastMapId) {
                    fragment.switchMap(value);
                }
                return;
            case 4:
                fragment.refreshSelectedStation();
                // the card's back and swipe down clear the selection: the map then closes the card
                if (value == -1 && fragment.stationCardOpen) {
                    fragment.closeStationCard();
                }
                return;
            default:
                fragment.refreshSelectedStation();
                fragment.mapView.invalidate();
        }
    }

    /** The nearest station to the fix is shown on the map. */
    @Override
    public void onSuccess(Location location) {
        if (location == null || fragment.getContext() == null || fragment.mapView == null) {
            return;
        }
        int stationId = DataManagerHolder.get().findNearestStation(new LatLng(location.getLatitude(), location.getLongitude()), fragment.getActiveMap());
        if (stationId >= 0) {
            fragment.showMapForStation(stationId);
        }
    }
}
