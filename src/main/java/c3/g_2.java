package c3;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/** Play Billing's ProductDetails.PricingPhases under the app's build name: b the phases in order. */
public final class g_2 {
    public final List<h_2> b = new ArrayList<>();

    public g_2(JSONArray phases) throws JSONException {
        for (int i = 0; i < phases.length(); i++) {
            b.add(new h_2(phases.getJSONObject(i)));
        }
    }
}
