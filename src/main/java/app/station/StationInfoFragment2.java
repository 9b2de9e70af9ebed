/*
 * Shows the list of actions for one station (departures, map, stops, rail boards, and home and
 * work shortcuts) and routes taps to other screens. onCreateView reads the station id and map from
 * the arguments and looks up the station's StopData. It then decides for each row whether it is
 * shown, hidden or removed, and wires click listeners that take this fragment as owner. An
 * activity-scoped ArrivalsViewModel holds the station status, which is observed here and forwarded
 * when the departure boards open. onResume logs analytics, may open the departure boards at once
 * when the arguments ask for it, and may schedule the next station-info tooltip.
 */
package app.station;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.teldera.tube.Market.R;

import java.util.HashMap;

import app.analytics.Analytics;
import app.transit.ConfigManager;
import uk.co.teldera.isubway.viewmodel.ArrivalsViewModel;
import com.melvovio.subscription.library.BillingHandler;
import uk.co.teldera.isubway.model.FavouriteLocationManager;
import uk.co.teldera.isubway.model.FavouriteManager;
import uk.co.teldera.isubway.model.SearchableLocation;
import uk.co.teldera.isubway.model.StationSearchResult;
import uk.co.teldera.isubway.model.datamanager.DataManager;
import uk.co.teldera.isubway.model.datamanager.StopData;
import uk.co.teldera.isubway.utils.AppUtils;
import uk.co.teldera.isubway.utils.Tooltips.Tooltip;

public class StationInfoFragment2 extends AutoResumeFragment {

    public TextView homeText;
    public TextView workText;
    public ImageView homeIcon;
    public ImageView workIcon;

    /**
     * Static, so the last map chosen is shared by every instance. Arguments without "active-map"
     * keep the current value.
     */
    public static int activeMap = 0;
    public StationSearchResult searchResult;
    public DataManager dataManager;
    public String stationName;
    public int stationId;
    public StationInfoFragment3 parentFragment;
    public RelativeLayout departuresRow;
    public ArrivalsViewModel viewModel;
    public androidx.appcompat.app.AlertDialog progressDialog;
    /**
     * Time of the last accepted navigation, in elapsedRealtime milliseconds. The initial 0 lets
     * the first request through.
     */
    public long lastNavigationTime = 0;
    /**
     * Set from the "show-departures" argument and cleared in onResume as soon as it triggers.
     */
    public boolean showDeparturesOnResume = false;

    @Override
    public final void navigateToMap() {
        AppUtils.logVerbose("StationInfoFragment", "onBackPressed");

        // Back navigation is delegated to the parent StationInfoFragment3.
        parentFragment.navigateToMap();
    }

    public final void openDepartureBoards() {

        // The same station-name map goes with both departure events.
        params = new HashMap<>();
        params.put("station_name", dataManager.getStationName(stationId, getContext()));
        Analytics.logEventWithMap("Station Information Status & Departures", params);
        Analytics.logEventWithMap("Station Information Departure", params);

        Bundle arguments = new Bundle();
        arguments.putInt("station-id", stationId);
        arguments.putInt("active-map", activeMap);
		// Pass current ArrivalsViewModel response to next screen
		arguments.putString("station-status-response", (String) viewModel.stationStatus.getValue());

        // The analytics events above are logged even when this guard rejects a repeated tap.
        if (tryAcquireNavigation()) {
            getHomeActivity().switchFragment("DepartureBoardsFragment", arguments, null);
        }
    }

    // Ignores repeated navigation requests within one second
    public final boolean tryAcquireNavigation() {
        // Example: with taps at 5000 ms and 5600 ms, the second is refused because 600 < 1000. A
        // tap at 6100 ms then passes, because a refused tap does not move lastNavigationTime.
        long now = android.os.SystemClock.elapsedRealtime();
        if (now - lastNavigationTime < 1000) return false;
        lastNavigationTime = now;
        return true;
    }

