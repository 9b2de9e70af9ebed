/*
 * Shows a station's departure boards: a list of the station's lines, each of which can be expanded
 * to show departures fetched from the server, with an optional station status card above it. On
 * start the fragment either builds the line list from local station data (loadLines) or first
 * fetches the station status and builds the list from the lines in that reply
 * (requestStationStatus, onDataReceived, applyStationStatus). Selecting a line records it in
 * selectedLine and lineIndex and calls requestDepartures; onDataReceived parses the reply into
 * Platform entries added to the route at lineIndex inside the adapter's BoardStore. Replies are
 * told apart by comparing the delivering requester with the two stored HttpRequester fields, and
 * failures go through onRequestFailed.
 */
package uk.co.teldera.isubway.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.FragmentDepartureBoardsBinding;
import androidx.appcompat.widget.StationStatusBinding;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.melvovio.subscription.library.BillingHandler;
import com.melvovio.subscription.library.BillingHandler;
import com.teldera.tube.Market.R;

import app.analytics.Analytics;
import app.board.DepartureBoardAdapter;
import app.board.LineClickListener;
import app.board.PlatformClickListener;
import app.transit2.NamedPair;
import app.transit2.RouteDetails;
import app.station.BaseNavFragment;
import app.station.DepartureBoardsClickListener;
import app.transit.ListingState;
import app.transit.RouteGroup;
import network.http.HttpRequester;
import network.http.RequestCallback;
import onboarding.BillingEventListener;
import store.BoardStore;
import uk.co.teldera.isubway.viewmodel.ArrivalsViewModel;
import uk.co.teldera.isubway.viewmodel.MapViewModel;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import kotlin.text.StringsKt;

import uk.co.teldera.isubway.model.datamanager.DataManagerHolder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.teldera.isubway.comms.HttpRequest;
import uk.co.teldera.isubway.model.datamanager.DataManager;
import uk.co.teldera.isubway.model.datamanager.Line;
import uk.co.teldera.isubway.model.departureboards.Departure;
import uk.co.teldera.isubway.model.departureboards.Platform;
import uk.co.teldera.isubway.utils.AppUtils;

/**
 * Acts as the callback for its own HttpRequester instances and as both click listeners of the
 * adapter it creates, so network results and row taps all come back to methods of this one object,
 * which share state through the public fields below.
 */
public final class DepartureBoardsFragment extends BaseNavFragment implements RequestCallback, LineClickListener, PlatformClickListener {
    /**
     * Built by hand in onCreateView and set to null in onDestroyView; the request callbacks check
     * it before touching views, because a reply can arrive after the view is gone.
     */
    public FragmentDepartureBoardsBinding binding;
    /**
     * Owns the BoardStore holding the route list; methods reach the routes as
     * departuresAdapter.boardState.routes and null-check each link, so a missing adapter or store
     * turns an update into a no-op.
     */
    public DepartureBoardAdapter departuresAdapter;
    /**
     * Read from the "station-id" argument in onCreate and left at 0 when there are no arguments;
     * used for every DataManager lookup and for the station code sent to the server.
     */
    public int stationId;
    public MapViewModel mapViewModel;
    /**
     * Copied from the station record in onCreate. When false, no status request is made, the
     * status card is hidden and the line list comes from local data.
     */
    public boolean hasStationStatus;
    public BillingEventListener billingListener;
    /**
     * A new requester is made for each status fetch; onDataReceived and onRequestFailed compare
     * the requester they are handed with this field to know the reply is a status reply.
     */
    public HttpRequester stationStatusRequest;
    /**
     * Replaced on every requestDepartures call; a reply is handled as departures only when its
     * requester matches this field.
     */
    public HttpRequester departuresRequest;
    /**
     * Scoped to the activity, so the raw status body pushed into its stationStatus live data is
     * visible to other fragments of the same activity.
     */
    public ArrivalsViewModel statusViewModel;
    public JSONArray lines;
    /**
     * Records which request was started last; loadLines reads it to decide whether to build the
     * list locally or from the status reply.
     */
    public RequestType requestType;
    /**
     * Raw body of the last successful status reply, null until one arrives. onResume refetches
     * while it is null, onPause cancels a fetch only while it is null, and onCreateView reuses it
     * when the view is rebuilt.
     */
    public String statusResponse;
    /**
     * Set by onPause when it cancels an unfinished status request, so that onResume starts the
     * fetch again.
     */
    public boolean refreshOnResume;
    /**
     * Line whose departures are shown. After a list rebuild, a non-null selectedLine with a
     * lineIndex other than -1 makes the rebuild fetch departures again instead of collapsing the
     * list.
     */
    public Line selectedLine;
    /**
     * Position of the selected line in boardState.routes. Every route lookup calls
     * routes.get(lineIndex) without a bounds check, so an index past the list throws, which the
     * callers' catch blocks absorb.
     */
    public int lineIndex;

    /**
     * The two kinds of request this fragment sends; only STATION_STATUS is ever tested, in
     * loadLines, while DEPARTURE is only assigned.
     */
    public enum RequestType {
        STATION_STATUS,
        DEPARTURE;

        private RequestType() {
        }
    }

    /**
     * Cancels both the departures and the status requests, since either may still be running, then
     * switches to the StationInfoHoldFragment screen with the same arguments, including
     * station-id.
     */
    @Override
    public final void navigateToMap() {
        HttpRequester httpRequester = this.departuresRequest;
        if (httpRequester != null) {
            httpRequester.cancelRequests();
        }

        HttpRequester httpRequester2 = this.stationStatusRequest;
        if (httpRequester2 != null) {
            httpRequester2.cancelRequests();
        }
        getHomeActivity().switchFragment("StationInfoHoldFragment", this.getArguments(), null);
    }

    /**
     * Maps a request state to the status card text by ordinal position: ordinal 1 gives the
     * updating string, 3 the unavailable string, and 2 or any other ordinal an empty string.
     * requestStationStatus passes REQUESTING and onRequestFailed passes REQUEST_FAIL, so the
     * wording shown depends on where those constants sit in the enum.
     */
    public final String statusText(HttpRequest.RequestState reqState) {
        String text;
        switch (reqState.ordinal()) {
            case 1:
                text = this.getString(R.string.request_updating);
                return text;
            case 2:
            default:
                text = "";
                return text;
            case 3:
                text = this.getString(R.string.unavailable);
                return text;
        }
    }

