/*
 * Handles the search results screen's asynchronous inputs, with one class standing in for several
 * listener types and the int action fixed at construction picking the behaviour. As a LiveData
 * observer it reacts to query text, the visibility flag, a refresh trigger or a new result list.
 * As an activity-result callback it reads the location permission grant, and as a task success
 * listener it turns a Location into nearby results. All work is forwarded to the
 * SearchResultsFragment, whose adapter, binding and view model it reads and writes directly.
 */
package app.station;

import android.location.Location;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnSuccessListener;
import com.teldera.tube.Market.R;

import java.util.List;
import java.util.Map;

import app.analytics.Analytics;
import binding.LayoutBindings;
import uk.co.teldera.isubway.ui.SearchResultsFragment;
import androidx.core.content.ContextCompat;

public final class LocationResultListener implements androidx.lifecycle.Observer, androidx.activity.result.ActivityResultCallback, OnSuccessListener {
    public final SearchResultsFragment fragment;
    /**
     * Selects the branch in onChanged and onSuccess; onActivityResult does not read it.
     */
    public final int action;

    public LocationResultListener(SearchResultsFragment searchResultsFragment, int i) {
        this.action = i;
        this.fragment = searchResultsFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        int i = this.action;
        SearchResultsFragment fragment = this.fragment;
        switch (i) {
            // Action 0: a new query string is applied only while the results view is visible;
            // otherwise it is dropped here and picked up from the view model by action 1 when the
            // view becomes visible.
            case 0:
                String str = (String) obj;
                if (((Boolean) fragment.viewModel.visible.getValue()).booleanValue()) {
                    fragment.searchResultsAdapter.query = str;
                    fragment.updateSearchResults(str);
                    return;
                }
                return;
            // Action 1: on becoming visible the view model's current query is reapplied; on
            // hiding, results are recomputed for an empty query, so after typing "bank" and
            // hiding, the list reflects "" instead.
            case 1:
                Boolean bool = (Boolean) obj;
                Location lastLocation = SearchResultsFragment.lastLocation;
                if (bool.booleanValue()) {
                    fragment.searchResultsAdapter.query = (String) fragment.viewModel.query.getValue();
                    fragment.updateSearchResults((String) fragment.viewModel.query.getValue());
                    return;
                }
                fragment.updateSearchResults("");
                return;
            // Action 2: the Integer value itself is never read; any emission triggers the full
            // reload below.
            case 2:
                Integer num = (Integer) obj;
                Location lastLocation2 = SearchResultsFragment.lastLocation;
                // Reloads every list, then opens the routes section with an up
                // arrow and collapses the other four.
                fragment.loadStationPages();
                fragment.nearbyAdapter.setItems(fragment.searchResults);
                fragment.loadRecentStations();
                fragment.requestLocation();
                // In the code, the recents list is the one made visible with an up arrow, while
                // nearby, all POIs, all stations and favourites are collapsed.
                LayoutBindings layoutBindings = fragment.binding;
                TextView textView = layoutBindings.recentsHeader;
                layoutBindings.recentResultsList.setVisibility(android.view.View.VISIBLE);
                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, ContextCompat.getDrawable(fragment.getContext(), R.drawable.arrow_up), null);
                LayoutBindings layoutBindings2 = fragment.binding;
                fragment.collapseSection(layoutBindings2.nearbyHeader, layoutBindings2.nearbyResultArea);
                LayoutBindings layoutBindings3 = fragment.binding;
                fragment.collapseSection(layoutBindings3.allPoisHeader, layoutBindings3.allPoisList);
                LayoutBindings layoutBindings4 = fragment.binding;
                fragment.collapseSection(layoutBindings4.allStationsHeader, layoutBindings4.allStationsList);
                LayoutBindings layoutBindings5 = fragment.binding;
                fragment.collapseSection(layoutBindings5.favouriteHeader, layoutBindings5.favouriteResultsList);
                // The query is reapplied only after every list has been reloaded.
                fragment.updateSearchResults((String) fragment.viewModel.query.getValue());
                fragment.searchResultsAdapter.query = (String) fragment.viewModel.query.getValue();
                return;
            // Any other action treats the value as the complete result list and hands it to the
            // adapter.
            default:
                fragment.searchResultsAdapter.setItems((List) obj);
                return;
        }
    }

    @Override
    public final void onActivityResult(Object obj) {
        Map map = (Map) obj;
        Location lastLocation = SearchResultsFragment.lastLocation;
        // getOrDefault with FALSE makes a permission absent from the result map count as denied.
        Boolean bool = (Boolean) map.getOrDefault("android.permission.ACCESS_FINE_LOCATION", Boolean.FALSE);
        Boolean bool2 = (Boolean) map.getOrDefault("android.permission.ACCESS_COARSE_LOCATION", Boolean.FALSE);
        SearchResultsFragment searchResultsFragment = this.fragment;
        // Either fine or coarse location is enough: the prompt is hidden and the
        // last known location is requested. With neither, the location button is set up instead.
        if (bool != null && bool.booleanValue()) {
            searchResultsFragment.binding.locationLayout.setVisibility(android.view.View.GONE);
            searchResultsFragment.requestLastKnownLocation();
        } else if (bool2 == null || !bool2.booleanValue()) {
            searchResultsFragment.setupLocationButton();
        } else {
            searchResultsFragment.binding.locationLayout.setVisibility(android.view.View.GONE);
            searchResultsFragment.requestLastKnownLocation();
        }
        // Logged on every result, whether or not a permission was granted.
        Analytics.logLocationPermission(searchResultsFragment.getActivity());
    }

    @Override // com.google.android.gms.tasks.OnSuccessListener
    public final void onSuccess(Object obj) {
        int i = this.action;
        SearchResultsFragment fragment = this.fragment;
        switch (i) {
            // Action 5 also stores the fix in the static lastLocation, shared by all instances;
            // other actions only refresh nearby results.
            case 5:
                Location location = (Location) obj;
                // A null location leaves both nearby results and lastLocation unchanged.
                if (location != null) {
                    SearchResultsFragment.lastLocation = location;
                    fragment.updateNearbyResults(new LatLng(location.getLatitude(), location.getLongitude()));
                    return;
                }
                return;
            default:
                Location location2 = (Location) obj;
                Location lastLocation = SearchResultsFragment.lastLocation;
                if (location2 != null) {
                    fragment.updateNearbyResults(new LatLng(location2.getLatitude(), location2.getLongitude()));
                    return;
                }
                return;
        }
    }
}
