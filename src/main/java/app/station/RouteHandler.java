package app.station;

import android.content.Context;
import android.content.Intent;

/** Builds the intent that opens a deep link in the app. */
public interface RouteHandler {
    Intent deeplink(Context context, String path);

    Intent deeplink(Context context, String url, String source);
}
