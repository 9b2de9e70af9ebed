/*
 * A plain record of one route option's display data and raw JSON, read and written through its
 * public fields, with no logic.
 */
package app.route;

import org.json.JSONObject;

import uk.co.teldera.isubway.model.routeplanner.RoutePlannerAlternative;

public final class RouteSegment2 {
    public String code;

    public JSONObject json;

    public String name;

    public RoutePlannerAlternative.Type type;

    public CarbonEmission exits;

    public String label;

    public boolean expanded;

    public int order;

    public String routeInfo;

    public String price;
}
