package androidx.transition;

import android.content.Context;
import android.text.TextUtils;

import app.board.FavouriteRoutesAdapter;
import app.push.TokenCallback;
import app.route.RouteCallback;
import app.route.RouteParser;
import app.route.RoutePlanResult;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONObject;

import network.http.HttpRequester;

import uk.co.teldera.isubway.model.datamanager.DataManager;
import uk.co.teldera.isubway.model.favourites.FavouriteRoute;
import uk.co.teldera.isubway.model.linestatus.LineNotificationManager;
import uk.co.teldera.isubway.utils.AppUtils;
import uk.co.teldera.isubway.utils.RouteCacheKeys;
import uk.co.teldera.isubway.utils.TimedValue;

/**
 * Callback of several kinds, chosen by kind. 5: a favourite route's live result (first) becomes
 * its cachedTo, is cached under its "from_to" key and its row redrawn. 6: once the push token arrives, asks the server to
 * start monitoring the lines (second) on the saved days and times, tag "start".
 */
public final class i_2 implements TokenCallback, RouteCallback {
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

    @Override
    public final void onRouteResult(RouteParser routeParser, boolean success, String data) {
        switch (kind) {
            case 5: {
                FavouriteRoutesAdapter adapter = (FavouriteRoutesAdapter) owner;
                FavouriteRoute route = (FavouriteRoute) first;
                DataManager dataManager = (DataManager) second;
                // A failed request leaves the offline result shown.
                if (!success) {
                    break;
                }
                try {
                    JSONObject body = new JSONObject(data).getJSONObject("msptl_response").getJSONObject("server_response");
                    ArrayList results = new ArrayList();
                    routeParser.parseJourneys(adapter.context, body, results, route.from, route.to);
                    if (!results.isEmpty()) {
                        route.cachedTo = (RoutePlanResult) results.get(0);
                        RouteCacheKeys.cache.put(RouteCacheKeys.buildCacheKey(route.from, route.to, dataManager), new TimedValue(route.cachedTo, System.currentTimeMillis()));
                        adapter.onRouteUpdated(route);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            default:
                break;
        }
    }
}
