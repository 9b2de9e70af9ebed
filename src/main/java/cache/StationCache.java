package cache;

import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * Station master answers kept for the app's run, by station code.
 */
public final class StationCache {
    public static final LinkedHashMap entries = new LinkedHashMap();

    private StationCache() {
    }

    /** An answer is usable when it holds response.station. */
    public static boolean isValid(String json) {
        try {
            return new JSONObject(json).getJSONObject("response").has("station");
        } catch (Exception e) {
            return false;
        }
    }
}
