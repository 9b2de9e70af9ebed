/*
 * Reads one product's display settings from a JSON object. The id getters return an empty string
 * when a key is absent, the plan and offer getters return null, and the flag getters return false.
 * Each switch sends variant 0 and every other variant to the same key, so the variant changes no
 * result. json is not set by the constructor and must be assigned before any getter runs.
 */
package com.melvovio.subscription.library;

import org.json.JSONObject;

public final class SubscriptionProductConfig {
    public JSONObject json;
    public final int variant;

    public SubscriptionProductConfig(int i2) {
        this.variant = i2;
    }

    public String getAndroidId() {
        switch (this.variant) {
            case 0:
                // Absent and empty ids both read as "", so hasAndroidId is how to tell them apart.
                return this.json.optString("android_id");
            default:
                return this.json.optString("android_id");
        }
    }

    public String getAnalyticProductId() {
        switch (this.variant) {
            case 0:
                return this.json.optString("analytic_product_id");
            default:
                return this.json.optString("analytic_product_id");
        }
    }

    public String getBasePlanId() {
        switch (this.variant) {
            case 0:
                // Gives null rather than "" when base_plan_id is absent.
                return this.json.optString("base_plan_id", null);
            default:
                return this.json.optString("base_plan_id", null);
        }
    }

    public String getOfferId() {
        switch (this.variant) {
            case 0:
                return this.json.optString("offer_id", null);
            default:
                return this.json.optString("offer_id", null);
        }
    }

    public boolean hasAndroidId() {
        switch (this.variant) {
            case 0:
                return this.json.has("android_id");
            default:
                return this.json.has("android_id");
        }
    }

    public boolean isPopular() {
        switch (this.variant) {
            case 0:
                // optBoolean also accepts the strings "true" and "false", and gives false for any
                // other value.
                return this.json.optBoolean("show_popular", false);
            default:
                return this.json.optBoolean("show_popular", false);
        }
    }

    public boolean isSelected() {
        switch (this.variant) {
            case 0:
                return this.json.optBoolean("selected", false);
            default:
                return this.json.optBoolean("selected", false);
        }
    }

    public boolean showsMonthlyBreakdown() {
        switch (this.variant) {
            case 0:
                return this.json.optBoolean("show_monthly_breakdown", false);
            default:
                return this.json.optBoolean("show_monthly_breakdown", false);
        }
    }
}
