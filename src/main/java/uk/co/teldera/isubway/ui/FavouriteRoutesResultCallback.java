/*
 * Handles each result returned to the favourite-routes screen and picks an action by comparing its
 * result code with integer resources in a fixed order. Actions include opening the journey
 * planner, opening departures on the map, showing a chosen route, reopening favourites, renaming
 * routes, or saving a home or work stop. Before that, every result may show a blended
 * interstitial, and an analytics event is logged when blended mode is on. Saving a home or work
 * stop takes two launches, linked by the fragment's pendingResultCode. The first result stores
 * HOME or WORK there and relaunches search. The next unmatched result reads it to tag and save the
 * chosen location.
 */
package uk.co.teldera.isubway.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.lifecycle.ViewModelProvider;

import com.melvovio.advertising.BlendedInterstitialManager;
import com.teldera.tube.Market.R;

import app.board.FavouriteRoutesAdapter;

import app.transit.AdsManager;

import app.analytics.Analytics;
import uk.co.teldera.isubway.model.FavouriteLocationManager;
import uk.co.teldera.isubway.model.FavouriteManager;
import uk.co.teldera.isubway.model.SearchableLocation;
import uk.co.teldera.isubway.model.favourites.FavouriteRoute;
import uk.co.teldera.isubway.utils.AppUtils;
import uk.co.teldera.isubway.viewmodel.FavouritesViewModel;
import uk.co.teldera.isubway.viewmodel.RoutePlannerViewModel;

public final class FavouriteRoutesResultCallback implements ActivityResultCallback {
    /**
     * Fragment whose home activity, view models, adapter, search launcher and pendingResultCode
     * this callback reads and writes.
     */
    public final FavouriteRoutesFragment fragment;

