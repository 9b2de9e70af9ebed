package app.map;

/**
 * A point on the map in map units, with the zoom level it was taken at.
 */
public final class OverlayStyle {
    public int x;
    public int y;
    public int zoom;

    public OverlayStyle() {
    }

    public OverlayStyle(int x, int y, int zoom) {
        this.x = x;
        this.y = y;
        this.zoom = zoom;
    }

    public OverlayStyle(OverlayStyle other) {
        this(other.x, other.y, other.zoom);
    }
}
