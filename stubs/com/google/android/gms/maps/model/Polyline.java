// Stand-in for Google Maps (play-services-maps, not served here): a line drawn on a map.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    public final List<LatLng> points;
    public final float width;
    public final int color;
    public float zIndex;

    public Polyline(PolylineOptions options) {
        this.points = new ArrayList<>(options.points);
        this.width = options.width;
        this.color = options.color;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }
}
