/*
 * Lets the user choose what the map centres on: the map's middle, the current location, the home
 * stop or a selected station. The saved choice comes from FavouriteManager's map-centre string,
 * and updateRadioSelection turns it into the checked radio button and an explanation text.
 * onCreateView binds the views, fills the home and selected-station labels and attaches the radio
 * listener. onResume runs the same sync again. fetchCurrentLocation either reads the last known
 * location or asks for location permission, and both paths report to a LocationResultHandler.
 * Station search goes through searchLauncher, and back always returns to the map.
 */
package uk.co.teldera.isubway.ui;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.location.LocationServices;
import com.google.android.material.appbar.MaterialToolbar;
import com.teldera.tube.Market.R;

import java.io.Serializable;

import uk.co.teldera.isubway.model.datamanager.DataManagerHolder;

import app.station.BaseNavFragment;
import app.station.LocationResultHandler;
import screens.MapCentreSearchCallback;
import app.station.RadioCheckListener;
import app.station.SearchClickListener;

import app.analytics.Analytics;
import android.location.LocationListener;
import uk.co.teldera.isubway.model.FavouriteLocationManager;
import uk.co.teldera.isubway.model.FavouriteManager;
import uk.co.teldera.isubway.utils.AppUtils;
import uk.co.teldera.isubway.viewmodel.MapViewModel;

public class MapCentreFragment extends BaseNavFragment implements LocationListener {
    public static final int NONE = 0;
    public RadioGroup radioGroup;
    public RadioButton mapCentreButton;
    public RadioButton currentLocationButton;
    public RadioButton homeWorkButton;
    public RadioButton selectedStationButton;
    public TextView selectedStationText;
    public TextView homeStationText;
    public MapViewModel stationViewModel;
    public View snackBarLayout;
    public TextView explanationText;

    public Boolean pendingFlag = false;

    public RadioButton checkedButton = null;
    /**
     * Written with a fixed value just before each search launch.
     */
    public int requestCode;

