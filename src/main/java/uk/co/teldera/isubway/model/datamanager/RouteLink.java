package uk.co.teldera.isubway.model.datamanager;

/**
 * Immutable link record; every field is set only in the constructor.
 */
public final class RouteLink {
    public final short routePointIndex;
    public final boolean value;
    public final int lineIndex;

    public RouteLink(short routePointIndex, boolean value, int lineIndex) {
        this.routePointIndex = routePointIndex;
        this.value = value;
        this.lineIndex = lineIndex;
    }
}
