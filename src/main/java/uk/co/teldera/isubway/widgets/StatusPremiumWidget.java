/*
 * Drives a paid home-screen widget that lists Tube lines with service problems. A system update or
 * a broadcast checks a stored timestamp and either redraws from cached line JSON or asks for a
 * fresh fetch. A fetch request is limited to one per 15 seconds. It blanks each widget, registers
 * a new instance to hear the local WIDGET_UPDATE broadcast, and enqueues PaidLineWidgetWork. A
 * redraw puts monitored lines first, keeps lines not at good service, and lays them out in one or
 * two columns. The column sizes come from dimensions saved per widget when its options change.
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
import android.widget.RemoteViews;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.OneTimeWorkRequest;

import com.teldera.tube.Market.R;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import uk.co.teldera.isubway.model.datamanager.DataManagerHolder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.teldera.isubway.model.linestatus.LineNotificationManager;
import uk.co.teldera.isubway.ui.HomeActivity;
import uk.co.teldera.isubway.utils.AppUtils;

import lines.Logger;

public class StatusPremiumWidget extends AppWidgetProvider {
    /** The provider that hears PaidLineWidgetWork's WIDGET_UPDATE in this process (one at a time). */
    public static StatusPremiumWidget dataReceiver;

    /**
     * Builds one paid_line_status_row per JSON line object. Each row goes into grid one when
     * column is 1 and into grid two for any other value. The line is looked up by its "id" through
     * DataManagerHolder for both the icon and the shown name. Rows are appended, so callers clear
     * the grids first.
     */
    public static void addLineViews(Context context, RemoteViews remoteViews, ArrayList<JSONObject> arrayList, int column) {
        for (int index = 0; index < arrayList.size(); index++) {
            AppUtils.log("StatusPremiumWidget", "addLineView " + index);
            String lineName = arrayList.get(index).optString("name");
            RemoteViews rowViews = new RemoteViews(context.getPackageName(), R.layout.paid_line_status_row);
            rowViews.setImageViewBitmap(R.id.line_icon, AppUtils.getLineIconBitmap(context, DataManagerHolder.get().findLineByServerId(arrayList.get(index).optString("id"))));
            // This raw "name" is replaced below by the shortened name of the looked-up line, so it
            // never stays on screen.
            rowViews.setTextViewText(R.id.line_name_text, lineName);
            // Every "Line" substring is removed, so "Central Line" becomes "Central " with a
            // trailing space. Long names are then cut down by substring checks, so any name
            // containing "Hammersmith" shows as "H & C".
            String shortName = DataManagerHolder.get().findLineByServerId(arrayList.get(index).optString("id")).name.replace("Line", "");
            if (shortName.contains("Hammersmith")) {
                shortName = "H & C";
            } else if (shortName.contains("Waterloo")) {
                shortName = "W & C";
            } else if (shortName.equalsIgnoreCase("London Overground")) {
                shortName = "Overground";
            }
            rowViews.setTextViewText(R.id.line_name_text, shortName);
            rowViews.setTextViewText(R.id.line_status_text, arrayList.get(index).optString("status"));
            // The checks run in order: the two delay texts match ignoring case, but "closure" is a
            // case-sensitive substring test. A status like "Part Closure" with a capital C
            // therefore falls through to the red warning icon.
            if (arrayList.get(index).optString("status").equalsIgnoreCase("severe delays")) {
                rowViews.setImageViewResource(R.id.line_status_icon, R.drawable.graphic_widget_icon_delay);
            } else if (arrayList.get(index).optString("status").equalsIgnoreCase("minor delays")) {
                rowViews.setImageViewResource(R.id.line_status_icon, R.drawable.graphic_widget_icon_issue);
            } else if (arrayList.get(index).optString("status").contains("closure")) {
                rowViews.setImageViewResource(R.id.line_status_icon, R.drawable.graphic_widget_icon_closure);
            } else {
                rowViews.setImageViewResource(R.id.line_status_icon, R.drawable.icon_status_warning_red);
            }
            if (column == 1) {
                remoteViews.addView(R.id.line_status_grid_one, rowViews);
            } else {
                remoteViews.addView(R.id.line_status_grid_two, rowViews);
            }
        }
    }

    /**
     * Data counts as fresh while no more than 60,000 ms (one minute) have passed since
     * "paidlastUpdateData". A missing key reads as 0, so the age is the whole epoch time and the
     * data is stale. A timestamp in the future gives a negative age and counts as fresh.
     */
    public static boolean isDataFresh(Context context) {
        return !(new Date().getTime() - context.getSharedPreferences("paidwidget_prefs-", 0).getLong("paidlastUpdateData", 0L) > 60000.0d);
    }

    /**
     * Starts a server refresh unless one was accepted in the last 15 seconds. It shares the
     * "paidwidget_prefs-" file with isDataFresh and updateWidgets.
     */
    public static void requestUpdate(Context context) {
        boolean throttled;
        AppUtils.log("StatusPremiumWidget", "scheduleWork");
        SharedPreferences sharedPreferences = context.getSharedPreferences("paidwidget_prefs-", 0);
        long lastRequest = sharedPreferences.getLong("paidlastUpdateReq", 0L);
        long time = new Date().getTime();
        // Ignore requests made less than 15 seconds after the previous one
        if (time - lastRequest < 15000.0d) {
            throttled = true;
        } else {
            // The time is stored only for accepted requests, so the 15-second window runs from the
            // last accepted request, not the last attempt. With requests at 0 s, 10 s and 16 s,
            // the one at 10 s is dropped and the one at 16 s goes through.
            sharedPreferences.edit().putLong("paidlastUpdateReq", time).apply();
            throttled = false;
        }
        if (throttled) {
            return;
        }
        AppUtils.log("StatusPremiumWidget", "updateWidgetsStart");
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        for (int appWidgetId : appWidgetManager.getAppWidgetIds(new ComponentName(context, StatusPremiumWidget.class))) {
            // Each widget gets an unfilled layout, which replaces whatever rows it showed until
            // updateWidgets redraws it.
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.line_status_premium_widget);
            try {
                appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(context);
        // The old listener is removed first, so only the newest instance is registered for the
        // broadcast. onDisabled relies on this field to unregister it.
        if (dataReceiver != null) broadcasts.unregisterReceiver(dataReceiver);
        dataReceiver = new StatusPremiumWidget();
        broadcasts.registerReceiver(dataReceiver, new IntentFilter("com.melvovio.tube.WIDGET_UPDATE"));
        // The work runs as a one-time request. Its result comes back through the WIDGET_UPDATE
        // broadcast to dataReceiver's onReceive.
        WorkManagerImpl.getInstance(context).enqueue((OneTimeWorkRequest) new OneTimeWorkRequest.Builder(PaidLineWidgetWork.class).build());
    }

    /**
     * Hides the issue, no-issue, prompt and further-issues views (8 is View.GONE) and shows
     * failure_state with the given message (0 is View.VISIBLE).
     */
    public static void showFailureState(RemoteViews remoteViews, String message) {
        AppUtils.log("StatusPremiumWidget", "addFailureState");
        remoteViews.setViewVisibility(R.id.issues_layout, 8);
        remoteViews.setViewVisibility(R.id.no_issues_layout, 8);
        remoteViews.setViewVisibility(R.id.status_prompt_text, 8);
        remoteViews.setViewVisibility(R.id.status_further_issues_text, 8);
        remoteViews.setViewVisibility(R.id.failure_state, 0);
        remoteViews.setTextViewText(R.id.failure_state, message);
    }

    /**
     * Redraws every widget of this provider from the cached "paidlinedata" JSON array. The data
     * has no network step here. Entries are reordered so monitored lines come first. Each widget's
     * subscription state, saved size and width flag then decide what it shows.
     */
    public static void updateWidgets(final Context context) {
        int maxItemsInColumn;
        int remainingIssues;
        AppUtils.log("StatusPremiumWidget", "updateWidgetsWithData");
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, StatusPremiumWidget.class));
        SharedPreferences sharedPreferences = context.getSharedPreferences("paidwidget_prefs-", 0);
        String string = sharedPreferences.getString("paidlinedata", "");
        long dataTime = sharedPreferences.getLong("paidlinedataTime", 0L);
        long currentTimeMillis = System.currentTimeMillis();
        long min = Math.min(dataTime, currentTimeMillis);
        TimeUnit.MINUTES.convert(Math.max(dataTime, currentTimeMillis) - min, TimeUnit.MILLISECONDS);
        // A missing cache reads as "", and every widget then shows "status unavailable" with a tap
        // that opens HomeActivity.
        if (string.isEmpty()) {
            for (int appWidgetId : appWidgetIds) {
                AppUtils.log("StatusPremiumWidget", "Updating Widget: " + appWidgetId);
                RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.line_status_premium_widget);
                showFailureState(remoteViews, context.getString(R.string.status_unavailable));
                Intent intent = new Intent(context, HomeActivity.class);
                intent.setAction("uk.co.teldera.isubway.intent.action.LINE_STATUS");
                remoteViews.setOnClickPendingIntent(16908288, PendingIntent.getActivity(context, 0, intent, 201326592));
                try {
                    appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return;
        }
        HashMap hashMap = new HashMap();
        JSONArray copiedLines = new JSONArray();
        JSONArray jSONArray = null;
        ArrayList arrayList = new ArrayList();
        try {
            // If the stored text isn't a valid JSON array, the constructor throws, jSONArray stays
            // null, and the reordering below is skipped.
            jSONArray = new JSONArray(string);
            for (int index = 0; index < jSONArray.length(); index++) {
                Logger logger = new Logger();
                JSONObject lineObject = jSONArray.optJSONObject(index);
                if (lineObject != null) {
                    logger.json = lineObject;
                    // Entries without an "id", or read while DataManagerHolder.get() returns null, are left out of
                    // the sorted list.
                    if (lineObject.has("id") && DataManagerHolder.get() != null) {
                        logger.name = DataManagerHolder.get().findLineByServerId(lineObject.optString("id")).name;
                        arrayList.add(logger);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The wrapped entries are sorted by the line name resolved above. Then each id is recorded
        // with its status text.
        arrayList.sort(Comparator.comparing((Logger entry) -> entry.name));
        for (int index = 0; index < arrayList.size(); index++) {
            hashMap.put(((Logger) arrayList.get(index)).json.optString("id"), ((Logger) arrayList.get(index)).json.optString("status"));
        }
        String[] monitoredLines = LineNotificationManager.getInstance().getMonitoredLines(context);
        JSONArray prioritizedLines = new JSONArray();
        if (jSONArray != null && !monitoredLines.equals("")) {
            for (int index = 0; index < jSONArray.length(); index++) {
                // Fills copiedLines with the same objects in their original order.
                copiedLines.put(jSONArray.optJSONObject(index));
            }
            // Lines the user monitors go first, matched on the first five characters of the name
            ArrayList matchedIndexes = new ArrayList();
            for (int index = 0; index < jSONArray.length(); index++) {
                for (int monitoredIndex = 0; monitoredIndex < monitoredLines.length; monitoredIndex++) {
                    JSONObject lineObject = jSONArray.optJSONObject(index);
                    String lineName = DataManagerHolder.get().findLineByServerId(lineObject.optString("id")).name;
                    // Both sides keep up to five characters. "Hammersmith & City" gives "Hamme"
                    // and a monitored entry "hammersmith" gives "hamme", which match ignoring
                    // case. Names shorter than five characters are compared whole.
                    String prefix = lineName.substring(0, Math.min(lineName.length(), 5));
                    String monitoredLine = monitoredLines[monitoredIndex];
                    if (prefix.equalsIgnoreCase(monitoredLine.substring(0, Math.min(monitoredLine.length(), 5)))) {
                        // The outer loop walks the cached array, so matched lines keep the cache's
                        // order, not the order of the monitored list.
                        prioritizedLines.put(lineObject);
                        matchedIndexes.add(Integer.valueOf(index));
                    }
                }
            }
            // The lines with no match follow in their original order, so no line is dropped by the
            // reordering.
            for (int index = 0; index < jSONArray.length(); index++) {
                if (!matchedIndexes.contains(Integer.valueOf(index))) {
                    prioritizedLines.put(jSONArray.optJSONObject(index));
                }
            }
            jSONArray = prioritizedLines;
        }
        for (int appWidgetId : appWidgetIds) {
            // Each widget has its own prefs file keyed by its id, written by
            // onAppWidgetOptionsChanged. A widget whose options never changed reads 0 and false
            // here.
            SharedPreferences widgetPreferences = context.getSharedPreferences("paidwidget_prefs-" + String.valueOf(appWidgetId), 0);
            int heightRaw = widgetPreferences.getInt("height_raw_pref", 0);
            int widthRaw = widgetPreferences.getInt("width_raw_pref", 0);
            widgetPreferences.getBoolean("height_pref", false);
            boolean wideWidget = widgetPreferences.getBoolean("width_pref", false);
            widgetPreferences.getBoolean("is_portrait", true);
            AppUtils.log("StatusPremiumWidget", "Updating Widget: " + appWidgetId);
            RemoteViews widgetViews = new RemoteViews(context.getPackageName(), R.layout.line_status_premium_widget);
            // Without the subscribed flag, the upgrade overlay is shown and the prompt and icon
            // are hidden. The line rows below are still filled under the overlay.
            if (context.getApplicationContext().getSharedPreferences("widget_subscribed_state", 0).getBoolean("widget_subscribed_state", false)) {
                widgetViews.setViewVisibility(R.id.subscribe_overlay_layout, 8);
                widgetViews.setViewVisibility(R.id.status_prompt_text, 0);
                widgetViews.setViewVisibility(R.id.app_icon_image, 0);
                if (jSONArray.length() == 0) {
                    widgetViews.setViewVisibility(R.id.failure_state, 8);
                    widgetViews.setViewVisibility(R.id.no_issues_layout, 0);
                    widgetViews.setViewVisibility(R.id.status_image, 0);
                    widgetViews.setViewVisibility(R.id.status_prompt_text, 0);
                }
                // The app icon is hidden only for a saved width from 1 to 179. A width of 0,
                // meaning unknown, keeps it visible.
                if (widthRaw <= 0 || widthRaw >= 180) {
                    widgetViews.setViewVisibility(R.id.app_icon_image, 0);
                } else {
                    widgetViews.setViewVisibility(R.id.app_icon_image, 8);
                }
            } else {
                widgetViews.setTextViewText(R.id.widget_upgrade_text, context.getString(R.string.widget_upgrade_string, context.getString(R.string.app_name), context.getString(R.string.premium)));
                widgetViews.setViewVisibility(R.id.subscribe_overlay_layout, 0);
                widgetViews.setViewVisibility(R.id.status_prompt_text, 8);
                widgetViews.setViewVisibility(R.id.app_icon_image, 8);
            }
            Intent intent = new Intent(context, HomeActivity.class);
            intent.setAction("uk.co.teldera.isubway.intent.action.LINE_STATUS");
            // Tapping the widget opens HomeActivity with the LINE_STATUS action.
            widgetViews.setOnClickPendingIntent(16908288, PendingIntent.getActivity(context, 0, intent, 201326592));
            if (jSONArray != null && jSONArray.length() > 0) {
                // A one-element array whose object has a "Failure" key marks a failed fetch. The
                // widget shows "status unavailable" and skips the rest of its layout.
                if (jSONArray.length() == 1 && jSONArray.optJSONObject(0) != null && jSONArray.optJSONObject(0).has("Failure")) {
                    showFailureState(widgetViews, context.getString(R.string.status_unavailable));
                    appWidgetManager.updateAppWidget(appWidgetId, widgetViews);
                    continue;
                }
                widgetViews.setViewVisibility(R.id.failure_state, 8);
                if (jSONArray.length() == 0) {
                    widgetViews.setViewVisibility(R.id.no_issues_layout, 0);
                    widgetViews.setTextViewText(R.id.status_prompt_text, context.getString(R.string.good_service_across_network));
                    widgetViews.setViewVisibility(R.id.status_prompt_text, 0);
                    widgetViews.setViewVisibility(R.id.issues_layout, 8);
                } else {
                    widgetViews.setViewVisibility(R.id.no_issues_layout, 8);
                    widgetViews.setViewVisibility(R.id.issues_layout, 0);
                }
                JSONArray storedLines;
                try {
                    storedLines = new JSONArray(string);
                } catch (JSONException e) {
                    e.printStackTrace();
                    storedLines = null;
                }
                // Only lines without good service are listed
                ArrayList issueLines = new ArrayList();
                // The filter walks the reordered array, not storedLines. Monitored lines with
                // issues therefore come before the rest.
                if (storedLines.length() > 0) {
                    for (int index = 0; index < jSONArray.length(); index++) {
                        JSONObject lineObject = jSONArray.optJSONObject(index);
                        if (lineObject != null && !lineObject.optString("status").equalsIgnoreCase("good service")) {
                            issueLines.add(lineObject);
                        }
                    }
                }
                // Both grids are cleared before rows are added, because addLineViews only appends.
                widgetViews.removeAllViews(R.id.line_status_grid_one);
                widgetViews.removeAllViews(R.id.line_status_grid_two);
                // Rows per column come from the saved height. 1–80 gives 1, 81–120 gives 2,
                // 121–180 gives 3, and above 180 gives 4. A height of 0 or less, meaning unknown,
                // passes the outer test, fails both inner ones, and gets 3.
                if (heightRaw <= 0 || heightRaw > 80) {
                    if (heightRaw > 80 && heightRaw <= 120) {
                        maxItemsInColumn = 2;
                    } else {
                        maxItemsInColumn = heightRaw > 180 ? 4 : 3;
                    }
                } else {
                    maxItemsInColumn = 1;
                }
                AppUtils.log("StatusPremiumWidget", "maxItemsInColumn = " + maxItemsInColumn);
                // When every issue fits in one column, nothing is left over. The further-issues
                // text made visible here is hidden again below because remainingIssues is 0.
                if (issueLines.size() <= maxItemsInColumn) {
                    addLineViews(context, widgetViews, issueLines, 1);
                    widgetViews.setViewVisibility(R.id.line_status_grid_two, 8);
                    widgetViews.setViewVisibility(R.id.status_further_issues_text, 0);
                    widgetViews.setViewVisibility(R.id.line_status_grid_two, 8);
                    remainingIssues = 0;
                } else if (!wideWidget) {
                    AppUtils.log("StatusPremiumWidget", "show two columns - false");
                    widgetViews.removeAllViews(R.id.line_status_grid_one);
                    widgetViews.removeAllViews(R.id.line_status_grid_two);
                    ArrayList firstColumn = new ArrayList();
                    int shownCount = Math.min(maxItemsInColumn, issueLines.size());
                    for (int index = 0; index < shownCount; index++) {
                        firstColumn.add(issueLines.get(index));
                    }
                    // Only the first maxItemsInColumn issues are shown. With 5 issues and a column
                    // of 3, three rows appear and remainingIssues is 2.
                    remainingIssues = issueLines.size() - maxItemsInColumn;
                    addLineViews(context, widgetViews, firstColumn, 1);
                    widgetViews.setViewVisibility(R.id.line_status_grid_two, 8);
                } else {
                    AppUtils.log("StatusPremiumWidget", "show two columns - true");
                    widgetViews.removeAllViews(R.id.line_status_grid_one);
                    widgetViews.removeAllViews(R.id.line_status_grid_two);
                    widgetViews.setViewVisibility(R.id.line_status_grid_two, 0);
                    ArrayList firstColumn = new ArrayList();
                    ArrayList secondColumn = new ArrayList();
                    // A wide widget shows up to twice the column size. With a column of 2 and 7
                    // issues, shownCount is 4: indexes 0 and 2 go left, 1 and 3 go right, and 3
                    // remain.
                    int shownCount = Math.min(maxItemsInColumn * 2, issueLines.size());
                    // Even positions go to the first column, odd ones to the second
                    for (int index = 0; index < shownCount; index++) {
                        if ((index & 1) != 0) {
                            secondColumn.add(issueLines.get(index));
                        } else {
                            firstColumn.add(issueLines.get(index));
                        }
                    }
                    remainingIssues = issueLines.size() - shownCount;
                    addLineViews(context, widgetViews, firstColumn, 1);
                    addLineViews(context, widgetViews, secondColumn, 2);
                }
                if (remainingIssues == 0) {
                    widgetViews.setViewVisibility(R.id.status_further_issues_text, 8);
                } else {
                    widgetViews.setViewVisibility(R.id.status_further_issues_text, 0);
                    // Exactly one leftover issue uses the singular string. Any other count is
                    // formatted into more_issues, so 3 gives that string with "3".
                    if (remainingIssues == 1) {
                        widgetViews.setTextViewText(R.id.status_further_issues_text, context.getString(R.string.one_more_issue));
                    } else {
                        widgetViews.setTextViewText(R.id.status_further_issues_text, context.getString(R.string.more_issues, String.valueOf(remainingIssues)));
                    }
                }
            } else {
                // This branch runs when the cache didn't parse or held an empty array. It shows
                // the no-issues layout.
                AppUtils.log("StatusPremiumWidget", "no issues visible");
                widgetViews.setViewVisibility(R.id.failure_state, 8);
                widgetViews.setViewVisibility(R.id.status_image, 0);
                widgetViews.setViewVisibility(R.id.no_issues_layout, 0);
            }
            try {
                AppUtils.log("StatusPremiumWidget", "send update to manager");
                appWidgetManager.updateAppWidget(appWidgetId, widgetViews);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Saves this widget's orientation (1 is portrait), width flag (over 320), height flag (over
     * 180) and raw minimum sizes. updateWidgets reads them on its next run. The pushed layout is
     * empty, so the rows disappear until the next redraw, because this method doesn't call
     * updateWidgets.
     */
    @Override // android.appwidget.AppWidgetProvider
    public final void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle bundle) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.line_status_premium_widget);
        int minWidth = bundle.getInt("appWidgetMinWidth");
        int minHeight = bundle.getInt("appWidgetMinHeight");
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("paidwidget_prefs-" + String.valueOf(appWidgetId), 0);
        if (context.getResources().getConfiguration().orientation == 1) {
            sharedPreferences.edit().putBoolean("is_portrait", true).apply();
        } else {
            sharedPreferences.edit().putBoolean("is_portrait", false).apply();
        }
        if (minWidth > 320) {
            sharedPreferences.edit().putBoolean("width_pref", true).apply();
        } else {
            sharedPreferences.edit().putBoolean("width_pref", false).apply();
        }
        if (minHeight > 180) {
            sharedPreferences.edit().putBoolean("height_pref", true).apply();
        } else {
            sharedPreferences.edit().putBoolean("height_pref", false).apply();
        }
        sharedPreferences.edit().putInt("height_raw_pref", minHeight).apply();
        sharedPreferences.edit().putInt("width_raw_pref", minWidth).apply();
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }

    @Override // android.appwidget.AppWidgetProvider
    public final void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        for (int appWidgetId : appWidgetIds) {
            context.getSharedPreferences("paidwidget_prefs-" + appWidgetId, 0).edit().clear().apply();
        }
        AppUtils.log("StatusPremiumWidget", "Widget onDeleted called,");
    }

    @Override // android.appwidget.AppWidgetProvider
    public final void onDisabled(Context context) {
        super.onDisabled(context);
        AppUtils.log("StatusPremiumWidget", "onDisabled");
        if (dataReceiver != null) LocalBroadcastManager.getInstance(context).unregisterReceiver(dataReceiver);
        dataReceiver = null;
        context.getApplicationContext().getSharedPreferences("widget_enabled", 0).edit().putBoolean("widget_enabled", false).apply();
    }

    @Override // android.appwidget.AppWidgetProvider
    public final void onEnabled(Context context) {
        // Runs when the first instance is added and records widget_enabled as true for code that
        // reads that flag.
        super.onEnabled(context);
        AppUtils.log("StatusPremiumWidget", "onEnabled");
        context.getApplicationContext().getSharedPreferences("widget_enabled", 0).edit().putBoolean("widget_enabled", true).apply();
    }

    @Override // android.appwidget.AppWidgetProvider, android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        AppUtils.log("StatusPremiumWidget", "onReceive: " + intent.getAction());
        // The disable action was already handled by onDisabled through super. Returning here keeps
        // a removed widget from starting a fetch.
        if (AppWidgetManager.ACTION_APPWIDGET_DISABLED.equals(intent.getAction())) return;
        // A FORCE_REFRESH extra asks for a fetch even when the data is fresh, but the request is
        // still subject to the 15-second limit. The same test runs when the WIDGET_UPDATE
        // broadcast from the work reaches dataReceiver.
        if (!isDataFresh(context.getApplicationContext()) || intent.getBooleanExtra("FORCE_REFRESH", false)) {
            AppUtils.log("StatusPremiumWidget", "Update not recent, refresh with server first");
            requestUpdate(context);
        } else {
            AppUtils.log("StatusPremiumWidget", "Update already done recently");
            updateWidgets(context);
        }
    }

    @Override // android.appwidget.AppWidgetProvider
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        AppUtils.log("StatusPremiumWidget", "onUpdate");
        if (isDataFresh(context.getApplicationContext())) {
            AppUtils.log("StatusPremiumWidget", "Update already done recently");
            updateWidgets(context);
        } else {
            AppUtils.log("StatusPremiumWidget", "Update not recent, refresh with server first");
            requestUpdate(context);
        }
    }
}
