package app.analytics;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.core.os.BundleKt;

import com.teldera.tube.Market.R;

import java.util.Map;

import app.compat.PermissionChecks;
import app.tracking.AnalyticsManager;
import app.tracking.FirebaseWrapper;

import uk.co.teldera.isubway.utils.AppUtils;

/**
 * Allows access to the analytics engine
 *
 */
public abstract class Analytics {
    public static final int ANALYTICS_FLAGS;
    /** Set by SubwayApplication at start to the push registrar; nothing reads it. */
    public static Object delegate;

    static {
        ANALYTICS_FLAGS = 0;
    }

    /**
     * app_open is logged right after configure and before a stored legacy opt-out is applied
     * below, so it is sent even then.
     */
    public static void startAnalytics(final Context applicationContext) {
        AppUtils.logInfo("a","startAnalytics");
        AnalyticsManager.getInstance().configure(applicationContext);
        Bundle params = new Bundle();
        params.putString("item_name", applicationContext.getString(R.string.app_name));
        AnalyticsManager.getInstance().logEvent(params,"app_open");

        final SharedPreferences prefs = applicationContext.getSharedPreferences("Analytics", Context.MODE_PRIVATE);
        // A missing key reads as true, so only an explicitly stored false triggers the migration.
        boolean isEnabled = prefs.getBoolean("AnalyticsEnabled", true);

        if(!isEnabled) {
            // Migrate the legacy "disabled" flag into an explicit opt-out
            AnalyticsManager manager = AnalyticsManager.getInstance();
            final SharedPreferences.Editor optOutEditor = applicationContext.getSharedPreferences("Analytics", Context.MODE_PRIVATE).edit();
            // The opt-out is stored and set on the manager before configure runs again, so the
            // reconfiguration sees it.
            optOutEditor.putBoolean("UserOptedIn", false);
            optOutEditor.apply();
            manager.optedIn = false;
            manager.configure(applicationContext);
            final SharedPreferences.Editor editor = applicationContext.getSharedPreferences("Analytics", Context.MODE_PRIVATE).edit();
            // Removing the legacy key makes the migration run only once. Later launches read the
            // default true.
            editor.remove("AnalyticsEnabled");
            editor.apply();
        }
    }

    public static void  logEvent(String event_name) {
        AnalyticsManager.getInstance().logEvent(event_name);
    }

    public static void logScreenView(Activity activity,String event_name) {
        AnalyticsManager manager = AnalyticsManager.getInstance();
        // Screen views bypass the manager's logEvent and go straight to Firebase, but only once
        // the manager is initialised and enabled. A null activity or missing Firebase instance
        // drops the event silently.
        if (manager.initialised && manager.isEnabled()) {
            FirebaseWrapper wrapper = FirebaseWrapper.getInstance();
            if (wrapper.firebaseAnalytics != null && activity != null) {
                Bundle bundle = BundleKt.bundleOf(new kotlin.Pair<>("screen_name", event_name));
                bundle.putString("screen_class", activity.getClass().getName());
                wrapper.firebaseAnalytics.logEvent("screen_view", bundle);
            }
        }
    }

    public static void  logFragmentScreenView(Fragment fragment, String event_name) {
        AnalyticsManager manager = AnalyticsManager.getInstance();
        if (manager.initialised && manager.isEnabled()) {
            FirebaseWrapper wrapper = FirebaseWrapper.getInstance();
            if (wrapper.firebaseAnalytics != null && fragment != null) {
                Bundle bundle = BundleKt.bundleOf(new kotlin.Pair<>("screen_name", event_name));
                bundle.putString("screen_class", fragment.getClass().getName());
                wrapper.firebaseAnalytics.logEvent("screen_view", bundle);
            }
        }
    }
    
    public static void logBundleEvent(Bundle bundle,String event_name) {
        AnalyticsManager.getInstance().logEvent(bundle, event_name);
    }

    public static void logBundleEventAlt(Bundle bundle,String event_name) {
        AnalyticsManager.getInstance().logEvent(bundle, event_name);
    }

    public static void  logEventName(String event_name) {
        AnalyticsManager.getInstance().logEvent(event_name);
    }

    public static void  trackEvent(String event_name) {
        AnalyticsManager.getInstance().logEvent(event_name);
    }

    public static void  logEventWithParameters(String event_name,Map<String,String> params) {
        Bundle bundle = new Bundle();
        // Null params still log the event, with an empty bundle. Every value is stored as a
        // string.
        if (params!=null)
            for (String key :
                    params.keySet()) {
                bundle.putString(key,params.get(key));
            }
        AnalyticsManager.getInstance().logEvent(bundle, event_name);
    }

    public static void  logEventWithMap(String event_name,Map<String,String> params) {
        Bundle bundle = new Bundle();
        if (params!=null)
            for (String key :
                    params.keySet()) {
                bundle.putString(key,params.get(key));
            }
        AnalyticsManager.getInstance().logEvent(bundle, event_name);
    }

    public static void optInAnalytics(Context applicationContext) {
        AnalyticsManager manager = AnalyticsManager.getInstance();
        // With a null context nothing is persisted and optedIn stays unchanged, yet configure and
        // the opt-in event still run.
        if (applicationContext != null) {
            final SharedPreferences.Editor editor = applicationContext.getSharedPreferences("Analytics", Context.MODE_PRIVATE).edit();
            editor.putBoolean("UserOptedIn", true);
            editor.apply();
            manager.optedIn = true;
        }
        manager.configure(applicationContext);
        AnalyticsManager.getInstance().logEvent("About_Analytics_OptIn");
    }

    public static void  setUserProperty(String key, String value) {
        AnalyticsManager.getInstance().setUserProperty(key, value);
        AppUtils.logInfo("Analytics","firebaseAnalytics.setUserProperty("+key+","+value+")");
    }
    
    public static void logLocationPermission(Activity activity) {
        String locationPermission="denied";

        // When location access is granted, API 29 and above report in_use and older releases report
        // always.
        if (PermissionChecks.isLocationGranted(activity)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                locationPermission = "in_use";
            else
                locationPermission = "always";
        } else {
            // Without a rationale to show, the permission is recorded as denied_always. Otherwise
            // it stays denied.
            if (!PermissionChecks.shouldShowRationale(activity, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                locationPermission = "denied_always";
            }
        }

        setUserProperty("Location_Permission", locationPermission);

    }
}
