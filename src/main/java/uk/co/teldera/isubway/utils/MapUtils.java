/*
 * Animates a Google Map camera to frame a list of LatLng points. Null entries are skipped, and
 * nothing happens when no point remains.
 */
package uk.co.teldera.isubway.utils;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;

import app.analytics.Analytics;

public abstract class MapUtils {

  public static void zoomToFit(ArrayList points, GoogleMap googleMap) {
    if (points.size() > 0) {
      LatLngBounds bounds = toBounds(points);
      if (bounds != null) {
        try {
          // Zero padding lets points touch the map edges. newLatLngBounds can throw before the map
          // has been laid out, and the catch logs that and records an analytics event instead of
          // crashing.
          CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 0);
          googleMap.animateCamera(cu);
        } catch (Exception e) {
          e.printStackTrace();
          Analytics.logEvent("WARN_Banner_Ad_Filled_Screen");
        }
      }
    }
  }

  private static LatLngBounds toBounds(ArrayList points) {
    if (points.size() == 0) {
      return null;
    }

    LatLngBounds.Builder builder = new LatLngBounds.Builder();
    boolean included = false;
    for (Object point : points) {
      // Each element must be a LatLng. A cast failure here happens outside the caller's try block.
      LatLng latlng = (LatLng) point;
      if (latlng != null) {
        builder.include(latlng);
        included = true;
      }
    }

    // Null when every entry was null, e.g. [null, null], because a bounds builder needs at least
    // one point.
    return included ? builder.build() : null;
  }

}
