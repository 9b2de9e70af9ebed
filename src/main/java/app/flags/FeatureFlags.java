package app.flags;

import android.content.Context;

import config.RemoteConfig;

/** Switches for features, from Remote Config: a feature is on unless its key is set to false. */
public final class FeatureFlags {
    private static FeatureFlags instance;

    public static synchronized FeatureFlags getInstance() {
        if (instance == null) {
            instance = new FeatureFlags();
        }
        return instance;
    }

    public boolean isEnabled(Context context, String name) {
        String value = RemoteConfig.getInstance().getString(name);
        return value == null || value.isEmpty() || Boolean.parseBoolean(value);
    }
}
