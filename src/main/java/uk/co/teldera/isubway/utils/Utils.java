package uk.co.teldera.isubway.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.core.content.ContextCompat;

import metrics.AnalyticsUserProperties;

public final class Utils {

    /**
     * Tile sets a map config may describe; the name is the key of its sizes in views.json.
     */
    public enum TileResolution {
        HIGH,
        XHIGH,
        XXHIGH
    }

    /** Opens a mail app on a new message; false when none could be opened. */
    public static boolean sendEmail(Activity activity, String email, String subject, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /** A copy of the drawable tinted with the colour, both resources of the app's context. */
    public static Drawable tintDrawable(int drawableId, int colourId) {
        Context context = AnalyticsUserProperties.getInstance().contextRef.get();
        Drawable drawable = ContextCompat.getDrawable(context, drawableId).mutate();
        drawable.setTint(ContextCompat.getColor(context, colourId));
        return drawable;
    }
}
