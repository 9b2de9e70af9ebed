/*
 * Search node state: a fixed index, plus a package-private cost and a back-link to the previous
 * node and link.
 */
package uk.co.teldera.isubway.model.datamanager;

import java.io.Serializable;

public abstract class RouteNodeBase implements Serializable {

    public final short nodeIndex;
    public short prevLinkIndex;
    int cost;
    RouteNodeBase prevRouteNode;

    public RouteNodeBase(short index) {
        nodeIndex = index;
    }
}
