/*
 * Home-screen widget that summarises how many lines are not in good service, drawn from status
 * data cached in shared preferences. onUpdate and onReceive both check wasUpdatedRecently. Data
 * stamped within the last minute is drawn at once by updateWidgetsWithData; otherwise
 * scheduleWidgetUpdate registers dataReceiver for the WIDGET_UPDATE broadcast and enqueues
 * LineWidgetWork. That worker stores "linedata" and stamps "lastUpdateData" before broadcasting,
 * so when dataReceiver's onReceive runs, the freshness check normally passes and the widgets are
 * redrawn from the new data. The shared "widget_prefs-" file holds the timestamps and data, while
 * each widget has its own "widget_prefs-<id>" file holding its last reported size.
 */
package uk.co.teldera.isubway.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.OneTimeWorkRequest;
import androidx.work.impl.WorkManagerImpl;

import com.teldera.tube.Market.R;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.teldera.isubway.ui.HomeActivity;
import uk.co.teldera.isubway.utils.AppUtils;

public class LineWidgetProvider extends AppWidgetProvider {

    /** The provider that hears LineWidgetWork's WIDGET_UPDATE in this process (one at a time). */
    public static LineWidgetProvider dataReceiver;

    /* Work out if the Widget has been updated with server data recently for it to be used.        */
    public static boolean wasUpdatedRecently(Context context) {
        // Reads the shared file, not a per-widget one. A missing stamp reads as 0, so widgets that
        // were never fed data count as stale; data stamped 45 s ago gives 45000, which is not over
        // 60000, so it counts as fresh.
        SharedPreferences sharedPref = context.getSharedPreferences("widget_prefs-", Context.MODE_PRIVATE);
        long lastRefresh = sharedPref.getLong("lastUpdateData", 0);
        Date now = new Date();
        long nowMillis = now.getTime();
        return !((nowMillis - lastRefresh) > 60000);
    }