    public FavouriteRoutesResultCallback(FavouriteRoutesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onActivityResult(Object o) {
        ActivityResult result = (ActivityResult) o;
        FavouriteRoutesFragment favouriteRoutesFragment = this.fragment;

        // Only the analytics event depends on blended mode; the interstitial trigger below runs
        // for every result.
        if (AdsManager.isBlendedModeEnabled()) {
            Bundle bundle = new Bundle();
            bundle.putString("ads_unpaused", "FavouritesFragment");
            Analytics.logBundleEvent(bundle, "user_action");
        }

        AdsManager.triggerBlendedInterstitial(favouriteRoutesFragment.getHomeActivity(),
                BlendedInterstitialManager.InteractionType.MINOR_INTERACTION, favouriteRoutesFragment.getHomeActivity());

        Intent data = result.getData();
        int resultCode = result.getResultCode();

        AppUtils.logInfo("FavouritesFragment", "onActivityResult [" + resultCode + "]");

        // Each branch re-reads its code from resources, and the first match wins, so the pending
        // home/work branch is reached only when no earlier code matches.
        if (resultCode == favouriteRoutesFragment.getResources().getInteger(R.integer.ACTIVITY_RESULT_ROUTE_PLANNER)) {
            // Without a home activity or result data, this code does nothing here, and only the
            // route sync at the end runs.
            if (favouriteRoutesFragment.getHomeActivity() != null && data != null) {
                // Navigate to the journey planner.
                favouriteRoutesFragment.getHomeActivity().setSelectedItem(R.id.drawer_plan_route);

                // Clear the planner's previous state
                RoutePlannerViewModel plannerViewModel = (RoutePlannerViewModel) new ViewModelProvider(
                        favouriteRoutesFragment.getActivity()).get(RoutePlannerViewModel.class);
                // The planner's result, selected journey and request are cleared, so the planner
                // fragment does not show the previous journey.
                plannerViewModel.routeResult.setValue(null);
                plannerViewModel.selectedJourney = null;
                plannerViewModel.journeyRequest = null;

                Bundle bundle = new Bundle();
                SearchableLocation selectedLocation = data
                        .getParcelableExtra("SEARCH_RESULT_PARCELABLE");
                // from_station_id is fixed at -2, while the destination is the key of the location
                // picked in search.
                bundle.putInt("from_station_id", -2);
                bundle.putInt("to_station_id", selectedLocation.getKey());
                bundle.putInt("selected_timezone", 0);

                favouriteRoutesFragment.getHomeActivity().switchFragment("d", bundle, null);
            }

        } else if (resultCode == favouriteRoutesFragment.getResources().getInteger(R.integer.ACTIVITY_RESULT_DEPARTURES)) {
            // The chosen station's key is passed to the map fragment together with a flag to show
            // its departures.
            SearchableLocation selectedLocation = data.getParcelableExtra("location");

            Bundle bundle = new Bundle();
            bundle.putInt("station-id", selectedLocation.getKey());
            bundle.putBoolean("show-departures", true);
            favouriteRoutesFragment.getHomeActivity().switchFragment("MXMapFragment", bundle, null);

        } else if (resultCode == favouriteRoutesFragment.getResources().getInteger(R.integer.ACTIVITY_RESULT_FAVOURITE_ROUTES)) {
            FavouriteRoute selectedRoute = data.getParcelableExtra(FavouriteManager.FAVOURITE_ROUTE_KEY);
            favouriteRoutesFragment.showRouteResult(selectedRoute);

        } else if (resultCode == favouriteRoutesFragment.getResources().getInteger(R.integer.ACTIVITY_RESULT_FAVOURITE_STOPS)) {

            if (favouriteRoutesFragment.getHomeActivity() != null) {
                favouriteRoutesFragment.getHomeActivity()
                        .switchFragment("FavouritesFragment", null, null);
            }

        } else if (resultCode == favouriteRoutesFragment.getResources().getInteger(R.integer.ACTIVITY_RESULT_CHANGE_HOME_WORK_STOP)) {

            // The default is the home code. With neither extra set, the result is home. With both
            // set, home also wins because it is checked first.
            int pendingResultCode = favouriteRoutesFragment.getResources().getInteger(R.integer.ACTIVITY_RESULT_HOME_STOP);

            boolean editHomeExtra = data.getBooleanExtra(FavouriteManager.HOME_KEY, false);
            boolean editWorkExtra = data.getBooleanExtra(FavouriteManager.WORK_KEY, false);
            if (editHomeExtra) {
                pendingResultCode = favouriteRoutesFragment.getResources().getInteger(R.integer.ACTIVITY_RESULT_HOME_STOP);
            } else if (editWorkExtra) {
                pendingResultCode = favouriteRoutesFragment.getResources().getInteger(R.integer.ACTIVITY_RESULT_WORK_STOP);
            }

            Intent intent = new Intent(favouriteRoutesFragment.getActivity(), SearchActivity.class);
            intent.putExtra("SEARCH_RESULT_TYPE", SearchActivity.SearchType.TYPE_FAVOURITE);

            // This must be stored before launching, because the search result comes back through
            // this same callback and is routed by this value.
            favouriteRoutesFragment.pendingResultCode = pendingResultCode;
            favouriteRoutesFragment.searchLauncher.launch(intent);

        } else if (favouriteRoutesFragment.pendingResultCode == favouriteRoutesFragment.getResources().getInteger(R.integer.ACTIVITY_RESULT_HOME_STOP)
                || favouriteRoutesFragment.pendingResultCode == favouriteRoutesFragment.getResources().getInteger(R.integer.ACTIVITY_RESULT_WORK_STOP)) {

            if (data != null) {
                SearchableLocation selectedLocation = data.getParcelableExtra("SEARCH_RESULT_PARCELABLE");
                int pendingResultCode = favouriteRoutesFragment.pendingResultCode;
                // Any pending value other than the home code is handled as work, because this
                // branch is only entered for one of the two codes.
                if (pendingResultCode == favouriteRoutesFragment.getResources().getInteger(R.integer.ACTIVITY_RESULT_HOME_STOP)) {
                    selectedLocation.setLocationTag(FavouriteManager.HOME_KEY);
                    // Before the location is stored, the matching station's status is reset to
                    // NONE and its update time to 0.
                    favouriteRoutesFragment.stationViewModel.homeStationStatus.setValue(FavouritesViewModel.StationStatus.NONE);
                    favouriteRoutesFragment.stationViewModel.homeStatusUpdated.setValue(0L);
                } else {
                    selectedLocation.setLocationTag(FavouriteManager.WORK_KEY);
                    favouriteRoutesFragment.stationViewModel.workStationStatus.setValue(FavouritesViewModel.StationStatus.NONE);
                    favouriteRoutesFragment.stationViewModel.workStatusUpdated.setValue(0L);
                }

                // Saving first means the card update and status refresh both run after the new
                // favourite is stored.
                FavouriteLocationManager.addFavourite(selectedLocation, favouriteRoutesFragment.getContext());
                favouriteRoutesFragment.updateStationCards();
                favouriteRoutesFragment.refreshStationStatuses();
            }

        } else if (resultCode == favouriteRoutesFragment.getResources().getInteger(R.integer.ACTIVITY_RESULT_FAVOURITE_NICKNAME)) {

            AppUtils.logInfo("FavouritesFragment", "user changed nicknames");

            FavouriteRoute item = data.getParcelableExtra("favouritechanged");
            FavouriteRoutesAdapter routesAdapter = favouriteRoutesFragment.routesAdapter;

            // The loop does not stop at the first match, so every route that matches the edited
            // one gets the new name and its row is redrawn.
            for (int i = 0; i < routesAdapter.routes.size(); i++) {
                if (item.matches((FavouriteRoute) routesAdapter.routes.get(i))) {
                    AppUtils.logInfo("l", "favourite nickname updated at index [" + i + "]");
                    ((FavouriteRoute) routesAdapter.routes.get(i)).name = item.name;
                    routesAdapter.notifyItemChanged(i);
                }
            }
        }

        // Only an OK result carrying a "ShowAlertDialog" extra skips the route sync. Every other
        // result, including unmatched codes, syncs.
        if (resultCode == android.app.Activity.RESULT_OK && data != null && data.getStringExtra("ShowAlertDialog") != null) {
            if (data.getBooleanExtra("ShowAlertDialogExtra", false)) {
                favouriteRoutesFragment.getString(R.string.nearby_alerts_info);
            }
        } else {
            favouriteRoutesFragment.syncRoutes();
        }
    }
}
