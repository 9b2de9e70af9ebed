/*
 * Builds a bus stop from one JSON object, reading fields through opt* calls so missing keys never
 * throw. It joins the stop's routes into one display string. Identity rests on stopId alone, and
 * getFriendlyName cleans marker text out of the name for display.
 */
package app.transit;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BusStop {
    public final String indicator;
    public final double latitude;
    public final double longitude;
    public final int direction;
    public final String stopId;
    public final String stopName;
    public String services;
        public BusStop(JSONObject object) {
            // The non-greedy regex removes every parenthesised part separately. "Baker St (Stop
            // B)" becomes "Baker St ", and the trailing space is trimmed later by getFriendlyName.
            this.stopName = object.optString("stop_name").replaceAll("\\(.*?\\)", "");
            this.stopId = object.optString("tfl_stop_id");
            String s = object.optString("atco");
            this.indicator = object.optString("indicator");
            String s2 = object.optString("towards");
            // Missing coordinates give NaN from optDouble, and a missing direction gives 0 from
            // optInt.
            this.latitude = object.optDouble("geo_lat");
            this.longitude = object.optDouble("geo_long");
            this.direction = object.optInt("direction_deg");
            if(object.has("distance")) {
                String s3 = object.optString("distance");
            }

            // services may be missing or not an array; optJSONArray then returns null and
            // no routes are appended.
            JSONArray servicesArray = object.optJSONArray("services");
            StringBuilder builder = new StringBuilder();
            // Each route is followed by two spaces, so ["8","14"] gives "8  14  ", and no array
            // gives "".
            for(int v = 0; servicesArray != null && v < servicesArray.length(); ++v) {
                String service_ = servicesArray.optString(v);
                builder.append(service_);
                builder.append("  ");
            }

            this.services = builder.toString();
       }

    @Override  // java.lang.Object
    public final boolean equals(Object other) {
        // optString returns "" for a missing id, so two stops that both lack tfl_stop_id compare
        // equal and hash alike.
        if(other instanceof BusStop && ((BusStop)other).stopId.equals(this.stopId)) {
            return true;
        }

        return false;
    }

    public final String getFriendlyName() {
        String s = this.stopName;
        // Marker stripping runs only for a non-empty name. The indicator removal and the trim
        // below always run.
        if(!TextUtils.isEmpty(s)) {
            s = s.replace("<>", "").replace("#", "").replace(">T<", "").replace("<T>", "").replace("[Dlr]", "").replace(">Lol<", "").trim();
        }

        s = s.replace("(" + this.indicator + ")", "");
        return s.trim();
    }

    @Override  // java.lang.Object
    public final int hashCode() {
        return this.stopId.hashCode();
    }

    @Override  // java.lang.Object
    public final String toString() {
        return "BusStop friendly[" + this.getFriendlyName() + "] name[" + this.stopName + "] code[" + this.indicator + "] number[" + this.stopId + "] routes[" + this.services + "]  lat[" + this.latitude + "] lon[" + this.longitude + "]";
    }
}
