package uk.co.teldera.isubway.model.datamanager;

/**
 * A station's position on one map, in that map's own units.
 */
public final class Coords {
    public final short x;
    public final short y;

    public Coords(short x, short y) {
        this.x = x;
        this.y = y;
    }
}
