/*
 * Token callback that runs a line-notification server request once PushNotificationManager
 * delivers an id. Both branches build a URL with the id as the hwid parameter, register the
 * manager as the request callback and hold the context weakly. The tag set on the requester
 * decides how LineNotificationManager.onDataReceived or onRequestFailed handles the reply.
 */
package uk.co.teldera.isubway.model.linestatus;

import android.content.Context;

import app.push.TokenCallback;

import network.http.HttpRequester;

import java.lang.ref.WeakReference;

import uk.co.teldera.isubway.utils.AppUtils;

// Mode 0 fetches the monitored lines, any other mode stops monitoring.
public final class LineNotificationCallback implements TokenCallback {

    public final int mode;
    public final LineNotificationManager manager;
    public final Context context;

    public LineNotificationCallback(LineNotificationManager manager, Context context, int mode) {
        this.mode = mode;
        this.manager = manager;
        this.context = context;
    }

    @Override
    public final void onTokenReceived(String token) {
        switch (mode) {
            case 0:
                Context s = context;
                manager.getClass();
                // Tag lines makes the reply be parsed into stored days, lines and times, then
                // reported to the listener.
                String response = AppUtils.getUrl(s, "notificationlines", "hwid=" + token);
                AppUtils.logInfo("LineNotificationManager", "getNotifiedListFromServer " + response);
                HttpRequester requester = new HttpRequester(manager);
                // A WeakReference, so the pending request does not keep the context from being
                // collected.
                requester.contextRef = new WeakReference<Context>(s);
                requester.tag = "lines";
                requester.startRequestDefault(response);
                break;
            default:
                // Before the stop request, the stored days and times are reset to every day and
                // All+Day.
                String[] allDays = LineNotificationManager.ALL_DAYS;
                String[] times = new String[]{"All+Day"};
                Context c = context;
                manager.getClass();
                /* Save to prefs */
                LineNotificationManager.saveDaysAndTimes(allDays, times, c);
                String url = AppUtils.getUrl(c,"notificationstopmonitor", "hwid=" + token);
                AppUtils.logInfo("LineNotificationManager", "stopMonitoringServices " + url);
                HttpRequester requester2 = new HttpRequester(manager);
                requester2.contextRef = new WeakReference<Context>(c);
                // Tag stop makes the result be reported to the listener and, on success, the lines
                // be fetched again.
                requester2.tag = "stop";
                requester2.startRequestDefault(url);
                break;
        }

    }
}
