/*
 * Shows the departures and arrivals boards for one rail station. onCreate finds the station code
 * and name from the station-id argument, onCreateView builds the toolbar, tabs, filter field and
 * list, and onResume calls loadBoards. loadBoards starts at most one HTTP request per board type
 * and tracks it in pendingRequests under the board's API name. The request callbacks remove that
 * entry, parse the reply into the departures or arrivals list and redraw through updateBoardView.
 * The boardType field decides which of the two stored lists is shown and which filter hint
 * appears.
 */
package app.station;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.teldera.tube.Market.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.analytics.Analytics;
import app.board.RailBoardAdapter;
import config.RemoteConfig;
import app.routing.RouteResponse;
import network.http.HttpRequester;
import network.http.RequestCallback;
import uk.co.teldera.isubway.model.datamanager.DataManager;
import uk.co.teldera.isubway.model.datamanager.StopData;
import uk.co.teldera.isubway.model.rail.BoardType;
import uk.co.teldera.isubway.ui.map.FocusableTextInputEditText;
import uk.co.teldera.isubway.utils.AppUtils;

public class RailBoardsFragment extends BaseNavFragment implements RequestCallback {
    public static final int DEFAULT_TAB = 0;
    /**
     * Keyed by board API name, with the running HttpRequester as the value. An entry exists only
     * while a request for that board is in flight, which stops duplicate requests and drives the
     * progress indicator.
     */
    public final HashMap pendingRequests = new HashMap();
    public String crs;
    /**
     * arrivals and departures hold the RouteResponse objects from the latest successful parse of
     * each board; they are replaced whole, never merged.
     */
    public final ArrayList arrivals = new ArrayList();
    public Boolean isStPancras;
    public int stationId;
    public String stationName;
    public TextView emptyText;
    public TextInputLayout filterLayout;
    public FocusableTextInputEditText filterInput;
    public ImageView nreLogo;
    public CircularProgressIndicator progressIndicator;
    public BoardType boardType = BoardType.DEPARTURES;
    public final ArrayList departures = new ArrayList();
    public SwipeRefreshLayout swipeRefresh;
    /**
     * Stays null when onCreate cannot find the station, and updateBoardView then does nothing.
     */
    public RailBoardAdapter boardAdapter;

    public CoordinatorLayout coordinatorLayout;

    @Override
    public final void navigateToMap() {
        getHomeActivity().switchFragment("StationInfoHoldFragment", null, null);
    }

    /**
     * Expects JSON shaped as response, then fboard_result, then an fboard_events array. A missing
     * level leaves the list empty, so the method returns false and the stored boards keep their
     * previous contents. Text that is not JSON throws JSONException, and a non-object array
     * element fails checkNotNull. Results go to departures when boardName equals the departures
     * API name, and to arrivals for any other name.
     */
    public final boolean parseBoards(String result, String boardName) throws JSONException {
        BoardType boardType;
        ArrayList stationBoards = new ArrayList();
        if (result != null && result.length() > 0) {
            JSONObject responseObj = new JSONObject(result).optJSONObject("response");
            JSONArray boardEvents = null;
            if (responseObj != null) {
                JSONObject rail = responseObj.optJSONObject("fboard_result");
                if (rail != null){
                    boardEvents = rail.optJSONArray("fboard_events");
                }
            }
            if (boardEvents != null) {
                for (int j = 0; j < boardEvents.length(); j++) {
                    JSONObject railJSON = boardEvents.optJSONObject(j);
                    Intrinsics.checkNotNull(railJSON, "fboardEvents.optJSONObject(i)");
                    stationBoards.add(new RouteResponse(railJSON));
                }
            }
        }
        // Only a non-empty parse replaces a board: a reply with zero events returns false and
        // leaves the old list shown.
        if (stationBoards.size() > 0) {
            boardType = BoardType.DEPARTURES;
            if (boardType.getApiName().equals(boardName)) {
                ArrayList arrayList3 = this.departures;
                arrayList3.clear();
                arrayList3.addAll(stationBoards);
            } else {
                ArrayList arrayList4 = this.arrivals;
                arrayList4.clear();
                arrayList4.addAll(stationBoards);
            }
            return true;
        }
        return false;
    }

    public final void loadBoards() {
        // Without a network, a snackbar is shown and the swipe spinner is stopped, and no request
        // is made.
        if (!AppUtils.isNetworkAvailable(getContext())) {
            Snackbar.make(this.coordinatorLayout, getString(R.string.unavailable), Snackbar.LENGTH_SHORT).show();
            swipeRefresh.setRefreshing(false);
        } else if (!pendingRequests.containsKey(boardType.getApiName())) {
            HttpRequester requester = new HttpRequester(this);
            pendingRequests.put(boardType.getApiName(), requester);
            requester.tag = boardType.getApiName();
            requester.startRequestDefault(AppUtils.getUrl(getContext(), "rail", "crs=" + crs + "&btype=" + boardType.getApiName()));
        }
        // The view is redrawn on every path, so the progress indicator reflects the request just
        // added.
        updateBoardView();
    }

