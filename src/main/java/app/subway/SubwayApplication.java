/*
 * Sets up process-wide state when the application process starts. On Android 9 and later it gives
 * each non-main process its own WebView data directory, then wraps the default crash handler,
 * starts the Maps SDK and enables Crashlytics. It then wires shared singletons (ContextManager,
 * AnalyticsUserProperties, AdPolicy, NotificationRegistrar, PushHandler), registers a notification
 * channel, and stores notification settings through AdsAnalytics. Several steps are queued on
 * RemoteConfig's executor instead of running inline, and SharedPreferences track the installed
 * version, use count, install date and rating session. onMapsSdkInitialized only logs the renderer
 * the Maps SDK reports.
 */
package app.subway;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.webkit.WebView;

import androidx.appcompat.app.a0_2;

import ads.AdsAnalytics;

import app.analytics.Analytics;
import app.marker.DeferredTask;
import app.push.PushHandler;
import app.station.DeferredActionRunnable;
import app.transit.AdPolicy;
import app.transit.ConfigManager;
import app.util2.ContextManager;

import com.applovin.impl.sdk.g0_2;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapsSdkInitializedCallback;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.teldera.tube.Market.R;

import config.RemoteConfig;

import java.lang.ref.WeakReference;
import java.util.Date;

import metrics.AnalyticsUserProperties;

import uk.co.teldera.isubway.utils.AppUtils;
import uk.co.teldera.isubway.utils.BaseUrlHelper;
import uk.co.teldera.isubway.utils.HttpUtils;
import uk.co.teldera.isubway.utils.NotificationRegistrar;

public class SubwayApplication extends Application implements OnMapsSdkInitializedCallback {
    public static final int initialState;

    static {
        initialState = 0;
    }

