package c3;

import org.json.JSONObject;

/**
 * Play Billing's ProductDetails.PricingPhase under the app's build name (a formatted price,
 * b price in micros, c currency, d ISO 8601 period, e billing cycles, f recurrence mode).
 */
public final class h_2 {
    public final String a;
    public final long b;
    public final String c;
    public final String d;
    public final int e;
    public final int f;

    public h_2(JSONObject record) {
        this.a = record.optString("formattedPrice");
        this.b = record.optLong("priceAmountMicros");
        this.c = record.optString("priceCurrencyCode");
        this.d = record.optString("billingPeriod");
        this.e = record.optInt("billingCycleCount");
        this.f = record.optInt("recurrenceMode");
    }
}
