package com.bumptech.glide;

import org.json.JSONObject;

import config.RemoteConfig;

/**
 * Helpers called by short names; p tells whether remote config's "subscription_screen_format" is a
 * JSON object naming at least one of its left, center and right slots; m gives one slot's product
 * (null when the slot is missing or the value is not JSON).
 */
public final class d_2 {
    public static int e;

    public static boolean p() {
        String format = RemoteConfig.getInstance().getString("subscription_screen_format");
        if (format == null || format.isEmpty()) {
            return false;
        }
        try {
            JSONObject slots = new JSONObject(format);
            return slots.optJSONObject("left") != null || slots.optJSONObject("center") != null
                    || slots.optJSONObject("right") != null;
        } catch (org.json.JSONException e) {
            return false;
        }
    }

    public static com.melvovio.subscription.library.SubscriptionProductConfig m(String slot) {
        JSONObject product;
        try {
            product = new JSONObject(RemoteConfig.getInstance().getString("subscription_screen_format")).optJSONObject(slot);
        } catch (org.json.JSONException e) {
            product = null;
        }
        if (product == null) {
            return null;
        }
        com.melvovio.subscription.library.SubscriptionProductConfig config = new com.melvovio.subscription.library.SubscriptionProductConfig(0);
        config.json = product;
        return config;
    }
}
