// Stand-in for Google Maps (play-services-maps, not served here): what a new marker looks like and where it stands.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    LatLng position;
    BitmapDescriptor icon;
    String title;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    /** Nothing is drawn here, so the anchor has no effect. */
    public MarkerOptions anchor(float u, float v) {
        return this;
    }
}
