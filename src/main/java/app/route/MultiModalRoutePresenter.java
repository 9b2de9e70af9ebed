/*
 * Sends a multimodal route request for an origin and destination and relays the outcome to the
 * StopSelectionListener through onRouteResult. loadMultiModalRoute builds the query URL and starts
 * the request. The HttpRequester then calls back into onDataReceived or onRequestFailed on this
 * same object. Each outcome carries a success flag and either the raw response body or the
 * exception message.
 */
package app.route;

import android.content.Context;

import app.station.StopSelectionListener;

import network.http.HttpRequester;
import network.http.RequestCallback;

import uk.co.teldera.isubway.model.SearchableLocation;
import uk.co.teldera.isubway.model.datamanager.DataManager;
import uk.co.teldera.isubway.utils.AppUtils;

/**
 * Requests multimodal routes and passes the outcome to the callback with a success flag.
 */
public final class MultiModalRoutePresenter extends RouteParser implements RequestCallback {

    /**
     * Built with this object as its callback, so every response comes back through the two
     * RequestCallback methods below.
     */
    public final HttpRequester requester = new HttpRequester(this);

    public MultiModalRoutePresenter(final StopSelectionListener view) {
        // callback is inherited from RouteParser and receives every result.
        this.callback = view;
    }

    @Override
    public void onDataReceived(HttpRequester httpRequester, String str) {
        // Passes the unparsed response string on unchanged; parsing is left to the listener.
        callback.onRouteResult(this, true, str);
    }

    @Override
    public void onRequestFailed(HttpRequester httpRequester, Exception exc) {
        exc.printStackTrace();
        // The message can be null when the exception carries none.
        callback.onRouteResult(this, false, exc.getMessage());
    }

    /**
     * Returns silently, without any callback, when context or dataManager is null.
     */
    public void loadMultiModalRoute(Context context, DataManager dataManager, SearchableLocation origin, SearchableLocation destination, boolean includeClosedStations) {

        if (context == null)
            return;
        if (dataManager == null)
            return;

        // A station is sent as its code from dataManager; any other location type is sent as its
        // location string.
        String originString = origin.getType() == SearchableLocation.Type.STATION ? dataManager.getStationCode(origin.getKey()) : origin.getLocation();
        String destinationString = destination.getType() == SearchableLocation.Type.STATION ? dataManager.getStationCode(destination.getKey()) : destination.getLocation();

        // The query always asks for the same fixed list of seven modes.
        String url = AppUtils.getUrl(context, "multimodalroute", "" + String.join("", "origin=", originString,
                "&dest=", destinationString, "&modes=SUBWAY,TRAM,RAIL,BUS,CAR,BICYCLE,WALK"));
        requester.startRequestDefault(url);
    }
}
