package c3;

import org.json.JSONObject;

/** Play Billing's ProductDetails.OneTimePurchaseOfferDetails under the app's build name (a formatted price, b micros, c currency). */
public final class f_2 {
    public final String a;
    public final long b;
    public final String c;

    public f_2(JSONObject record) {
        this.a = record.optString("formattedPrice");
        this.b = record.optLong("priceAmountMicros");
        this.c = record.optString("priceCurrencyCode");
    }
}
