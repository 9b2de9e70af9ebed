package c3;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Play Billing's ProductDetails.SubscriptionOfferDetails under the app's build name: a base plan or
 * an offer on it (a basePlanId, b offerId or null, c the token to buy it with, d its phases,
 * e its tags).
 */
public final class i_2 {
    public final String a;
    public final String b;
    public final String c;
    public final g_2 d;
    public final List<String> e = new ArrayList<>();

    public i_2(JSONObject record) throws JSONException {
        this.a = record.getString("basePlanId");
        this.b = record.isNull("offerId") ? null : record.optString("offerId", null);
        this.c = record.getString("offerIdToken");
        this.d = new g_2(record.getJSONArray("pricingPhases"));
        JSONArray tags = record.optJSONArray("offerTags");
        if (tags != null) {
            for (int i = 0; i < tags.length(); i++) {
                e.add(tags.getString(i));
            }
        }
    }
}
