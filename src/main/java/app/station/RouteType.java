package app.station;

/** Line status deep link segments, by index. */
public enum RouteType {
    Train,
    Weekend;

    public int getIndex() {
        return ordinal();
    }
}
