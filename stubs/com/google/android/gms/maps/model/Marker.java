// Stand-in for Google Maps (play-services-maps, not served here): a marker on a map; removing it takes it off the map's list.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    private final String id;
    private final List<Marker> owner;
    public final LatLng position;
    public final BitmapDescriptor icon;
    public final String title;

    public Marker(String id, MarkerOptions options, List<Marker> owner) {
        this.id = id;
        this.owner = owner;
        this.position = options.position;
        this.icon = options.icon;
        this.title = options.title;
    }

    public String getId() {
        return id;
    }

    public void remove() {
        owner.remove(this);
    }
}
