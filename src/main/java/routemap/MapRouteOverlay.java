/*
 * A map point that also carries a route layer style.
 */
package routemap;

import app.map.OverlayStyle;
import app.map.Point;

public final class MapRouteOverlay extends Point {
    public OverlayStyle routeLayer;
}
