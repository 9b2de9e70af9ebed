/*
 * Holds one segment of a route plan: its endpoints, line, type, duration and distance, the stops
 * passed and an exit list at each end.
 */
package app.route;

import java.util.ArrayList;

import exits.ExitList;
import uk.co.teldera.isubway.model.routeplanner.RouteSegment.Type;

public final class RouteSegment
{
    public String destination;
    public String lineName;
    public String origin;
    public Type type;
    public int duration;
    public int distance;
    public int lineIndex;
    public String startStation;
    public String endStation;
    /**
     * The list is created empty and the reference is final, so stops are added in place.
     */
    public final ArrayList stops = new ArrayList();
    public ExitList from;
    public ExitList to;
}
