package c3;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Play Billing's ProductDetails under the app's build name: one product from its JSON record
 * (c productId, d type "subs" or "inapp", e title, g description, j the subscription offers,
 * a() the one-time offer).
 */
public final class j_2 {
    public final String a;
    public final String c;
    public final String d;
    public final String e;
    public final String g;
    public final List<i_2> j = new ArrayList<>();
    private final f_2 oneTime;

    public j_2(String json) throws JSONException {
        this.a = json;
        JSONObject record = new JSONObject(json);
        this.c = record.getString("productId");
        this.d = record.getString("type");
        this.e = record.optString("title");
        this.g = record.optString("description");
        JSONArray offers = record.optJSONArray("subscriptionOfferDetails");
        if (offers != null) {
            for (int i = 0; i < offers.length(); i++) {
                j.add(new i_2(offers.getJSONObject(i)));
            }
        }
        JSONObject once = record.optJSONObject("oneTimePurchaseOfferDetails");
        this.oneTime = once == null ? null : new f_2(once);
    }

    /** The one-time purchase offer, or null for a subscription. */
    public f_2 a() {
        return oneTime;
    }

    @Override
    public String toString() {
        return "ProductDetails{jsonString='" + a + "'}";
    }
}
