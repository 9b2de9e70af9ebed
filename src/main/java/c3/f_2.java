package c3;

import org.json.JSONObject;

/** Play Billing's ProductDetails.OneTimePurchaseOfferDetails under the app's build name (a formatted price, b micros). */
public final class f_2 {
    public final String a;
    public final long b;

    public f_2(JSONObject record) {
        this.a = record.optString("formattedPrice");
        this.b = record.optLong("priceAmountMicros");
    }
}
