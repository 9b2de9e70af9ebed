/*
 * Decides whether to start the late-night screen or the app-update check for an activity.
 * showConsumerFlow gates each event on a session-count pause kept in SharedPreferences. An update
 * event is not held back by lateNightShown, but a late-night event is, and that flag lasts for the
 * whole process. showUpdateFlowIfNeeded then either runs the late-night time-window test and
 * launches LateNightActivity, or passes an UpdateTask to RemoteConfig.
 */
package uk.co.teldera.isubway.consumerflow;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.fragment.app.FragmentActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import uk.co.teldera.isubway.ui.LateNightActivity;
import uk.co.teldera.isubway.utils.AppUtils;

import config.RemoteConfig;

import update.UpdateTask;

import app.transit.AdPolicy;

/*
 * Helper class to evaluate whether a consumer flow (late night, app update) is allowed to be shown
 */
public final class ConsumerFlowHelper {

    /**
     * Static, so once a launch sets it, it stays true for the rest of the process and blocks later
     * late-night attempts from showConsumerFlow.
     */
    public static boolean lateNightShown = false;

    public enum Event {
        LATE_NIGHT,
        APP_UPDATE
    }

    public static void showConsumerFlow(FragmentActivity context, Event event) {

        // An update event that passes the pause test returns here and never checks lateNightShown;
        // a paused update event falls through and ends in the log below.
        if (isNotPaused(context) && event == Event.APP_UPDATE) {
            showUpdateFlowIfNeeded(context, event);
            return;
        }

        if (lateNightShown) {
            // If late night flow has shown, we're done
            return;
        }

        if (isNotPaused(context)) {
            showUpdateFlowIfNeeded(context, event);
        } else {
            AppUtils.log("ConsumerFlowHelper", "User has not met any requirements for Consumer Flow");
        }

    }

    public static boolean isNotPaused(Context context) {
        long usages = AppUtils.getSessionCount(context);
        SharedPreferences sharedPreferences = context.getSharedPreferences("ConsumerFlowPreferences", Context.MODE_PRIVATE);
        // With no stored counter the default of 0 lets any session count of zero or more through;
        // for example, 5 sessions against a stored 8 stays paused until the count reaches 8.
        long requiredUsageCount = sharedPreferences.getLong("ConsumerFlowPauseCounter", 0);
        boolean isNotPaused = usages >= requiredUsageCount;

        AppUtils.log("ConsumerFlowHelper", "consumerFlowIsNotPaused uses[" + AppUtils.getSessionCount(context) + "] [" + isNotPaused + "]");
        return isNotPaused;
    }

    public static void showUpdateFlowIfNeeded(FragmentActivity activity, Event event) {
        AppUtils.log("ConsumerFlowHelper", "showUpdateFlowIfNeeded [" + event + "]");
        if (event == Event.LATE_NIGHT) {
            // See if we need to show the Late Night Flow
            if (!AdPolicy.isConsumerFlowEnabled(activity)) {
                // Late night disabled, return
                return;
            }
            // Locale.UK keeps the digits in plain ASCII, so this string can match the HH:mm:ss
            // pattern checked below.
            String currentTime = new SimpleDateFormat("HH:mm:ss", Locale.UK).format(new Date());
            // A missing timestamp defaults to -1, and -1 plus 43,200,000 ms is always in the past,
            // so the check passes; otherwise the stored time must be at least 12 hours old.
            boolean isOlderThan12Hours = activity.getSharedPreferences("LateNightPreferences", Context.MODE_PRIVATE).getLong("checkedLateNightTime", -1) + TimeUnit.HOURS.toMillis(12) <= System.currentTimeMillis();
            boolean closeAppChosen = activity.getSharedPreferences("LateNightPreferences", Context.MODE_PRIVATE).getBoolean("noMoreLateNight", false);
            if (isOlderThan12Hours && !closeAppChosen) {
                try {
                    // All three strings must be 24-hour HH:mm:ss times; if any one fails, the
                    // method ends without showing anything.
                    if ("01:00:00".matches("^([0-1][0-9]|2[0-3]):([0-5][0-9]):([0-5][0-9])$") && "04:30:00".matches("^([0-1][0-9]|2[0-3]):([0-5][0-9]):([0-5][0-9])$") && currentTime.matches("^([0-1][0-9]|2[0-3]):([0-5][0-9]):([0-5][0-9])$")) {
                        int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);

                        // Parsing time-only strings puts start, now and end on the same base date,
                        // so the comparisons below depend only on the time of day.
                        Date startTime = new SimpleDateFormat("HH:mm:ss", Locale.UK).parse("01:00:00");
                        Calendar calendarStartTime = Calendar.getInstance();
                        calendarStartTime.setTime(startTime);

                        Date nowTime = new SimpleDateFormat("HH:mm:ss", Locale.UK).parse(currentTime);
                        Calendar calendarNowTime = Calendar.getInstance();
                        calendarNowTime.setTime(nowTime);

                        Date endTime = new SimpleDateFormat("HH:mm:ss", Locale.UK).parse("04:30:00");
                        Calendar calendarEndTime = Calendar.getInstance();
                        calendarEndTime.setTime(endTime);

                        Date chosenDate = calendarNowTime.getTime();

                        // The window includes 01:00:00 and excludes 04:30:00: 03:15:00 qualifies,
                        // while 00:59:59 and 04:30:00 do not.
                        boolean timeIsBetweenStartAndEndTimes = (chosenDate.after(calendarStartTime.getTime()) || chosenDate.compareTo(calendarStartTime.getTime()) == 0) && chosenDate.before(calendarEndTime.getTime());
                        // Saturday and Sunday never show the screen, so 02:00 on a Saturday ends
                        // the method with nothing launched.
                        boolean isWeekend = dayOfWeek == Calendar.SATURDAY || dayOfWeek == Calendar.SUNDAY;
                        if (timeIsBetweenStartAndEndTimes && !isWeekend) {
                            lateNightShown = true; // Don't show late night more than once per use
                            AppUtils.blockingScreenShown = true;
                            Intent intent = new Intent();
                            intent.setClass(activity, LateNightActivity.class);
                            activity.startActivity(intent);
                            return;
                        }
                    }
                } catch (Exception e) {
                    // A ParseException or any other failure in the block is printed and recorded
                    // in Crashlytics, and no screen is shown.
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }

        } else if (event == Event.APP_UPDATE) {
            AppUtils.log("ConsumerFlowHelper", "App Update Event");

            // The activity and the value 1 go into an UpdateTask that RemoteConfig's execute runs;
            // no result comes back to this method.
            RemoteConfig.getInstance().execute(new UpdateTask(activity, 1));

        }
    }

}
