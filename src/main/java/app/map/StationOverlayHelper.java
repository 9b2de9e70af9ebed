package app.map;

/**
 * Moves the map so that a station's screen point is its centre.
 */
public final class StationOverlayHelper {

    public final void attachTo(MapCallbacks map, OverlayStyle point) {
        map.setCentre(map.moveCentre(point));
    }
}