    /**
     * Both launchers are registered during field initialisation, because the Activity Result API
     * requires registration before the fragment reaches STARTED.
     */
    public final ActivityResultLauncher permissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(), new LocationResultHandler(this));

    public final ActivityResultLauncher searchLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), new MapCentreSearchCallback(this));

    @Override
    public final void navigateToMap() {
        getHomeActivity().switchFragment("o2", null, null);
    }

    public final void fetchCurrentLocation() {
        if (app.compat.PermissionChecks.isLocationGranted(requireContext())) {
            // ContextCompat returns 0 for a granted permission. If the activity exists and neither
            // fine nor coarse location is granted, it returns without querying.
            if (getActivity() != null && ContextCompat.checkSelfPermission(getActivity(),
                    "android.permission.ACCESS_FINE_LOCATION") != 0
                    && ContextCompat.checkSelfPermission(getActivity(),
                    "android.permission.ACCESS_COARSE_LOCATION") != 0) {
                return;
            }

            // The last-location query is asynchronous. Because the success listener is tied to the
            // activity, it is removed when that activity stops.
            LocationServices.getFusedLocationProviderClient(getActivity()).getLastLocation()
                    .addOnSuccessListener(getActivity(), new LocationResultHandler(this));
        } else {
            // If the permission request throws, it is only printed, and no request is made.
            try {
                permissionLauncher.launch(
                        new String[] { "android.permission.ACCESS_FINE_LOCATION",
                                "android.permission.ACCESS_COARSE_LOCATION" });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Created lazily and scoped to the activity, so fragments of the same activity share it.
     * Returns null while detached if it was never created.
     */
    public final MapViewModel getStationViewModel() {
        if (this.getActivity() != null && this.stationViewModel == null) {
            this.stationViewModel = (MapViewModel) new ViewModelProvider(this.getActivity()).get(MapViewModel.class);
        }

        return this.stationViewModel;
    }

    public final void openSearch(SearchActivity.SearchType type) {
        getHomeActivity().closeDrawer();

        Intent intent = new Intent(this.getActivity(), SearchActivity.class);
        Analytics.logFragmentScreenView(this, "Search");

        intent.putExtra("SEARCH_RESULT_TYPE", type);
        intent.putExtra("INCLUDE_NON_TUBE", false);
        // The search screen receives the map currently shown, taken from the shared view model.
        intent.putExtra("SEARCH_ACTIVE_MAP", (Serializable) this.getStationViewModel().getCurrentMap().getValue());

        this.requestCode = 3463;
        this.searchLauncher.launch(intent);
    }

    /**
     * Checks run in order. "home" counts only when a home location exists. Otherwise it falls
     * through the "station" test to the map-centre default. So a stored "home" with no home stop
     * checks the map-centre button.
     */
    public final void updateRadioSelection() {
        if (FavouriteManager.getInstance().getMapCentre(getContext()).equals("currentlocation")) {
            // RadioButton.toggle never unchecks a button, so these two calls together always leave
            // it checked.
            currentLocationButton.toggle();
            currentLocationButton.setChecked(true);
            explanationText.setText(R.string.current_location_text);
        } else if (FavouriteManager.getInstance().getMapCentre(getContext())
                .equals("home")
                && FavouriteLocationManager.getHomeLocation(requireContext()) != null) {
            homeWorkButton.setChecked(true);
            explanationText.setText(R.string.home_text);
        } else if (FavouriteManager.getInstance().getMapCentre(getContext())
                .equals("station")) {
            selectedStationButton.setChecked(true);
            explanationText.setText(R.string.selected_station_text);
        } else {
            mapCentreButton.setChecked(true);
            explanationText.setText(R.string.map_centre_text);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map_centre, container, false);

        MaterialToolbar toolbar = view.findViewById(R.id.map_centre_toolbar);
        toolbar.setNavigationOnClickListener(new SearchClickListener(this, 0));

        TextView headerText = view.findViewById(R.id.map_centre_header_text);
        headerText.setText(getString(R.string.map_centre_tooltips_hint, getString(R.string.app_name)));

        snackBarLayout = view.findViewById(R.id.snack_bar_layout_mc);
        explanationText = view.findViewById(R.id.map_centre_explanation);
        radioGroup = view.findViewById(R.id.map_centre_radio_group);
        mapCentreButton = view.findViewById(R.id.radio_button_map_centre);
        currentLocationButton = view.findViewById(R.id.radio_button_current_location);
        homeWorkButton = view.findViewById(R.id.radio_button_home_work);
        selectedStationButton = view.findViewById(R.id.radio_button_selected_station);
        selectedStationText = view.findViewById(R.id.selected_station_text);
        homeStationText = view.findViewById(R.id.home_station_text);
        // Without a saved home location, the label keeps the text set by the layout.
        if (FavouriteLocationManager.getHomeLocation(getContext()) != null) {
            homeStationText.setText(FavouriteLocationManager.getHomeLocation(getContext()).getDisplayName());
        }

        // -1 means no map-centre station is saved. Only otherwise is the station name looked up.
        if (FavouriteManager.getInstance().getMapCentreStation(getContext()) != -1) {
            ((Integer) getStationViewModel().getCurrentMap().getValue()).intValue();
            selectedStationText.setText(
                    DataManagerHolder.get().getStationName(
                            FavouriteManager.getInstance().getMapCentreStation(getContext()),
                            getContext()
                    )
            );
        }

        // The listener is attached before the first sync, so the check set by updateRadioSelection
        // also reaches it.
        radioGroup.setOnCheckedChangeListener(new RadioCheckListener(this, 0));
        updateRadioSelection();

        return view;
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Re-syncs on each return to this screen, for example after search, so the buttons and
        // label follow any choice saved meanwhile.
        updateRadioSelection();

        if (FavouriteManager.getInstance()
                .getMapCentreStation(getContext()) != -1) {
            ((Integer) getStationViewModel().getCurrentMap().getValue()).intValue();
            selectedStationText.setText(
                    DataManagerHolder.get().getStationName(
                            FavouriteManager.getInstance().getMapCentreStation(getContext()),
                            getContext()
                    )
            );
        } else {
            // Unlike onCreateView, this clears the station label when no station is saved.
            selectedStationText.setText(null);
        }

        AppUtils.onScreenResumed(getActivity());
    }

    /** Neither location permission given: the map keeps centring on its middle. */
    public final void onLocationPermissionDenied() {
        mapCentreButton.setChecked(true);
    }

    @Override
    public final void onLocationChanged(Location location) {
        // In MapCentres we ignore location updates
    }

    @Override
    public final boolean handleBack() {
        // Back is always consumed here: it switches to the map and returns true so the press goes
        // no further.
        navigateToMap();
        return true;
    }
}
