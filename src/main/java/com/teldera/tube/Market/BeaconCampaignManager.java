/*
 * Connects the app to a beacon campaign SDK and turns the triggers it detects into station alerts,
 * URL campaign notifications and analytics events. initialise enables the SDK and the app's own
 * receivers, then authenticates; onAuthSuccess schedules a daily sync alarm, applies the remote
 * monitoring switch and syncs unless one ran in the last 24 hours. AlarmReceiver performs each
 * sync and reschedules itself with growing delays while offline. BeaconEventReceiver passes
 * detected triggers to handleTrigger, which checks remote rate limits and shows a notification; a
 * NotificationReceiver alarm later removes it. The "BeaconPrefs" SharedPreferences hold the last
 * sync time, the daily sync offset and per-group trigger records.
 */
package com.teldera.tube.Market;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.tagmanager.ContainerHolder;
import com.proxama.ble.BleScannerBroadcastReceiver;
import com.proxama.ble.BleScannerJobService;
import com.proxama.geo.GeoBroadcastReceiver;
import com.proxama.geo.GeofenceReceiver;
import com.proxama.reporting.AnalyticsFlusher;
import com.proxama.reporting.reporter.DeviceStateChangeReporter;
import com.proxama.tappoint.TapPoint;
import com.proxama.tappoint.TapPointListener;
import com.proxama.tappoint.auth.AuthListener;
import com.proxama.tappoint.auth.Authentication;
import com.proxama.tappoint.configuration.Configuration;
import com.proxama.tappoint.error.ApiError;
import com.proxama.tappoint.internal.trigger.module.BleTriggerEventReceiver;
import com.proxama.tappoint.model.ConsentStatus;
import com.proxama.tappoint.reporting.Reporting;
import com.proxama.tappoint.reporting.TriggerEventType;
import com.proxama.tappoint.sync.SyncListener;
import com.proxama.tappoint.sync.SyncResult;
import com.proxama.tappoint.sync.Synchronisation;
import com.proxama.tappoint.trigger.Trigger;
import com.proxama.tappoint.trigger.TriggerRateStatistics;
import com.proxama.tappoint.trigger.Triggers;
import com.proxama.tappointauth.sync.SyncBroadcastReceiver;
import com.proxama.trigger.ble.model.dao.BleTriggerProvider;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import app.analytics.Analytics;
import uk.co.teldera.isubway.IsubwayApp;
import uk.co.teldera.isubway.config.RemoteConfig;
import uk.co.teldera.isubway.comms.StationComms;
import uk.co.teldera.isubway.iap.PurchaseManager;
import uk.co.teldera.isubway.model.CampaignListener;
import uk.co.teldera.isubway.model.datamanager.DataManagerHolder;
import uk.co.teldera.isubway.model.datamanager.StopData;
import uk.co.teldera.isubway.utils.AppLogger;

/**
 * One shared instance serves the SDK callbacks (auth, sync, campaign) and is reached by the static
 * receivers below through getInstance, so all of them use the same listener object.
 */
public class BeaconCampaignManager implements AuthListener, SyncListener, CampaignListener {

    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static BeaconCampaignManager instance;

    private BeaconCampaignManager() {
    }

    /**
     * Every receiver and callback goes through this accessor rather than building its own manager.
     */
    public static BeaconCampaignManager getInstance() {
        if (instance == null) {
            instance = new BeaconCampaignManager();
        }
        return instance;
    }

