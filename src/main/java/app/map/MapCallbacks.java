package app.map;

/**
 * What the map screen offers for moving its centre (StationOverlayHelper uses it).
 */
public interface MapCallbacks {
    /** Clamps the point to the map bounds, in place, and returns it. */
    OverlayStyle moveCentre(OverlayStyle point);

    void setCentre(OverlayStyle point);

    OverlayStyle getCentre();
}