    public final void updateAffiliateButtons() {

        // Returns early when detached, because the favourite lookups need a context.
        if (getContext() == null)
            return;

        // searchResult is built in onCreateView, so this must run after it. Each flag picks the
        // add or remove label and icon for its row.
        boolean isHome = FavouriteLocationManager.isFavouriteLocation(searchResult, FavouriteManager.HOME_KEY, getContext());
        boolean isWork = FavouriteLocationManager.isFavouriteLocation(searchResult, FavouriteManager.WORK_KEY, getContext());

        if (isHome) {
            homeText.setText(R.string.remove_home);
            homeIcon.setImageResource(R.drawable.home_remove);
        } else {
            homeText.setText(R.string.add_home);
            homeIcon.setImageResource(R.drawable.home_add);
        }

        if (isWork) {
            workText.setText(R.string.remove_work);
            workIcon.setImageResource(R.drawable.work_remove);
        } else {
            workText.setText(R.string.add_work);
            workIcon.setImageResource(R.drawable.work_add);
        }


    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Enables the options menu so that onCreateOptionsMenu runs and clears it.
        setHasOptionsMenu(true);

        if (savedInstanceState != null) {
            // Restores the id saved in onSaveInstanceState. onCreateView overwrites it whenever
            // the fragment has arguments.
            stationId = savedInstanceState.getInt("station_id");
        }

        // Scoped to the activity, so the station status is shared with other fragments of the same
        // activity.
        viewModel = new ViewModelProvider(getActivity()).get(ArrivalsViewModel.class);

        super.onCreate(savedInstanceState);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears the menu so no option items show while this screen is up.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_station_info_list, container, false);

        Bundle arguments = getArguments();

        if (arguments != null) {
            // A missing "station-id" reads as 0 and replaces any id restored in onCreate.
            stationId = arguments.getInt("station-id");
            activeMap = arguments.getInt("active-map", activeMap);
            showDeparturesOnResume = arguments.getBoolean("show-departures");
        }

        dataManager = uk.co.teldera.isubway.model.datamanager.DataManagerHolder.get();
        String name = uk.co.teldera.isubway.model.datamanager.DataManagerHolder.get().getStationName(stationId, getContext());
        // The id is narrowed to short for the search result that the favourite checks use.
        searchResult = new StationSearchResult(name, (short) stationId, SearchableLocation.Type.STATION);

        ScrollView affiliateHolder = (ScrollView)v.findViewById(R.id.affiliate_holder);
        LinearLayout infoAffiliates = (LinearLayout) affiliateHolder.findViewById(R.id.station_info_affiliates);
        departuresRow = (RelativeLayout) infoAffiliates.findViewById(R.id.aff_status_departures);
        RelativeLayout railBoardsRow = (RelativeLayout) infoAffiliates.findViewById(R.id.aff_rail_boards);
        RelativeLayout stopsRow = (RelativeLayout) infoAffiliates.findViewById(R.id.aff_bus_stops);
        RelativeLayout mapRow = (RelativeLayout) infoAffiliates.findViewById(R.id.aff_street_map);
        // Both rows start hidden and are shown only by the branches below.
        railBoardsRow.setVisibility(View.GONE);
        stopsRow.setVisibility(View.GONE);
        LinearLayout homeRow = (LinearLayout)infoAffiliates.findViewById(R.id.aff_home);
        homeText = (TextView)homeRow.findViewById(R.id.home_affiliate_text);
        homeIcon = (ImageView)homeRow.findViewById(R.id.home_icon);
        LinearLayout workRow = (LinearLayout)infoAffiliates.findViewById(R.id.aff_work);
        workText = (TextView)workRow.findViewById(R.id.work_affiliate_text);
        workIcon = (ImageView)workRow.findViewById(R.id.work_icon);
        StopData stopData = dataManager.getStation(stationId);

        // stepFree and interchange decide which rows survive. Rows taken out with removeView leave
        // the layout entirely, while GONE rows stay in it hidden.
        boolean stepFree = stopData.stepFree;
        boolean interchange = stopData.interchange;