    /* Request fresh data from the server, at most once every 15 seconds                          */
    public static void scheduleWidgetUpdate(Context context) {
        AppUtils.logInfo("LineWidgetProvider", "scheduleWork");
        SharedPreferences sharedPref = context.getSharedPreferences("widget_prefs-", Context.MODE_PRIVATE);
        long lastRefreshReq = sharedPref.getLong("lastUpdateReq", 0);
        Date nowReq = new Date();
        long nowMillisReq = nowReq.getTime();
        // The request stamp is saved before any work is queued, so a second call within 15000 ms
        // returns here even if the first fetch never completes.
        if ((nowMillisReq - lastRefreshReq) < 15000) {
            return;
        }

        sharedPref.edit().putLong("lastUpdateReq", nowMillisReq).apply();

        AppUtils.logInfo("LineWidgetProvider", "updateWidgetsStart");

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName thisWidget = new ComponentName(context, LineWidgetProvider.class);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
        // Each widget is reset to its bare layout while the fetch runs; a failure for one widget
        // is printed and the loop carries on with the rest.
        for (int widgetId : appWidgetIds) {
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.line_widget_layout);
            try {
                appWidgetManager.updateAppWidget(widgetId, remoteViews);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(context);
        // Unregistering the previous instance keeps a single receiver registered, so one broadcast
        // does not redraw once per past request; registering before enqueueing puts the receiver
        // in place before the worker can broadcast.
        if (dataReceiver != null) broadcasts.unregisterReceiver(dataReceiver);
        dataReceiver = new LineWidgetProvider();
        broadcasts.registerReceiver(dataReceiver, new IntentFilter("com.melvovio.tube.WIDGET_UPDATE"));
        OneTimeWorkRequest w = new OneTimeWorkRequest.Builder(LineWidgetWork.class).build();
        WorkManagerImpl.getInstance(context).enqueue(w);
    }

    /**
     * Hides the five status views and shows failure_state with the given text; callers still have
     * to push the views to AppWidgetManager themselves.
     */
    public static void showFailureState(RemoteViews views, String text) {
        AppUtils.logInfo("LineWidgetProvider", "addFailureState");

        views.setViewVisibility(R.id.issues_layout, View.GONE);
        views.setViewVisibility(R.id.no_issues_layout, View.GONE);
        views.setViewVisibility(R.id.status_prompt_text, View.GONE);
        views.setViewVisibility(R.id.number_issues_text, View.GONE);
        views.setViewVisibility(R.id.status_further_issues_text, View.GONE);

        views.setViewVisibility(R.id.failure_state, View.VISIBLE);
        views.setTextViewText(R.id.failure_state, text);
    }

    /* Draws the lines chosen in LineWidgetConfigure: LineWidgetUpdateService fetches their status */
    public static void updateWidgets(Context context) {
        // Hands every current widget id of this provider to the service and starts it as a
        // foreground service.
        Intent intent = new Intent(context, LineWidgetUpdateService.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, AppWidgetManager.getInstance(context)
                .getAppWidgetIds(new ComponentName(context, LineWidgetProvider.class)));
        ContextCompat.startForegroundService(context, intent);
    }

    /**
     * Redraws every widget from the cached "linedata" JSON array of {id, status} objects. The
     * array is first folded into a map keyed by id, so a repeated id keeps its last status. Empty
     * data takes the else branch and shows the failure state; text that fails to parse leaves
     * lines null, so each widget shows the failure state as well.
     */
    public static void updateWidgetsWithData(Context context) {
        AppUtils.logInfo("LineWidgetProvider", "updateWidgetsWithData");

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName thisWidget = new ComponentName(context, LineWidgetProvider.class);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

        SharedPreferences sharedPref = context.getSharedPreferences("widget_prefs-", Context.MODE_PRIVATE);
        String jsonData = sharedPref.getString("linedata", "");
        long timeMillis = sharedPref.getLong("linedataTime", 0);
        JSONArray lines = null;

        final HashMap<String, String> data = new HashMap<>();

        if (!"".equals(jsonData)) {

            try {
                lines = new JSONArray(jsonData);
                for (int i=0;i<lines.length();i++){
                    JSONObject line = lines.optJSONObject(i);
                    if (line!=null){
                        String statusLine = line.optString("id");
                        String statusText = line.optString("status");
                        data.put(statusLine, statusText);
                    }
                }
            } catch (JSONException e){
                e.printStackTrace();
            }

            // The issue count depends only on the shared data, so every widget gets the same
            // summary; only the icon's visibility varies with each widget's stored width.
            for (int widgetId : appWidgetIds) {
                AppUtils.logInfo("LineWidgetProvider", "Updating Widget: " + widgetId);

                SharedPreferences sharedWidgetPref = context.getSharedPreferences("widget_prefs-" +
                        widgetId, Context.MODE_PRIVATE);
                int height = sharedWidgetPref.getInt("height_raw_pref", 0);
                int width = sharedWidgetPref.getInt("width_raw_pref", 0);

                RemoteViews views = new RemoteViews(context.getPackageName(),
                        R.layout.line_widget_layout);

                Intent intent = new Intent(context, HomeActivity.class);
                intent.setAction("uk.co.teldera.isubway.intent.action.LINE_STATUS");
                intent.putExtra("open_all_tab", true);

                // Every widget uses request code 0 with the same intent, so they share one
                // PendingIntent, and FLAG_UPDATE_CURRENT refreshes its extras each time.
                PendingIntent openIntent = PendingIntent.getActivity(context, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                views.setOnClickPendingIntent(android.R.id.background, openIntent);

                if (lines == null){
                    showFailureState(views, context.getString(R.string.status_unavailable));
                    appWidgetManager.updateAppWidget(widgetId, views);
                    continue;
                }
                // A lone object with a "Failure" key is the error reply LineWidgetWork stored as
                // it came; it is drawn as the failure state instead of being counted as a line.
                if(lines.length()==1 && lines.optJSONObject(0) != null && lines.optJSONObject(0).has("Failure")){
                    showFailureState(views, context.getString(R.string.status_unavailable));
                    appWidgetManager.updateAppWidget(widgetId, views);
                    continue;
                } else {
                    views.setViewVisibility(R.id.failure_state, View.GONE);
                }

                // A stored width of 0 means no size has been recorded yet, so the icon stays
                // visible; e.g. a width of 110 hides it, and 140 or more shows it.
                if (width > 0 && width < 140) {
                    views.setViewVisibility(R.id.widget_icon, View.GONE);
                } else {
                    views.setViewVisibility(R.id.widget_icon, View.VISIBLE);
                }

                int counter=0;
                // Counts statuses other than "Good Service" in any letter case; e.g. Good Service,
                // Minor Delays and Part Closure give 2, shown through issues_count with "2", while
                // a count of 1 uses one_issue.
                for (Map.Entry<String, String> entry: data.entrySet()){
                    String value = entry.getValue();

                    if (!value.equalsIgnoreCase("Good Service")) {
                        counter++;
                    }
                }

                if (counter>0){
                    AppUtils.logInfo("LineWidgetProvider", "there are issues");
                    views.setImageViewResource(R.id.status_image, R.drawable.graphic_widget_issues);

                    // Display 'x issues' or 'one issue'.
                    if (counter>1) {
                        views.setTextViewText(R.id.number_issues_text,
                            context.getString(R.string.issues_count, String.valueOf(counter))
                        );

                    } else {
                        views.setTextViewText(R.id.number_issues_text, context.getString(R.string.one_issue));
                    }

                    views.setTextViewText(R.id.status_prompt_text, context.getString(R.string.show_status));
                    views.setViewVisibility(R.id.issues_blob_view, View.VISIBLE);
                } else {
                    // An empty stored array "[]" also lands here, since it yields no entries and a
                    // count of 0.
                    AppUtils.logInfo("LineWidgetProvider", "are are NO issues");
                    views.setImageViewResource(R.id.status_image, R.drawable.graphic_widget_good);
                    views.setViewVisibility(R.id.no_issues_layout, View.VISIBLE);
                    views.setTextViewText(R.id.number_issues_text, context.getString(R.string.no_issues));
                    views.setTextViewText(R.id.status_prompt_text, context.getString(R.string.good_service_across_network));
                    views.setViewVisibility(R.id.issues_blob_view, View.GONE);
                }

                try {
                    AppUtils.logInfo("LineWidgetProvider", "send update to manager");
                    appWidgetManager.updateAppWidget(widgetId, views);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // No stored data yet: show the failure state in every widget.
            for (int widgetId : appWidgetIds) {
                AppUtils.logInfo("LineWidgetProvider", "Updating Widget: " + widgetId);

                RemoteViews views = new RemoteViews(context.getPackageName(),
                        R.layout.line_widget_layout);
                showFailureState(views, context.getString(R.string.status_unavailable));

                Intent intent = new Intent(context, HomeActivity.class);
                intent.setAction("uk.co.teldera.isubway.intent.action.LINE_STATUS");
                intent.putExtra("open_all_tab", true);

                PendingIntent openIntent = PendingIntent.getActivity(context, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                views.setOnClickPendingIntent(android.R.id.background, openIntent);

                try {
                    appWidgetManager.updateAppWidget(widgetId, views);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public final void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager,
                                                int appWidgetId, Bundle newOptions) {

        // Stores the new minimum size in this widget's own file for the icon check in
        // updateWidgetsWithData, then pushes a bare layout; the size takes effect when
        // updateWidgetsWithData next runs.
        RemoteViews views = new RemoteViews(context.getPackageName(),
                R.layout.line_widget_layout);

        int height = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
        int width = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);

        SharedPreferences sharedWidgetPref = context.getApplicationContext().
                getSharedPreferences("widget_prefs-" + appWidgetId, Context.MODE_PRIVATE);
        sharedWidgetPref.edit().putInt("height_raw_pref",height).apply();
        sharedWidgetPref.edit().putInt("width_raw_pref",width).apply();

        appWidgetManager.updateAppWidget(appWidgetId, views);

    }

    @Override
    public final void onDeleted(Context context, int[] appWidgetIds) {

        super.onDeleted(context, appWidgetIds);
        // Clears each removed widget's own preferences file; the shared "widget_prefs-" file with
        // the cached data and timestamps is left in place.
        for (int id : appWidgetIds) {
            SharedPreferences sharedWidgetPref = context.getSharedPreferences("widget_prefs-" +
                    id, Context.MODE_PRIVATE);
            sharedWidgetPref.edit().clear().apply();
        }
        AppUtils.logInfo("LineWidgetProvider", "Widget onDeleted called,");
    }

    @Override
    public final void onDisabled(Context context) {
        super.onDisabled(context);

        AppUtils.logInfo("LineWidgetProvider", "onDisabled");

        // Drops the live receiver once the last widget is gone, so later WIDGET_UPDATE broadcasts
        // no longer reach a provider instance.
        if (dataReceiver != null) LocalBroadcastManager.getInstance(context).unregisterReceiver(dataReceiver);
        dataReceiver = null;

        SharedPreferences sharedWidgetEnabledPref = context.getApplicationContext().
                getSharedPreferences("widget_enabled", Context.MODE_PRIVATE);
        sharedWidgetEnabledPref.edit().putBoolean("widget_enabled", false).apply();
    }

    @Override
    public final void onEnabled(Context context) {
        super.onEnabled(context);

        AppUtils.logInfo("LineWidgetProvider", "onEnabled");

        SharedPreferences sharedWidgetEnabledPref = context.getApplicationContext().
                getSharedPreferences("widget_enabled", Context.MODE_PRIVATE);
        sharedWidgetEnabledPref.edit().putBoolean("widget_enabled", true).apply();
    }


    @Override
    public final void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        // super.onReceive has already dispatched onDisabled for this action; returning here keeps
        // the freshness check from calling scheduleWidgetUpdate, which would register a new
        // dataReceiver right after onDisabled cleared it.
        if (AppWidgetManager.ACTION_APPWIDGET_DISABLED.equals(intent.getAction())) return;

        AppUtils.logInfo("LineWidgetProvider", "onReceive: " + intent.getAction());
        // This path also handles WIDGET_UPDATE arriving through dataReceiver: the worker stamps
        // lastUpdateData just before broadcasting, so the check normally passes and the widgets
        // redraw.
        boolean isWidgetFresh = wasUpdatedRecently(context.getApplicationContext());
        if (isWidgetFresh) {
            AppUtils.logInfo("LineWidgetProvider", "Update already done recently");
            updateWidgetsWithData(context);
        } else {
            AppUtils.logInfo("LineWidgetProvider", "Update not recent, refresh with server first");
            scheduleWidgetUpdate(context);
        }
    }

    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        AppUtils.logInfo("LineWidgetProvider", "onUpdate");
        // Same freshness rule as onReceive: stale data starts a fetch instead of drawing, and the
        // redraw then arrives later through dataReceiver.
        boolean isWidgetFresh = wasUpdatedRecently(context.getApplicationContext());
        if (isWidgetFresh) {
            AppUtils.logInfo("LineWidgetProvider", "Update already done recently");
            updateWidgetsWithData(context);
        } else {
            AppUtils.logInfo("LineWidgetProvider", "Update not recent, refresh with server first");
            scheduleWidgetUpdate(context);
        }
    }
}
