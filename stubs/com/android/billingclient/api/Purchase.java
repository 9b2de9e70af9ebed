// Stand-in for Play Billing (not served here): a purchase read from its JSON record; the stand-in store never makes one, only a test may.
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class Purchase {
    public final String json;
    public final String signature;
    /** The parsed record (orderId, purchaseTime, purchaseToken, productIds). */
    public final JSONObject c;

    public Purchase(String json, String signature) throws JSONException {
        this.json = json;
        this.signature = signature;
        this.c = new JSONObject(json);
    }

    /** The purchase token. */
    public String a() {
        return c.optString("purchaseToken");
    }

    /** The product ids bought. */
    public ArrayList<String> b() {
        ArrayList<String> ids = new ArrayList<>();
        JSONArray array = c.optJSONArray("productIds");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                ids.add(array.optString(i));
            }
        } else if (c.has("productId")) {
            ids.add(c.optString("productId"));
        }
        return ids;
    }

    public ArrayList<String> getSkus() {
        return b();
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + json;
    }
}