    /**
     * Passes the stored list for the current boardType, together with the current filter text, to
     * the adapter. The adapter's item count then decides whether the logo shows.
     */
    public final void updateBoardView() {
        if (boardAdapter == null) {
            return;
        }
        if (this.boardType == BoardType.DEPARTURES) {
            boardAdapter.refreshBoards(this.departures, this.boardType, this.filterInput.getText().toString());
            this.filterLayout.setHint(R.string.rail_boards_filter_end);
        } else {
            boardAdapter.refreshBoards(this.arrivals, this.boardType, this.filterInput.getText().toString());
            this.filterLayout.setHint(R.string.rail_boards_filter_start);
        }
        // The progress indicator is hidden when nothing is pending or while the swipe refresh spins.
        if (pendingRequests.size() <= 0 || swipeRefresh.isRefreshing()) {
            progressIndicator.setVisibility(View.GONE);
        } else {
            progressIndicator.setVisibility(View.VISIBLE);
        }
        // The empty text is hidden on every redraw.
        emptyText.setVisibility(View.GONE);
        // The logo shows only when the adapter has at least one item after refreshBoards.
        if (boardAdapter.getItemCount() == 0) {
            nreLogo.setVisibility(View.GONE);
        } else {
            nreLogo.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onDataReceived(HttpRequester requester, String responseBody) {
        // The pending entry is removed first, even when the fragment is detached, so a later
        // loadBoards can request this board again.
        pendingRequests.remove(requester.tag);
        if (responseBody != null && getActivity() != null) {
            AppUtils.logDebug("r1", "response received, refreshed rail boards = " + responseBody);
            boolean success = false;
            try {
                // A JSONException is caught and counts as a failed parse, so it leads to the same
                // snackbar as an empty board.
                success = this.parseBoards(responseBody, requester.tag);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Every response redraws the visible board, so the progress indicator follows what is
            // still pending. Data for the other tab is stored and appears when the user switches.
            this.updateBoardView();
            swipeRefresh.setRefreshing(false);
            // A failure snackbar appears only for the board currently on screen; a failed reply
            // for the other tab is silent. Because the tag matches at most one API name, at most
            // one of these two checks fires.
            if (!success) {
                BoardType boardType = BoardType.DEPARTURES;
                if (boardType.getApiName().equals(requester.tag) && this.boardType == boardType) Snackbar.make(this.coordinatorLayout, getString(R.string.no_rail_departures_available), Snackbar.LENGTH_SHORT).show();
            }
            if (!success) {
                BoardType arrivals = BoardType.ARRIVALS;
                if (arrivals.getApiName().equals(requester.tag) && this.boardType == arrivals) Snackbar.make(this.coordinatorLayout, getString(R.string.no_rail_arrivals_available), Snackbar.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstance){
        // Without arguments, stationId stays 0 and isStPancras stays null. The arguments are read
        // before super.onCreate so the station lookup below can use them.
        if (this.getArguments() != null) {
            this.stationId = getArguments().getInt("station-id");
            this.isStPancras = getArguments().getBoolean("st-pancras-bool");
        }

        DataManager manager = uk.co.teldera.isubway.model.datamanager.DataManagerHolder.get();
        StopData stopData = manager.getStation(stationId);
        // When the isStPancras argument is true, the looked-up code and name are replaced with the
        // fixed values below before the adapter is built, so the adapter and later requests use
        // that code.
        if (stopData != null){
            this.crs = stopData.stationCode;
            this.stationName = manager.getStationName(stationId, getContext());
            if (isStPancras) {
                this.crs = "STP";
                this.stationName = "St. Pancras";
            }
            this.boardAdapter = new RailBoardAdapter(this.crs);
        }
        super.onCreate(savedInstance);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle bundle) {
        View superView = layoutInflater.inflate(R.layout.station_rail_board_layout, container, false);

        MaterialToolbar materialToolbar = superView.findViewById(R.id.rail_boards_toolbar);
        materialToolbar.setNavigationOnClickListener(new MyTrainsClickListener(this, 0));
        materialToolbar.setTitle(this.stationName);
        this.coordinatorLayout = superView.findViewById(R.id.rail_boards_coordinator_layout);
        this.progressIndicator = superView.findViewById(R.id.rail_boards_progress);
        this.emptyText = superView.findViewById(R.id.rail_boards_empty_text);
        this.filterLayout = superView.findViewById(R.id.rail_boards_filter_text_input);
        this.nreLogo = superView.findViewById(R.id.rail_board_nre_logo);
        TabLayout tabs = superView.findViewById(R.id.rail_board_tabs);

        if (getContext() != null) {
            tabs.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
            tabs.setTabTextColors(ContextCompat.getColor(getContext(), R.color.colorPrimaryLight),
                    ContextCompat.getColor(getContext(), R.color.colorOnPrimary));
        }

        // These calls run after the color block above and replace its background and text colors,
        // whether or not getContext returned null there.
        tabs.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.line_status_tab_unselected));
        tabs.setTabTextColors(getContext().getColor(R.color.colorOnPrimary), getContext().getColor(R.color.colorOnPrimary));

        // Departures is added first, at tab index 0, and arrivals second; each tab's tag holds the
        // board name.
        TabLayout.Tab tab1 = tabs.newTab();
        tab1.setTag("departures");
        tab1.setText(R.string.departures);
        tabs.addTab(tab1);
        TabLayout.Tab tab2 = tabs.newTab();
        tab2.setTag("arrivals");
        tab2.setText(R.string.arrivals);
        tabs.addTab(tab2);
        tabs.addOnTabSelectedListener(new BoardTabListener(this));
        this.filterInput = superView.findViewById(R.id.rail_boards_filter_edittext_input);
        this.filterInput.addTextChangedListener(new SearchTextWatcher(this, 2));
        RecyclerView recyclerView = superView.findViewById(R.id.rail_boards_list);
        getActivity();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(boardAdapter);
        this.swipeRefresh = superView.findViewById(R.id.rail_boards_swipe_refresh);
        swipeRefresh.setOnRefreshListener(new com.google.firebase.inappmessaging.a_2(this, 10));
        ExtendedFloatingActionButton btnBuyTickets = superView.findViewById(R.id.mytrains_buy_tickets_button);
        // The tube_mytrains_links_disabled flag takes precedence and hides the button. Otherwise
        // the button shows only when mytrains_buy_tickets_button_visible is true, and the logo's
        // bottom margin grows to 40 dp, clearing room for the floating button.
        if (RemoteConfig.getInstance().getBoolean("tube_mytrains_links_disabled")) {
            btnBuyTickets.setVisibility(View.GONE);
        } else if (RemoteConfig.getInstance().getBoolean("mytrains_buy_tickets_button_visible")) {
            btnBuyTickets.setVisibility(View.VISIBLE);
            btnBuyTickets.setOnClickListener(new MyTrainsClickListener(this, 1));
            LinearLayout.LayoutParams nreLayout = (LinearLayout.LayoutParams) this.nreLogo.getLayoutParams();
            nreLayout.setMargins(nreLayout.leftMargin, nreLayout.topMargin, nreLayout.rightMargin, (int) AppUtils.dpToPx(40.0f));
            this.nreLogo.setLayoutParams(nreLayout);
        } else {
            btnBuyTickets.setVisibility(View.GONE);
        }

        // Draws any boards already held, for example when the view is recreated while the fragment
        // keeps its lists.
        updateBoardView();
        return superView;
    }

    @Override
    public final void onResume() {
        super.onResume();
        Analytics.logEvent("Rail Boards Screen");
        Analytics.logFragmentScreenView(this, "Station - Rail Boards");
        // Boards are requested on every resume, so returning to the screen refreshes them; the
        // pending check in loadBoards blocks duplicate requests.
        loadBoards();
    }

    @Override
    public final void onRequestFailed(HttpRequester requester, Exception exc) {
        // As in onDataReceived, the pending entry is removed before the detached check, so the
        // board can be requested again later.
        pendingRequests.remove(requester.tag);
        exc.printStackTrace();
        if (getActivity() == null) {
            return;
        }
        updateBoardView();
        swipeRefresh.setRefreshing(false);
        // A snackbar appears only when the failed request is for the board now on screen:
        // departures is checked first, then arrivals.
        BoardType arrivals = BoardType.DEPARTURES;
        if (arrivals.getApiName().equals(requester.tag) && boardType == arrivals) Snackbar.make(this.coordinatorLayout, getString(R.string.no_rail_departures_available), Snackbar.LENGTH_SHORT).show();
        else {
            arrivals = BoardType.ARRIVALS;
            if (arrivals.getApiName().equals(requester.tag) && boardType == arrivals) Snackbar.make(this.coordinatorLayout, getString(R.string.no_rail_arrivals_available), Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    public final boolean handleBack() {
        // The soft keyboard is hidden only if it is accepting text. The method then returns to the
        // station info fragment and returns true to show the back press was handled.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isAcceptingText()) imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        navigateToMap();
        return true;
    }
}