        if (stepFree) {
            // fully accessible station
            departuresRow.setOnClickListener(new StationInfoClickListener(this, 1));
            mapRow.setOnClickListener(new StationInfoClickListener(this, 4));


            stopsRow.setVisibility(View.VISIBLE);
            stopsRow.setOnClickListener(new StationInfoClickListener(this, 0));

            if (interchange) {
                railBoardsRow.setVisibility(View.VISIBLE);
                railBoardsRow.setOnClickListener(new androidx.appcompat.app.c_2(this, 3));
            }

        } else {
            // not fully accessible so lose the departure boards
            infoAffiliates.removeView(departuresRow);

            // if the station doesn't have coordinates stop showing map
            if (stopData.longitude == 0 && stopData.latitude == 0) {
                // The stops row goes together with the map row, since both depend on the station's
                // position.
                infoAffiliates.removeView(mapRow);
                infoAffiliates.removeView(stopsRow);

            } else {
                mapRow.setOnClickListener(new StationInfoClickListener(this, 4));
                stopsRow.setVisibility(View.VISIBLE);
                stopsRow.setOnClickListener(new StationInfoClickListener(this, 0));

            }

            // Outside step-free stations, the rail boards row is kept only for an interchange and
            // is removed otherwise.
            if (interchange) {
                railBoardsRow.setVisibility(View.VISIBLE);
                railBoardsRow.setOnClickListener(new androidx.appcompat.app.c_2(this, 3));
            } else {
                infoAffiliates.removeView(railBoardsRow);
            }

        }

        if (stepFree) {

            ConfigManager config = ConfigManager.instance;
            try {
                BillingHandler.getInstance().hasPurchases();
            } catch (Exception e) {

            }

        }


        if (stepFree) {
            // Home and work shortcuts work only for step-free stations. Elsewhere they stay in the
            // layout but hidden.
            homeRow.setOnClickListener(new StationInfoClickListener(this, 2));
            workRow.setOnClickListener(new StationInfoClickListener(this, 3));
        } else {
            homeRow.setVisibility(View.GONE);
            workRow.setVisibility(View.GONE);
        }



        // Observed with the view's lifecycle owner, so the observer ends when the view is
        // destroyed rather than when the fragment is.
        viewModel.stationStatus.observe(getViewLifecycleOwner(), new com.google.firebase.inappmessaging.a_2(this, 14));



        // Runs last, once the home and work text and icon views above are bound.
        updateAffiliateButtons();

        return v;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // Any exception from dismissing is printed, and destruction carries on.
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    @Override
    public final void onPause() {

        int state = Analytics.ANALYTICS_FLAGS;
        super.onPause();


    }

    @Override
    public final void onResume() {

        resumeWithTag(true);

        if (getContext() != null)
        {
            // Logged only while attached, because the station name lookup needs a context.
            params = new HashMap<>();
            params.put("station_name", dataManager.getStationName(stationId, getContext()));
            Analytics.logEventWithMap("Station Information Content", params);
        }

        // Titles the activity with the map title while this screen is shown.
        if (getActivity() != null)
            getActivity().setTitle(getString(R.string.map_title));

        // EXTERNAL NAVIGATION: open departures view immediately


        if (showDeparturesOnResume) {
            // Cleared before opening, so a later resume does not open the boards a second time.
            showDeparturesOnResume = false;
            openDepartureBoards();
        }

        // The departures tooltip is skipped once STATION_INFO_2 is recorded as seen. It also waits
        // until the first station-info tooltip has been seen.
        if (getContext() != null && !AppUtils.hasSeenTooltip(getContext(), Tooltip.STATION_INFO_2)) {
            if (AppUtils.hasSeenTooltip(getContext(), Tooltip.STATION_INFO_1)) {
                String message = getString(R.string.tooltip_station_departures);
                com.skydoves.balloon.Balloon balloon = AppUtils.createTooltip(getContext(), getViewLifecycleOwner(), message, 4000);
                // Posted to the main thread with a 400 ms delay, together with this fragment and
                // the prepared balloon.
                new Handler(Looper.getMainLooper()).postDelayed(
                        new DeferredActionRunnable(5, this, balloon), 400);

            }
        }

    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under "station_id", the key onCreate reads back.
        outState.putInt("station_id", stationId);
    }

    @Override
    public final void onStart() {
        super.onStart();

        // On phones in landscape, this screen is replaced by the map fragment. Tablets and
        // portrait orientation stay here.
        if (!AppUtils.isTablet(getActivity()) &&
                getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ){

            getHomeActivity().switchFragment("MXMapFragment", null, null);
        }

        else if (dataManager != null){
           // Re-fetches the DataManager from its holder, but only when onCreateView has already
           // set one.
           dataManager = uk.co.teldera.isubway.model.datamanager.DataManagerHolder.get();


        }
    }
}
