/*
 * Shows a station's train times board as a fragment. Each resume, and each call to onRefresh (the
 * swipe-refresh callback), sends an HTTP request tagged "arrivals" for the station and line taken
 * from the fragment arguments. onResponse turns the JSON into BoardEvent objects, groups them by
 * direction in enum order and sorts each group by minutes until the train, then stores them in the
 * arrivals or departures list according to the request tag. refreshBoard then loads arrivals
 * followed by departures into BoardAdapter. The adapter draws one row per event and shows a
 * direction header on the first row of each direction.
 */
package uk.co.teldera.isubway.ui;

import app.station.BaseNavFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.teldera.tube.Market.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

import app.analytics.Analytics;
import data.StationStore;
import logging.Logger;
import uk.co.teldera.isubway.comms.HttpRequest;
import uk.co.teldera.isubway.utils.BaseUrlHelper;

public class TrainTimeBoardFragment extends BaseNavFragment implements HttpRequest.Callback, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Start index for the header scan in BoardAdapter.getView, which walks mergedEvents from here.
     */
    public static final int INITIAL_INDEX = 0;
    /**
     * Set from the "station-id" argument in onCreate and stays 0 without arguments; used to look
     * up both the station code and the displayed name in StationStore.
     */
    public int stationId;
    /**
     * Concatenated unchanged into the "lineid=" query parameter, so a missing "line-id" argument
     * is sent as the text "null".
     */
    public String lineId;

    /**
     * Each list is replaced wholesale, never appended to, when a response with its tag arrives;
     * arrivals then departures is the row order the adapter and its header scan both rely on.
     */
    public final ArrayList<BoardEvent> departures = new ArrayList<>();
    public final ArrayList<BoardEvent> arrivals = new ArrayList<>();
    /**
     * Both are null until onCreateView runs, which is why refreshBoard null-checks them.
     */
    public BoardAdapter adapter;
    public TextView emptyView;

    /**
     * Rebuilds the adapter contents from both lists. The empty text changes from "please wait" to
     * "no results" only when both lists are empty, so onError also ends the waiting message.
     */
    public final void refreshBoard() {
        if (adapter != null) {
            adapter.clear();
            adapter.addAll(mergedEvents());
            adapter.notifyDataSetChanged();
        }
        if (mergedEvents().size() == 0 && emptyView != null) {
            emptyView.setText(R.string.search_no_results);
        }
    }

    /**
     * Builds a new list on every call, arrivals first, so callers can change it without touching
     * the fragment's lists.
     */
    public final ArrayList<BoardEvent> mergedEvents() {
        ArrayList<BoardEvent> events = new ArrayList<>(arrivals);
        events.addAll(departures);
        return events;
    }

    /**
     * Reads msptl_response.server_response.fboard_result.fboard_events. Malformed JSON or a
     * missing required key throws, which is caught and logged, and the method returns an empty
     * list, so every path returns a list and never null.
     */
    public final ArrayList<BoardEvent> parseEvents(final String response) {
        try {
            final JSONObject jsonObject = new JSONObject(response);
            final JSONObject fboardResult = jsonObject.getJSONObject("msptl_response")
                    .getJSONObject("server_response").getJSONObject("fboard_result");
            if (fboardResult != null) {
                // optString returns "" rather than null for a missing key, so the length test is
                // what triggers the fallback to server_response_time; every event stores this time
                // as the base that minutesUntil counts from.
                String requestTime = fboardResult.optString("fboard_request_time");
                if (requestTime == null || requestTime.length() == 0) {
                    requestTime = fboardResult.optString("server_response_time");
                }
                JSONArray events = fboardResult.getJSONArray("fboard_events");

                ArrayList<BoardEvent> list =new ArrayList<>();
                for (int iLoop=0;iLoop< events.length();iLoop++) {
                    JSONObject jEvent = events.getJSONObject(iLoop);
                    BoardEvent event = new BoardEvent();
                    event.requestTime = requestTime;

                    jEvent.optString("status_message");
                    jEvent.optString("timezone");
                    jEvent.optString("mode");
                    jEvent.optString("arriving_from");
                    event.destination = jEvent.optString("departing_to");
                    jEvent.optString("service");
                    // Only the last colon-separated part is kept, e.g. "X:Y:northbound" gives
                    // "northbound". A service with no colon is kept whole, and an empty service
                    // leaves serviceCode null, which direction() reports as westbound.
                    String service = jEvent.optString("service");
                    if (service.length() > 0) {
                        // the direction is the last ':'-separated part of the service code
                        String[] split = service.split(":");
                        event.serviceCode = split[split.length - 1];
                    }
                    jEvent.optString("debug_str");
                    String eta = jEvent.optString("eta");
                    String etd = jEvent.optString("etd");
                    String sta = jEvent.optString("sta");
                    String std = jEvent.optString("std");
                    // eta wins over etd and sta over std; when both of a pair are empty the field
                    // stays null, and a null expectedTime makes the row show "scheduled" with the
                    // scheduled time.
                    if (eta.length() > 0) {
                        event.expectedTime = eta;
                    } else if (etd.length() > 0) {
                        event.expectedTime = etd;
                    }
                    if (sta.length() > 0) {
                        event.scheduledTime = sta;
                    } else if (std.length() > 0) {
                        event.scheduledTime = std;
                    }
                    list.add(event);
                }
                return list;
            }} catch (Exception e) {
            Logger.w("TrainTimeBoardFragment", "no train times found");
        }
        return new ArrayList<>();
    }

    /**
     * The tag "arrivals" must match the string tested in onResponse, or the reply is parsed but
     * stored in neither list.
     */
    public final void requestArrivals() {
        HttpRequest request = new HttpRequest(this);
        request.tag = "arrivals";
        String params = "stationcode=" + StationStore.getInstance(AppKeys.context).getStationCode(stationId) + "&lineid=" + lineId;
        String url = BaseUrlHelper.buildUrl("arrivals", params);
        Logger.d("TrainTimeBoardFragment", "url = " + url);
        // 30000 is passed through unchanged as send's second argument.
        request.send(url,30000);
    }

    @Override
    public void onRefresh() {
        requestArrivals();
    }

    @Override
    public void onError(HttpRequest httpRequest, Exception e) {
        refreshBoard();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            stationId = bundle.getInt("station-id");
            lineId = bundle.getString("line-id");
        }
        getHomeActivity().setRefreshEnabled(false);
        getHomeActivity().resetToolbar();
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops menu items left by the previous screen, so this board shows an
        // empty menu.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.train_times_layout, container, false);
        // Top padding equals the toolbar height so the list starts below the toolbar; a toolbar
        // not yet laid out reports 0 and adds no offset.
        layout.setPadding(
                layout.getPaddingStart(),
                getHomeActivity().toolbar.getHeight(),
                layout.getPaddingEnd(),
                layout.getPaddingBottom());

        if (getLifecycleActivity() != null) {
            StationStore store = StationStore.getInstance(AppKeys.context);
            getLifecycleActivity().setTitle(store.getStationName(stationId));
        }

        ListView listView = (ListView) layout.findViewById(R.id.arrival_list);
        emptyView = (TextView) layout.findViewById(R.id.arrival_board_empty);
        // "please wait" stays visible through the list's empty view until the first response or
        // error calls refreshBoard.
        if (emptyView != null) {
            emptyView.setText(R.string.please_wait);
            listView.setEmptyView(emptyView);
        }
        // A fresh, empty adapter per created view; it is filled only when refreshBoard runs after
        // a response or error.
        adapter = new BoardAdapter();
        listView.setAdapter(adapter);

        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requesting on every resume reloads the board each time the screen comes back into view.
        requestArrivals();
        Analytics.logEvent("Train Times Screen");
    }

    @Override
    public void onResponse(HttpRequest httpRequest, String response) {
        // Null responses and responses arriving when getLifecycleActivity returns null are
        // dropped, so views and string resources are not used without an activity.
        if (response != null && getLifecycleActivity() != null) {
            if (httpRequest.tag.equals("arrivals")) {
                arrivals.clear();
                ArrayList<BoardEvent> sortedEvents = sortByDirection(parseEvents(response));
                arrivals.addAll(sortedEvents);
            } else if (httpRequest.tag.equals("departures")) {
                departures.clear();
                ArrayList<BoardEvent> sortedEvents = sortByDirection(parseEvents(response));
                departures.addAll(sortedEvents);
            }
            refreshBoard();
        }
    }

    @Override
    public boolean handleBack() {
        openLineFragment();
        return true;
    }

    @Override
    public void openLineFragment() {
        // Only the station id is forwarded; the line screen gets no line id.
        Bundle bundle = new Bundle();
        bundle.putInt("station-id", stationId);
        getHomeActivity().switchFragment("TrainTimeLineFragment", bundle, null);
    }


    /**
     * Buckets events by direction in enum declaration order, then sorts each bucket by
     * minutesUntil of expectedTime, or scheduledTime when expectedTime is null. With request time
     * 10:00, events north 10:07, inbound 10:05 and north 10:03 come out as inbound 10:05, north
     * 10:03, north 10:07. direction() always returns an enum value, so each input event appears
     * exactly once.
     */
    public final ArrayList<BoardEvent> sortByDirection(ArrayList<BoardEvent> events) {
        ArrayList<BoardEvent> sortedEvents = new ArrayList<>();
        for(FBoardDirection direction : FBoardDirection.values()){
            ArrayList<BoardEvent> filteredEvents = new ArrayList<>();
            for(BoardEvent event: events){
                if(event.direction() == direction){
                    filteredEvents.add(event);
                }
            }
            // Collections.sort is stable, so trains with equal minutes, including all past ones
            // clamped to 0, keep their parsed order.
            Collections.sort(filteredEvents, new Comparator() {
                @Override
                public int compare(Object o, Object t1) {
                    BoardEvent event = (BoardEvent)o;
                    BoardEvent event2 = (BoardEvent) t1;
                    return event.minutesUntil(event.expectedTime != null ? event.expectedTime : event.scheduledTime) -
                            event2.minutesUntil(event2.expectedTime != null ? event2.expectedTime : event2.scheduledTime);
                }
            });
            sortedEvents.addAll(filteredEvents);
        }
        return sortedEvents;
    }


    /**
     * Declaration order fixes the order of direction groups on the board, since sortByDirection
     * iterates values().
     */
    public enum FBoardDirection {
        FBoardServiceInbound,
        FBoardServiceOutbound,
        FBoardServiceNorthbound,
        FBoardServiceSouthbound,
        FBoardServiceEastbound,
        FBoardServiceWestbound,
    }

    public class BoardEvent {
        public String requestTime;
        public String expectedTime;
        public String scheduledTime;
        public String destination;
        public String serviceCode;

        /**
         * Matching ignores case; a null or unrecognised service code falls into westbound.
         */
        public FBoardDirection direction(){if (serviceCode == null) {
                return FBoardDirection.FBoardServiceWestbound;
            } else if (serviceCode.equalsIgnoreCase("inbound")) {
                return FBoardDirection.FBoardServiceInbound;
            } else if (serviceCode.equalsIgnoreCase("outbound")) {
                return FBoardDirection.FBoardServiceOutbound;
            } else if (serviceCode.equalsIgnoreCase("northbound")) {
                return FBoardDirection.FBoardServiceNorthbound;
            } else if (serviceCode.equalsIgnoreCase("southbound")) {
                return FBoardDirection.FBoardServiceSouthbound;
            } else if (serviceCode.equalsIgnoreCase("eastbound")) {
                return FBoardDirection.FBoardServiceEastbound;
            } else {
                // westbound
                return FBoardDirection.FBoardServiceWestbound;
            }
        }

        /**
         * Compares the first two colon-separated parts of requestTime and time as hours and
         * minutes, e.g. "10:05" to "10:17" gives 12. A null time or one without a colon gives 0.
         * Results below zero are clamped to 0, so a later time past midnight ("23:58" to "00:03")
         * also gives 0. Non-numeric parts make Integer.valueOf throw NumberFormatException.
         */
        public int minutesUntil(String time) {
            int minutes = 0;
            String[] split = requestTime.split(":");
            if (split.length > 1) {
                int hours = Integer.valueOf(split[0]);
                int requestMinutes = Integer.valueOf(split[1]);
                String[] split2 = time != null ? time.split(":") : new String[0];
                if (split2.length > 1) {
                    int hours2 = Integer.valueOf(split2[0]);
                    int minutes2 = Integer.valueOf(split2[1]);
                    minutes = (hours2 * 60 + minutes2) - (hours * 60 + requestMinutes);
                }
            }
            if (minutes < 0) minutes = 0;
            return minutes;
        }

        /**
         * A wait of 0 shows the "due" string; a positive wait shows, e.g., "12 " followed by the
         * mins string.
         */
        public String formatWait(String time) {
            int minutes = minutesUntil(time);
            String waitTime = "";
            if (minutes <= 0) {
                waitTime = TrainTimeBoardFragment.this.getString(R.string.due);
            } else if (minutes > 0) {
                waitTime =  minutes +  " " + TrainTimeBoardFragment.this.getString(R.string.mins);
            } else if (time != null) {
                waitTime = time;
            }
            return waitTime;
        }
    }


    /**
     * Uses the home activity as its context and keeps an inflater for row views.
     */
    public class BoardAdapter extends ArrayAdapter<BoardEvent> {
        public final LayoutInflater inflater;

        public BoardAdapter() {
            super(TrainTimeBoardFragment.this.getHomeActivity(), R.layout.train_time_item_layout);
            inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // A fresh row is inflated when nothing is recycled or the recycled view carries no
            // holder; the holder is stored in the tag so later reuse skips the findViewById
            // lookups.
            if (convertView == null || convertView.getTag() == null) {
                convertView = inflater.inflate(R.layout.train_time_item_layout, null);
                holder = new ViewHolder();
                holder.stopView = (TextView) convertView.findViewById(R.id.train_time_line_stop);
                holder.statusView = (TextView) convertView.findViewById(R.id.train_time_status);
                holder.timeView = (TextView) convertView.findViewById(R.id.train_time_time);
                holder.headerLayout = (LinearLayout) convertView.findViewById(R.id.train_time_header_layout);
                holder.directionView = (TextView) convertView.findViewById(R.id.train_time_direction);

                convertView.setTag(holder);
            } else {
                // Recycle ViewHolder's items
                holder = (ViewHolder) convertView.getTag();
            }

            BoardEvent item = getItem(position);
            if (item != null) {
                holder.stopView.setText(item.destination);
                String status;
                // The status label and the time cell both follow whether expectedTime is set, so
                // the label always names the time shown.
                if (item.expectedTime != null) {
                    status = TrainTimeBoardFragment.this.getString(R.string.expected);
                } else {
                    status = TrainTimeBoardFragment.this.getString(R.string.scheduled);
                }

                holder.statusView.setText(status);

                if (item.expectedTime != null) {
                    holder.timeView.setText(item.formatWait(item.expectedTime));
                } else {
                    holder.timeView.setText(item.formatWait(item.scheduledTime));
                }

                // show the direction header only on the first row of each direction
                boolean highlightHeader = false;
                ArrayList<BoardEvent> events = mergedEvents();
                for (int i=INITIAL_INDEX; i < events.size(); i++) {
                    BoardEvent event = events.get(i);
                    if (event.direction() == item.direction()) {
                        highlightHeader = position == i;
                        break;
                    }
                }

                if (highlightHeader) {
                    holder.headerLayout.setVisibility(View.VISIBLE);

                    String direction = "";
                    // Maps each enum constant to its display string; the header text stays empty
                    // if no case matches.
                    switch(item.direction()){
                        case FBoardServiceInbound:
                            direction = TrainTimeBoardFragment.this.getString(R.string.inbound);
                            break;
                        case FBoardServiceOutbound:
                            direction = TrainTimeBoardFragment.this.getString(R.string.outbound);
                            break;
                        case FBoardServiceNorthbound:
                            direction = TrainTimeBoardFragment.this.getString(R.string.northbound);
                            break;
                        case FBoardServiceSouthbound:
                            direction = TrainTimeBoardFragment.this.getString(R.string.southbound);
                            break;
                        case FBoardServiceEastbound:
                            direction = TrainTimeBoardFragment.this.getString(R.string.eastbound);
                            break;
                        case FBoardServiceWestbound:
                            direction = TrainTimeBoardFragment.this.getString(R.string.westbound);
                            break;
                    }

                    holder.directionView.setText(direction);
                } else {
                    // Hiding is required on every non-first row because a recycled view may still
                    // have its header visible.
                    holder.headerLayout.setVisibility(View.GONE);
                }
            }
            return convertView;
        }

        /**
         * Caches one row's child views; one instance is created per inflated row and stored in its
         * tag.
         */
        public class ViewHolder {
            public TextView stopView;
            public TextView statusView;
            public TextView timeView;
            public LinearLayout headerLayout;
            public TextView directionView;
        }
    }
}
