/*
 * Places one marker per bus stop on the map once it is ready and zooms to show them. Two maps kept
 * on BusStopFragment share the marker id as key, one holding the Marker and one its BusStop. Each
 * call removes the previous markers first, so a second call redraws rather than duplicating.
 */
package app.station;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import app.transit.BusStop;
import uk.co.teldera.isubway.utils.AppUtils;
import uk.co.teldera.isubway.utils.MapUtils;

public final class MarkerMapCallback implements OnMapReadyCallback {
    public final BusStopFragment mapFragment;

    public MarkerMapCallback(BusStopFragment busStopFragment) {
        this.mapFragment = busStopFragment;
    }

    @Override
    public final void onMapReady(GoogleMap googleMap) {
        BusStopFragment busStopFragment = this.mapFragment;
        // The two caches are created together, so a null routeCache means neither exists yet;
        // otherwise the old markers are taken off the map before both caches are cleared.
        if (busStopFragment.routeCache == null) {
            busStopFragment.routeCache = new HashMap();
            busStopFragment.stopCache = new HashMap();
        } else {
            Iterator it = busStopFragment.routeCache.values().iterator();
            while (it.hasNext()) {
                ((Marker) it.next()).remove();
            }
            busStopFragment.routeCache.clear();
            busStopFragment.stopCache.clear();
        }
        // Iteration holds the stops list's monitor, so code locking the same list cannot change it
        // mid-loop.
        synchronized (busStopFragment.stops) {
            ArrayList arrayList = new ArrayList();
            for (Object obj : busStopFragment.stops) {
                if (obj instanceof BusStop) {
                    BusStop busStop = (BusStop) obj;
                    // (0, 0) counts as no position and is skipped; a stop at (0.0, -0.1) still
                    // gets a marker because only both being zero excludes it.
                    if (busStop.latitude != 0.0d || busStop.longitude != 0.0d) {
                        LatLng latLng = new LatLng(busStop.latitude, busStop.longitude);
                        arrayList.add(latLng);
                        Marker addMarker = googleMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromBitmap(AppUtils.getStopIcon(busStopFragment.getContext(), busStop.direction, busStop.indicator))).title(busStop.getFriendlyName()));
                        // Both caches use the same marker id, so an id taken from a marker yields
                        // its BusStop from stopCache.
                        busStopFragment.routeCache.put(addMarker.getId(), addMarker);
                        busStopFragment.stopCache.put(addMarker.getId(), busStop);
                    }
                }
                MapUtils.zoomToFit(arrayList, googleMap);
            }
        }
    }
}