    @Override // android.app.Application
    public final void onCreate() {
        super.onCreate();
        // Application.getProcessName exists only from API 28. A WebView data directory cannot be
        // shared across processes, and the suffix must be set before the process creates its first
        // WebView.
        if (Build.VERSION.SDK_INT >= 28) {
            String processName = Application.getProcessName();
            if (!getPackageName().equals(processName)) {
                AppUtils.logInfo("SubwayApplication", "update webview directory to [" + processName + "] for this process");
                WebView.setDataDirectorySuffix(processName);
            }
        }
        // The current default handler is read before the replacement is installed, so the a0_2
        // instance is built with the previous handler.
        Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new a0_2(defaultUncaughtExceptionHandler));
        // Passing this registers onMapsSdkInitialized as the callback that reports which renderer
        // was chosen.
        MapsInitializer.initialize(getApplicationContext(), MapsInitializer.Renderer.LATEST, this);
        // Assigned before the first RemoteConfig.getInstance call below.
        RemoteConfig.defaultsXml = R.xml.remote_config_defaults;
        FirebaseCrashlytics firebaseCrashlytics = FirebaseCrashlytics.getInstance();
        firebaseCrashlytics.setCrashlyticsCollectionEnabled(true);
        // Any failure reading the staging flag is printed and ignored, so startup continues
        // without switching to staging.
        try {
            if (getSharedPreferences("stgstatus", 0).getBoolean("sticky", false)) {
                BaseUrlHelper.useStaging();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Analytics.startAnalytics(this);
        // Lazily creates the singleton without locking, unlike AdPolicy below.
        if (ContextManager.instance == null) {
            ContextManager.instance = new ContextManager();
        }
        ContextManager contextManager = ContextManager.instance;
        AppUtils.logInfo("t0.a", "setContext");
        AnalyticsUserProperties userProperties = AnalyticsUserProperties.getInstance();
        // A weak reference lets the singleton hold the context without keeping the Application
        // reachable.
        userProperties.contextRef = new WeakReference<>(this);
        AnalyticsUserProperties.getInstance().healthCheckId = getString(R.string.healthcheck_id);
        AnalyticsUserProperties.getInstance().deviceId = AppUtils.getDeviceId();
        AnalyticsUserProperties.getInstance();
        AdsAnalytics.util = contextManager;
        RemoteConfig.getInstance().execute(new g0_2(22));
        AdPolicy adPolicy;
        // Locking on the class means concurrent callers create at most one AdPolicy.
        synchronized (AdPolicy.class) {
            if (AdPolicy.instance == null) {
                AdPolicy.instance = new AdPolicy(0);
            }
            adPolicy = AdPolicy.instance;
        }
        Context applicationContext = getApplicationContext();
        synchronized (adPolicy) {
            try {
                int versionCode = applicationContext.getPackageManager().getPackageInfo(applicationContext.getPackageName(), 0).versionCode;
                SharedPreferences sharedPreferences = applicationContext.getSharedPreferences("iSubway-Preferences", 0);
                // The stored version defaults to -1, so on first run any versionCode, for example
                // 57, passes the check and 57 is saved. Later launches skip this block until the
                // version rises. Clearing the rating preferences also wipes NumberAppUses and
                // ratingPromptSessionDate, so after an upgrade the use count below restarts at 1
                // and the session date is set to now.
                if (versionCode > sharedPreferences.getInt("AppVersion", -1)) {
                    // Reset the rating prompt state on upgrade unless the user already acted on it
                    SharedPreferences sharedPreferences2 = applicationContext.getSharedPreferences("AppRatingPreferences", 0);
                    if (!sharedPreferences2.getBoolean("hasActionedRating", false)) {
                        SharedPreferences.Editor editor = sharedPreferences2.edit();
                        editor.clear().apply();
                    }
                    SharedPreferences.Editor edit = sharedPreferences.edit();
                    edit.putInt("AppVersion", versionCode);
                    edit.apply();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ConfigManager.getInstance();
        NotificationRegistrar notificationRegistrar = NotificationRegistrar.getInstance();
        AppUtils.logInfo("c", "init");
        // The importance value 3 is NotificationManager.IMPORTANCE_DEFAULT. Creating an existing
        // channel again keeps the importance the user chose.
        NotificationManager notificationManager = (NotificationManager) getSystemService("notification");
        NotificationChannel notificationChannel = new NotificationChannel("main_notification_channel", getString(R.string.main_notification_channel), 3);
        notificationChannel.setDescription(getString(R.string.main_notification_channel));
        notificationChannel.enableLights(true);
        notificationChannel.enableVibration(true);
        notificationChannel.setShowBadge(true);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(notificationChannel);
        }
        String deviceId = AppUtils.getDeviceId();
        PushHandler.getInstance().userId = deviceId;
        AdsAnalytics.putResource(this, R.drawable.pw_notification, "icon");
        AdsAnalytics.putString(this, "intent", getString(R.string.primary_scheme) + "://");
        AdsAnalytics.putString(this, "channel", "main_notification_channel");
        AdsAnalytics.putString(this, "scheme", getString(R.string.primary_scheme));
        AdsAnalytics.putString(this, "url", AppUtils.getBaseUrl(this));
        AdsAnalytics.putResource(this, R.color.colorAccent, "colour");
        // The delegate is set before the registrar's deferred action is queued.
        Analytics.delegate = notificationRegistrar;
        RemoteConfig.getInstance().execute(new DeferredActionRunnable(9, notificationRegistrar, this));
        SharedPreferences sharedPreferences3 = getSharedPreferences("AppRatingPreferences", 0);
        SharedPreferences.Editor edit2 = sharedPreferences3.edit();
        // onCreate runs once per process, including the non-main processes handled above, so this
        // counts process starts rather than only screen launches.
        edit2.putLong("NumberAppUses", sharedPreferences3.getLong("NumberAppUses", 0L) + 1);
        edit2.apply();
        // Runs on its own thread and is not awaited, so onCreate continues at once.
        new Thread(new DeferredTask(this, 4)).start();
        SharedPreferences sharedPreferences4 = getSharedPreferences("firebasecounters", 0);
        // Written only while the value is 0, so the first launch time is kept.
        if (sharedPreferences4.getLong("dateInstalled", 0L) == 0) {
            SharedPreferences.Editor editor2 = sharedPreferences4.edit();
            editor2.putLong("dateInstalled", new Date().getTime());
            editor2.apply();
        }
        SharedPreferences sharedPreferences5 = getSharedPreferences("AppRatingPreferences", 0);
        // Set the same way, but the upgrade reset above can clear it and restart it at the current
        // time.
        if (sharedPreferences5.getLong("ratingPromptSessionDate", 0L) == 0) {
            SharedPreferences.Editor edit3 = sharedPreferences5.edit();
            edit3.putLong("ratingPromptSessionDate", new Date().getTime());
            edit3.apply();
        }
        // Reading the field makes sure the class is initialised
        int i = HttpUtils.DEFAULT_VALUE;
        // Queued last, after every singleton and preference above has been set up.
        RemoteConfig.getInstance().execute(new g0_2(23));
    }

    @Override // com.google.android.gms.maps.OnMapsSdkInitializedCallback
    public final void onMapsSdkInitialized(MapsInitializer.Renderer renderer) {
        // Any renderer other than LATEST or LEGACY is ignored without logging.
        switch (renderer) {
            case LATEST:
                AppUtils.logInfo("SubwayApplication", "The latest version of the map renderer is used.");
                break;
            case LEGACY:
                AppUtils.logInfo("SubwayApplication", "The legacy version of the map renderer is used.");
                break;
            default:
                break;
        }
    }
}
