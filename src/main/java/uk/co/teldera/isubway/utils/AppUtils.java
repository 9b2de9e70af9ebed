package uk.co.teldera.isubway.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.teldera.tube.Market.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import ads.consent.AdStateTracker;
import app.transit.AdPolicy;
import config.RemoteConfig;

/**
 * App-wide helpers: logging, streams, server urls, device facts, view lookup, screen state and the
 * purchase-state questions.
 */
public final class AppUtils {
    /** Debug mode: extra logging and debug-only map features. */
    public static boolean debug = false;
    /** Two values (latitude, longitude) set from the debug menu replace the device location. */
    public static double[] debugLocation;
    public static Location pendingLocation;
    public static boolean adFlowStarted;
    public static boolean deepLinkHandled;
    public static boolean urlLinkHandled;
    public static boolean intentProcessed;
    public static boolean blockingScreenShown;
    public static boolean finishActivityOnBack;
    public static boolean mapInForeground;
    public static boolean debugRequests;

    private static final String APP_NAME = "iSubway";

    private AppUtils() {
    }

    // ---- logging

    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void logDebug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void logInfo(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void logWarning(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void logError(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void logVerbose(String tag, String message) {
        Log.v(tag, String.valueOf(message));
    }

    // ---- streams

    /** Reads the whole stream as UTF-8 and closes it; null if reading fails. */
    public static String readStream(InputStream inputStream) {
        try (InputStream in = inputStream) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            logError("AppUtils", "readStream failed: " + e.getMessage());
            return null;
        }
    }

    /** Writes the text as UTF-8 and closes the stream; a failure is logged. */
    public static void writeStream(OutputStream outputStream, String text) {
        try (OutputStream out = outputStream) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            logError("AppUtils", "writeStream failed: " + e.getMessage());
        }
    }

    // ---- server urls

    /** R.string.sps_base + cid + rid + params, as BaseUrlHelper builds it. */
    public static String getUrl(Context context, String rid, String params) {
        return BaseUrlHelper.buildUrl(context, rid, params);
    }

    public static String getBaseUrl(Context context) {
        String base = context.getString(R.string.sps_base);
        return BaseUrlHelper.isProduction() ? base : base.replace("sps.", "sps-stg.");
    }

    public static String getUserAgent() {
        return APP_NAME + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    /** The Android id of this device, read through the context set at application start. */
    public static String getDeviceId() {
        Context context = metrics.AnalyticsUserProperties.getInstance().contextRef == null ? null
                : metrics.AnalyticsUserProperties.getInstance().contextRef.get();
        if (context == null) {
            return null;
        }
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static JSONArray getJSONArrayAtPath(JSONObject json, String path) {
        String[] parts = path.split("/");
        JSONObject node = json;
        for (int i = 0; i < parts.length - 1; i++) {
            if (node == null) {
                return null;
            }
            node = node.optJSONObject(parts[i]);
        }
        return node == null ? null : node.optJSONArray(parts[parts.length - 1]);
    }

    // ---- views and screen

    @SuppressWarnings("unchecked")
    public static <T extends View> T findChildViewById(int id, View root) {
        return root == null ? null : (T) root.findViewById(id);
    }

    public static float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                Resources.getSystem().getDisplayMetrics());
    }

    public static float spToPx(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                Resources.getSystem().getDisplayMetrics());
    }

    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** Keeps the activity in its current orientation. */
    public static void lockOrientation(Activity activity) {
        if (activity != null) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        }
    }

    /** A screen coming back frees the orientation that lockOrientation held. */
    public static void onScreenResumed(Activity activity) {
        if (activity != null) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus != null && imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** False when the user turned animations off in the developer settings. */
    public static boolean animationsEnabled(Context context) {
        return Settings.Global.getFloat(context.getContentResolver(),
                Settings.Global.ANIMATOR_DURATION_SCALE, 1.0f) != 0.0f;
    }

    public static AlertDialog.Builder buildMessageDialog(Activity activity, String title, String message) {
        return new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, null);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
        return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    // ---- other apps and links

    public static boolean canHandleUrl(PackageManager packageManager, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        return intent.resolveActivity(packageManager) != null;
    }

    public static void openUrl(Context context, String url) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            logWarning("AppUtils", "no app opens " + url);
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void sendEmail(Activity activity, String email, String subject, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            logWarning("AppUtils", "no mail app");
        }
    }

    // ---- time

    /** "HH:mm" to "h:mm am/pm"; other text is returned unchanged. */
    public static String to12HourFormat(String time) {
        if (time == null) {
            return null;
        }
        try {
            Date date = new SimpleDateFormat("HH:mm", Locale.UK).parse(time);
            return new SimpleDateFormat("h:mm a", Locale.UK).format(date).toLowerCase(Locale.UK);
        } catch (ParseException e) {
            return time;
        }
    }

    // ---- sessions

    /** App starts counted by SubwayApplication ("NumberAppUses"). */
    public static long getSessionCount(Context context) {
        return context.getSharedPreferences("AppRatingPreferences", 0).getLong("NumberAppUses", 0L);
    }

    /** Stores how many route results the user opened. */
    public static void saveSelectCount(int selectCount, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("JourneyPlanPreferences", 0).edit();
        editor.putInt("SelectCount", selectCount);
        editor.apply();
    }

    // ---- purchase state, from the billing state (AdPolicy.subscribed mirrors the purchases)

    public static boolean isSubscribed() {
        return AdPolicy.isPremium();
    }

    /** Subscribed, or the remove-ads purchase went through. */
    public static boolean isAdFree() {
        return isSubscribed() || AdStateTracker.getInstance().adsRemoved;
    }

    /** A subscription no longer among the purchases is expired. */
    public static boolean isExpired() {
        return !isSubscribed();
    }

    public static boolean isUpsellEnabled() {
        return RemoteConfig.getInstance().getBoolean("subscription_upsell_enabled");
    }
}
