package uk.co.teldera.isubway.model.routeplanner;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONObject;

import com.google.android.gms.maps.model.LatLng;

import uk.co.teldera.isubway.model.SearchableLocation;

public final class RoutePlannerResult {

    public enum RouteType {
        OFFLINE, ONLINE, ALTERNATIVE
    }

    public enum Type {
        ACTIVE, EMPTY
    }

    //stores the search result response
    public JSONObject response;

    //the type of route generated
    public RouteType routeType;

    //whether the result is active or empty
    public final Type state = Type.ACTIVE;

    //list of route result legs that provides data on route plan
    public ArrayList<RouteResultLeg> legs = null;

    //start location
    public SearchableLocation startLocation;

    //end location
    public SearchableLocation endLocation;

    public int selectedIndex = 0;

    //to determine if route plan features a line disruption
    public boolean hasDisruption = false;

    //alert messages regard to the route plan
    public ArrayList<String> messages;

    //error message, if any
    public String errorMessage;

    public boolean isSaved = false;
    public boolean isOffline;

    //the total cost of journey if available, -1 for not available
    public int fareInPence = -1;

    public ArrayList<SearchableLocation> searchResults;

    public LatLng alternative;

    /**
     * Converts pence to pounds with two decimals, for example 250 gives "£2.50". Because of '#', 5
     * gives "£.05", with no leading zero.
     */
    public String formatFare() {
        DecimalFormat nf = new DecimalFormat("#.00");
        return "£"+nf.format((double)(fareInPence)/100);
    }

}
