/*
 * Background job that caches the lines not in good service in the "paidwidget_prefs-" file. doWork
 * picks a source from the "widget_subscribed_state" flag: subscribers get a live RequestTask fetch
 * when a network is available, and everyone else gets the raw tubestatus resource read as UTF-8.
 * Either text goes through parseJsonResponse, which stores the filtered lines as "paidlinedata".
 * notifyWidgetsUpdated then stamps "paidlastUpdateData" and broadcasts the same WIDGET_UPDATE
 * action that LineWidgetWork sends, so any receiver registered for it hears both workers.
 */
package uk.co.teldera.isubway.widgets;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.teldera.tube.Market.R;

import network.RequestTask;


import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.teldera.isubway.utils.AppUtils;

public class PaidLineWidgetWork extends Worker {

    public PaidLineWidgetWork(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Expects {"response":{"now":{"lines":[...]}}} with a "status" string on each line. A missing
     * key or wrong type anywhere throws JSONException, which is printed and nothing is stored, so
     * the previous data stays. E.g. lines with Good Service, Minor Delays and GOOD SERVICE store
     * only the Minor Delays object.
     */
    public final void parseJsonResponse(String jsonResult) {
        AppUtils.logInfo("PaidLineWidgetWork", "parseJsonResponse");

        JSONObject reader = null;
        try {
            reader = new JSONObject(jsonResult);
            final JSONObject response = reader.getJSONObject("response");
            final JSONObject now = response.getJSONObject("now");
            final JSONArray lines = now.getJSONArray("lines");

            final JSONArray arrayToStrip = new JSONArray();

            final Context context = getApplicationContext();
            final SharedPreferences sharedPref = context.getSharedPreferences("paidwidget_prefs-",
                    Context.MODE_PRIVATE);

            for (int i = 0; i < lines.length(); i++) {
                JSONObject jsonLine = lines.getJSONObject(i);
                String status = jsonLine.getString("status");

                if (!status.equalsIgnoreCase("good service")){
                    arrayToStrip.put(jsonLine);
                }
            }
            AppUtils.logInfo("PaidLineWidgetWork", "JSON items: - " + arrayToStrip);

            // Disrupted lines are stored whole rather than reduced to id and status, so every
            // field of each one is kept.
            sharedPref.edit().putString("paidlinedata", arrayToStrip.toString()).apply();
            sharedPref.edit().putLong("paidlinedataTime", System.currentTimeMillis()).apply();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final void notifyWidgetsUpdated() {
        AppUtils.logInfo("PaidLineWidgetWork", "updateWidgets");

        Date now = new Date();
        long nowMillis = now.getTime();

        final Context context = getApplicationContext();

        SharedPreferences sharedPref = context.getSharedPreferences("paidwidget_prefs-", Context.MODE_PRIVATE);
        sharedPref.edit().putLong("paidlastUpdateData", nowMillis).apply();

        Intent updateWidget = new Intent();
        updateWidget.setAction("com.melvovio.tube.WIDGET_UPDATE");
        LocalBroadcastManager.getInstance(context).sendBroadcast(updateWidget);
    }

    @NonNull
    @Override
    public final ListenableWorker.Result doWork() {
        AppUtils.logInfo("PaidLineWidgetWork", "doWork");

        /* subscribed users fetch live line status, others get the bundled status data */
        final Context context = getApplicationContext();

        SharedPreferences prefs = context.getSharedPreferences("widget_subscribed_state", Context.MODE_PRIVATE);
        // A missing flag reads as false, so a device that never recorded a subscription uses the
        // bundled data.
        if (prefs.getBoolean("widget_subscribed_state", false)){

            AppUtils.logInfo("PaidLineWidgetWork", "updateLines make request");
            try {
                if (AppUtils.isNetworkAvailable(context)) {
                    String url = AppUtils.getUrl(context, "linestatus", null);
                    new RequestTask(result -> {
                        parseJsonResponse(result);
                        notifyWidgetsUpdated();
                    }).start(url);

                } else {
                    // Offline subscribers still get the stamp and the broadcast, with the
                    // previously stored data left unchanged.
                    notifyWidgetsUpdated();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            final Resources resources = context.getResources();
            InputStream resourceReader = resources.openRawResource(R.raw.tubestatus);
            Writer writer = new StringWriter();
            // Copies the resource 1024 chars at a time until read returns -1; an IOException while
            // reading or closing becomes a RuntimeException that fails the work instead of parsing
            // partial text.
            char[] buffer = new char[1024];
            try {
                Reader reader = new BufferedReader(new InputStreamReader(resourceReader, "UTF-8"));
                int n;
                while ((n = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, n);
                }
            } catch (IOException e){
                throw new RuntimeException(e);
            } finally {
                try {
                    resourceReader.close();
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
            String text = writer.toString();

            parseJsonResponse(text);
            notifyWidgetsUpdated();
        }

        // Success is returned on every path that does not throw, including a failed or unparsable
        // fetch.
        return ListenableWorker.Result.success();
    }
}
