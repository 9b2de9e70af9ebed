/*
 * A route planner screen that collects a start and an end location, lets the user pick a time
 * period, and then swaps itself for RoutePlannerSelectFragment carrying those choices. Locations
 * arrive from SearchActivity results, from the startup arguments (station ids or the last known
 * device location), or from the activity-scoped RoutePlannerViewModel, which also keeps the period
 * id and index across fragments. The setters keep the local fields, the text views and that view
 * model in step, and they skip the UI when the views do not exist yet. The view models must be
 * obtained in onCreate before onCreateView or any setter uses them. When the data has exactly two
 * periods the choice is a switch; otherwise it is a dialog list.
 */
package uk.co.teldera.isubway.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.transition.Fade;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.melvovio.advertising.BlendedInterstitialManager;
import com.teldera.tube.Market.R;
import com.vungle.ads.internal.presenter.i_2;

import uk.co.teldera.isubway.model.datamanager.DataManagerHolder;

import app.analytics.Analytics;
import app.board.ClickDispatcher;
import app.station.BaseNavFragment;
import app.station.RoutePlannerSelectFragment;
import app.station.SearchTextWatcher;
import app.station.SearchRouteClickListener;
import app.station.SearchFocusListener;
import app.station.ActionRunnable;
import app.station.EditorActionHandler;
import app.station.SearchCallback;
import app.transit.AdsManager;
import app.transit.ConfigManager;
import timezone.TimeZoneEntry;
import uk.co.teldera.isubway.viewmodel.BoardCallback;
import uk.co.teldera.isubway.viewmodel.SearchViewModel;
import uk.co.teldera.isubway.viewmodel.RoutePlannerViewModel;

import uk.co.teldera.isubway.model.CurrentLocation;
import uk.co.teldera.isubway.model.FavouriteLocationManager;
import uk.co.teldera.isubway.model.Place;
import uk.co.teldera.isubway.model.SearchableLocation;
import uk.co.teldera.isubway.model.StationSearchResult;
import uk.co.teldera.isubway.model.datamanager.DataManager;
import uk.co.teldera.isubway.utils.AppUtils;

/**
 * Listens for clicks on the two fields and the period holder, and for changes to the period
 * switch. Both are routed through selectTimeZone or SearchActivity.
 */