    /**
     * Called from the adapter when a line row is tapped. Online, it records the line and its row
     * position and fetches that line's departures, which replace the route's times in
     * onDataReceived. Offline, no request is made and the adapter is only redrawn from the data it
     * already holds.
     */
    public final void onLineSelected(Line line, int position) {
        if (AppUtils.isNetworkAvailable(this.requireContext())) {
            this.requestType = RequestType.DEPARTURE;
            this.selectedLine = line;
            this.lineIndex = position;
            this.requestDepartures();
        } else {
            DepartureBoardAdapter adapter = this.departuresAdapter;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * Fills the selected route's journeys from the summarized_first_last array of the reply, but
     * only when that route's journey list exists and is empty, so a second call for the same line
     * adds nothing. Each array entry becomes one RouteGroup and each of its destinations one
     * ListingState row. Parse errors are thrown to the caller, where onDataReceived reports them
     * as a failed departures request.
     */
    public final void applySummaryFirstLast(String response) throws JSONException {
        DepartureBoardAdapter adapter = this.departuresAdapter;
        BoardStore store;
        ArrayList routes;
        RouteDetails route;
        ArrayList journeys;
        boolean noJourneys;
        // The walk adapter, boardState, routes, route at lineIndex, journeys stops at the first
        // null; any null counts as not empty, which skips the whole method.
        if (adapter != null && (store = adapter.boardState) != null && (routes = (ArrayList) store.routes) != null
                && (route = (RouteDetails) routes.get(this.lineIndex)) != null
                && (journeys = route.getJourneys()) != null && journeys.size() == 0) {
            noJourneys = true;
        } else {
            noJourneys = false;
        }

        if (noJourneys) {
            JSONObject summedInfoJson = new JSONObject(String.valueOf(response)).getJSONObject("response");
            if (summedInfoJson.has("summarized_first_last")) {
                // A JSON null value reads back as JSONObject.NULL, whose equals(null) is true, so
                // an explicit null is skipped just like a missing key.
                if (!summedInfoJson.get("summarized_first_last").equals(null)) {
                    JSONArray firstLastStations = summedInfoJson.getJSONArray("summarized_first_last");
                    int stationCount = firstLastStations.length();

                    for (int i = 0; i < stationCount; ++i) {
                        RouteGroup journey = new RouteGroup();
                        JSONObject firstLastJsonObject = firstLastStations.getJSONObject(i);
                        JSONArray firstLastArray = firstLastJsonObject.getJSONArray("days");
                        // With more than one entry in days only the first and last are kept, so
                        // ["A","B","C"] gives the name "A - C"; a single entry is used as it is,
                        // and an empty days array makes get(0) throw.
                        if (firstLastArray.length() > 1) {
                            Object firstDay = firstLastArray.get(0);
                            Object lastDay = firstLastArray.get(firstLastArray.length() - 1);
                            journey.name = firstDay + " - " + lastDay;
                        } else {
                            journey.name = firstLastArray.get(0).toString();
                        }

                        // The group's note text is stored in its colour field.
                        if (firstLastJsonObject.has("note")) {
                            journey.colour = firstLastJsonObject.getString("note");
                        }

                        if (firstLastJsonObject.has("destinations")
                                && !firstLastJsonObject.get("destinations").equals(null)) {
                            JSONArray firstLastDestinations = firstLastJsonObject.getJSONArray("destinations");
                            int destinationCount = firstLastDestinations.length();

                            for (int j = 0; j < destinationCount; ++j) {
                                // Each destination row keeps last_stop in url, first in title and
                                // last in subtitle, with "-" used when first or last is missing.
                                ListingState stop = new ListingState();
                                JSONObject destination = firstLastDestinations.getJSONObject(j);
                                stop.url = destination.getString("last_stop");
                                if (destination.has("direction")) {
                                    destination.getString("direction");
                                }

                                boolean hasFirst = destination.has("first");
                                String last = "-";
                                stop.title = hasFirst ? destination.getString("first") : "-";
                                if (destination.has("last")) {
                                    last = destination.getString("last");
                                }

                                stop.subtitle = last;
                                journey.getStops().add(stop);
                            }
                        }

                        // Each group is appended to the selected route as soon as it is built,
                        // through the same null-checked chain used by the test at the top.
                        DepartureBoardAdapter currentAdapter = this.departuresAdapter;
                        if (currentAdapter != null) {
                            BoardStore currentStore = currentAdapter.boardState;
                            if (currentStore != null) {
                                ArrayList currentRoutes = (ArrayList) currentStore.routes;
                                if (currentRoutes != null) {
                                    RouteDetails currentRoute = (RouteDetails) currentRoutes.get(this.lineIndex);
                                    if (currentRoute != null) {
                                        ArrayList currentJourneys = currentRoute.getJourneys();
                                        if (currentJourneys != null) {
                                            currentJourneys.add(journey);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // Redraws whenever the summarized_first_last key was present, whether or not it
                // held an array.
                DepartureBoardAdapter currentAdapter = this.departuresAdapter;
                if (currentAdapter != null) {
                    currentAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Rebuilds the board from the stored status reply: response.now.station fills the status card,
     * and each entry of that station's lines array becomes one RouteDetails row. Without a status
     * feed it defers to loadLines. The adapter is given a new BoardStore before any row is added,
     * and rows are appended to the list it holds, a new list being made when that is null.
     */
    public final void applyStationStatus() {
        if (!hasStationStatus) {
            loadLines();
            return;
        }
        try {
            JSONObject response = new JSONObject(String.valueOf(statusResponse)).getJSONObject("response");
            JSONObject stationJsonObject = response.getJSONObject("now").getJSONObject("station");
            DepartureBoardAdapter adapter = departuresAdapter;
            if (adapter != null) {
                adapter.boardState = new BoardStore(6);
            }

            DepartureBoardAdapter adapter2 = departuresAdapter;
            BoardStore store;
            if (adapter2 != null) {
                store = adapter2.boardState;
            } else {
                store = null;
            }

            if (store != null) {
                // The station's status and detail are held as a NamedPair; the two TextViews below
                // read its first and second halves back through the adapter.
                store.stationStatus = new NamedPair(stationJsonObject.getString("status"), stationJsonObject.getString("detail"));
            }

            StationStatusBinding statusBinding = (StationStatusBinding) binding.stationStatus;
            TextView statusMessage = (TextView) statusBinding.statusInfoMessage;
            DepartureBoardAdapter adapter3 = departuresAdapter;
            BoardStore store3;
            NamedPair status3;
            String statusName;
            if (adapter3 != null && (store3 = adapter3.boardState) != null
                    && (status3 = (NamedPair) store3.stationStatus) != null) {
                statusName = status3.first;
            } else {
                statusName = null;
            }
            statusMessage.setText(statusName);

            TextView statusDetails = (TextView) statusBinding.stationStatusDetails;
            DepartureBoardAdapter adapter4 = departuresAdapter;
            BoardStore store4;
            NamedPair status4;
            String statusDetail;
            if (adapter4 != null && (store4 = adapter4.boardState) != null
                    && (status4 = (NamedPair) store4.stationStatus) != null) {
                statusDetail = status4.second;
            } else {
                statusDetail = null;
            }
            statusDetails.setText(statusDetail);

            ((CircularProgressIndicator) statusBinding.statusLoadingProgress).setVisibility(View.GONE);

            DepartureBoardAdapter adapter5 = departuresAdapter;
            BoardStore store5;
            NamedPair status5;
            String currentDetail;
            if (adapter5 != null && (store5 = adapter5.boardState) != null
                    && (status5 = (NamedPair) store5.stationStatus) != null) {
                currentDetail = status5.second;
            } else {
                currentDetail = null;
            }

            // A detail of exactly "Open" (case-sensitive) hides the detail text and arrow and
            // disables the card, leaving nothing to expand; any other detail shows the arrow.
            if (Objects.equals(currentDetail, "Open")) {
                ((TextView) statusBinding.stationStatusDetails).setVisibility(View.GONE);
                ((ImageView) statusBinding.stationStatusArrow).setVisibility(View.GONE);
                ((MaterialCardView) statusBinding.stationStatusCard).setEnabled(false);
            } else {
                ((ImageView) statusBinding.stationStatusArrow).setVisibility(View.VISIBLE);
            }

            // Stored in the lines field as well as used here. Each line's id becomes lineName and
            // is used to look up the local Line by name, while its status goes into code and its
            // detail into colour.
            JSONArray linesJsonArray = stationJsonObject.getJSONArray("lines");
            this.lines = linesJsonArray;
            int lineCount = linesJsonArray.length();

            for (int index = 0; index < lineCount; ++index) {
                RouteDetails rtd = new RouteDetails();
                rtd.lineName = this.lines.getJSONObject(index).getString("id");
                rtd.code = this.lines.getJSONObject(index).getString("status");
                rtd.colour = this.lines.getJSONObject(index).getString("detail");
                ((Number) this.mapViewModel.getCurrentMap().getValue()).intValue();
                rtd.line = DataManagerHolder.get().findLineByName(rtd.lineName);
                DepartureBoardAdapter currentAdapter = this.departuresAdapter;
                if (currentAdapter != null) {
                    BoardStore currentStore = currentAdapter.boardState;
                    if (currentStore != null) {
                        if ((ArrayList) currentStore.routes == null) {
                            currentStore.routes = new ArrayList<>();
                        }

                        ((ArrayList) currentStore.routes).add(rtd);
                    }
                }
            }

            // After a rebuild with a line still selected, its departures are fetched again and the
            // spinner is left for that reply to stop; otherwise every row is collapsed with
            // expandedPosition -1 and the pull-to-refresh spinner is stopped here.
            if (selectedLine != null && lineIndex != -1) {
                requestDepartures();
            } else {
                DepartureBoardAdapter currentAdapter = departuresAdapter;
                if (currentAdapter != null) {
                    currentAdapter.expandedPosition = -1;
                }

                if (currentAdapter != null) {
                    currentAdapter.notifyDataSetChanged();
                }

                ((SwipeRefreshLayout) binding.departuresSwipeRefresh).setRefreshing(false);
            }

            // Marked successful only after the rows are in place; an exception anywhere above
            // skips this and is only printed, leaving the card and spinner as they were.
            DepartureBoardAdapter currentAdapter = departuresAdapter;
            if (currentAdapter != null) {
                currentAdapter.requestState = HttpRequest.RequestState.REQUEST_SUCCESS;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a status fetch when the station has a status feed and the network is available, and
     * does nothing otherwise. Before the request starts, the card shows the requesting text, the
     * arrow is hidden, the progress indicator shown and requestType set, so that the later
     * loadLines call builds rows from the reply.
     */
    public final void requestStationStatus() {
        if (!hasStationStatus) return;

        if (AppUtils.isNetworkAvailable(getContext())) {
            try {
                stationStatusRequest = new HttpRequester(this);
                ((Number) mapViewModel.getCurrentMap().getValue()).intValue();
                // The query is stationcode= followed by the code of the station with stationId,
                // passed with the stationstatus endpoint name to AppUtils.getUrl.
                String query = "stationcode=" + DataManagerHolder.get().getStation(stationId).stationCode;
                String url = AppUtils.getUrl(getContext(), "stationstatus", query);
                StationStatusBinding statusBinding = (StationStatusBinding) binding.stationStatus;
                HttpRequest.RequestState state = HttpRequest.RequestState.REQUESTING;
                ((TextView) statusBinding.statusInfoMessage).setText(statusText(state));
                ((TextView) statusBinding.stationStatusDetails).setText(statusText(state));
                DepartureBoardAdapter adapter = departuresAdapter;
                if (adapter != null) {
                    adapter.requestState = state;
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                ((ImageView) statusBinding.stationStatusArrow).setVisibility(View.GONE);
                ((CircularProgressIndicator) statusBinding.statusLoadingProgress).setVisibility(View.VISIBLE);
                requestType = RequestType.STATION_STATUS;
                HttpRequester request = stationStatusRequest;
                if (request != null) {
                    request.startRequestDefault(url);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // The status requester is passed, so onRequestFailed shows the status failure text
                // and stops the swipe spinner.
                this.onRequestFailed(stationStatusRequest, e);
            }
        }
    }

    /**
     * Builds the departures query for the station and the selected line and starts it on a new
     * requester, whose reply goes to onDataReceived. Any exception while building or starting it
     * is reported through onRequestFailed with this requester, which shows the connection error
     * text.
     */
    public final void requestDepartures() {
        try {
            departuresRequest = new HttpRequester(this);
            String firstLastQuery = "false";
            boolean adsOnlyYearly = BillingHandler.getInstance().hasAdsOnlyYearlyPurchase();
            // The expression reduces to hasNonAdsOnlyPurchase(): when that is true both sides of
            // the OR are false and purchased is true; when it is false the second side is true and
            // purchased is false, whatever the yearly ads-only result.
            boolean purchased = !(adsOnlyYearly && !BillingHandler.getInstance().hasNonAdsOnlyPurchase()
                    || !BillingHandler.getInstance().hasNonAdsOnlyPurchase());
            if (purchased) {
                DepartureBoardAdapter adapter = departuresAdapter;
                BoardStore store;
                ArrayList routes;
                RouteDetails route;
                ArrayList journeys;
                // firstlast=true is asked for only when purchased is true and the selected route
                // has a journey list that exists and is still empty; a null link or a non-empty
                // list leaves it false, so summary rows are not requested again once the route has
                // some.
                boolean noJourneys = true;
                if (adapter == null || (store = adapter.boardState) == null || (routes = (ArrayList) store.routes) == null
                        || (route = (RouteDetails) routes.get(lineIndex)) == null
                        || (journeys = route.getJourneys()) == null || journeys.size() != 0) {
                    noJourneys = false;
                }
                if (noJourneys) {
                    firstLastQuery = "true";
                }
            }

            ((Number) mapViewModel.getCurrentMap().getValue()).intValue();
            String serverId = DataManagerHolder.get().getStation(stationId).stationCode;
            // The template is filled by plain text replacement, one placeholder at a time: with
            // station code S, selected line serverId L and no summary wanted, the query becomes
            // stationcode=S&lineid=L&firstlast=false.
            String query = StringsKt.replace("stationcode=$1&lineid=$2&firstlast=$3", "$1", serverId, false);
            String lineQuery = StringsKt.replace(query, "$2", "", false);
            Line line = selectedLine;
            if (line != null) {
                lineQuery = StringsKt.replace(query, "$2", line.serverId, false);
            }
            // With no selected line, lineid is sent empty.
            String fullQuery = StringsKt.replace(String.valueOf(lineQuery), "$3", firstLastQuery, false);
            String url = AppUtils.getUrl(getContext(), "departures", fullQuery);
            AppUtils.logDebug("MXREQUESTURL", url);
            HttpRequester request = departuresRequest;
            if (request != null) {
                request.startRequestDefault(url);
            }
        } catch (Exception e) {
            this.onRequestFailed(departuresRequest, e);
        }
    }

    /**
     * Builds the line list for the station. With no status request pending and no stored reply it
     * takes the lines from local station data; otherwise it hands over to applyStationStatus,
     * which uses the stored reply. applyStationStatus calls back here when the station has no
     * status feed, and this local branch is what ends that exchange.
     */
    public final void loadLines() {
        // Both conditions are needed for the local branch: a status request in progress
        // (requestType STATION_STATUS) or a stored reply means the rows must come from the server
        // instead.
        if (requestType != RequestType.STATION_STATUS && statusResponse == null) {
            try {
                DepartureBoardAdapter adapter = departuresAdapter;
                if (adapter != null) {
                    adapter.boardState = new BoardStore(6);
                }
                ((Number) mapViewModel.getCurrentMap().getValue()).intValue();
                // lineIds is indexed up to the size of the second lookup, so the two calls are
                // expected to describe the same lines in the same order; a shorter id array
                // throws, which the catch below prints.
                short[] lineIds = DataManagerHolder.get().getLineIdsForStation(this.stationId, false);
                ((Number) mapViewModel.getCurrentMap().getValue()).intValue();
                int size = DataManagerHolder.get().getLinesForStation(this.stationId, false).size();

                for (int index = 0; index < size; ++index) {
                    RouteDetails rtd = new RouteDetails();
                    ((Number) mapViewModel.getCurrentMap().getValue()).intValue();
                    rtd.line = DataManagerHolder.get().getLine(lineIds[index]);
                    String serverId = rtd.line.serverId;
                    rtd.lineName = serverId;
                    Context context = this.requireContext();
                    String pattern = AppUtils.getNamePattern(context);
                    Context context1 = this.requireContext();
                    // The displayed name is the line's serverId with every occurrence of the name
                    // pattern replaced by the replacement text, both taken from AppUtils for this
                    // context.
                    rtd.lineName = StringsKt.replace(serverId, pattern, AppUtils.getNameReplacement(context1), false);
                    DepartureBoardAdapter currentAdapter = this.departuresAdapter;
                    if (currentAdapter != null) {
                        BoardStore store = currentAdapter.boardState;
                        if (store != null) {
                            if ((ArrayList) store.routes == null) {
                                store.routes = new ArrayList<>();
                            }

                            ((ArrayList) store.routes).add(rtd);
                        }
                    }
                }

                if (this.selectedLine != null && this.lineIndex != -1) {
                    this.requestDepartures();
                } else {
                    DepartureBoardAdapter currentAdapter = this.departuresAdapter;
                    if (currentAdapter != null) {
                        currentAdapter.expandedPosition = -1;
                    }

                    if (currentAdapter != null) {
                        currentAdapter.notifyDataSetChanged();
                    }

                    ((SwipeRefreshLayout) binding.departuresSwipeRefresh).setRefreshing(false);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }

            // Set even when the loop above threw, since it sits outside the try.
            DepartureBoardAdapter adapter = this.departuresAdapter;
            if (adapter != null) {
                adapter.requestState = HttpRequest.RequestState.REQUEST_SUCCESS;
            }
            return;
        }
        applyStationStatus();
    }

    /**
     * Used by onCreateView when there is no network: the whole status view is hidden, the
     * departures error text shows the connection message, and the pull-to-refresh spinner is
     * stopped.
     */
    public final void showConnectionError() {
        ((LinearLayout) ((StationStatusBinding) binding.stationStatus).root).setVisibility(View.GONE);
        TextView tv = (TextView) binding.departuresErrorText;
        tv.setVisibility(View.VISIBLE);
        ((SwipeRefreshLayout) binding.departuresSwipeRefresh).setRefreshing(false);
        ((TextView) binding.departuresErrorText).setText(getString(R.string.departures_connection));
    }

    /**
     * Turns one departure object into a Departure with the destination as name and a minutes value
     * as time. etd is preferred to eta, and eta to departureTime; a null object or one with none
     * of these keys gives an empty time, and a null object also gives a null name.
     */
    public static Departure parseDeparture(JSONObject departureJsonObject, String currentTimeString) throws ParseException, JSONException {
        Departure departure = new Departure();
        departure.name = (departureJsonObject != null) ? departureJsonObject.getString("destination") : null;
        String ti;
        if (departureJsonObject != null && departureJsonObject.has("etd")) {
            ti = departureJsonObject.getString("etd");
            // Keeps only the part before the first colon, so an etd of "5:30" becomes "5"; a value
            // without a colon is used whole.
            if (StringsKt.contains(ti, ":", false)) {
                ti = ti.substring(0, StringsKt.indexOf(ti, ':', 0, false));
            }
        } else if (departureJsonObject != null && departureJsonObject.has("eta")) {
            ti = departureJsonObject.getString("eta");
            if (StringsKt.contains(ti, ":", false)) {
                ti = ti.substring(0, StringsKt.indexOf(ti, ':', 0, false));
            }
        } else if (departureJsonObject != null && departureJsonObject.has("departureTime")) {
            String departureTimeString = departureJsonObject.getString("departureTime");
            if (currentTimeString != null) {
                // departureTime and the board's liveTime are both read as kk:mm and subtracted, so
                // liveTime 10:00 and departureTime 10:07 give "7", and a departure earlier than
                // liveTime gives a negative count. Without a liveTime the time is left empty; an
                // unparsable time throws ParseException to the caller.
                DateFormat format = new SimpleDateFormat("kk:mm", Locale.UK);
                Date currentTime = format.parse(currentTimeString);
                ti = "" + (int) ((format.parse(departureTimeString).getTime() - currentTime.getTime()) / 1000 / 60);
            } else {
                ti = "";
            }
        } else {
            ti = "";
        }
        departure.time = ti;
        return departure;
    }

    @Override
    public final void onDataReceived(HttpRequester requester, String response) {
        if (Objects.equals(requester, departuresRequest)) {
            DepartureBoardAdapter adapter = departuresAdapter;
            BoardStore store;
            ArrayList routes;
            RouteDetails route;
            ArrayList times;
            // The selected route's current times are cleared first, so each reply replaces rather
            // than adds to the platforms shown for that line.
            if (adapter != null && (store = adapter.boardState) != null && (routes = (ArrayList) store.routes) != null
                    && (route = (RouteDetails) routes.get(lineIndex)) != null) {
                times = route.getTimes();
            } else {
                times = null;
            }

            // Clear the previous departures of the selected line
            if (times != null) {
                DepartureBoardAdapter currentAdapter = departuresAdapter;
                if (currentAdapter != null) {
                    BoardStore currentStore = currentAdapter.boardState;
                    if (currentStore != null) {
                        ArrayList currentRoutes = (ArrayList) currentStore.routes;
                        if (currentRoutes != null) {
                            RouteDetails currentRoute = (RouteDetails) currentRoutes.get(lineIndex);
                            if (currentRoute != null) {
                                ArrayList currentTimes = currentRoute.getTimes();
                                if (currentTimes != null) {
                                    currentTimes.clear();
                                }
                            }
                        }
                    }
                }
            }

            if (binding != null) {
                ((TextView) binding.departuresErrorText).setVisibility(View.GONE);
            }
            try {
                // Two reply formats are handled: a response object carrying departures_board_array
                // or departures_board, and an msptl_response object whose fboard_result holds a
                // flat fboard_events list.
                if (!StringsKt.equals("tubemap", "paris", true) && !StringsKt.equals("tubemap", "berlin", true)) {
                    ArrayList boards = new ArrayList<>();
                    String timeString;
                    // departures_board_array gives one board per element and carries no liveTime,
                    // so parseDeparture can only use etd or eta for these boards.
                    if (new JSONObject(String.valueOf(response)).getJSONObject("response").has("departures_board_array")) {
                        JSONArray departureBoardsJSONArray = new JSONObject(String.valueOf(response)).getJSONObject("response")
                                .getJSONArray("departures_board_array");
                        int boardCount = departureBoardsJSONArray.length();
                        for (int i = 0; i < boardCount; i++) {
                            boards.add(departureBoardsJSONArray.getJSONObject(i));
                        }
                        timeString = null;
                    } else if (new JSONObject(String.valueOf(response)).getJSONObject("response").has("departures_board")) {
                        JSONObject departuresBoard = new JSONObject(String.valueOf(response)).getJSONObject("response")
                                .getJSONObject("departures_board");
                        // The board may be a single object or an array
                        Object board = departuresBoard;
                        if (departuresBoard.has("liveTime")) {
                            timeString = departuresBoard.getString("liveTime");
                        } else {
                            timeString = null;
                        }
                        // Inside departures_board the boards may sit under departures_board or
                        // departureBoard; with neither key the departures_board object itself is
                        // the single board. Either way the result may be an array of boards or one
                        // object.
                        Object nestedBoard = departuresBoard.opt("departures_board");
                        if (nestedBoard != null || (nestedBoard = departuresBoard.opt("departureBoard")) != null) {
                            board = nestedBoard;
                        }
                        if (board instanceof JSONArray) {
                            int boardCount = ((JSONArray) board).length();
                            for (int i = 0; i < boardCount; i++) {
                                boards.add(((JSONArray) board).getJSONObject(i));
                            }
                        } else {
                            boards.add((JSONObject) board);
                        }
                    } else {
                        timeString = null;
                    }

                    // Each board becomes one Platform named from platform, else departureGroup,
                    // else the empty string, whose departures are filled by parseDeparture using
                    // the board's liveTime.
                    int size = boards.size();
                    if (size > 0) {
                        for (int i = 0; i < size; i++) {
                            Platform platform = new Platform();
                            ArrayList departures = platform.departures;
                            JSONObject board = (JSONObject) boards.get(i);
                            if (board != null && board.has("platform")) {
                                platform.platformName = board.getString("platform");
                            } else if (board != null && board.has("departureGroup")) {
                                platform.platformName = board.getString("departureGroup");
                            } else {
                                platform.platformName = "";
                            }

                            // departures may be an array or a single object wrapping one departure
                            // key; get throws when departures is missing, which ends parsing
                            // through the catch below.
                            if ((board != null ? board.get("departures") : null) instanceof JSONArray) {
                                JSONArray departuresArray = board.getJSONArray("departures");
                                int departureCount = departuresArray.length();
                                for (int j = 0; j < departureCount; j++) {
                                    departures.add(parseDeparture(departuresArray.getJSONObject(j), timeString));
                                }
                            } else {
                                JSONObject departuresObject;
                                JSONObject departureObject;
                                if (board != null && (departuresObject = board.getJSONObject("departures")) != null) {
                                    departureObject = departuresObject.getJSONObject("departure");
                                } else {
                                    departureObject = null;
                                }
                                departures.add(parseDeparture(departureObject, timeString));
                            }

                            DepartureBoardAdapter currentAdapter = departuresAdapter;
                            if (currentAdapter != null) {
                                BoardStore currentStore = currentAdapter.boardState;
                                if (currentStore != null) {
                                    ArrayList currentRoutes = (ArrayList) currentStore.routes;
                                    if (currentRoutes != null) {
                                        RouteDetails currentRoute = (RouteDetails) currentRoutes.get(lineIndex);
                                        if (currentRoute != null) {
                                            ArrayList currentTimes = currentRoute.getTimes();
                                            if (currentTimes != null) {
                                                currentTimes.add(platform);
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        DepartureBoardAdapter currentAdapter = departuresAdapter;
                        if (currentAdapter != null) {
                            currentAdapter.notifyDataSetChanged();
                        }
                        ((SwipeRefreshLayout) binding.departuresSwipeRefresh).setRefreshing(false);
                    } else {
                        // A reply that yields no boards at all is treated as a failed request,
                        // which shows the connection error text.
                        onRequestFailed(departuresRequest, new Exception());
                        ((SwipeRefreshLayout) binding.departuresSwipeRefresh).setRefreshing(false);
                    }
                } else {
                    JSONObject jsonObject = new JSONObject(String.valueOf(response)).getJSONObject("msptl_response")
                            .getJSONObject("server_response").getJSONObject("fboard_result");

                    // Event times are measured from fboard_request_time, falling back to
                    // server_response_time; optString gives an empty string when both are missing,
                    // and parsing that throws once an event with etd or std is reached.
                    String requestTime = jsonObject.optString("fboard_request_time", jsonObject.optString("server_response_time"));

                    if (jsonObject.has("fboard_events")) {
                        JSONArray events = jsonObject.getJSONArray("fboard_events");

                        // Events are grouped by their full service string; only services whose
                        // part before the first colon equals the selected line's serverId are
                        // kept, in the order they first appear. With serverId L, services L:1, M:1
                        // and L:2 give the two groups L:1 and L:2.
                        if (selectedLine != null) {
                            // Collect the distinct services of the selected line
                            ArrayList<String> serviceKeys = new ArrayList<>();
                            int eventCount = events.length();
                            for (int i = 0; i < eventCount; ++i) {
                                JSONObject eventObj = events.getJSONObject(i);
                                String serviceField = eventObj.getString("service");
                                String linePrefix = StringsKt.split(serviceField, new String[] {":"}, false, 0).toArray(new String[0])[0];
                                Line lineRef = selectedLine;
                                if (Objects.equals(linePrefix, lineRef != null ? lineRef.serverId : null) &&
                                        !serviceKeys.contains(eventObj.getString("service"))) {
                                    serviceKeys.add(eventObj.getString("service"));
                                }
                            }

                            for (String serviceName : serviceKeys) {
                                Platform platformPlaceholder = new Platform();
                                StringBuilder destinationsStringBuilder = new StringBuilder();
                                int eventCount2 = events.length();

                                // Each group becomes one Platform holding its events that have
                                // departing_to; its name joins the destinations with " / ",
                                // checked by substring so a name already contained in the header
                                // is not appended again.
                                for (int j = 0; j < eventCount2; ++j) {
                                    JSONObject eventObj = events.getJSONObject(j);
                                    String serviceKeyFull = eventObj.getString("service");
                                    String serviceLine = StringsKt.split(serviceKeyFull, new String[] {":"}, false, 0).toArray(new String[0])[0];
                                    Line lineRef = selectedLine;
                                    if (Objects.equals(serviceLine, lineRef != null ? lineRef.serverId : null) &&
                                            Objects.equals(eventObj.getString("service"), serviceName) &&
                                            eventObj.has("departing_to")) {

                                        Departure departure = new Departure();
                                        departure.name = eventObj.getString("departing_to");
                                        String headerSoFar = destinationsStringBuilder.toString();
                                        String destinationName = departure.name;
                                        if (!StringsKt.contains(headerSoFar, destinationName, false)) {
                                            destinationsStringBuilder.append(departure.name);
                                            destinationsStringBuilder.append(" / ");
                                        }

                                        String relativeMinutes;
                                        if (eventObj.has("etd")) {
                                            String dateString = eventObj.getString("etd");
                                            DateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
                                            Date etdDate = dateFormat.parse(dateString.toString());
                                            Date requestDate = dateFormat.parse(requestTime);
                                            // Minutes until departure are the HH:mm:ss difference
                                            // from the request time, truncated toward zero: etd
                                            // 12:05:30 against 12:00:00 is 330000 ms, giving "5".
                                            // std is used when there is no etd.
                                            relativeMinutes = String.valueOf((etdDate.getTime() - requestDate.getTime()) / 60000);
                                        } else if (eventObj.has("std")) {
                                            String dateString2 = eventObj.getString("std");
                                            DateFormat dateFormat2 = new SimpleDateFormat("HH:mm:ss");
                                            Date stdDate = dateFormat2.parse(dateString2.toString());
                                            Date requestDate2 = dateFormat2.parse(requestTime);
                                            relativeMinutes = String.valueOf((stdDate.getTime() - requestDate2.getTime()) / 60000);
                                        } else {
                                            relativeMinutes = "";
                                        }
                                        departure.time = relativeMinutes;
                                        departure.sdgCode = eventObj.optString("sdg_code");
                                        platformPlaceholder.departures.add(departure);
                                    }
                                }

                                // Drop the trailing " / " separator
                                String platformName = destinationsStringBuilder.toString();
                                // "A / B / " becomes "A / B". A group with no departing_to events
                                // leaves the builder empty, so substring throws and the catch
                                // below reports a failed request.
                                platformPlaceholder.platformName = platformName.substring(0, platformName.length() - 3);

                                DepartureBoardAdapter currentAdapter = departuresAdapter;
                                if (currentAdapter != null) {
                                    BoardStore currentStore = currentAdapter.boardState;
                                    if (currentStore != null) {
                                        ArrayList currentRoutes = (ArrayList) currentStore.routes;
                                        if (currentRoutes != null) {
                                            RouteDetails selectedRoute = (RouteDetails) currentRoutes.get(lineIndex);
                                            if (selectedRoute != null) {
                                                ArrayList currentTimes = selectedRoute.getTimes();
                                                if (currentTimes != null) {
                                                    currentTimes.add(platformPlaceholder);
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            DepartureBoardAdapter adapter2 = departuresAdapter;
                            if (adapter2 != null) {
                                adapter2.notifyDataSetChanged();
                            }

                            ((SwipeRefreshLayout) binding.departuresSwipeRefresh).setRefreshing(false);
                        } else {
                            // Without a selected line no groups are built and the reply is
                            // reported as failed.
                            onRequestFailed(departuresRequest, new Exception());
                            ((SwipeRefreshLayout) binding.departuresSwipeRefresh).setRefreshing(false);
                        }
                    }

                    DepartureBoardAdapter adapter5 = departuresAdapter;
                    // A board store still missing after parsing is also reported as a failure.
                    if ((adapter5 != null ? adapter5.boardState : null) == null) {
                        onRequestFailed(departuresRequest, new Exception());
                    }

                    // Same purchase test as in requestDepartures, true only when
                    // hasNonAdsOnlyPurchase() is true; summary rows are then merged when
                    // fboard_result carries summarized_first_last.
                    boolean subscribed = !(BillingHandler.getInstance().hasAdsOnlyYearlyPurchase()
                            && !BillingHandler.getInstance().hasNonAdsOnlyPurchase()
                            || !BillingHandler.getInstance().hasNonAdsOnlyPurchase());
                    if (subscribed && jsonObject.has("summarized_first_last")) {
                        applySummaryFirstLast(response);
                    }
                }

                // For either format, a top-level response object carrying summarized_first_last is
                // merged into the selected route; applySummaryFirstLast itself skips the merge
                // when the route already has journeys.
                if (new JSONObject(String.valueOf(response)).has("response")
                        && new JSONObject(String.valueOf(response)).getJSONObject("response").has("summarized_first_last")) {
                    applySummaryFirstLast(response);
                }
            } catch (Exception e) {
                // Any parse or lookup exception stops the spinner if the view still exists and is
                // reported as a failed departures request.
                if (binding != null) {
                    ((SwipeRefreshLayout) binding.departuresSwipeRefresh).setRefreshing(false);
                }

                onRequestFailed(departuresRequest, e);
            }

            // Redrawn once more after every departures reply, whether parsing succeeded or not.
            DepartureBoardAdapter currentAdapter = departuresAdapter;
            if (currentAdapter != null) {
                currentAdapter.notifyDataSetChanged();
            }
        } else if (Objects.equals(requester, stationStatusRequest) && response != null && getActivity() != null) {
            // The raw body is published to the activity-scoped view model and kept in
            // statusResponse before loadLines runs, because loadLines, seeing the stored reply,
            // passes to applyStationStatus, which parses that field.
            ArrivalsViewModel viewModel = statusViewModel;
            if (viewModel != null) {
                MutableLiveData liveStatus = viewModel.stationStatus;
                if (liveStatus != null) {
                    liveStatus.setValue(response);
                }
            }

            statusResponse = response;
            loadLines();
        }
    }

    /**
     * Reads the station id and the station's status-feed flag before calling super.onCreate, using
     * view models scoped to the activity so map and status state are shared with its other
     * fragments. With no arguments stationId stays 0 and the record for station 0 is read.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        FragmentActivity activity = this.requireActivity();
        this.mapViewModel = new ViewModelProvider(activity).get(MapViewModel.class);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            this.stationId = bundle.getInt("station-id");
        }

        FragmentActivity activity1 = this.requireActivity();
        this.statusViewModel = new ViewModelProvider(activity1).get(ArrivalsViewModel.class);
        ((Number) this.mapViewModel.getCurrentMap().getValue()).intValue();
        this.hasStationStatus = DataManagerHolder.get().getStation(this.stationId).hasStationStatus;
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the layout and binds each required view by id, throwing a NullPointerException that
     * names the first one missing. It then sets the toolbar title to the station name, creates the
     * adapter with this fragment as both row listeners, and starts the first load as the branches
     * below choose.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_departure_boards, container, false);
        int id = R.id.departure_boards_list;
        // id, and i for the status block, are reassigned before each lookup, so the exception at
        // the end names exactly the view that was not found.
        RecyclerView rv = (RecyclerView) AppUtils.findChildViewById(R.id.departure_boards_list, view);

        if (rv != null) {
            id = R.id.departure_tool_bar;
            MaterialToolbar mt = (MaterialToolbar) AppUtils.findChildViewById(R.id.departure_tool_bar, view);
            if (mt != null) {
                id = R.id.departures_error_text;
                TextView tv = (TextView) AppUtils.findChildViewById(R.id.departures_error_text, view);
                if (tv != null) {
                    id = R.id.departures_swipe_refresh;
                    SwipeRefreshLayout srl = (SwipeRefreshLayout) AppUtils.findChildViewById(R.id.departures_swipe_refresh, view);
                    if (srl != null) {
                        id = R.id.station_status;
                        View ss = AppUtils.findChildViewById(R.id.station_status, view);
                        if (ss != null) {
                            int i = R.id.station_status_arrow;
                            ImageView iv = (ImageView) AppUtils.findChildViewById(R.id.station_status_arrow, ss);
                            if (iv != null) {
                                i = R.id.station_status_card;
                                MaterialCardView mc = (MaterialCardView) AppUtils.findChildViewById(R.id.station_status_card, ss);
                                if (mc != null) {
                                    i = R.id.station_status_detail_view;
                                    LinearLayout ll = (LinearLayout) AppUtils.findChildViewById(R.id.station_status_detail_view, ss);
                                    if (ll != null) {
                                        i = R.id.station_status_details;
                                        TextView tv2 = (TextView) AppUtils.findChildViewById(R.id.station_status_details, ss);
                                        if (tv2 != null) {
                                            i = R.id.status_info_message;
                                            TextView tv3 = (TextView) AppUtils.findChildViewById(R.id.status_info_message, ss);
                                            if (tv3 != null) {
                                                i = R.id.status_loading_progress;
                                                CircularProgressIndicator cpi = (CircularProgressIndicator) AppUtils.findChildViewById(R.id.status_loading_progress, ss);
                                                if (cpi != null) {
                                                    // The status block gets its own sub-binding built
                                                    // from the station_status view, whose root is cast
                                                    // to LinearLayout.
                                                    StationStatusBinding statusBinding = new StationStatusBinding((LinearLayout) ss, iv, mc, ll, tv2, tv3, cpi);
                                                    RelativeLayout root = (RelativeLayout) view;
                                                    binding = new FragmentDepartureBoardsBinding(root, rv, mt, tv, srl, statusBinding);
                                                    ((MaterialToolbar) binding.departureToolBar).setNavigationOnClickListener(new DepartureBoardsClickListener(this, 0));
                                                    Toolbar toolbar = (MaterialToolbar) binding.departureToolBar;
                                                    ((Number) mapViewModel.getCurrentMap().getValue()).intValue();
                                                    DataManager dm = DataManagerHolder.get();
                                                    FragmentActivity activity = getActivity();
                                                    toolbar.setTitle(dm.getStationName(stationId, activity));
                                                    ((MaterialToolbar) binding.departureToolBar).setSubtitle(getString(R.string.aff_arrivals));
                                                    RecyclerView rv2 = (RecyclerView) binding.departureBoardsList;
                                                    rv2.setLayoutManager(new LinearLayoutManager(getActivity()));
                                                    Context context = requireContext();
                                                    departuresAdapter = new DepartureBoardAdapter(this, this, context);
                                                    ((RecyclerView) binding.departureBoardsList).setAdapter(departuresAdapter);

                                                    DepartureBoardAdapter adapter = departuresAdapter;
                                                    if (adapter != null) {
                                                        // subscribed again reduces to
                                                        // hasNonAdsOnlyPurchase(); premium also needs no
                                                        // yearly ads-only purchase, so a holder of both is
                                                        // not premium.
                                                        boolean subscribed = !(BillingHandler.getInstance().hasAdsOnlyYearlyPurchase()
                                                                && !BillingHandler.getInstance().hasNonAdsOnlyPurchase()
                                                                || !BillingHandler.getInstance().hasNonAdsOnlyPurchase());
                                                        adapter.premium = subscribed && !BillingHandler.getInstance().hasAdsOnlyYearlyPurchase();
                                                    }

                                                    // The first load runs only when arguments were
                                                    // supplied. Online, a station without a status feed
                                                    // builds its rows locally at once with requestType
                                                    // cleared, a stored status reply from an earlier
                                                    // view is applied directly, and otherwise
                                                    // requestType is set to STATION_STATUS and the fetch
                                                    // is left to onResume, which requests status while
                                                    // statusResponse is null.
                                                    if (getArguments() != null) {
                                                        if (AppUtils.isNetworkAvailable(requireContext())) {
                                                            if (!hasStationStatus) {
                                                                requestType = null;
                                                                loadLines();
                                                            } else if (statusResponse != null) {
                                                                applyStationStatus();
                                                            } else {
                                                                requestType = RequestType.STATION_STATUS;
                                                            }
                                                        } else {
                                                            showConnectionError();
                                                        }
                                                    }

                                                    // Without a status feed the card is hidden; with
                                                    // one, the detail view starts hidden and a card tap
                                                    // goes to the click listener created with index 1.
                                                    if (!hasStationStatus) {
                                                        ((MaterialCardView) ((StationStatusBinding) binding.stationStatus).stationStatusCard).setVisibility(View.GONE);
                                                    } else {
                                                        root.findViewById(R.id.station_status_detail_view).setVisibility(View.GONE);
                                                        ((MaterialCardView) ((StationStatusBinding) binding.stationStatus).stationStatusCard)
                                                                .setOnClickListener(new DepartureBoardsClickListener(this, 1));
                                                    }

                                                    // The billing listener is registered only when
                                                    // billing setup has already reached STATE_READY;
                                                    // otherwise billingListener stays null when
                                                    // onDestroyView passes it to removeListener.
                                                    if (BillingHandler.getInstance().initialisationState == BillingHandler.InitialisationState.STATE_READY) {
                                                        billingListener = new BillingEventListener(this, 2);
                                                        BillingHandler.getInstance().addListener(billingListener);
                                                    }
                                                    ((SwipeRefreshLayout) binding.departuresSwipeRefresh)
                                                            .setOnRefreshListener(new com.google.firebase.inappmessaging.a_2(this, 5));

                                                    return root;
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            String message = "Missing required view with ID: ";
                            throw new NullPointerException(message.concat(ss.getResources().getResourceName(i)));
                        }
                    }
                }
            }
        }

        String message = "Missing required view with ID: ";
        throw new NullPointerException(message.concat(view.getResources().getResourceName(id)));
    }

    /**
     * Cancels the status request, unregisters the billing listener and clears binding; callbacks
     * that arrive later find binding null, and onRequestFailed then skips its view updates.
     */
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        HttpRequester request = stationStatusRequest;
        if (request != null) {
            request.cancelRequests();
        }
        BillingHandler.getInstance().removeListener(billingListener);
        binding = null;
    }

    /**
     * A status request that has not yet produced a reply is cancelled and flagged in
     * refreshOnResume, so pausing during loading restarts the fetch on return; a finished status
     * reply is kept and not fetched again.
     */
    @Override
    public final void onPause() {
        super.onPause();
        getHomeActivity().setRequestedOrientation(10);
        HttpRequester request = this.stationStatusRequest;
        if (request != null && this.statusResponse == null) {
            request.cancelRequests();
            refreshOnResume = true;
        }
    }

    /**
     * Logs the screen view, then fetches station status when a cancelled fetch was flagged or no
     * reply is stored yet; requestStationStatus returns without effect when the station has no
     * status feed or the network is down, and the flag is cleared either way.
     */
    @Override
    public final void onResume() {
        super.onResume();
        Analytics.logFragmentScreenView(this, "Station - Departure Screen");
        AppUtils.onScreenResumed(getActivity());
        if (refreshOnResume || statusResponse == null) {
            requestStationStatus();
            refreshOnResume = false;
        }
    }

    /**
     * Shows the failure in the part of the screen the requester belongs to: the status card gets
     * the REQUEST_FAIL text with its indicator hidden, the departures area the connection message.
     * The spinner is stopped for any requester; all view work is skipped when the fragment is
     * detached or its view gone, but the stack trace is printed in every case.
     */
    @Override
    public final void onRequestFailed(HttpRequester requester, Exception e) {
        if (getActivity() != null && binding != null) {
            if (hasStationStatus && Objects.equals(requester, stationStatusRequest)) {
                StationStatusBinding statusBinding = (StationStatusBinding) binding.stationStatus;
                HttpRequest.RequestState state = HttpRequest.RequestState.REQUEST_FAIL;
                ((TextView) statusBinding.statusInfoMessage).setText(statusText(state));
                ((TextView) statusBinding.stationStatusDetails).setText(statusText(state));
                ((CircularProgressIndicator) statusBinding.statusLoadingProgress).setVisibility(View.GONE);
            }

            if (Objects.equals(requester, departuresRequest)) {
                ((TextView) binding.departuresErrorText).setVisibility(View.VISIBLE);
                ((TextView) binding.departuresErrorText).setText(getString(R.string.departures_connection));
            }

            ((SwipeRefreshLayout) binding.departuresSwipeRefresh).setRefreshing(false);
        }
        e.printStackTrace();
    }

    /**
     * Back always goes through navigateToMap, which cancels pending requests, and returns true.
     */
    @Override
    public final boolean handleBack() {
        navigateToMap();
        return true;
    }

    public static final int DEFAULT_INDEX = 0;

}
