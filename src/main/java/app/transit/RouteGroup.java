/*
 * A route with a colour, an id, a name and a list of stops.
 */
package app.transit;

import java.util.ArrayList;

public final class RouteGroup {
    public String colour;
    public String id;
    public String name;
    public ArrayList stops;

    public RouteGroup() {
        this.stops = new ArrayList();
    }

    /**
     * Recreates the list if the public field was set to null, so callers never receive null.
     */
    public final ArrayList getStops() {
        if(this.stops == null) {
            this.stops = new ArrayList();
        }

        return this.stops;
    }
}
