package com.bumptech.glide;

import org.json.JSONObject;

import config.RemoteConfig;

/**
 * Helpers called by short names; p tells whether remote config's "subscription_screen_format" is a
 * JSON object naming at least one of its left, center and right slots.
 */
public final class d_2 {
    public static int e;

    public static boolean p() throws org.json.JSONException {
        String format = RemoteConfig.getInstance().getString("subscription_screen_format");
        if (format == null || format.isEmpty()) {
            return false;
        }
        JSONObject slots = new JSONObject(format);
        return slots.optJSONObject("left") != null || slots.optJSONObject("center") != null
                || slots.optJSONObject("right") != null;
    }
}
