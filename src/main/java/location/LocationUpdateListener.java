package location;

import android.location.Location;

/** Told of each new location fix. */
public interface LocationUpdateListener {
    void onLocationChanged(Location location);
}