    /**
     * Runs only on Android M and above, the same gate initialise uses, and passes both strings
     * straight to InterstitialManager.requestInterstitial.
     */
    private void setAnalyticsProperty(String property, String value) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            InterstitialManager.getInstance().requestInterstitial(property, value);
        }
    }

    /**
     * Does nothing below Android M or with a null or empty key. Any other state, including
     * disabled, is first applied to all components; only the enabled or default states go on to
     * start the SDK and authenticate, so a disabled state just switches the components off.
     */
    @Override
    public void initialise(Context context, String apiKey, int newState) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (apiKey == null || apiKey.length() <= 0) {
                // error, no beacon campaign api key
                return;
            }

            // Runs before the SDK is started, so its receivers, services and provider are already
            // enabled when initialise and authenticate begin using them.
            setComponentsEnabled(newState);

            if (newState == PackageManager.COMPONENT_ENABLED_STATE_ENABLED ||
                    newState == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
                // initialise
                TapPoint.getTapPointManager(context).initialise(apiKey, new TapPointListener() {
                    @Override
                    public void onFailure(ApiError apiError) {
                        // Initialise failures are only logged; authentication below still runs,
                        // and its own failure reaches onAuthFailure.
                        AppLogger.debug("BeaconCampaignManager", apiError.getErrorMessage());
                    }
                });

                // authenticate, also triggers a sync
                Authentication.getAuthManager(context).authenticate(apiKey, this);
            }
        }
    }

    /**
     * Applies one enabled state to all thirteen components: the SDK's BLE, geofence, sync and
     * reporting parts and this class's own nested receivers. DONT_KILL_APP keeps the running
     * process alive while the change is made. The local names shadow the class names, but each
     * class literal still refers to the type.
     */
    private static void setComponentsEnabled(int newState) {
        ComponentName BleTriggerProvider =
                new ComponentName(IsubwayApp.getContext(), BleTriggerProvider.class);
        ComponentName SyncBroadcastReceiver =
                new ComponentName(IsubwayApp.getContext(), SyncBroadcastReceiver.class);
        ComponentName BleScannerBroadcastReceiver =
                new ComponentName(IsubwayApp.getContext(), BleScannerBroadcastReceiver.class);
        ComponentName DeviceStateChangeReporter =
                new ComponentName(IsubwayApp.getContext(), DeviceStateChangeReporter.class);
        ComponentName BleScannerJobService =
                new ComponentName(IsubwayApp.getContext(), BleScannerJobService.class);
        ComponentName BleTriggerEventReceiver =
                new ComponentName(IsubwayApp.getContext(), BleTriggerEventReceiver.class);
        ComponentName GeofenceReceiver =
                new ComponentName(IsubwayApp.getContext(), GeofenceReceiver.class);
        ComponentName GeoBroadcastReceiver =
                new ComponentName(IsubwayApp.getContext(), GeoBroadcastReceiver.class);
        ComponentName AnalyticsFlusher =
                new ComponentName(IsubwayApp.getContext(), AnalyticsFlusher.class);
        ComponentName BootBroadcastReceiver =
                new ComponentName(IsubwayApp.getContext(), BootBroadcastReceiver.class);
        ComponentName BeaconEventReceiver =
                new ComponentName(IsubwayApp.getContext(), BeaconEventReceiver.class);
        ComponentName AlarmReceiver =
                new ComponentName(IsubwayApp.getContext(), AlarmReceiver.class);
        ComponentName NotificationReceiver =
                new ComponentName(IsubwayApp.getContext(), NotificationReceiver.class);
        // The same PackageManager applies every setting, each with the newState the caller passed.
        PackageManager packageManager = IsubwayApp.getContext().getPackageManager();
        packageManager.setComponentEnabledSetting(BleTriggerProvider,
                newState, PackageManager.DONT_KILL_APP);
        packageManager.setComponentEnabledSetting(SyncBroadcastReceiver,
                newState, PackageManager.DONT_KILL_APP);
        packageManager.setComponentEnabledSetting(BleScannerBroadcastReceiver,
                newState, PackageManager.DONT_KILL_APP);
        packageManager.setComponentEnabledSetting(DeviceStateChangeReporter,
                newState, PackageManager.DONT_KILL_APP);
        packageManager.setComponentEnabledSetting(BleScannerJobService,
                newState, PackageManager.DONT_KILL_APP);
        packageManager.setComponentEnabledSetting(BleTriggerEventReceiver,
                newState, PackageManager.DONT_KILL_APP);
        packageManager.setComponentEnabledSetting(GeofenceReceiver,
                newState, PackageManager.DONT_KILL_APP);
        packageManager.setComponentEnabledSetting(GeoBroadcastReceiver,
                newState, PackageManager.DONT_KILL_APP);
        packageManager.setComponentEnabledSetting(AnalyticsFlusher,
                newState, PackageManager.DONT_KILL_APP);
        packageManager.setComponentEnabledSetting(BootBroadcastReceiver,
                newState, PackageManager.DONT_KILL_APP);
        packageManager.setComponentEnabledSetting(BeaconEventReceiver,
                newState, PackageManager.DONT_KILL_APP);
        packageManager.setComponentEnabledSetting(AlarmReceiver,
                newState, PackageManager.DONT_KILL_APP);
        packageManager.setComponentEnabledSetting(NotificationReceiver,
                newState, PackageManager.DONT_KILL_APP);
    }

    /**
     * Runs after authenticate succeeds, so the alarm, the monitoring switch and the first sync all
     * begin only once the SDK holds valid credentials.
     */
    @Override
    public void onAuthSuccess() {
        AppLogger.debug("BeaconCampaignManager", "Auth successful");

        // authorisation done, now set up to periodically sync campaigns, once a day
        scheduleDailySync();

        // check the GTM setting as to whether we should start beacon monitoring
        updateMonitoring(IsubwayApp.getContext());

        // check if we synced today
        if (!wasSyncedToday()) {
            // sync campaigns
            syncCampaigns(IsubwayApp.getContext());
        } else {
            AppLogger.debug("BeaconCampaignManager", "Sync skipped, already performed today");
        }
    }

    /**
     * "Today" means the last 24 hours, not the same calendar date. Example: a sync stored at 23:00
     * still counts at 22:59 the next day but not at 23:01. A missing key reads as -1 and always
     * returns false.
     */
    private boolean wasSyncedToday() {
        final SharedPreferences prefs = IsubwayApp.getContext().getSharedPreferences("BeaconPrefs",
                Context.MODE_PRIVATE);
        final long prevSync = prefs.getLong("lastSync", -1);
        if (prevSync != -1) {
            Calendar cal = Calendar.getInstance();
            final long now = cal.getTimeInMillis();
            long diff = (now - prevSync);
            // A clock set backwards gives a negative diff, which also counts as synced.
            if (diff < TimeUnit.DAYS.toMillis(1)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The offset is kept in prefs so the alarm keeps the same offset from the moment it is set
     * each time it is rescheduled. Because the same request code 412 and intent are used,
     * AlarmManager replaces any earlier daily alarm instead of adding a second one.
     */
    private void scheduleDailySync() {
        AlarmManager alarmManager =
                (AlarmManager) IsubwayApp.getContext().getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(IsubwayApp.getContext(), AlarmReceiver.class);
        PendingIntent pendingIntent =
                PendingIntent.getBroadcast(IsubwayApp.getContext(), 412, intent, 0);

        // read start time from shared prefs, or randomly create
        final SharedPreferences prefs = IsubwayApp.getContext().getSharedPreferences("BeaconPrefs",
                Context.MODE_PRIVATE);
        // A stored 0 counts as unset, so a random draw of exactly 0 is drawn again on the next
        // call.
        int secondsInDay = prefs.getInt("syncSecond", 0);
        if (secondsInDay == 0) {
            // Picks a second in [0, 86399]. Example: 30600 puts the first alarm 8.5 hours after
            // now.
            secondsInDay = new Random().nextInt((int) TimeUnit.DAYS.toSeconds(1));
        }

        Calendar calendar = Calendar.getInstance();
        // The offset is added to the current time, not to midnight, so the first alarm fires
        // between now and 24 hours later.
        calendar.add(Calendar.SECOND, secondsInDay);

        // update persisted time
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("syncSecond", secondsInDay);
        editor.apply();

        // The alarm is inexact and repeats about daily; RTC_WAKEUP wakes the device so the sync
        // can run while it sleeps.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    /**
     * Request code 1 differs from the daily alarm's 412, so a retry alarm does not replace the
     * repeating one, though both reach AlarmReceiver. A new retry replaces any pending retry.
     * Elapsed-realtime time makes the delay independent of wall-clock changes.
     */
    private void scheduleRetrySync(final long delayMillis) {
        AlarmManager alarmManager =
                (AlarmManager) IsubwayApp.getContext().getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(IsubwayApp.getContext(), AlarmReceiver.class);
        PendingIntent pendingIntent =
                PendingIntent.getBroadcast(IsubwayApp.getContext(), 1, intent, 0);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + delayMillis,
                pendingIntent);
    }

    /**
     * Failure is only logged; no alarm or retry is set, so the daily sync is never scheduled from
     * this path.
     */
    @Override
    public void onAuthFailure(ApiError apiError) {
        AppLogger.debug("BeaconCampaignManager", "Auth failed: " + apiError.name());
    }

    /**
     * Counts are logged only; the SDK keeps the synced triggers itself.
     */
    @Override
    public void onSyncSuccess(SyncResult syncResult) {
        AppLogger.debug("BeaconCampaignManager", "Sync successful. Added triggers: " +
                syncResult.getTriggersAdded().size() + ". Removed triggers: " +
                syncResult.getTriggersRemoved().size());
    }

    /**
     * A failed sync is logged only. lastSync was already written before the request, so the next
     * auth success skips a sync within 24 hours.
     */
    @Override
    public void onSyncFailure(ApiError apiError) {
        AppLogger.debug("BeaconCampaignManager", "Sync failed: " + apiError.name());
    }

    /**
     * The timestamp is stored before the request is sent, so wasSyncedToday treats a sync as done
     * even if the request later fails.
     */
    private void syncCampaigns(Context context) {
        AppLogger.debug("BeaconCampaignManager", "Sync campaigns");

        // store last sync
        final SharedPreferences prefs = IsubwayApp.getContext().getSharedPreferences("BeaconPrefs",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        Calendar now = Calendar.getInstance();
        final long timeInMillis = now.getTimeInMillis();
        editor.putLong("lastSync", timeInMillis);
        editor.apply();

        Synchronisation.getSyncManager(context).synchronise(this);
    }

    /**
     * A missing value starts monitoring and any value other than "TRUE" (in any case) stops it.
     * This is the same rule onContainerLoaded applies to a freshly loaded container.
     */
    private void updateMonitoring(Context context) {
        String proxamaActive = RemoteConfig.getValue("proxamaMonitoringActive");
        // if the setting is blank, we just default to start monitoring,
        // this allows us to turn off monitoring remotely if needed
        if (proxamaActive == null || proxamaActive.equalsIgnoreCase("TRUE")) {
            // switch on monitoring
            AppLogger.info("BeaconCampaignManager", "Beacon monitoring starting...");

            Triggers.getTriggersManager(context).startMonitoring();

        } else {
            // switch off monitoring
            AppLogger.info("BeaconCampaignManager", "Beacon monitoring stopping...");

            Triggers.getTriggersManager(context).stopMonitoring();
        }
    }

    /**
     * Applies the monitoring switch from a newly loaded Tag Manager container, only on Android M
     * and above. A null holder changes nothing, and a missing value leaves monitoring started.
     */
    @Override
    public void onContainerLoaded(ContainerHolder containerHolder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (containerHolder != null) {
                String proxamaActive =
                        RemoteConfig.getValue(containerHolder.getContainer(), "proxamaMonitoringActive");
                if (proxamaActive != null && !proxamaActive.equalsIgnoreCase("TRUE")) {
                    AppLogger.info("BeaconCampaignManager", "Beacon monitoring disabled in GTM, stopping...");

                    Triggers.getTriggersManager(IsubwayApp.getContext()).stopMonitoring();
                } else {
                    AppLogger.info("BeaconCampaignManager", "Beacon monitoring enabled in GTM, starting...");

                    Triggers.getTriggersManager(IsubwayApp.getContext()).startMonitoring();
                }
            }
        }
    }

    /**
     * Fired by both the daily alarm and the retry alarms. The static count lives only as long as
     * the process, so a restart starts the retries again from zero.
     */
    public static class AlarmReceiver extends BroadcastReceiver {

        // retry up to 5 times
        private static int RETRY_COUNT = 0;

        /**
         * With no network the delay grows by five minutes per attempt: 5, 10, 15, 20 and 25
         * minutes. The sixth offline firing resets the count and sets no alarm, leaving only the
         * daily alarm to try again.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            AppLogger.debug("BeaconCampaignManager", "Sync alarm fired");

            // The application context is used for the network check, while the sync receives the
            // receiver's context.
            if (isNetworkAvailable(IsubwayApp.getContext())) {
                // reset retries
                RETRY_COUNT = 0;

                // trigger sync
                BeaconCampaignManager.getInstance().syncCampaigns(context);
            } else {
                // increment retry
                RETRY_COUNT++;
                AppLogger.debug("BeaconCampaignManager", "Retry alarm count: " + RETRY_COUNT);
                if (RETRY_COUNT <= 5) {
                    // schedule another alarm as, no net connection available
                    // retry after 5 minutes times the retry count
                    AppLogger.debug("BeaconCampaignManager", "Set retry alarm");
                    // Example: on the third offline firing RETRY_COUNT is 3, giving 3 * 5 * 60 *
                    // 1000 = 900000 ms, i.e. 15 minutes.
                    BeaconCampaignManager.getInstance().scheduleRetrySync(RETRY_COUNT * 5 * 60 * 1000L);
                } else {
                    AppLogger.debug("BeaconCampaignManager", "Reset count");
                    RETRY_COUNT = 0;
                }
            }
        }
    }

    /**
     * Called when the user opens a campaign notification. The interstitial request is made only
     * when removeAds is false, but the USER_SELECTED report is sent in both cases.
     */
    @Override
    public void onNotificationOpened(boolean removeAds, String deviceId, String deviceModel) {
        AppLogger.info("BeaconCampaignManager", "userOpenedNotification [" + removeAds + "] [" +
                deviceId + "]");

        // check to see if remove ads has been bought or not
        // show proxama interstitial if remove ads not purchased
        if (!removeAds) {
            // show interstitial
            AppLogger.verbose("BeaconCampaignManager", "proxama interstitial requested");
            // setAnalyticsProperty forwards these two values to
            // InterstitialManager.requestInterstitial on Android M and above.
            setAnalyticsProperty(deviceId, deviceModel);
        } else {
            // don't show interstitial
            AppLogger.verbose("BeaconCampaignManager", "remove ads purchased, no proxama interstitial");
        }

        // report to proxama
        reportTriggerEvent(TriggerEventType.USER_SELECTED, deviceModel);
    }

    /**
     * The selection is reported before the browser is opened, so it is counted even if neither
     * start attempt succeeds.
     */
    @Override
    public void onUrlCampaignOpened(Activity activityContext, String url, String triggerId) {
        AppLogger.info("BeaconCampaignManager", "userOpenedUrlCampaign. Report and open");
        reportTriggerEvent(TriggerEventType.USER_SELECTED, triggerId);

        // The "referrer" extra travels with the view intent to whichever app handles the URL.
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        i.putExtra("referrer", "proxama");
        try {
            // try to open the url from the context of the opening activity
            activityContext.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();

            // fall back to a new task from the application
            try {
                // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK,
                // so the fallback sets it before using the application.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                IsubwayApp.getApplication().startActivity(i);
            } catch (Exception ex) {
                // A failure here is only printed, so the caller gets no error when no activity can
                // open the URL.
                ex.printStackTrace();
            }
        }
    }

    /**
     * Sets the SDK's stored data consent to OPT_IN; nothing in this class ever sets OPT_OUT.
     */
    @Override
    public void grantConsent() {
        // set proxama consent to yes
        Configuration.getConfigurationManager(IsubwayApp.getApplication()).
                setUserDataConsentStatus(ConsentStatus.OPT_IN);
    }

    /**
     * No earlier status is compared, so the GDPR event is logged on every call made while the
     * status is OPT_OUT, not only when it changes.
     */
    @Override
    public void checkConsentRevoked() {
        // check with proxama to see what the consent status is, if it has changed to opted out
        // then report this to analytics
        ConsentStatus consentStatus = Configuration.getConfigurationManager(IsubwayApp.getApplication()).
                getUserDataConsentStatus();
        AppLogger.debug("BeaconCampaignManager", "proxama consent = " + consentStatus);
        if (consentStatus == ConsentStatus.OPT_OUT) {
            Bundle params = new Bundle();
            params.putString("provider", "proxama");
            Analytics.logBundleEvent(params, "GDPR_Consent_Revoked");
        }
    }

    /**
     * getActiveNetworkInfo returns null when no network is active; the exception that follows is
     * caught and becomes false, as does any other failure.
     */
    private static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            return networkInfo.isConnectedOrConnecting();
        } catch (final Exception ex) {
            return false;
        }
    }

    // handles the proxama trigger events
    private void handleTrigger(final Trigger trigger) {
        // All trigger work, including the remote config reads and the notification, is passed to
        // RemoteConfig.runAsync instead of running inline in the broadcast receiver.
        RemoteConfig.runAsync(new Runnable() {
            @Override
            public void run() {

                // For each trigger, the trigger id is pushed to Tag Manager before the station
                // check, so URL campaign triggers and invalid ones are recorded too.
                AppLogger.debug("BeaconCampaignManager", "Trigger fired: " + trigger.getTriggerId() +
                        " with payload " + trigger.getTriggerPayload());

                // get station id from payload
                String id = getStationId(trigger.getTriggerPayload());

                // report triggerid to tagmanager for proxama campaign reporting
                if (RemoteConfig.getPushManager() != null)
                    RemoteConfig.getPushManager().push("proxamaCampaignTriggerId", trigger.getTriggerId());

                // A payload without data.station_id is treated as a possible URL campaign; only
                // when that is rejected is a failed beacon event logged.
                AppLogger.debug("BeaconCampaignManager", "User at station " + id);

                // have a valid station id?
                if (id == null) {
                    // check if we are showing the url campaign, not station beacon
                    if (!handleUrlCampaign(trigger)) {
                        // if not send failed event
                        reportInvalidStation(trigger);
                    }
                } else {
                    // check trigger rate limit
                    if (shouldTrigger(trigger.getTriggerRateStatistics())) {
                        // send triggered event
                        triggerStationEvent(trigger, id.toUpperCase(Locale.UK));
                    }
                }
            }
        });
    }

    // checks trigger rate of station beacon campaign
    private boolean shouldTrigger(TriggerRateStatistics triggerRateStatistics) {
        // get hourly, daily and weekly limits
        String hourlyValue = RemoteConfig.getValue("proxamaMaxHourlyEvents");
        // Remote values replace the defaults only when they are whole numbers. Defaults: 1 per
        // hour, 4 per day and 20 per week.
        int HOUR_LIMIT = 1;
        if (hourlyValue != null && isNumeric(hourlyValue)) {
            HOUR_LIMIT = Integer.valueOf(hourlyValue);
        }
        String dailyValue = RemoteConfig.getValue("proxamaMaxDailyEvents");
        int DAY_LIMIT = 4;
        if (dailyValue != null && isNumeric(dailyValue)) {
            DAY_LIMIT = Integer.valueOf(dailyValue);
        }
        String weeklyValue = RemoteConfig.getValue("proxamaMaxWeeklyEvents");
        int WEEK_LIMIT = 20;
        if (weeklyValue != null && isNumeric(weeklyValue)) {
            WEEK_LIMIT = Integer.valueOf(weeklyValue);
        }
        // Each limit is inclusive and all three must hold. Example with defaults: hour 1, day 3,
        // week 10 passes; hour 2 fails even though the day and week counts are low.
        final boolean result = triggerRateStatistics.getEventsInTheLastDay() <= DAY_LIMIT &&
                triggerRateStatistics.getEventsInTheLastWeek() <= WEEK_LIMIT &&
                triggerRateStatistics.getEventsInTheLastHour() <= HOUR_LIMIT;
        // The raw remote strings are logged, so "null" here means the default was used.
        AppLogger.debug("BeaconCampaignManager", "Rate limiting: Should trigger? " + result +
                ". H[" + triggerRateStatistics.getEventsInTheLastHour() + "]/[" + hourlyValue + "]" +
                " D[" + triggerRateStatistics.getEventsInTheLastDay() + "]/[" + dailyValue + "]" +
                " W[" + triggerRateStatistics.getEventsInTheLastWeek() + "]/[" + weeklyValue + "]" +
                " Last Time[" + triggerRateStatistics.getLastEventTimestamp() + "]");
        return result;
    }

    // triggers the station beacon event
    private void triggerStationEvent(Trigger trigger, String id) {
        // send station beacon triggered to analytics
        final Map<String, String> params = new HashMap<>();
        // The counts come from the trigger's own rate statistics, the same numbers shouldTrigger
        // checked.
        TriggerRateStatistics triggerRateStatistics = trigger.getTriggerRateStatistics();
        params.put("eventsLastHour", triggerRateStatistics.getEventsInTheLastHour() + "");
        params.put("eventsLastDay", triggerRateStatistics.getEventsInTheLastDay() + "");
        params.put("eventsLastWeek", triggerRateStatistics.getEventsInTheLastWeek() + "");
        params.put("triggerId", trigger.getTriggerId() + "");
        params.put("stationId", id + "");
        // The event is logged under the upper-cased id that handleTrigger passed in.
        Analytics.logEventWithMap("proxamaBeaconFired", params);

        // report station id
        StationComms stationComms = new StationComms();
        // The analytics event and this station report are sent even if the station lookup below
        // fails.
        stationComms.reportStation(id);

        // show station notification
        StopData station = DataManagerHolder.get().getStation(id);
        // A notification appears only for a station the data manager knows; an unknown id has been
        // reported but shows nothing to the user.
        if (station != null)
            showStationNotification(trigger, station);
    }

    // report invalid station beacon
    private void reportInvalidStation(Trigger trigger) {
        // Reached only when there is no station id and handleUrlCampaign returned false.
        AppLogger.debug("BeaconCampaignManager", "Station id not valid");

        // report invalid station beacon to analytics
        TriggerRateStatistics triggerRateStatistics = trigger.getTriggerRateStatistics();
        final Map<String, String> params = new HashMap<>();
        params.put("eventsLastHour", triggerRateStatistics.getEventsInTheLastHour() + "");
        params.put("eventsLastDay", triggerRateStatistics.getEventsInTheLastDay() + "");
        params.put("eventsLastWeek", triggerRateStatistics.getEventsInTheLastWeek() + "");
        params.put("triggerId", trigger.getTriggerId() + "");
        // Same counts as the success event but without a stationId, under a separate event name.
        Analytics.logEventWithMap("proxamaBeaconFailed", params);
    }

    /**
     * Reads payload.data.station_id and returns null whenever the payload, the data object or the
     * key is missing.
     */
    private String getStationId(JSONObject payload) {
        if (payload != null) {// get the data section
            JSONObject data = payload.optJSONObject("data");
            if (data != null) {
                return data.optString("station_id", null);
            }
        }
        return null;
    }

    /**
     * The title uses the name found via station.code, while the notification link uses
     * station.stationCode, so both fields must be filled in.
     */
    private void showStationNotification(Trigger trigger, StopData station) {
        showNotification(trigger,
                IsubwayApp.getApplication().getResources().getString(R.string.beacon_notification_title,
                        DataManagerHolder.get().getStationName(station.code, IsubwayApp.getApplication())),
                IsubwayApp.getApplication().getResources().getString(R.string.beacon_notification_text),
                station.stationCode);
    }

    /**
     * Shares notification id 1001 and PendingIntent request code 1001 with the URL campaign
     * notification, so one replaces the other and FLAG_UPDATE_CURRENT updates the older intent's
     * extras. Each call also resets the expiry alarm and reports USER_NOTIFIED.
     */
    private void showNotification(Trigger trigger, String title, String text, String code) {
        Context context = IsubwayApp.getContext();

        // get values from GTM
        String value = RemoteConfig.getValue("proxamaNotificationPriority");
        // A whole-number remote value is passed as is to setPriority; otherwise 0 is used, which
        // equals NotificationCompat.PRIORITY_DEFAULT.
        int priority = 0;
        if (value != null && isNumeric(value)) {
            priority = Integer.valueOf(value);
        }
        value = RemoteConfig.getValue("proxamaNotificationSoundOn");
        // Sound and vibration each turn on only for "yes" or "true" in any case; any other value
        // or a missing one leaves them off.
        boolean soundOn = false;
        if (value != null &&
                (value.equalsIgnoreCase("yes") ||
                        value.equalsIgnoreCase("true"))) {
            soundOn = true;
        }
        value = RemoteConfig.getValue("proxamaNotificationVibrateOn");
        boolean vibrateOn = false;
        if (value != null &&
                (value.equalsIgnoreCase("yes") ||
                        value.equalsIgnoreCase("true"))) {
            vibrateOn = true;
        }

        // A new Notification only provides a defaults field starting at 0, so the builder gets
        // just the flags set here.
        Notification notify = new Notification();
        if (soundOn) {
            notify.defaults |= Notification.DEFAULT_SOUND;
        }
        if (vibrateOn) {
            notify.defaults |= Notification.DEFAULT_VIBRATE;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setDefaults(notify.defaults)
                .setSmallIcon(R.drawable.pw_notification)
                .setContentTitle(title)
                .setAutoCancel(true)
                .setChannelId("main_notification_channel")
                .setPriority(priority)
                .setColor(android.support.v4.content.ContextCompat.getColor(context, R.color.accent_colour))
                .setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text));

        // create a new intent
        Intent i = new Intent(Intent.ACTION_VIEW,
                Uri.parse("tubemap://station/" + code));
        // The deep link carries the referrer and trigger id so the screen it opens can tell it
        // came from a beacon alert.
        i.putExtra("referrer", "proxama");
        i.putExtra("triggerid", trigger.getTriggerId());

        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                1001, i, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The expiry is scheduled after notify, so the timer counts from when this notification
        // was shown.
        notificationManager.notify(1001, builder.build());

        // set alarm to cancel notification
        scheduleNotificationExpiry();
        reportTriggerEvent(TriggerEventType.USER_NOTIFIED, trigger.getTriggerId());
    }

    /**
     * Request code 415 and the same intent let AlarmManager replace any earlier expiry alarm, so
     * each new station notification restarts the timer. RTC does not wake the device; a sleeping
     * device cancels the notification when it next wakes.
     */
    private void scheduleNotificationExpiry() {
        AlarmManager alarmManager =
                (AlarmManager) IsubwayApp.getContext().getSystemService(Context.ALARM_SERVICE);
        Calendar cal = Calendar.getInstance();
        String value =
                RemoteConfig.getValue("proxamaNotificationExpiryMins");
        // Five minutes unless the remote value is a whole number. Example: "15" moves the cancel
        // time 15 minutes past now.
        int MINUTES_TO_EXPIRE =
                5;
        if (value != null && isNumeric(value)) {
            MINUTES_TO_EXPIRE = Integer.valueOf(value);
        }
        cal.add(Calendar.MINUTE, MINUTES_TO_EXPIRE);

        alarmManager.set(AlarmManager.RTC, cal.getTimeInMillis(), notificationExpiryIntent());
    }

    /**
     * Built the same way on each call so that the matching PendingIntent replaces the previous
     * alarm.
     */
    private static PendingIntent notificationExpiryIntent() {
        Intent intent =
                new Intent(IsubwayApp.getContext(), NotificationReceiver.class);
        return PendingIntent.getBroadcast(IsubwayApp.getContext(), 415, intent, 0);
    }

    /**
     * Runs when the expiry alarm fires and removes whatever notification id 1001 shows at that
     * moment, station or URL campaign.
     */
    public static class NotificationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppLogger.debug("BeaconCampaignManager", "Notification alarm fired");

            // cancel notification
            cancelNotification();
        }
    }

    /**
     * Cancelling an id that is not showing has no effect.
     */
    private static void cancelNotification() {
        ((NotificationManager) IsubwayApp.getContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1001);
    }

    /**
     * Alarms do not survive a reboot, so the daily sync is set again here, using the stored
     * offset, and the monitoring switch is applied.
     */
    public static class BootBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is compared by its string value; any other action that reaches this
            // receiver does nothing.
            if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
                // schedule the daily sync
                BeaconCampaignManager.getInstance().scheduleDailySync();

                // should we start proxama monitoring?
                BeaconCampaignManager.getInstance().updateMonitoring(context);
            }
        }
    }

    /**
     * Only the SDK's triggers-detected action is handled. Each trigger is passed to handleTrigger
     * separately, so several triggers in one broadcast can each produce events and notifications.
     */
    public static class BeaconEventReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.proxama.tappoint.action.ACTION_TRIGGERS_DETECTED".equals(intent.getAction())) {
                ArrayList<Trigger> triggersList =
                        intent.getParcelableArrayListExtra("com.proxama.tappoint.extras.EXTRA_DETECTED_TRIGGERS");
                for (Trigger trigger : triggersList) {
                    // handle each detected trigger
                    BeaconCampaignManager.getInstance().handleTrigger(trigger);
                }
            }
        }
    }

    /**
     * Does nothing below Android M and only prints failures, so a failed report never stops the
     * caller, for example after a notification has been shown.
     */
    public void reportTriggerEvent(TriggerEventType eventType, String triggerId) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Reporting.getReportingManager(IsubwayApp.getApplication().getApplicationContext())
                        .reportTriggerEvent(eventType, triggerId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // handles the showing of a url campaign if required using a new trigger
    private boolean handleUrlCampaign(Trigger trigger) {
        // check the remote setting to see if proxama url campaigns are active
        String urlCampaignActive = RemoteConfig.getValue("proxamaUrlCampaignActive");
        // Only "true" in any case turns URL campaigns on; a missing value leaves them off, unlike
        // the monitoring switch.
        if (urlCampaignActive != null &&
                urlCampaignActive.equalsIgnoreCase("true")) {
            // get trigger values
            JSONObject payload = trigger.getTriggerPayload();
            if (payload != null) {// get the data section
                JSONObject data = payload.optJSONObject("data");
                if (data != null) {
                    // get the push broadcast settings
                    String notificationTitle = data.optString("notificationtitle", null);
                    String notificationText = data.optString("notificationtext", null);
                    String notificationUrl = data.optString("url", null);
                    // optString without a fallback returns an empty string when the key is
                    // missing, so the length check is what decides whether the Android URL
                    // overrides "url".
                    String notificationUrlAndroid = data.optString("url_android");
                    String notificationGroup = data.optString("notificationgroup", null);
                    if (notificationUrlAndroid != null &&
                            notificationUrlAndroid.length() > 0) {
                        // if android url provided then use it
                        notificationUrl = notificationUrlAndroid;
                    }
                    // All four fields must be present to count as a URL campaign. Once they are,
                    // true is returned whether or not the notification is shown, so a blocked
                    // group or a purchase never leads to a failed beacon event.
                    if (notificationTitle != null &&
                            notificationText != null &&
                            notificationUrl != null &&
                            notificationGroup != null) {
                        // check if group is allowed to show a notification
                        if (isGroupAllowed(notificationGroup)) {
                            // update trigger timestamp in shared prefs for that group
                            final SharedPreferences prefs = IsubwayApp.getApplication().getApplicationContext()
                                    .getSharedPreferences("BeaconPrefs", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = prefs.edit();
                            Calendar now = Calendar.getInstance();
                            final long timeInMillis = now.getTimeInMillis();
                            // The group's time and flag are written before the purchase check, so
                            // users with the purchase still use up the group's one-shot or time
                            // limit.
                            editor.putLong(notificationGroup + "LastTriggered", timeInMillis);
                            editor.putBoolean(notificationGroup + "HasTriggered", true);
                            editor.apply();

                            // check if remove ads purchased, don't show proxama campaigns
                            if (!PurchaseManager.getInstance().isPurchased("remove_ads")) {
                                // show the notification
                                showUrlCampaignNotification(trigger.getTriggerId(),
                                        notificationTitle, notificationText, notificationUrl);
                            } else {
                                AppLogger.debug("BeaconCampaignManager", "Remove Ads purchased, not showing url campaign notification");
                            }
                        }
                        // url campaign detected, so don't try the station beacon
                        return true;
                    }
                }
            }
        } else {
            AppLogger.debug("BeaconCampaignManager", "url campaign inactive");
        }
        return false;
    }

    /**
     * Opens the app's own link with the external URL as an extra rather than the URL itself. No
     * expiry alarm is set here, so the notification stays until it is tapped, dismissed or
     * replaced.
     */
    private void showUrlCampaignNotification(String triggerId,
                                             String title, String body, String url) {
        AppLogger.debug("BeaconCampaignManager", "showUrlCampaignNotification");
        Context context = IsubwayApp.getContext();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.pw_notification)
                .setAutoCancel(true)
                .setChannelId("main_notification_channel")
                .setColor(android.support.v4.content.ContextCompat.getColor(context, R.color.accent_colour))
                .setContentTitle(title)
                .setContentText(body)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(body));

        Intent i = new Intent(Intent.ACTION_VIEW,
                Uri.parse("tubemap://proxama"));
        i.putExtra("referrer", "proxama");
        i.putExtra("externalurl", url);
        i.putExtra("triggerid", triggerId);
        // Same id and request code as the station notification, so a new URL notification replaces
        // a showing station alert.
        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                1001, i, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(1001, builder.build());

        // log through analytics
        HashMap<String, String> logEvent = new HashMap<>();
        logEvent.put("triggerId", triggerId);
        logEvent.put("url", url);
        Analytics.logEventWithMap("Notify Url Campaign", logEvent);

        // report proxama trigger received to proxama
        reportTriggerEvent(TriggerEventType.USER_NOTIFIED, triggerId);
    }

    /**
     * Group lists are matched with String.contains, a substring test: group "sale" passes a list
     * value of "summersale". One-shot groups fire once per install; other groups fire again only
     * after a remote minimum of hours.
     */
    private boolean isGroupAllowed(String group) {
        if (group != null &&
                group.length() != 0) {
            // valid group, check to see if we allow it to fire
            String validListValue = RemoteConfig.getValue("proxamaUrlCampaignValidGroups");
            if (validListValue != null &&
                    validListValue.contains(group)) {
                // check to see if this group is a one-shot trigger
                final SharedPreferences prefs = IsubwayApp.getApplication().getApplicationContext()
                        .getSharedPreferences("BeaconPrefs", Context.MODE_PRIVATE);
                String oneShotGroups = RemoteConfig.getValue("proxamaUrlCampaignOneShotGroups");
                if (oneShotGroups != null &&
                        oneShotGroups.contains(group)) {
                    AppLogger.debug("BeaconCampaignManager", group + " group is a one off trigger");

                    // only to fire once
                    boolean firedBefore = prefs.getBoolean(group + "HasTriggered", false);
                    AppLogger.debug("BeaconCampaignManager", "Rate limiting: Has previously triggered? " + firedBefore);
                    AppLogger.debug("BeaconCampaignManager", "Rate limiting: Should trigger? " + !firedBefore);
                    // The flag is set in handleUrlCampaign and never cleared, so a one-shot group
                    // stays blocked once it has passed.
                    return !firedBefore;
                } else {
                    AppLogger.debug("BeaconCampaignManager", group + " group has weekly/daily limits for trigger");

                    // can fire multiple times, but has limits

                    // need to check values for the group
                    long prevTriggered = prefs.getLong(group + "LastTriggered", -1);
                    // -1 marks a group with no stored time; a stored time always gives a value of
                    // 0 or more unless the clock has moved back.
                    int hoursSinceTrigger = -1;
                    if (prevTriggered > -1) {
                        Calendar now = Calendar.getInstance();
                        long diff = (now.getTimeInMillis() - prevTriggered);
                        // Integer division rounds down. Example: 47.9 hours gives 47, which fails
                        // a limit of 48.
                        hoursSinceTrigger = (int) (diff / (60 * 60 * 1000));
                    }

                    // if we have never fired the notification before, should trigger
                    if (hoursSinceTrigger == -1) {
                        AppLogger.debug("BeaconCampaignManager", "group " + group + " has never fired");

                        // can trigger
                        AppLogger.debug("BeaconCampaignManager", "Rate limiting: Should trigger? " + true);
                        return true;
                    }

                    // check to see if we allow it to fire based on trigger rules
                    String value = RemoteConfig.getValue("proxamaUrlCampaignHoursBetweenEvents");
                    // The default of 168 hours allows one notification per group per week.
                    int MIN_HOURS_BETWEEN_EVENTS = 24 * 7; // default to 1 week
                    if (value != null && isNumeric(value)) {
                        MIN_HOURS_BETWEEN_EVENTS = Integer.valueOf(value);
                    }

                    AppLogger.debug("BeaconCampaignManager", "hours since last " + group +
                            " trigger fired: " + hoursSinceTrigger);
                    AppLogger.debug("BeaconCampaignManager", "limit every: " + MIN_HOURS_BETWEEN_EVENTS +
                            " hours");
                    // The limit is inclusive: with a limit of 24 the campaign fires again from the
                    // 24th whole hour.
                    boolean fire = hoursSinceTrigger >= MIN_HOURS_BETWEEN_EVENTS;
                    AppLogger.debug("BeaconCampaignManager", "Rate limiting: Should trigger? " + fire);
                    return fire;
                }
            } else {
                // this is a group we don't show campaigns for, not a valid group
                AppLogger.debug("BeaconCampaignManager", group + " group is not a valid group, not showing url campaign");
            }
        } else {
            // Null and empty groups both end here; handleUrlCampaign has already excluded null.
            AppLogger.debug("BeaconCampaignManager", "invalid notification group received, not showing url campaign");
        }

        return false;
    }

    /**
     * Callers test for null first. The pattern has no length limit, so a digit string beyond int
     * range passes here and Integer.valueOf then throws NumberFormatException.
     */
    private static boolean isNumeric(String str) {
        // Accepts an optional minus sign followed by digits, e.g. "-3" or "25".
        return str.matches("-?\\d+");
    }
}
