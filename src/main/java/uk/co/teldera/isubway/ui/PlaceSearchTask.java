package uk.co.teldera.isubway.ui;

import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.transit.ConfigManager;
import uk.co.teldera.isubway.model.Place;
import uk.co.teldera.isubway.utils.AppUtils;

/**
 * The local place search SearchResultsFragment runs off the main thread: the geocoder's places for
 * the query, handed back on the handler's thread to placeSearch (the LocalSearchManager).
 */
final class PlaceSearchTask {
    private PlaceSearchTask() {
    }

    static Runnable create(final Object placeSearch, final Activity activity, final String query, final Handler handler) {
        return new Runnable() {
            @Override
            public void run() {
                placeSearch.getClass();
                Geocoder geocoder = new Geocoder(activity, Locale.getDefault());
                // places stays null, not empty, when the geocoder throws or finds nothing. The
                // handler callback receives that null.
                ArrayList<Place> places = null;
                List<Address> addresses = null;
                try {
                    ConfigManager.getInstance().getClass();
                    LatLng lowerLeft = new LatLng(51.257938, -0.531506);
                    ConfigManager.getInstance().getClass();
                    LatLng upperRight = new LatLng(51.695879, 0.294007);
                    // The search returns at most 20 results and is limited to the box between
                    // lowerLeft and upperRight.
                    addresses = geocoder.getFromLocationName(query, 20, lowerLeft.latitude, lowerLeft.longitude,
                            upperRight.latitude, upperRight.longitude);
                } catch (Exception exception) {
                    // A geocoder failure is only printed. The search still reports back, with null
                    // places.
                    exception.printStackTrace();
                }
                if (addresses != null && addresses.size() > 0) {
                    places = new ArrayList<>();
                    for (Address address : addresses) {
                        Place place = new Place();
                        // A Place is added even without coordinates, in which case its latitude
                        // and longitude keep their defaults.
                        if (address.hasLatitude() && address.hasLongitude()) {
                            place.setLatitude(address.getLatitude());
                            place.setLongitude(address.getLongitude());
                        }
                        if (address.getFeatureName() != null) {
                            place.setName(address.getFeatureName());
                        }
                        // Address line built from the parts that are present, each followed by a space
                        StringBuilder builder = new StringBuilder();
                        String thoroughfare = address.getThoroughfare();
                        if (thoroughfare != null) {
                            builder.append(thoroughfare);
                            builder.append(" ");
                        }
                        String subLocality = address.getSubLocality();
                        if (subLocality != null) {
                            builder.append(subLocality);
                            builder.append(" ");
                        }
                        String locality = address.getLocality();
                        if (locality != null) {
                            builder.append(locality);
                            builder.append(" ");
                        }
                        String adminArea = address.getAdminArea();
                        if (adminArea != null) {
                            builder.append(adminArea);
                            builder.append(" ");
                        }
                        String postalCode = address.getPostalCode();
                        if (postalCode != null) {
                            builder.append(postalCode);
                            builder.append(" ");
                        }
                        // trim drops the trailing space. An address with none of these parts gives
                        // an empty string.
                        place.setAddress(builder.toString().trim());
                        places.add(place);
                        AppUtils.log("ADDRESS", address.toString());
                    }
                }
                // The result goes to the handler's thread, not to the thread that ran the search.
                handler.post(new com.vungle.ads.internal.network.k_2(placeSearch, 2, query, places));
                return;
            }
        };
    }
}
