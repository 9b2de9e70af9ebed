/*
 * Turns a Location into a text description. Implementations may return null.
 */
package de.pellatec.truth;

import android.location.Location;

public interface LocationFormatter {
    String describeLocation(Location location);
}
