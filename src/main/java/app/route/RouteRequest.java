/*
 * Fetches a route plan over HTTP and reports back through a RouteCallback. requestRoute builds the
 * query from the two locations and a departure time, then starts the request. The HttpRequester
 * later calls onDataReceived or onRequestFailed, and each of them forwards to the callback with
 * this object as the parser.
 */
package app.route;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import network.http.HttpRequester;
import network.http.RequestCallback;
import uk.co.teldera.isubway.model.SearchableLocation;
import uk.co.teldera.isubway.model.datamanager.DataManager;
import uk.co.teldera.isubway.utils.AppUtils;

public final class RouteRequest
        extends RouteParser
        implements RequestCallback
{
    public final HttpRequester client;
    public RouteRequest(final RouteCallback input)
    {
        client = new HttpRequester(this);
        callback = input;
    }

    /**
     * On success the raw response body is passed in the third argument, which the interface names
     * error.
     */
    @Override
    public final void onDataReceived(final HttpRequester src, final String data)
    {
        callback.onRouteResult(this, true, data);
    }

    public final void requestRoute(Context context, DataManager data, SearchableLocation src, SearchableLocation dst, boolean includeFavouriteStations)
    {
        // Without a context or a data manager no request is started and the callback is never
        // called.
        if(context == null || data == null)
        {
            return;
        }

        // The departure time is UK clock time, one hour ahead of GMT while London is in daylight
        // time and GMT otherwise, plus five minutes, since field 12 is Calendar.MINUTE. For
        // example, 14:58 GMT in summer gives 16:03.
        boolean bst = TimeZone.getTimeZone("Europe/London").inDaylightTime(new Date());
        TimeZone calender_object = TimeZone.getTimeZone(bst ? "GMT+01:00" : "GMT");
        SimpleDateFormat simpledateformat = new SimpleDateFormat("HH:mm", Locale.UK);
        Calendar instance = Calendar.getInstance(calender_object);
        AppUtils.saveSelectCount(0, context);
        instance.add(12, 5);
        String encodedUrl = simpledateformat.format(instance.getTime());

        // Stations are sent by their station code and other locations by their location string.
        String station = src.getType() == SearchableLocation.Type.STATION ? data.getStationCode(src.getKey()) : src.getLocation();
        String destination = dst.getType() == SearchableLocation.Type.STATION ? data.getStationCode(dst.getKey()) : dst.getLocation();

        StringBuilder url = new StringBuilder();
        url.append("origin=").append(station).append("&dest=").append(destination);
        url.append("&time=").append(encodedUrl).append("&showcarbon=t");
        url.append(includeFavouriteStations ? "&favourites=t" : "");
        client.startRequest(15000, AppUtils.getUrl(context, "routeplanning", url.toString()));
    }

    @Override
    public final void onRequestFailed(final HttpRequester src, final Exception e)
    {
        e.printStackTrace();
        callback.onRouteResult(this, false, e.getMessage());
    }
}
