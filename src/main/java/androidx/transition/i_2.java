package androidx.transition;

import android.content.Context;
import android.text.TextUtils;

import app.push.TokenCallback;

import java.lang.ref.WeakReference;

import network.http.HttpRequester;

import uk.co.teldera.isubway.model.linestatus.LineNotificationManager;
import uk.co.teldera.isubway.utils.AppUtils;

/**
 * Callback of several kinds, chosen by kind. 6: once the push token arrives, asks the server to
 * start monitoring the lines (second) on the saved days and times, tag "start".
 */
public final class i_2 implements TokenCallback {
    public final Object owner;
    public final int kind;
    public final Object first;
    public final Object second;

    public i_2(Object owner, int kind, Object first, Object second) {
        this.owner = owner;
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onTokenReceived(String token) {
        switch (kind) {
            case 6: {
                LineNotificationManager manager = (LineNotificationManager) owner;
                Context context = (Context) first;
                String params = "hwid=" + token
                        + "&lines=" + TextUtils.join(",", (String[]) second)
                        + "&days=" + TextUtils.join(",", LineNotificationManager.getMonitorDays(context))
                        + "&times=" + TextUtils.join(",", LineNotificationManager.getMonitorTimes(context));
                String url = AppUtils.getUrl(context, "notificationstartmonitor", params);
                AppUtils.logInfo("LineNotificationManager", "startMonitoringServices " + url);
                HttpRequester requester = new HttpRequester(manager);
                requester.contextRef = new WeakReference<Context>(context);
                requester.tag = "start";
                requester.startRequestDefault(url);
                break;
            }
            default:
                break;
        }
    }
}
