package app.station;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import uk.co.teldera.isubway.ui.RateAppActivity;

/**
 * Opens the rating prompt (RateAppActivity). It is not asked again within the year after the user
 * acted on it (RateAppActivity.markRatingActioned).
 */
public final class AppRatingManager {
    private static AppRatingManager instance;

    public static synchronized AppRatingManager getInstance() {
        if (instance == null) {
            instance = new AppRatingManager();
        }
        return instance;
    }

    public void maybeShowForNavigation(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("AppRatingPreferences", Context.MODE_PRIVATE);
        if (prefs.getBoolean("hasActionedRating", false)
                && System.currentTimeMillis() < prefs.getLong("dateActionedPlusOneYear", 0L)) {
            return;
        }
        show(context, "navigation");
    }

    public void show(Context context, String eventLocation) {
        Intent intent = new Intent(context, RateAppActivity.class);
        intent.putExtra("eventLocation", eventLocation);
        context.startActivity(intent);
    }
}
