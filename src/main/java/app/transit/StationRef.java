package app.transit;

/**
 * A plain holder for a station's code, id and name.
 */
public final class StationRef {
    public String code;
    public String id;
    public String name;
}
