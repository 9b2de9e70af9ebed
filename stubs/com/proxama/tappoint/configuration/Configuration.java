// Stand-in for the Proxama TapPoint SDK (not served here): keeps the user's data-sharing answer in the app's preferences.
package com.proxama.tappoint.configuration;

import android.content.Context;
import android.content.SharedPreferences;

import com.proxama.tappoint.model.ConsentStatus;

public final class Configuration {
    private final SharedPreferences prefs;

    private Configuration(Context context) {
        this.prefs = context.getSharedPreferences("tappoint_configuration", Context.MODE_PRIVATE);
    }

    public static Configuration getConfigurationManager(Context context) {
        return new Configuration(context);
    }

    public void setUserDataConsentStatus(ConsentStatus status) {
        prefs.edit().putString("user_data_consent", status.name()).apply();
    }

    public ConsentStatus getUserDataConsentStatus() {
        return ConsentStatus.valueOf(prefs.getString("user_data_consent", ConsentStatus.UNKNOWN.name()));
    }
}
