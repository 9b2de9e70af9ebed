/*
 * Wraps one map's JSON. Size data sits in a sub-object whose key is String.valueOf(resolution), so
 * the resolution must be set before any size getter is useful. The getters compute a start point
 * and half dimensions, and return null when that sub-object is absent.
 */
package app.transit;

import app.map.OverlayStyle;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

import uk.co.teldera.isubway.utils.Utils;

public final class MapConfig {
    /**
     * While this is null, the lookup key is the string "null".
     */
    public Utils.TileResolution resolution;

    public final JSONObject json;

    public MapConfig(JSONObject jsonObject1) {
        // Throws at once on a null argument, so json is never null.
        Intrinsics.checkNotNullParameter(jsonObject1, "mapConfig");
        this.json = jsonObject1;
    }

    public final OverlayStyle getCenterPoint() {
        Number number1;
        JSONObject jsonObject1;
        Number number0 = null;
        // When the resolution object has "centerPoint", its defaultXPos and defaultYPos are used.
        // Otherwise a quarter of mapWidth and mapHeight is used: 4000×3000 gives
        // OverlayStyle(1000, 750, 1).
        if (this.json.optJSONObject(String.valueOf(this.resolution)) != null && this.json.optJSONObject(String.valueOf(this.resolution)).has("centerPoint")) {
            JSONObject jsonObject0 = this.json.optJSONObject(String.valueOf(this.resolution));
            JSONObject centerPoint = jsonObject0 == null ? null : jsonObject0.optJSONObject("centerPoint");
            number1 = centerPoint == null ? null : (Number) centerPoint.optInt("defaultXPos");
        }
        else {
            jsonObject1 = this.json.optJSONObject(String.valueOf(this.resolution));
            // optInt gives 0 for a missing width, so the quarter is then 0 rather than null.
            number1 = jsonObject1 == null ? null : (Number) (jsonObject1.optInt("mapWidth") / 4);
        }

        if(number1 != null) {
            int v = number1.intValue();
            if(this.json.optJSONObject(String.valueOf(this.resolution)) != null && this.json.optJSONObject(String.valueOf(this.resolution)).has("centerPoint")) {
                jsonObject1 = this.json.optJSONObject(String.valueOf(this.resolution));
                if(jsonObject1 != null) {
                    JSONObject centerPoint = jsonObject1.optJSONObject("centerPoint");
                    if(centerPoint != null) {
                        number0 = centerPoint.optInt("defaultYPos");
                    }
                }
            }
            else {
                jsonObject1 = this.json.optJSONObject(String.valueOf(this.resolution));
                if(jsonObject1 != null) {
                    number0 = (Number)((int)jsonObject1.optInt("mapHeight") / 4);
                }
            }

            if(number0 != null) {
                int v1 = ((Number)number0).intValue();
                return new OverlayStyle(v, v1, 1);
            }

            return null;
        }

        return null;
    }

    /**
     * Integer division: a mapHeight of 3001 gives 1500.
     */
    public final Integer getHalfHeight() {
        JSONObject jsonObject0 = this.json.optJSONObject(String.valueOf(this.resolution));
        return jsonObject0 == null ? null : ((int)jsonObject0.optInt("mapHeight") / 2);
    }

    public final String getId() {
        // optString returns "" when "id" is missing, so the id is never null.
        String s = this.json.optString("id");
        Intrinsics.checkNotNullExpressionValue(s, "mapConfig.optString(\"id\")");
        return s;
    }

    public final Integer getHalfWidth() {
        JSONObject jsonObject0 = this.json.optJSONObject(String.valueOf(this.resolution));
        return jsonObject0 == null ? null : ((int)jsonObject0.optInt("mapWidth") / 2);
    }
}
