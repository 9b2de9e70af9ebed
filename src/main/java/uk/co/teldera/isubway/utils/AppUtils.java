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
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.text.HtmlCompat;
import androidx.lifecycle.LifecycleOwner;

import com.skydoves.balloon.Balloon;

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
import java.util.List;
import java.util.Locale;

import ads.consent.AdStateTracker;
import uk.co.teldera.isubway.model.datamanager.Line;
import app.transit.AdPolicy;
import config.RemoteConfig;
import kotlin.Pair;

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
    private static final String BUS_APP = "com.teldera.buslondon";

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

    /** The station's status in a stationstatus answer (response/now/station/status); "" if absent. */
    public static String getStationStatus(JSONObject json) {
        JSONObject response = json.optJSONObject("response");
        JSONObject now = response == null ? null : response.optJSONObject("now");
        JSONObject station = now == null ? null : now.optJSONObject("station");
        return station == null ? "" : station.optString("status", "");
    }

    // ---- views and screen

    @SuppressWarnings("unchecked")
    public static <T extends View> T findChildViewById(int id, View root) {
        return root == null ? null : (T) root.findViewById(id);
    }

    /** A bitmap from the app's assets (map tiles); null if it can't be read. */
    public static android.graphics.Bitmap loadBitmap(Context context, String assetPath) {
        try (InputStream in = context.getAssets().open(assetPath)) {
            return android.graphics.BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            logWarning("AppUtils", "no bitmap " + assetPath);
            return null;
        }
    }

    /** The line's icon, the asset R.string.line_icons + "Line-Icon_" + its icon code + "@2x.png"; null without one. */
    public static android.graphics.Bitmap getLineIconBitmap(Context context, Line line) {
        if (line == null) {
            return null;
        }
        return loadBitmap(context, context.getString(R.string.line_icons) + "Line-Icon_" + line.iconCode + "@2x.png");
    }

    public static android.graphics.drawable.Drawable getLineIcon(Context context, Line line) {
        android.graphics.Bitmap bitmap = getLineIconBitmap(context, line);
        return bitmap == null ? null : new android.graphics.drawable.BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * The densest tile set the map config describes that the screen can use: XXHIGH from xxhdpi,
     * XHIGH from xhdpi, else HIGH.
     */
    public static Utils.TileResolution getTileResolution(Resources resources, app.transit.MapConfig config) {
        int dpi = resources.getDisplayMetrics().densityDpi;
        if (dpi >= android.util.DisplayMetrics.DENSITY_XXHIGH && config.json.has(Utils.TileResolution.XXHIGH.name())) {
            return Utils.TileResolution.XXHIGH;
        }
        if (dpi >= android.util.DisplayMetrics.DENSITY_XHIGH && config.json.has(Utils.TileResolution.XHIGH.name())) {
            return Utils.TileResolution.XHIGH;
        }
        return Utils.TileResolution.HIGH;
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

    public static void showTextDialog(Context context, String tag, String title, String text) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(text)
                .setPositiveButton(android.R.string.ok, null).create().show();
    }

    /** The app name with its version name and code. */
    public static void showVersionInfo(Activity activity) {
        String version;
        try {
            android.content.pm.PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            version = info.versionName + " (" + info.versionCode + ")";
        } catch (PackageManager.NameNotFoundException e) {
            version = "";
        }
        buildMessageDialog(activity, activity.getString(R.string.app_name), version).create().show();
    }

    /**
     * Line names as analytics keys, in place: lower case, each run of other characters one "_".
     * For example "Hammersmith & City" gives "hammersmith_city".
     */
    public static void formatLineNames(List<String> names) {
        for (int i = 0; i < names.size(); i++) {
            names.set(i, names.get(i).toLowerCase(Locale.UK).replaceAll("[^a-z0-9]+", "_"));
        }
    }

    /** A line's status detail as the list shows it; the server's text may carry HTML. */
    public static CharSequence formatStatus(Context context, String detail) {
        return HtmlCompat.fromHtml(detail, HtmlCompat.FROM_HTML_MODE_LEGACY);
    }

    /** Makes the pair's text in the view a link running its listener (TextLinks.linkifyText). */
    @SuppressWarnings("unchecked")
    public static void linkifyText(TextView textView, Pair<String, ? extends View.OnClickListener> link) {
        TextLinks.linkifyText(textView, (Pair<String, View.OnClickListener>) link);
    }

    // ---- tooltips, shown once each (Tooltips keeps which were shown)

    public static boolean hasSeenTooltip(Context context, Tooltips.Tooltip tooltip) {
        return Tooltips.INSTANCE.wasShown(context, tooltip);
    }

    public static void markTooltipShown(Context context, Tooltips.Tooltip tooltip) {
        Tooltips.INSTANCE.markShown(context, tooltip);
    }

    /** Null without a context or text. */
    public static Balloon createTooltip(Context context, LifecycleOwner owner, String text, long durationMs) {
        return Tooltips.INSTANCE.createBalloon(context, owner, text, durationMs);
    }

    // ---- other apps and links

    /**
     * Fills a web screen: the toolbar with the title and back (closing the screen) over the page
     * at the link, whose own links open in the screen.
     */
    public static void showWebPage(AppCompatActivity activity, int title, int link) {
        activity.setContentView(R.layout.subscription_terms);
        Toolbar toolbar = activity.findViewById(R.id.sub_terms_toolbar);
        toolbar.setTitle(title);
        toolbar.setNavigationIcon(R.drawable.arrow_left_ondark);
        toolbar.setNavigationOnClickListener(v -> activity.onBackPressed());
        WebView webView = activity.findViewById(R.id.sub_terms_webview);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(activity.getString(link));
    }

    /** The bus times app, or its store page when it isn't installed. */
    public static void openBusTimes(Activity activity) {
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(BUS_APP);
        if (launch != null) {
            activity.startActivity(launch);
        } else {
            openUrl(activity, "https://play.google.com/store/apps/details?id=" + BUS_APP);
        }
    }

    /** The store page of this app. */
    public static void openRateApp(Activity activity) {
        String pkg = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
        } catch (ActivityNotFoundException e) {
            openUrl(activity, "https://play.google.com/store/apps/details?id=" + pkg);
        }
    }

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

    /** A value of the app's default preferences file. */
    public static String getPreference(Context context, String key, String defaultValue) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", 0).getString(key, defaultValue);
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

    /** A device registered for test ads. */
    public static boolean isTestDevice() {
        return ads.AdsAnalytics.testDeviceId != null;
    }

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

    // ---- route planner

    /** A station's own name for a title: the text before its other names in brackets. */
    public static String formatStationName(String name) {
        if (name == null) {
            return "";
        }
        int bracket = name.indexOf(" (");
        return bracket > 0 ? name.substring(0, bracket) : name;
    }

    /** The walking line's icon (the network's last line is walking). */
    public static android.graphics.Bitmap getWalkIcon(Context context) {
        uk.co.teldera.isubway.model.datamanager.DataManager dataManager = uk.co.teldera.isubway.model.datamanager.DataManagerHolder.get();
        return getLineIconBitmap(context, dataManager.getLine(dataManager.lines.length - 1));
    }

    /** Carriage exits are a feature of this build unless Remote Config switches carriage_exits off. */
    public static boolean isExitsEnabled() {
        return app.flags.FeatureFlags.getInstance().isEnabled(null, "carriage_exits");
    }

    /** Carriage exits and other paid content are held back until the user subscribes. */
    public static boolean isRestricted() {
        return !isSubscribed();
    }

    /** A real position: latitude and longitude in range and not the 0,0 of a missing fix. */
    public static boolean isValidLocation(double latitude, double longitude) {
        return latitude >= -90 && latitude <= 90 && longitude >= -180 && longitude <= 180
                && !(latitude == 0 && longitude == 0);
    }

    /** Within 20 km of one of the network's stations. */
    public static boolean isInServiceArea(double latitude, double longitude) {
        uk.co.teldera.isubway.model.datamanager.DataManager dataManager = uk.co.teldera.isubway.model.datamanager.DataManagerHolder.get();
        if (dataManager == null) {
            return false;
        }
        for (Object value : dataManager.stationsById.values()) {
            uk.co.teldera.isubway.model.datamanager.StopData station = (uk.co.teldera.isubway.model.datamanager.StopData) value;
            if (com.bumptech.glide.c_2.s(latitude, longitude, station.latitude, station.longitude) <= 20000) {
                return true;
            }
        }
        return false;
    }

    /** Records a screen of the planner as viewed. */
    public static void logPageView(Activity activity, Context context, String page) {
        if (activity != null) {
            app.analytics.Analytics.logScreenView(activity, page);
        }
    }

    // ---- station screens

    /** Server ids join words with "_"; a name shows them with spaces. */
    public static String getNamePattern(Context context) {
        return "_";
    }

    public static String getNameReplacement(Context context) {
        return " ";
    }

    /** A bus stop's marker: a red disc with the stop's indicator letters. */
    public static android.graphics.Bitmap getStopIcon(Context context, int direction, String indicator) {
        int size = (int) dpToPx(32f);
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(size, size, android.graphics.Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
        android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFFD32F2F);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setColor(0xFFFFFFFF);
        paint.setTextSize(size * 0.45f);
        paint.setTextAlign(android.graphics.Paint.Align.CENTER);
        canvas.drawText(indicator == null ? "" : indicator, size / 2f, size / 2f - (paint.descent() + paint.ascent()) / 2f, paint);
        return bitmap;
    }

    /** Live bus times are in the bus times app. */
    public static void showInfo(Context context) {
        openBusTimes((Activity) context);
    }

    /** Logs, under the caller's tag, the ad consent level the stored consent answers give. */
    public static void checkConsent(Activity activity, Context context, String tag) {
        logInfo(tag, "checkConsent [" + ads.consent.ConsentHelper.toConsentString(ads.consent.ConsentHelper.getAdConfiguration(context)) + "]");
    }

    /** The joiner in service codes (a station's accessibility status), swapped for the sort token while they are sorted. */
    public static String getRawToken(Context context) {
        return getNamePattern(context);
    }

    public static String getSortToken(Context context) {
        return getNameReplacement(context);
    }
}
