/*
 * Holds one route's data: its code, colour, direction, line name, line order and line. Stops,
 * times, journeys and alerts are lists created on first request. Each list getter creates an empty
 * list on its first call and returns that same instance afterwards, so callers add to it directly.
 * Two static helpers read JSON: formatRange turns an array into a range label, and
 * parseDestinations builds ListingState rows.
 */
package app.transit2;

import java.util.ArrayList;

import app.transit.ListingState;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.teldera.isubway.model.datamanager.Line;
import uk.co.teldera.isubway.utils.LineOrder;

public final class RouteDetails {
    public String code;
    public String colour;
    public String direction;
    public String lineName;
    public LineOrder.NewYorkLineOrder lineOrder;

    public ArrayList stations;

    public ArrayList stops;

    public ArrayList times;
    public int index;

    public ArrayList journeys;

    public ArrayList alerts;
    public Line line;
    /**
     * ["A","B","C"] gives "A - C" and ["A"] gives "A". An empty array, a null array or a read
     * error gives "".
     */
    public static String formatRange(JSONArray json) {
        try {
            if (json.length() > 1) {
                // The last element is read with get, so a value that is not a string is added in
                // its toString form.
                return json.getString(0) + " - " + json.get(json.length() - 1);
            }

            return json.getString(0);
        } catch (Exception e) {
            // Do nothing
        }

        return "";
    }

    public final ArrayList getJourneys() {
        if (this.journeys == null) {
            this.journeys = new ArrayList();
        }

        return this.journeys;
    }

    /**
     * Each destinations entry becomes a ListingState. last_stop goes into url, and first and last
     * go into title and subtitle, with "-" when missing. A missing destinations key gives an empty
     * list. A parse error stops the loop but keeps the rows already added; if the third row lacks
     * last_stop, the list holds two rows.
     */
    public static ArrayList parseDestinations(JSONObject json) {
        ArrayList list = new ArrayList();
        ListingState  listItem;
        try {

            if (json.has("destinations")) {
                JSONArray   data = json.getJSONArray("destinations");
                JSONObject row;

                for (int i = 0; i < data.length(); i++) {
                    listItem  = new ListingState ();
                    row = data.getJSONObject(i);
                    // getString throws when last_stop is missing, which ends parsing through the
                    // catch below.
                    listItem.url = row.getString("last_stop");
                    listItem.title = row.has("first") ? row.getString("first") : "-";
                    listItem.subtitle = row.has("last") ? row.getString("last") : "-";

                    // The two 24-hour flags are set only when present and are otherwise left as
                    // ListingState has them.
                    if (row.has("first_24hrs")) {
                        listItem.selected = row.getBoolean("first_24hrs");
                    }

                    if (row.has("last_24hrs")) {
                        listItem.expanded = row.getBoolean("last_24hrs");
                    }

                    // Rows are added in the order they appear in the JSON array.
                    list.add(listItem);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public final ArrayList getAlerts() {
        if (this.alerts == null) {
            this.alerts = new ArrayList();
        }

        return this.alerts;
    }

    public final ArrayList getTimes() {
        if (this.times == null) {
            this.times = new ArrayList();
        }

        return this.times;
    }

    public final ArrayList getStops() {
        if (this.stops == null) {
            this.stops = new ArrayList();
        }

        return this.stops;
    }

}
