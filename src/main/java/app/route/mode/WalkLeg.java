package app.route.mode;

import org.json.JSONObject;

/** A journey's walking leg: where it goes and how long it takes. */
public final class WalkLeg extends ModeLeg {
    public long durationMillis;

    public WalkLeg(JSONObject json) {
        durationMillis = json.optLong("duration", 0);
        JSONObject end = json.optJSONObject("end");
        description = end != null ? end.optString("name", "") : "";
    }
}
