/*
 * Mutable holder for one alternative route, tagged as bus or walk, with its duration in minutes,
 * title, summary, raw JSON and a map position.
 */
package uk.co.teldera.isubway.model.routeplanner;

import org.json.JSONObject;

import com.google.android.gms.maps.model.LatLng;

public final class RoutePlannerAlternative {
    public String id;
    public Type type;
    public int durationMinutes;
    public String title;
    public String summary;
    public JSONObject rawJson;
    public LatLng location;

    public enum Type {
        BUS, WALK
    }
}
