package uk.co.teldera.isubway.location;

import com.google.android.gms.maps.model.LatLng;

/** Places the street map starts on. */
public final class LocationHelper {
    private LocationHelper() {
    }

    /** The city centre of each map: the tube map's is Central Square. */
    public enum CityCentreLocations {
        TUBEMAP(50.898, -1.435);

        private final double latitude;
        private final double longitude;

        CityCentreLocations(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }

        public LatLng getLatLng() {
            return new LatLng(latitude, longitude);
        }
    }
}
