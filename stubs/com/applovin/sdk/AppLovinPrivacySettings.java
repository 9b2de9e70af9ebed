// Stand-in for the AppLovin SDK (not served here): keeps the user's consent answer in the app's preferences.
package com.applovin.sdk;

import android.content.Context;

public final class AppLovinPrivacySettings {
    private AppLovinPrivacySettings() {
    }

    public static void setHasUserConsent(boolean hasUserConsent, Context context) {
        context.getSharedPreferences("applovin_privacy", Context.MODE_PRIVATE).edit().putBoolean("has_user_consent", hasUserConsent).apply();
    }
}
