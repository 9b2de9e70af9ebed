/*
 * Immutable link record holding a short index, an enabled flag and an integer weight.
 */
package uk.co.teldera.isubway.model.datamanager;

public final class RouteLink {
    public final short index;
    public final boolean enabled;
    public final int weight;

    public RouteLink(short index, boolean enabled, int weight) {
        this.index = index;
        this.enabled = enabled;
        this.weight = weight;
    }
}
