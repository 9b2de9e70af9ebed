package helpers;

import android.content.Context;

/**
 * How often the device registers again with the push server, kept in the preferences
 * "RegistrationPreferences" (the value and its unit, such as 24 and "hrs").
 */
public final class RegistrationHelper {

    public static void saveUpdateInterval(Context context, int interval, String unit) {
        context.getSharedPreferences("RegistrationPreferences", Context.MODE_PRIVATE).edit()
                .putInt("updateInterval", interval)
                .putString("updateIntervalUnit", unit)
                .apply();
    }
}
