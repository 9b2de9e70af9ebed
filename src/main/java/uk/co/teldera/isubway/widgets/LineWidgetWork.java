/*
 * Background job that fetches line status for LineWidgetProvider and caches it in the shared
 * "widget_prefs-" file. doWork starts a RequestTask whose callback parses the reply into an
 * id-to-status map and stores it as "linedata" with a "linedataTime" stamp. The callback then
 * calls notifyWidgetsUpdated, which stamps "lastUpdateData" and broadcasts WIDGET_UPDATE. The
 * stamp is written before the broadcast because the provider's receiver redraws only when
 * wasUpdatedRecently finds it within the last minute.
 */
package uk.co.teldera.isubway.widgets;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import network.RequestTask;


import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.teldera.isubway.utils.AppUtils;

public class LineWidgetWork extends Worker {

    public LineWidgetWork(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    public final void notifyWidgetsUpdated() {
        AppUtils.logInfo("LineWidgetWork", "updateWidgets");

        Date now = new Date();
        long nowMillis = now.getTime();

        final Context context = getApplicationContext();

        SharedPreferences sharedPref = context.getSharedPreferences("widget_prefs-", Context.MODE_PRIVATE);
        // Written even when the fetch failed, so for the next minute the provider draws whatever
        // was stored instead of fetching again.
        sharedPref.edit().putLong("lastUpdateData", nowMillis).apply();

        Intent updateWidget = new Intent();
        updateWidget.setAction("com.melvovio.tube.WIDGET_UPDATE");
        LocalBroadcastManager.getInstance(context).sendBroadcast(updateWidget);
    }

    @NonNull
    @Override
    public final ListenableWorker.Result doWork() {
        AppUtils.logInfo("LineWidgetWork", "doWork");

        final Context context = getApplicationContext();

        AppUtils.logInfo("LineWidgetWork", "updateLines make request");
        // Success is returned whatever the request does; an exception while building the URL or
        // starting the task is only printed and does not fail the work.
        try {
            String url = AppUtils.getUrl(context, "linestatus", "&source=widget");
            new RequestTask(result -> {
                HashMap<String, String> data = new HashMap<String, String>();
                AppUtils.logInfo("LineWidgetWork", "lines response");

                // Turn the json result into an array
                JSONArray lines = null;
                try {
                    lines = new JSONArray(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (lines == null) {
                    AppUtils.logInfo("LineWidgetWork", "widget status failed");
                } else if (lines.length() == 1 && lines.optJSONObject(0) != null && lines.optJSONObject(0).has("Failure")) {
                    JSONObject object = lines.optJSONObject(0);
                    String failureReason = object.optString("Failure");
                    AppUtils.logInfo("LineWidgetWork", "Failure: " + failureReason);

                } else if (lines.length() > 0) {
                    AppUtils.logInfo("LineWidgetWork", "> 0 lines");
                    // getJSONObject throws for an element that is not an object; that element is
                    // skipped and the rest are still read. A repeated id overwrites the earlier
                    // status.
                    for (int i = 0; i < lines.length(); i++) {
                        try {
                            JSONObject line = lines.getJSONObject(i);
                            String statusLine = line.optString("id");
                            String statusText = line.optString("status");
                            data.put(statusLine, statusText);
                        } catch (JSONException je) {
                            je.printStackTrace();
                        }
                    }
                } else {
                    AppUtils.logInfo("", "widget status failed");
                }

                // Turn the hash map of data into a json string for storing and retrieving when the
                // widget is displayed.

                JSONArray linesArray = new JSONArray();

                // Every branch above reaches this point; after a null, Failure or empty response
                // the map is empty and the answer is stored as it came, so LineWidgetProvider
                // shows its failure state (or no issues for "[]").
                for (Map.Entry<String, String> entry: data.entrySet()) {
                    // Rebuilds compact {id, status} objects in the shape updateWidgetsWithData
                    // reads back; because the map is a HashMap, the order of lines in the response
                    // is not kept.
                    JSONObject lineStatus = new JSONObject();

                    try {
                        lineStatus.put("id", entry.getKey());
                        lineStatus.put("status", entry.getValue());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    linesArray.put(lineStatus);
                }

                AppUtils.logInfo("LineWidgetWork", linesArray.toString());
                SharedPreferences sharedPref = getApplicationContext().getSharedPreferences(
                        "widget_prefs-", Context.MODE_PRIVATE);
                // linedata is written before notifyWidgetsUpdated broadcasts, so the redraw that
                // follows reads this reply rather than the previous one.
                sharedPref.edit().putString("linedata", data.isEmpty() ? result : linesArray.toString()).apply();
                sharedPref.edit().putLong("linedataTime", System.currentTimeMillis()).apply();

                notifyWidgetsUpdated();
            }).start(url);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ListenableWorker.Result.success();
    }
}
