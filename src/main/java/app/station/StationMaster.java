package app.station;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A station's master data as the server sends it (app.work.BitmapPoolAdapter kind 17, moved here):
 * first is the parsed response, second the station code it was asked for.
 */
public final class StationMaster {
    public Object first;
    public Object second;

    /**
     * If parsing fails, first is an empty object and second stays null. The station getters then
     * return empty results.
     */
    public StationMaster(String streamName, String otherStreamName) {
        try {
            this.first = new JSONObject(streamName);
            this.second = otherStreamName;
        } catch (Exception exception) {
            this.first = new JSONObject();
            exception.printStackTrace();
        }
    }

    /**
     * Lowercasing with a fixed locale keeps the result the same on every device. For example,
     * "LONDON" becomes "London". Null and empty strings are returned unchanged.
     */
    public static String capitalize(String str) {
        if (str != null && str.length() > 0) {
            StringBuilder builder = new StringBuilder(str.toLowerCase(Locale.UK));
            builder.setCharAt(0, Character.toUpperCase(builder.charAt(0)));
            str = builder.toString();
        }
        return str;
    }

    public final JSONObject getBuilding() {
        try {
            // Only the first building is used. Errors give an empty object.
            return getStationInfo().getJSONArray("building_array").getJSONObject(0);
        } catch (JSONException exception) {
            exception.printStackTrace();
            return new JSONObject();
        }
    }

    public final LinePlatform getLinePlatform(int index) {
        return new LinePlatform(this, getLinePlatformArray().optJSONObject(index));
    }

    public final JSONArray getLinePlatformArray() {
        JSONArray jSONArray;
        try {
            jSONArray = getStationInfo().getJSONArray("line_platform_array");
        } catch (JSONException exception) {
            exception.printStackTrace();
            jSONArray = new JSONArray();
        }
        return jSONArray;
    }

    public final int getLinePlatformCount() {
        return getLinePlatformArray() != null ? getLinePlatformArray().length() : 0;
    }

    public final JSONObject getStationInfo() {
        JSONObject jSONObject;
        try {
            // "station" may be a single object or an array of them.
            Object obj = ((JSONObject) this.first).getJSONObject("response").opt("station");
            if (obj instanceof JSONObject) {
                return (JSONObject) obj;
            }
            // Only the first station in an array is used, and an empty array gives an empty
            // object.
            if (!(obj instanceof JSONArray))
                return new JSONObject();
            JSONArray jSONArray = (JSONArray) obj;
            if (jSONArray.length() <= 0)
                return new JSONObject();

            jSONObject = jSONArray.getJSONObject(0);
        } catch (JSONException exception) {
            exception.printStackTrace();
            jSONObject = new JSONObject();
        }
        return jSONObject;
    }

    /** One entry of the station's line_platform_array (app.work.EntryHolder kind 15): first is the entry. */
    public static final class LinePlatform {
        public final Object first;
        public final Object second;

        public LinePlatform(Object secondArg, Object firstArg) {
            this.second = secondArg;
            this.first = firstArg;
        }
    }
}
