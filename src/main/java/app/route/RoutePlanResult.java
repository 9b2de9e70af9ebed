/*
 * Holds the state of one planned route: the result type, segments, stops, alternatives and fare
 * data, with defaults set in the constructor. RouteAdapter reads hasFares from it to hide
 * durations and spacers, and formatPrice turns totalPence into a pound string.
 */
package app.route;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONObject;

import uk.co.teldera.isubway.model.SearchableLocation;
import uk.co.teldera.isubway.model.routeplanner.RoutePlannerResult;

public final class RoutePlanResult {

    public boolean loaded;

    public final RoutePlannerResult.Type resultType;

    public RoutePlannerResult.RouteType routeType;

    public String code;

    public JSONObject json;

    public boolean walkable;

    public CarbonEmission carbonEmission;

    public int totalPence;

    public ArrayList routeSegments;

    public ArrayList segments;

    public ArrayList stops;

    public ArrayList stopNames;

    public boolean realTime;

    public ArrayList alternatives;

    public int selectedIndex;

    /**
     * When true, route rows hide their duration and spacer views.
     */
    public boolean hasFares;

    public SearchableLocation origin;

    public SearchableLocation destination;

    public RoutePlanResult() {
        loaded = false;
        segments = null;
        resultType = RoutePlannerResult.Type.ACTIVE;
        selectedIndex = 0;
        // -1 is the default before a fare is set; formatPrice does not check for it.
        totalPence = -1;
        hasFares = false;
    }

    /**
     * Formats the total fare, held in pence, as pounds.
     */
    public String formatPrice() {
        DecimalFormat df = new DecimalFormat("#.00");
        // Example: 1250 pence gives 12.5 and then "£12.50"; 50 pence gives "£.50", since # prints
        // no leading zero.
        double pounds = (double) totalPence / 100;
        return "£" + df.format(pounds);
    }
}