public class PlannerFragment extends BaseNavFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Position returned by findTimeZoneIndex when no period matches selectedTimeZoneId.
     */
    public static final int DEFAULT_VALUE = 0;

    /**
     * Set to the fragment arguments on every view creation that has arguments, shortly before a
     * delayed ActionRunnable runs.
     */
    public Bundle savedArguments;
    // Calculate the route when the fragment starts
    public boolean calculateOnStart       = false;

    //UI elements
    public EditText          fromStationField;      // TextFields for search
    /**
     * A null value here means the views are not inflated, and setStartLocation checks for that
     * before touching the UI.
     */
    public RelativeLayout fromStationLayout;


    public EditText          toStationField;


    public RelativeLayout toStationLayout;
    public ImageButton fromStationClear;         // Visible while the field has text
    /**
     * Shows the name of the currently selected period.
     */
    public TextView timeZoneText;
    public TextView timezoneNightInfo;
    public ImageButton toStationClear;



    /**
     * Visible only when there are exactly two periods; checked means the second period.
     */
    public MaterialSwitch timezoneSwitch;

    /**
     * Card used as the plan button; its colour reflects whether both ends are set.
     */
    public MaterialCardView planRouteFab;
    public View              snackBarLayout;        // layout for snackbar


    /**
     * Holds a period id, not a position; -1 means none chosen yet, and calculateRoute replaces any
     * negative value with dataManager.defaultZoneId.
     */
    public int selectedTimeZoneId       = -1;
    /**
     * Local copy of the chosen start, which can be set before the views exist; it is pushed into
     * the text field and view model once they do.
     */
    public SearchableLocation startLocation;
    public SearchableLocation endLocation;
    /**
     * Re-read from DataManagerHolder in onCreateView and in selectTimeZone, so it follows whatever
     * the holder currently returns.
     */
    public DataManager        dataManager;

    /**
     * Scoped to this fragment, so a new instance of the fragment gets fresh selections.
     */
    public SearchViewModel routeViewModel;
    public BoardCallback activityViewModel;
    /**
     * Activity-scoped, so its locations and period outlive this fragment being removed by
     * calculateRoute.
     */
    public RoutePlannerViewModel plannerViewModel;


    /**
     * Last request code sent to SearchActivity: 23346 for the start field and 363 for the end
     * field.
     */
    public int  requestCode;
    /**
     * Set when the start or end came from a station id in the arguments; navigateToMap then goes
     * to StationInfoHoldFragment instead of the base map.
     */
    public boolean fromStationPreset = false;
    public boolean toStationPreset = false;

    /**
     * Clears the shared route result and both shared ends first, so a later planner starts empty,
     * then chooses the destination from the preset flags.
     */
    @Override
    public final void navigateToMap() {

            RoutePlannerViewModel viewModel = new ViewModelProvider(getHomeActivity()).get(RoutePlannerViewModel.class);

            viewModel.routeResult.setValue(null);
            viewModel.endLocation = null;
            viewModel.startLocation = null;

            if (fromStationPreset || toStationPreset){
                getHomeActivity().switchFragment("StationInfoHoldFragment", null, null);
            } else super.navigateToMap();

    }

    /**
     * Logs analytics, bumps the plan counters, copies the locations and the resolved period into
     * the shared view model, then replaces this fragment with RoutePlannerSelectFragment. The home
     * and work checks read the view model values, which the setters already filled, before lines
     * further down overwrite them with the local fields.
     */
    public final void calculateRoute() {

        Analytics.logEvent("Route Planner Calculation Action");

        if (plannerViewModel.startLocation != null && plannerViewModel.endLocation != null) {
            // The null check comes first because isSameLocation is given the stored home location;
            // if no home is saved, no favourite event is logged.
            if(FavouriteLocationManager.getHomeLocation(getContext())!= null && (plannerViewModel.startLocation.isSameLocation(FavouriteLocationManager.getHomeLocation(getContext())) || plannerViewModel.endLocation.isSameLocation(FavouriteLocationManager.getHomeLocation(getContext())))){
                Analytics.logEventName("Favourites_HomeStop_Routed");
            }

            if(FavouriteLocationManager.getWorkLocation(getContext())!= null && (plannerViewModel.startLocation.isSameLocation(FavouriteLocationManager.getWorkLocation(getContext())) || plannerViewModel.endLocation.isSameLocation(FavouriteLocationManager.getWorkLocation(getContext())))){
                Analytics.logEventName("Favourites_WorkStop_Routed");
            }
        }

        if(getActivity() != null){

            // Counters live in the private "firebasecounters" preferences file.
            SharedPreferences preferences = getActivity().getSharedPreferences("firebasecounters", Context.MODE_PRIVATE);

            boolean hasPlannedBefore = preferences.getBoolean("hasPlannedBefore", false);

            // The first-plan event fires only while hasPlannedBefore is absent or false; it is set
            // to true below, so later calls skip this.
            if(!hasPlannedBefore){
                Bundle extra = new Bundle();
                extra.putInt("Days_Since_Install", preferences.getInt("Days_Since_Install",0));
                Analytics.logBundleEventAlt(extra,"First_Time_Plan_a_Route");
            }

            SharedPreferences.Editor editor = preferences.edit();

            // Example: a stored value of 4 becomes 5, is saved, and is logged as
            // Routes_since_install=5.
            int previous = preferences.getInt("Routes_since_install", 0);

            previous++;

            // Incremented the same way as the install counter, e.g. 0 becomes 1 on the first plan.
            int previousSession = preferences.getInt("plansThisSession", 0);

            previousSession++;

            editor.putInt("Routes_since_install",previous);
            editor.putBoolean("hasPlannedBefore", true);
            editor.putInt("plansThisSession",previousSession);
            // apply saves asynchronously, so the logged bundle uses the in-memory values rather
            // than rereading the preferences.
            editor.apply();

            Bundle extras = new Bundle();
            extras.putInt("Routes_since_install",previous);
            extras.putInt("Routes_planned_this_session",previousSession);
            Analytics.logBundleEventAlt(extras,"Plan_a_Route");

        }

        // Done after the analytics above, so the favourite checks see the previous view model
        // values.
        plannerViewModel.startLocation = startLocation;
        plannerViewModel.endLocation = endLocation;

        // Remember the selected time zone
        selectedTimeZoneId = selectedTimeZoneId < 0 ? dataManager.defaultZoneId : selectedTimeZoneId;
        // Stored so that onCreateView can restore this period the next time the planner opens.
        plannerViewModel.timeZoneId.setValue(selectedTimeZoneId);
        // The results route on the map of the chosen period (timeZoneIndex), read as embarkationPoint.
        plannerViewModel.embarkationPoint.setValue(plannerViewModel.timeZoneIndex.getValue());


        // Crash report keys are set only when both ends exist, because each needs a display name
        // and key.
        if (startLocation != null && endLocation != null){
            FirebaseCrashlytics.getInstance().setCustomKey("routeFrom", startLocation.getDisplayName());
            FirebaseCrashlytics.getInstance().setCustomKey("routeFromId", startLocation.getKey());
            FirebaseCrashlytics.getInstance().setCustomKey("routeTo", endLocation.getDisplayName());
            FirebaseCrashlytics.getInstance().setCustomKey("routeToId", endLocation.getKey());
        }

        if (getActivity() != null) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // The period is passed as an id, after the negative-to-default substitution above.
            Fragment newFragment = RoutePlannerSelectFragment.newInstance(startLocation, endLocation, selectedTimeZoneId, false, 1);

            // Removing this fragment and adding the new one in one transaction swaps them in the
            // same holder. No back stack entry is added.
            transaction.remove(this);
            transaction.add(R.id.home_fragment_holder, newFragment, "RoutePlannerSelectFragment");
            newFragment.setEnterTransition( new Fade());
            newFragment.setExitTransition( new Fade());
            transaction.commit();
            // Called after commit with -1, whereas onCreate passes R.id.drawer_plan_route.
            getHomeActivity().setSelectedItem(-1);
        }
    }

    /**
     * Checks each set end against the current period index and clears any end that is not on that
     * period's map, in both the field and the view model. Example: a start station with no entry
     * for index 1 is cleared, one snackbar is shown, and the method returns false.
     */
    public final boolean validateLocations() {

        boolean valid = true;
        // Unset ends are skipped, so two empty ends count as valid.
        if (startLocation != null) if (!isLocationOnMap(startLocation, plannerViewModel.timeZoneIndex.getValue())) {
            setStartLocation(null);
            plannerViewModel.startLocation = null;
            valid = false;
        }
        if (endLocation != null) if (!isLocationOnMap(endLocation, plannerViewModel.timeZoneIndex.getValue())) {
            setEndLocation(null);

            plannerViewModel.endLocation = null;

            valid = false;
        }

        if (!valid) {
            Snackbar.make(snackBarLayout, R.string.timezone_stations_unavailable, Snackbar.LENGTH_LONG).show();
        }
        return valid;
    }

    /**
     * One watcher instance is shared by both search fields.
     */
    public final SearchTextWatcher   textWatcher = new SearchTextWatcher(this, 3);


    /**
     * Builds a CurrentLocation named from a string resource. When AppUtils.debugLocation holds
     * exactly two values, they are used as latitude and longitude in that order and fix is never
     * read; otherwise fix supplies the coordinates.
     */
    public final SearchableLocation createCurrentLocation(LatLng fix) {
        Place newLocation   = new CurrentLocation();
        double[] debugLocation = AppUtils.debugLocation;
        if(debugLocation != null && debugLocation.length == 2){
            AppUtils.logDebug("d","set debug info for current location");
            newLocation.setLatitude(AppUtils.debugLocation[0]);
            newLocation.setLongitude(AppUtils.debugLocation[1]);
        } else {
            newLocation.setLatitude(fix.latitude);
            newLocation.setLongitude(fix.longitude);
        }

        newLocation.setName(getString(R.string.current_location));
        return newLocation;
    }

    /**
     * Maps selectedTimeZoneId to its position in DataManagerHolder.get().timeZones. An unknown id gives
     * DEFAULT_VALUE, so it behaves like the first period.
     */
    public final int findTimeZoneIndex() {
        // Reads the view model index but matches only on selectedTimeZoneId; the first period
        // whose id matches wins. Example: ids {5, 9} and a selected id of 9 return 1.
        int search = plannerViewModel.timeZoneIndex.getValue();
        TimeZoneEntry[] timeZones = DataManagerHolder.get().timeZones;
        for (int i = 0; i < timeZones.length; i++) {
            if (timeZones[i].id == selectedTimeZoneId) {
                return i;
            }
        }
        return DEFAULT_VALUE;
    }

    /**
     * Only station-type locations are checked, by asking the station with that key whether it has
     * an entry for the given period index. Null and non-station locations always count as on the
     * map.
     */
    public final boolean isLocationOnMap(SearchableLocation searchableLocation, int selected) {

        if (searchableLocation != null && searchableLocation.getType() == SearchableLocation.Type.STATION) {
            AppUtils.logDebug("d", "isLocationOnMap [" + searchableLocation.getLocation() + "][" + searchableLocation.getKey() + "] [" + selected  + "] ["
                    + dataManager.getStation(searchableLocation.getKey()).hasEntry(selected) + "]");
            return dataManager.getStation(searchableLocation.getKey()).hasEntry(selected);

        }

        return true;
    }


    /**
     * The field is always assigned, but the UI and view model are updated only once the views
     * exist. Passing null clears the text but leaves plannerViewModel.endLocation unchanged, so
     * callers that need it cleared, as validateLocations does, must set it themselves.
     */
    public final void setEndLocation(SearchableLocation searchableLocation) {
        AppUtils.logDebug("d", "setEndLocation [" + searchableLocation + "]");

        this.endLocation = searchableLocation;

        // Views are not created yet
        if (toStationLayout == null) {
            return;
        }

        if (searchableLocation != null) {
            toStationField.setText(searchableLocation.getDisplayName());

            plannerViewModel.endLocation = searchableLocation;
        } else {
            toStationField.setText("");
        }
        // The clear button follows the resulting text, so a location whose display name is empty
        // also hides it.
        if (!toStationField.getText().toString().equals("")) {
            toStationClear.setVisibility(View.VISIBLE);
        } else {
            toStationClear.setVisibility(View.GONE);
        }
    }

    /**
     * Mirror of setEndLocation for the start field; null clears the text but leaves
     * plannerViewModel.startLocation as it is.
     */
    public final void setStartLocation(SearchableLocation searchableLocation) {
        AppUtils.logDebug("d", "setStartLocation [" + searchableLocation + "]");

        this.startLocation = searchableLocation;

        // Views are not created yet
        if (fromStationLayout == null) {
            return;
        }

        if (searchableLocation != null) {
            fromStationField.setText(searchableLocation.getDisplayName());

            plannerViewModel.startLocation = searchableLocation;
        } else {
            fromStationField.setText("");
        }
        if (!fromStationField.getText().toString().equals("")) {
            fromStationClear.setVisibility(View.VISIBLE);
        } else {
            fromStationClear.setVisibility(View.GONE);
        }
    }

    /**
     * Takes a position in dataManager.timeZones, with positions past the end falling back to 0
     * (e.g. 2 periods and chosen 3 gives 0). It stores the period id, writes the index to the view
     * model, and then validates the ends against that new index. It then updates the night hint
     * and derives night mode from the period's position.
     */
    public final void selectTimeZone(int chosen) {

        if (chosen > dataManager.timeZones.length - 1) {
            chosen = 0;
        }

        TimeZoneEntry newZone = dataManager.timeZones[chosen];

        timeZoneText.setText(newZone.getName(getContext()));
        selectedTimeZoneId = newZone.id;

        ConfigManager AppConfig = ConfigManager.instance;

        // The index must be in the view model before validateLocations, because isLocationOnMap is
        // checked against this value.
        plannerViewModel.timeZoneIndex.setValue(chosen);
        int index = plannerViewModel.timeZoneIndex.getValue();
        dataManager = DataManagerHolder.get();

        validateLocations();

        // The night hint shows only when the switch is visible and checked; a hidden switch always
        // hides it.
        if(timezoneSwitch != null && timezoneSwitch.getVisibility() == View.VISIBLE){
            if(timezoneNightInfo != null){

                if(timezoneSwitch.isChecked()){
                    timezoneNightInfo.setVisibility(View.VISIBLE);
                } else timezoneNightInfo.setVisibility(View.GONE);

            }
        } else {
            if(timezoneNightInfo != null) timezoneNightInfo.setVisibility(View.GONE);
        }

        // findTimeZoneIndex maps the id just stored back to its position in the holder's list.
        // Example: ids {10, 20} and chosen 1 store 20, found at 1, so night mode turns on.
        if(findTimeZoneIndex() == 1){
            routeViewModel.timeZoneSelection.setValue(1);
            plannerViewModel.nightModeEnabled.setValue(true);
        } else {
            routeViewModel.timeZoneSelection.setValue(0);
            plannerViewModel.nightModeEnabled.setValue(false);
        }


        // Hints are reset after the period change.
        fromStationField.setHint(R.string.route_from);
        toStationField.setHint(R.string.route_to);
    }



    /**
     * Shakes whichever layouts belong to missing ends, both when neither is set, and does nothing
     * when both are set. This needs the views to be inflated.
     */
    public final void shakeInvalidFields() {
        final Animation shake = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
        if (startLocation == null && endLocation == null) {
            fromStationLayout.startAnimation(shake);
            toStationLayout.startAnimation(shake);
        } else if (startLocation == null) {
            fromStationLayout.startAnimation(shake);
        } else if (endLocation == null) {
            toStationLayout.startAnimation(shake);
        }
    }

    /**
     * The card turns accent-coloured only when both ends are set, and grey otherwise. postValue
     * delivers the planEnabled value asynchronously on the main thread.
     */
    public final void updatePlanButton() {

        if (startLocation != null && endLocation != null) {
            routeViewModel.planEnabled.postValue(false);
            planRouteFab.setCardBackgroundColor(ContextCompat.getColor(getHomeActivity(), R.color.colorAccent));
        } else {
            planRouteFab.setCardBackgroundColor(ContextCompat.getColor(getHomeActivity(), R.color.medium_grey));
        }
    }

    /**
     * Checked maps to position 1 and unchecked to 0. These feed selectTimeZone, and the two view
     * model values are then set again straight from isChecked.
     */
    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

            int chosen;
            chosen = isChecked ? 1 : 0;

            selectTimeZone(chosen);

            routeViewModel.timeZoneSelection.setValue(chosen);
            plannerViewModel.nightModeEnabled.setValue(isChecked);

    }

    /**
     * The two search fields open SearchActivity for a route search, passing the current period
     * position. Each uses its own request code so onActivityResult can tell which end to fill.
     * Arrow cases do not fall through.
     */
    @Override
    public final void onClick(View view) {

        switch (view.getId()) {
            case R.id.fromStation -> {
                Analytics.logEvent("Route Planner Search Clicked");
                Intent startIntent = new Intent(getActivity(), SearchActivity.class);
                startIntent.putExtra("SEARCH_RESULT_TYPE", SearchActivity.SearchType.TYPE_ROUTE);
                startIntent.putExtra("HIDE_FAV_HOME_WORK", false);
                ConfigManager AppConfig = ConfigManager.instance;
                startIntent.putExtra("SEARCH_ACTIVE_MAP", findTimeZoneIndex());
                requestCode = 23346;
                startActivityForResult(startIntent, requestCode);
            }
            case R.id.toStation -> {
                Analytics.logEvent("Route Planner Search Clicked");

                Intent activeMapIntent = new Intent(getActivity(), SearchActivity.class);
                activeMapIntent.putExtra("SEARCH_RESULT_TYPE", SearchActivity.SearchType.TYPE_ROUTE);
                activeMapIntent.putExtra("HIDE_FAV_HOME_WORK", false);
                ConfigManager AppConfig = ConfigManager.instance;
                activeMapIntent.putExtra("SEARCH_ACTIVE_MAP", findTimeZoneIndex());

                requestCode = 363;
                startActivityForResult(activeMapIntent, requestCode);
            }
            case R.id.timeZoneHolder -> {
                if (getActivity() == null) {
                    // Leaves the switch when the fragment is detached, because the dialog needs an
                    // activity.
                    break;
                }

                Analytics.logEvent("Route Planner Timezone Clicked");

                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity(), R.style.MaterialAlertDialog);
                builder.setTitle(R.string.time_periods);

                // The list options follow the order of dataManager.timeZones, one name per period.
                TimeZoneEntry[] timeZones = dataManager.timeZones;
                String[] timeZoneOptions = new String[timeZones.length];
                for (int i = 0; i < timeZones.length; i++) timeZoneOptions[i] = timeZones[i].getName(getContext());


                builder.setItems(timeZoneOptions, new i_2(this, 2));
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        }

    }


    /** The place SearchActivity picked fills the end that started it (requestCode 23346 from, 363 to). */
    @Override
    public final void onActivityResult(int code, int resultCode, Intent data) {
        // Cancelled or data-less results change nothing, not even the plan button.
        super.onActivityResult(code, resultCode, data);
        if (resultCode != android.app.Activity.RESULT_OK || data == null) return;
        // If the extra is missing this is null, and the matching setter then clears that field.
        SearchableLocation location = data.getParcelableExtra("SEARCH_RESULT_PARCELABLE");
        if (code == 23346) setStartLocation(location);
        else if (code == 363) setEndLocation(location);
        // Runs for any successful result, including codes that match neither field.
        updatePlanButton();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The view models are obtained here, before onCreateView, which observes them and writes
        // to them.
        super.onCreate(savedInstanceState);

        getHomeActivity().setSelectedItem(R.id.drawer_plan_route);

        // Configure ViewModel to share data
        routeViewModel = new ViewModelProvider(this).get(SearchViewModel.class);
        // Obtained from the activity, so the same instances are shared with other fragments of
        // that activity.
        activityViewModel = new ViewModelProvider(getActivity()).get(BoardCallback.class);
        plannerViewModel = new ViewModelProvider(getActivity()).get(RoutePlannerViewModel.class);
    }




    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the views, wires the listeners, restores the period, applies startup arguments
        // once, and embeds the search results list.
        View v = inflater.inflate(R.layout.planner_activity_layout, container, false);

        LinearLayout menu =  v.findViewById(R.id.toolbar_jp_drawer_button);
        menu.setOnClickListener(new SearchRouteClickListener(this, 0));

        // Fetched before any setter or selectTimeZone call below, since both read it.
        dataManager = DataManagerHolder.get();

        snackBarLayout = v.findViewById(R.id.snack_bar_layout);

        // Search text fields

        fromStationField = v.findViewById(R.id.fromStation);
        fromStationLayout = v.findViewById(R.id.from_station_layout);
        fromStationClear = v.findViewById(R.id.from_station_clear);

        toStationField = v.findViewById(R.id.toStation);
        toStationLayout = v.findViewById(R.id.to_station_layout);
        toStationClear = v.findViewById(R.id.to_station_clear);

        fromStationField.addTextChangedListener(textWatcher);
        toStationField.addTextChangedListener(textWatcher);

        // Clear any previous selections
        routeViewModel.fromSelection.setValue(null);
        routeViewModel.toSelection.setValue(null);

        // The index given to each listener distinguishes which view it is attached to.
        fromStationField.setOnFocusChangeListener(new SearchFocusListener(this, 1));
        fromStationClear.setOnClickListener(new SearchRouteClickListener(this, 1));

        toStationField.setOnFocusChangeListener(new SearchFocusListener(this, 2));
        toStationClear.setOnClickListener(new SearchRouteClickListener(this, 2));

        // Only the end field gets an editor action handler.
        toStationField.setOnEditorActionListener(new EditorActionHandler(this, 0));

        // Observers are bound to the view lifecycle, so they detach when the view is destroyed and
        // are re-added on recreation.
        routeViewModel.fromSelection.observe(getViewLifecycleOwner(), new SearchCallback(this, 0));
        activityViewModel.resultSelection.observe(getViewLifecycleOwner(), new SearchCallback(this, 1));

        ImageButton switchButton = v.findViewById(R.id.switch_button);
        switchButton.setOnClickListener(new app.callbacks.ClickActionListener(18, this, switchButton));

        // Plan button setup
        planRouteFab = v.findViewById(R.id.plan_route_fab);



        planRouteFab.setOnClickListener(new SearchRouteClickListener(this, 3));
        planRouteFab.setOnFocusChangeListener(new SearchFocusListener(this, 0));

        fromStationField.setHint(R.string.route_from);
        toStationField.setHint(R.string.route_to);



        // Re-applies ends assigned before the views existed, because the setters returned early
        // then.
        if (startLocation != null) setStartLocation(startLocation);
        if (endLocation != null) setEndLocation(endLocation);

        // Time zone options
        TextView header = v.findViewById(R.id.route_options_header);
        ConfigManager AppConfig = ConfigManager.instance;
        LinearLayout TimeZoneHolder = v.findViewById(R.id.timeZoneHolder);

        header.setOnClickListener(new ClickDispatcher(this, header, TimeZoneHolder));

        // Restore the selected time zone, or use the default
        if (plannerViewModel.timeZoneId.getValue() != -1) {
            // -1 in the view model means no period has been stored yet; otherwise the stored id is
            // reused. Example: a stored id of 20 keeps 20.
            selectedTimeZoneId = plannerViewModel.timeZoneId.getValue();
        } else {
            selectedTimeZoneId = dataManager.defaultZoneId;
            plannerViewModel.timeZoneId.setValue(selectedTimeZoneId);
        }
        timeZoneText = v.findViewById(R.id.timeZone);
        TimeZoneEntry selectedPeriod = null;
        // Stops at the first period whose id matches the selected id.
        for (int i = 0; i < dataManager.timeZones.length && selectedPeriod == null; i++) {
            if (dataManager.timeZones[i].id == selectedTimeZoneId) {
                selectedPeriod = dataManager.timeZones[i];
            }
        }
        timeZoneText.setText(selectedPeriod.getName(getContext()));

        // Switch handling if only two options
        timezoneSwitch = v.findViewById(R.id.timezone_switch);
        timezoneNightInfo = v.findViewById(R.id.timezone_night_info);
        // With exactly two periods the switch replaces the selector, and it is checked when the
        // selected id is the second period's id.
        if (dataManager.timeZones.length == 2) {

            timezoneSwitch.setVisibility(View.VISIBLE);
            v.findViewById(R.id.timezone_selector_layout).setVisibility(View.GONE);
            timezoneSwitch.setChecked(selectedTimeZoneId == dataManager.timeZones[1].id);
            // The listener is attached after setChecked, so restoring the initial state does not
            // run selectTimeZone.
            timezoneSwitch.setOnCheckedChangeListener(this);

            if(timezoneSwitch.isChecked()){
                // The period holder is made visible when the second period is active.
                v.findViewById(R.id.timeZoneHolder).setVisibility(View.VISIBLE);
                plannerViewModel.nightModeEnabled.setValue(true);
                timezoneNightInfo.setVisibility(View.VISIBLE);
            } else timezoneNightInfo.setVisibility(View.GONE);

        } else {
            TimeZoneHolder.setOnClickListener(this);
            timezoneSwitch.setVisibility(View.GONE);
            timezoneNightInfo.setVisibility(View.GONE);
            v.findViewById(R.id.timezone_selector_layout).setVisibility(View.VISIBLE);
        }

        // Handle arguments provided on startup
        Bundle arguments = getArguments();
        if (arguments != null) {

            // runOnce is written back into the arguments bundle below, so later view recreations
            // skip the station and period presets.
            boolean runOnce = arguments.getBoolean("runOnce", false);

            if (!runOnce) {
                // Defaults to period 0 when absent. Because the switch listener is already
                // attached, setChecked can run onCheckedChanged when the state changes, and
                // selectTimeZone is then called again explicitly.
                int selectedTimeZone = arguments.getInt("selected_timezone", 0);
                routeViewModel.timeZoneSelection.setValue(selectedTimeZone);
                if (selectedTimeZone >= 0 && dataManager.timeZones.length == 2) {
                    ((MaterialSwitch) v.findViewById(R.id.timezone_switch)).setChecked(selectedTimeZone == 1);
                    selectTimeZone(selectedTimeZone == 1 ? 1 : 0);
                    if (selectedTimeZone == 1) {
                        v.findViewById(R.id.timeZoneHolder).setVisibility(View.VISIBLE);
                    }
                } else {
                    // Without a two-period switch, the index is reset to 0 and the selected id is
                    // kept.
                    plannerViewModel.timeZoneIndex.setValue(0);
                }

                // -1 means no station was given. For the start, -2 requests the last known
                // location, but only when c_2.Q returns true and fine or coarse location
                // permission is granted.
                int fromStationExtra = arguments.getInt("from_station_id", -1);
                int toStationExtra = arguments.getInt("to_station_id", -1);

                SearchableLocation.Type type = SearchableLocation.Type.STATION;

                if (fromStationExtra > -1) {
                    // The station name is looked up from the id, and the id is stored as a short
                    // key of station type.
                    setStartLocation(new StationSearchResult(dataManager.getStationName(fromStationExtra, getContext()), (short) fromStationExtra, type));
                    fromStationPreset = true;
                    // Runs ActionRunnable(this, 0) on the main thread 200 ms later, once the
                    // preset start is in place.
                    new Handler(Looper.getMainLooper()).postDelayed(new ActionRunnable(this, 0), 200);
                } else if (fromStationExtra == -2 && com.bumptech.glide.c_2.Q(getActivity(), false)
                        && (ContextCompat.checkSelfPermission(getHomeActivity(), "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(getHomeActivity(), "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED)) {
                    // -2 starts the route from the last known location
                    FusedLocationProviderClient fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(getHomeActivity());
                    // The last location arrives asynchronously in SearchCallback(this, 2), tied to
                    // the activity's lifecycle.
                    fusedLocationProviderClient.getLastLocation().addOnSuccessListener(getHomeActivity(), new SearchCallback(this, 2));
                }

                if (toStationExtra > -1) {
                    setEndLocation(new StationSearchResult(dataManager.getStationName(toStationExtra, getContext()), (short) toStationExtra, type));
                    toStationPreset = true;
                }

                arguments.putBoolean("runOnce", true);
            }
        }

        // This runs on every view creation with arguments, even after runOnce has been set.
        if (arguments != null) {
            savedArguments = arguments;
            new Handler().postDelayed( new ActionRunnable(this, 2), 1000);
        }


        Context context = getContext();

        if(context != null){
            // Records in ConsumerFlowPreferences that the planner has been viewed.
            SharedPreferences prefs = context.getSharedPreferences("ConsumerFlowPreferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("HasUserViewedRoutePlanner", true);
            editor.apply();

        }
        // Embed the search results list


        routeViewModel.searchType.setValue(SearchActivity.SearchType.TYPE_ROUTE);
        // A results fragment is added to search_results_layout when the view is created and none is there yet.
        // Its search type is set just above, before it is added.
        SearchResultsFragment fragment = new SearchResultsFragment();
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();


        // This guard stops a second results fragment from being added when the view is recreated
        // and the child manager still holds one.
        if (manager.findFragmentById(R.id.search_results_layout) == null) {
            transaction.add(R.id.search_results_layout, fragment, null);
        }
        transaction.commit();

        return v;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        // Cleared so that the next onStart does not recalculate unless the flag is set again.
        calculateOnStart = false;
        int counter = Analytics.ANALYTICS_FLAGS;

        super.onPause();
    }

    @Override
    public final void onResume() {
        // Logs the screen, triggers the blended interstitial, moves focus, and restores the ends.
        super.onResume();

        Analytics.logEvent("Route Planner Screen");

        // Stations held by the shared view model
        SearchableLocation start = plannerViewModel.startLocation;
        SearchableLocation end = plannerViewModel.endLocation;

        AdsManager.triggerBlendedInterstitial(getHomeActivity(),BlendedInterstitialManager.InteractionType.BLOCKED_MODE, getHomeActivity());

        Analytics.logEvent("Route Planner Screen");
        Analytics.logFragmentScreenView(this, "Menu - JP - Plan");


        // Focus goes to the start field when both fields are empty, and otherwise to the plan
        // button.
        if (fromStationField.getText().length() == 0 && toStationField.getText().length() == 0) {
                fromStationField.requestFocus();
        } else planRouteFab.requestFocus();
        AppUtils.onScreenResumed(getActivity());

        // Restore previous stations if applicable
        if (startLocation != null || endLocation != null) {
            if (startLocation != null) {
                setStartLocation(startLocation);
            }
            if (endLocation != null) {
                setEndLocation(endLocation);
            }
        } else if (start != null && end != null) {
            setStartLocation(start);
            setEndLocation(end);
        }
    }

    @Override
    public final void onStart() {
        // Calculates only when calculateOnStart is set, and onPause clears it again.
        super.onStart();

        if (calculateOnStart) {
            calculateRoute();
        }

    }


}
