/*
 * Refreshes home-screen line status widgets. Each start shows a progress indicator on the widgets
 * named in the intent and fetches statuses over HTTP on a background thread. When a request
 * listener callback fires, the JSON is parsed into a shared map of line id to status text, and
 * each configured widget is redrawn from its own preferences. In-flight requests are mapped to
 * their widget-id batches under the service's monitor. Each callback removes its batch, stores it
 * in widgetIds and then calls updateWidgets, which stops the service once no batches remain.
 */
package uk.co.teldera.isubway.widgets;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.view.View;
import android.widget.RemoteViews;

import com.teldera.tube.Market.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.teldera.isubway.comms.HttpRequest;
import uk.co.teldera.isubway.ui.HomeActivity;
import uk.co.teldera.isubway.utils.AppUtils;
import uk.co.teldera.isubway.utils.BaseUrlHelper;

public class LineWidgetUpdateService extends Service implements HttpRequest.RequestListener {

    private static final String TAG = LineWidgetProvider.class.getSimpleName();

    /**
     * The batch being redrawn; each callback sets it immediately before calling updateWidgets,
     * which reads it.
     */
    private int[] widgetIds;
    /**
     * Links each in-flight request to the widget ids it was started for; it is only touched while
     * holding the lock on this service.
     */
    private final HashMap<HttpRequest, int[]> pendingWidgetIds = new HashMap<>();
    /**
     * stopSelf(int) stops the service only when its argument matches the most recent start id, so
     * a start that arrives later keeps it alive.
     */
    private int lastStartId;

    /**
     * Created lazily; each response overwrites entries with matching ids, and ids missing from a
     * later response keep their earlier text.
     */
    private HashMap<String, String> lineStatuses;

    private String baseUrl;

