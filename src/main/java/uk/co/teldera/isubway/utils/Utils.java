package uk.co.teldera.isubway.utils;

public final class Utils {

    /**
     * Tile sets a map config may describe; the name is the key of its sizes in views.json.
     */
    public enum TileResolution {
        HIGH,
        XHIGH,
        XXHIGH
    }
}