    @Override
    public void onCreate() {
        super.onCreate();
        // On Android 8 and later, a silent channel and notification let the service run in the
        // foreground; older versions run it without a notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String NOTIFICATION_CHANNEL_ID = "widget";
            String channelName = "Widget Update Service";
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_NONE);

            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.createNotificationChannel(notificationChannel);
            }

            Notification.Builder builder = new Notification.Builder(getApplicationContext(), NOTIFICATION_CHANNEL_ID);
            Notification notification = builder
                    .setSmallIcon(R.drawable.pw_notification)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(getString(R.string.line_widget))
                    .build();

            startForeground(83, notification);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppUtils.logDebug(TAG, "Started: " + startId);

        // The ids may cover several widgets, and one updateAppWidget call switches all of them to
        // the loading state.
        int[] ids = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());

        // The loading layout shows progress and hides the refresh control; updateWidgets reverses
        // both once data or a failure arrives.
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.line_widget_layout);
        remoteViews.setViewVisibility(R.id.line_widget_progress, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.widget_line_refresh, View.GONE);
        appWidgetManager.updateAppWidget(ids, remoteViews);

        baseUrl = BaseUrlHelper.buildUrl(this, "lswidget", null);
        final HttpRequest httpRequest = new HttpRequest(this);
        // The batch is registered before the thread starts, so the callback can always find it by
        // request.
        synchronized (this) {
            pendingWidgetIds.put(httpRequest, ids);
            lastStartId = startId;
        }
        // The request runs off the main thread because services run on it by default. Each start
        // sends its own request, so a later start does not replace an earlier one in flight.
        new Thread(() -> {
            try {
                httpRequest.startRequest(baseUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
        // If the process is killed, the service is not restarted; the next start must come with a
        // fresh intent.
        return (START_NOT_STICKY);
    }

    @Override
    public synchronized void onRequestSuccess(HttpRequest httpRequest, final String response) {
        AppUtils.logDebug(TAG, "Response Received");
        widgetIds = pendingWidgetIds.remove(httpRequest);
        // Statuses are parsed before redrawing so the summaries use this response; if parsing
        // fails, the map keeps its earlier entries.
        parseLineStatuses(response);
        try {
            updateWidgets();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void parseLineStatuses(String response) {
        if (lineStatuses == null)
            lineStatuses = new HashMap<>();

        try {
            // Expects {"response":{"status":{"lines":[{"id":…,"status":…}]}}}; an error partway
            // through the array keeps the lines stored before it.
            JSONObject root = new JSONObject(response).getJSONObject("response");
            JSONObject status = root.getJSONObject("status");
            JSONArray lines = status.getJSONArray("lines");
            for (int i = 0; i < lines.length(); i++) {
                JSONObject line = lines.getJSONObject(i);
                lineStatuses.put(line.getString("id"), line.getString("status"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void updateWidgets() throws JSONException {
        AppUtils.logInfo(TAG, "Widget ID count");
        AppUtils.logInfo(TAG, "\tFrom Intent: " + String.valueOf(widgetIds.length));

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());

        for (int widgetId : widgetIds) {
            SharedPreferences preferences = getSharedPreferences("widget_prefs-" + widgetId, Context.MODE_PRIVATE);
            // An empty string means the widget has no saved line list, so it is logged and
            // skipped.
            String jsonLinesString = preferences.getString("lines", "");
            if (!jsonLinesString.equals("")) {
                // Each element needs name, serverId, useDarkFont and backColor; a missing key
                // throws JSONException, which ends processing of the remaining widgets and is
                // printed by the calling callback.
                JSONArray jsonLines = new JSONArray(jsonLinesString);
                AppUtils.logDebug(TAG, "Updating Widget: " + widgetId);
                RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.line_widget_layout);
                remoteViews.removeAllViews(R.id.linearWidget);

                Intent intent = new Intent(getApplicationContext(), LineWidgetProvider.class);
                intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIds);
                // Tapping the title asks the provider to update the whole batch. With request code
                // 0 and FLAG_UPDATE_CURRENT, all widgets share one PendingIntent whose extras are
                // replaced by the latest batch.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                remoteViews.setOnClickPendingIntent(R.id.line_widget_title, pendingIntent);

                Intent homeIntent = new Intent(getApplicationContext(), HomeActivity.class);
                homeIntent.setAction("uk.co.teldera.isubway.intent.action.LINE_STATUS");
                // Tapping elsewhere on the widget opens HomeActivity with the line-status action.
                remoteViews.setOnClickPendingIntent(R.id.line_widget_container, PendingIntent.getActivity(getApplicationContext(), 0, homeIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

                for (int i = 0; i < jsonLines.length(); i++) {

                    JSONObject jsonLine = jsonLines.getJSONObject(i);
                    String name = jsonLine.getString("name");
                    String serverId = jsonLine.getString("serverId");
                    boolean useDarkFont = jsonLine.getBoolean("useDarkFont");
                    int backColor = jsonLine.getInt("backColor");

                    RemoteViews lineLayout = new RemoteViews(getApplicationContext().getPackageName(), R.layout.line_widget_line_layout);
                    lineLayout.setImageViewBitmap(R.id.background, createColorBitmap(backColor));
                    lineLayout.setTextViewText(R.id.name, name);
                    // With no statuses yet, for example after only failures, every row shows the
                    // unavailable text; otherwise the lookup uses serverId, and an id absent from
                    // the map sets null text.
                    if (lineStatuses != null && !lineStatuses.isEmpty())
                        lineLayout.setTextViewText(R.id.summary, lineStatuses.get(serverId));
                    else
                        lineLayout.setTextViewText(R.id.summary, getString(R.string.unavailable));

                    // useDarkFont picks black text for light backgrounds; otherwise both labels
                    // are white.
                    if (!useDarkFont) {
                        lineLayout.setTextColor(R.id.name, Color.WHITE);
                        lineLayout.setTextColor(R.id.summary, Color.WHITE);
                    } else {
                        lineLayout.setTextColor(R.id.name, Color.BLACK);
                        lineLayout.setTextColor(R.id.summary, Color.BLACK);
                    }

                    remoteViews.addView(R.id.linearWidget, lineLayout);
                }
                Calendar calendar = Calendar.getInstance();
                // A 12-hour clock, so 14:05 is shown as 02:05 followed by the UK locale's PM
                // marker.
                remoteViews.setTextViewText(R.id.widget_updated, new SimpleDateFormat("hh:mm a", Locale.UK).format(calendar.getTime()));
                remoteViews.setViewVisibility(R.id.widget_line_refresh, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.line_widget_progress, View.GONE);
                try {
                    // Each widget is updated on its own, and an exception here is printed so the
                    // remaining widgets are still processed.
                    appWidgetManager.updateAppWidget(widgetId, remoteViews);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                AppUtils.logWarning(TAG, "No configuration, not updating widgets");
            }
        }
        // This runs after every widget id has been processed, on success or failure. The service
        // stops only once no other batch is waiting; stopping also removes the foreground notification.
        if (pendingWidgetIds.isEmpty())
            stopSelf(lastStartId);
    }

    @Override
    public synchronized void onRequestFailed(HttpRequest httpRequest, Exception ex) {
        AppUtils.logWarning(TAG, "Request Failed");
        // A failed request still redraws using whatever statuses the map already holds, so the
        // widgets leave the loading state.
        widgetIds = pendingWidgetIds.remove(httpRequest);
        ex.printStackTrace();
        try {
            updateWidgets();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Small solid-colour bitmap, stretched by the layout as the line's background
    private Bitmap createColorBitmap(int color) {
        try {
            // A 2×2 ARGB_8888 bitmap filled with the colour; null is returned if creation throws.
            Bitmap bmp = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bmp);
            c.drawColor(color);
            return bmp;
        } catch (Exception ex) {
            return null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }
}
