/*
 * Builds a search screen that lists recent, nearby, favourite and all stations plus points of
 * interest, and swaps those cards for a single text-search list whenever a query is typed. State
 * lives in a SearchViewModel scoped to the parent fragment or host activity, and the view model's
 * query, visibility, radius and POI LiveData are observed from onCreateView. updateNearbyResults
 * turns a position into distance-labelled station rows, and updateSearchResults decides which
 * cards show. HTTP replies and local place searches write their results back into the view model.
 * onCreate must run before onCreateView, because every binding step reads viewModel.
 */
package uk.co.teldera.isubway.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.Pager;
import androidx.paging.PagingConfig;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.c_2;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.melvovio.subscription.library.ScrollVisibilityListener;
import com.teldera.tube.Market.R;
import com.skydoves.balloon.d_2;

import app.analytics.Analytics;
import binding.LayoutBindings;
import app.localsearch.LocalSearchListener;
import app.localsearch.LocalSearchManager;
import app.location.LocationLock;
import app.sorting.SearchResultComparator;
import app.station.LazyValueProvider;
import app.station.LocationResultListener;
import app.station.TimeSlotClickListener;
import app.transit.ConfigManager;
import uk.co.teldera.isubway.viewmodel.SearchViewModel;
import androidx.lifecycle.LifecycleKt;

import uk.co.teldera.isubway.model.datamanager.DataManagerHolder;

import network.http.HttpRequester;
import network.http.RequestCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.teldera.isubway.model.CurrentLocation;
import uk.co.teldera.isubway.model.FavouriteLocationManager;
import uk.co.teldera.isubway.model.FavouriteManager;
import uk.co.teldera.isubway.model.LiveLocation;
import uk.co.teldera.isubway.model.Place;
import uk.co.teldera.isubway.model.SearchableLocation;
import uk.co.teldera.isubway.model.StationSearchResult;
import uk.co.teldera.isubway.model.datamanager.DataManager;
import uk.co.teldera.isubway.search.PagingFlowKt;
import uk.co.teldera.isubway.search.PagingSearchAdapter;
import uk.co.teldera.isubway.search.SearchHelper;
import uk.co.teldera.isubway.search.SearchListAdapter;
import uk.co.teldera.isubway.search.SearchListener;
import uk.co.teldera.isubway.search.SearchPagingSource;
import uk.co.teldera.isubway.utils.AppUtils;

public class SearchResultsFragment extends Fragment implements SearchListener, RequestCallback, LocalSearchListener {

    /**
     * Set only when every required view is found in onCreateView; the methods below dereference it
     * without checking, so they assume the view exists.
     */
    public LayoutBindings binding;

    /**
     * Holds the nearby list (an optional current-location row plus the closest stations), not the
     * text-search results, which go to viewModel.searchResults. nearbyAdapter is handed this same
     * list object.
     */
    public ArrayList searchResults;
    /**
     * Filled from FavouriteLocationManager in onCreateView when favourites may be shown, then
     * given to favouritesAdapter.
     */
    public ArrayList favourites;
    public SearchListAdapter searchResultsAdapter;
    public SearchListAdapter favouritesAdapter;
    public SearchViewModel viewModel;
    /** A place picked from any list becomes the view model's selection (the planner's or SearchActivity's). */
    public final uk.co.teldera.isubway.search.LocationSelectListener locationListener = location -> viewModel.fromSelection.setValue(location);
    /**
     * Paged adapter for every station, sorted and fed by loadStationPages.
     */
    public PagingSearchAdapter stationsAdapter;
    public SearchListAdapter nearbyAdapter;
    /**
     * Paged adapter for all points of interest; data is collected into it only when
     * canShowRouteButton is true at view creation.
     */
    public PagingSearchAdapter poiResultsAdapter;
    public SearchListAdapter recentsAdapter;
    /**
     * Registered in a field initializer so that registration happens before the fragment is
     * created, as the Activity Result API requires. It is launched from requestLocation with both
     * location permissions, and the result goes to LocationResultListener with index 4.
     */
    public final ActivityResultLauncher<String[]> permissionLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.RequestMultiplePermissions(), new LocationResultListener(this, 4));
    public static final LocationLock locationLock = new LocationLock();
    /**
     * Static, so the value is shared by every instance and survives fragment recreation.
     * requestLocation reads it to fill the nearby list without asking for a new fix when a network
     * is available.
     */
    public static Location lastLocation = null;

    public SearchResultsFragment() {

    }

    /**
     * Scopes the view model to the parent fragment when nested, otherwise to the activity, so this
     * fragment and its host read and write the same search state.
     */
    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getParentFragment() == null) {
            viewModel = new ViewModelProvider(getActivity()).get(SearchViewModel.class);
        } else {
            viewModel = new ViewModelProvider(getParentFragment()).get(SearchViewModel.class);
        }
        searchResults = new ArrayList<>();
        favourites = new ArrayList<>();
        // The requester is given this fragment as its RequestCallback, so its replies arrive in
        // onDataReceived or onRequestFailed.
        new HttpRequester(this);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root must be a NestedScrollView; it is cast as such below and also passed as the
        // binding's scroll view.
        View v = inflater.inflate(R.layout.fragment_search_results, container, false);
        // look up every view of the layout; the first missing one is reported by its id
        int id;
        // Each check stores the id it is about to look up, so a break leaves id on the first
        // missing view. For example, if nearby_header is absent, the block exits there and the
        // exception names that resource.
        bind:
        {
            id = R.id.all_pois_card;
            MaterialCardView allPoisCard = (MaterialCardView) AppUtils.findChildViewById(R.id.all_pois_card, v);
            if (allPoisCard == null) break bind;
            id = R.id.all_pois_header;
            TextView allPoisHeader = (TextView) AppUtils.findChildViewById(R.id.all_pois_header, v);
            if (allPoisHeader == null) break bind;
            id = R.id.all_pois_list;
            RecyclerView allPoisList = (RecyclerView) AppUtils.findChildViewById(R.id.all_pois_list, v);
            if (allPoisList == null) break bind;
            id = R.id.all_stations_card;
            MaterialCardView allStationsCard = (MaterialCardView) AppUtils.findChildViewById(R.id.all_stations_card, v);
            if (allStationsCard == null) break bind;
            id = R.id.all_stations_header;
            TextView allStationsHeader = (TextView) AppUtils.findChildViewById(R.id.all_stations_header, v);
            if (allStationsHeader == null) break bind;
            id = R.id.all_stations_list;
            RecyclerView allStationsList = (RecyclerView) AppUtils.findChildViewById(R.id.all_stations_list, v);
            if (allStationsList == null) break bind;
            id = R.id.favourite_header;
            TextView favouriteHeader = (TextView) AppUtils.findChildViewById(R.id.favourite_header, v);
            if (favouriteHeader == null) break bind;
            id = R.id.favourite_results_list;
            RecyclerView favouriteResultsList = (RecyclerView) AppUtils.findChildViewById(R.id.favourite_results_list, v);
            if (favouriteResultsList == null) break bind;
            NestedScrollView scrollView = (NestedScrollView) v;
            id = R.id.favourite_stations_card;
            MaterialCardView favouriteStationsCard = (MaterialCardView) AppUtils.findChildViewById(R.id.favourite_stations_card, v);
            if (favouriteStationsCard == null) break bind;
            id = R.id.location_button;
            MaterialButton locationButton = (MaterialButton) AppUtils.findChildViewById(R.id.location_button, v);
            if (locationButton == null) break bind;
            id = R.id.location_layout;
            LinearLayout locationLayout = (LinearLayout) AppUtils.findChildViewById(R.id.location_layout, v);
            if (locationLayout == null) break bind;
            id = R.id.location_text;
            // location_text and searched_stations_card are required to exist but are not kept; the
            // binding does not take them.
            if ((TextView) AppUtils.findChildViewById(R.id.location_text, v) == null) break bind;
            id = R.id.nearby_header;
            TextView nearbyHeader = (TextView) AppUtils.findChildViewById(R.id.nearby_header, v);
            if (nearbyHeader == null) break bind;
            id = R.id.nearby_result_area;
            LinearLayout nearbyResultArea = (LinearLayout) AppUtils.findChildViewById(R.id.nearby_result_area, v);
            if (nearbyResultArea == null) break bind;
            id = R.id.nearby_results_list;
            RecyclerView nearbyResultsList = (RecyclerView) AppUtils.findChildViewById(R.id.nearby_results_list, v);
            if (nearbyResultsList == null) break bind;
            id = R.id.nearby_stations_card;
            MaterialCardView nearbyStationsCard = (MaterialCardView) AppUtils.findChildViewById(R.id.nearby_stations_card, v);
            if (nearbyStationsCard == null) break bind;
            id = R.id.recent_results_list;
            RecyclerView recentResultsList = (RecyclerView) AppUtils.findChildViewById(R.id.recent_results_list, v);
            if (recentResultsList == null) break bind;
            id = R.id.recent_stations_card;
            MaterialCardView recentStationsCard = (MaterialCardView) AppUtils.findChildViewById(R.id.recent_stations_card, v);
            if (recentStationsCard == null) break bind;
            id = R.id.recents_header;
            TextView recentsHeader = (TextView) AppUtils.findChildViewById(R.id.recents_header, v);
            if (recentsHeader == null) break bind;
            id = R.id.search_results_list;
            RecyclerView searchResultsList = (RecyclerView) AppUtils.findChildViewById(R.id.search_results_list, v);
            if (searchResultsList == null) break bind;
            id = R.id.searched_stations_card;
            if ((MaterialCardView) AppUtils.findChildViewById(R.id.searched_stations_card, v) == null) break bind;

            // The scroll view is passed twice: once as the binding root returned from this method
            // and once as the scrollView field that gets the scroll and touch listeners.
            binding = new LayoutBindings(scrollView, allPoisCard, allPoisHeader, allPoisList, allStationsCard,
                    allStationsHeader, allStationsList, favouriteHeader, favouriteResultsList, scrollView,
                    favouriteStationsCard, locationButton, locationLayout, nearbyHeader, nearbyResultArea,
                    nearbyResultsList, nearbyStationsCard, recentResultsList, recentStationsCard, recentsHeader,
                    searchResultsList);

            // Every list below is set up the same way: item animations are switched off, items are
            // laid out vertically, and selections go through a SearchSelectionHandler bound to
            // this fragment.
            binding.searchResultsList.setItemAnimator(null);
            binding.searchResultsList.setLayoutManager(new LinearLayoutManager(getActivity()));
            searchResultsAdapter = new SearchListAdapter(getActivity(), DataManagerHolder.get(), new SearchSelectionHandler(this));
            binding.searchResultsList.setAdapter(searchResultsAdapter);


            binding.recentResultsList.setItemAnimator(null);
            binding.recentResultsList.setLayoutManager(new LinearLayoutManager(getActivity()));
            recentsAdapter = new SearchListAdapter(getActivity(), DataManagerHolder.get(), new SearchSelectionHandler(this));
            binding.recentResultsList.setAdapter(recentsAdapter);

            // Header listeners get indices 0 to 4 in the order recents, nearby, favourites, all
            // stations, all POIs; the index picks the behaviour inside TimeSlotClickListener.
            binding.recentsHeader.setOnClickListener(new TimeSlotClickListener(this, 0));

            binding.nearbyResultsList.setItemAnimator(null);
            binding.nearbyResultsList.setLayoutManager(new LinearLayoutManager(getActivity()));
            nearbyAdapter = new SearchListAdapter(getActivity(), DataManagerHolder.get(), new SearchSelectionHandler(this));
            binding.nearbyResultsList.setAdapter(nearbyAdapter);

            binding.nearbyHeader.setOnClickListener(new TimeSlotClickListener(this, 1));

            binding.favouriteResultsList.setItemAnimator(null);
            binding.favouriteResultsList.setLayoutManager(new LinearLayoutManager(getActivity()));
            favouritesAdapter = new SearchListAdapter(getActivity(), DataManagerHolder.get(), new SearchSelectionHandler(this));
            binding.favouriteResultsList.setAdapter(favouritesAdapter);

            binding.favouriteHeader.setOnClickListener(new TimeSlotClickListener(this, 2));

            binding.allStationsList.setItemAnimator(null);
            binding.allStationsList.setLayoutManager(new LinearLayoutManager(getActivity()));
            stationsAdapter = new PagingSearchAdapter(getActivity(), DataManagerHolder.get(), new SearchSelectionHandler(this));
            binding.allStationsList.setAdapter(stationsAdapter);

            binding.allStationsHeader.setOnClickListener(new TimeSlotClickListener(this, 3));

            binding.allPoisList.setItemAnimator(null);
            binding.allPoisList.setLayoutManager(new LinearLayoutManager(getActivity()));
            poiResultsAdapter = new PagingSearchAdapter(getActivity(), DataManagerHolder.get(), new SearchSelectionHandler(this));
            binding.allPoisList.setAdapter(poiResultsAdapter);

            binding.allPoisHeader.setOnClickListener(new TimeSlotClickListener(this, 4));

            // Observers use the view lifecycle owner, so they detach when the view is destroyed
            // and are not stacked up if the view is recreated while the fragment lives.
            viewModel.query.observe(getViewLifecycleOwner(), new LocationResultListener(this, 0));
            viewModel.visible.observe(getViewLifecycleOwner(), new LocationResultListener(this, 1));
            viewModel.radius.observe(getViewLifecycleOwner(), new LocationResultListener(this, 2));
            viewModel.poiResults.observe(getViewLifecycleOwner(), new LocationResultListener(this, 3));

            binding.scrollView.setOnScrollChangeListener(new ScrollVisibilityListener(this, 5));
            binding.scrollView.setOnTouchListener(new d_2(this, 3));

            // Location is requested before the lists are filled. Any nearby rows produced
            // synchronously land in searchResults, which is attached to nearbyAdapter just below.
            requestLocation();

            loadRecentStations();

            // Attaches the shared list. If no location has arrived yet it is empty, and
            // updateSearchResults will then hide the nearby card.
            nearbyAdapter.setItems(searchResults);

            // The favourites card is made visible only when there is at least one favourite;
            // otherwise it keeps its layout visibility.
            if (shouldShowFavourites()) {
                favourites.clear();
                favourites.addAll(FavouriteLocationManager.getFavouriteList(getActivity()));
                if (favourites.size() > 0) {
                    AppUtils.logInfo("e", "we have " + favourites.size() + " favourites");
                    binding.favouriteStationsCard.setVisibility(View.VISIBLE);
                    favouritesAdapter.setItems(favourites);
                }
            }

            loadStationPages();
            // POIs are paged only for route searches outside the night map. They use pages of 20,
            // against 10 for stations, and pass false where stations pass true to
            // SearchPagingSource.
            if (canShowRouteButton()) {
                DataManager dataManager = DataManagerHolder.get();
                List poiList = Arrays.asList(dataManager.pointsOfInterest);
                ArrayList poiPagedItems = new ArrayList<>(poiList);
                // Sorted with the same comparator setup as stations (empty string, 5) before
                // paging, so pages come out in that fixed order.
                poiPagedItems.sort(new SearchResultComparator("", 5));
                SearchPagingSource poiPagedResult = new SearchPagingSource(new ArrayList<>(poiPagedItems), false);
                PagingConfig poiPagedConfig = new PagingConfig(20);
                Pager poiPager = new Pager(poiPagedConfig, new LazyValueProvider(poiPagedResult, 1));
                PagingFlowKt.collectLatestPagingData(LifecycleKt.getCoroutineScope(getLifecycle()), getLifecycle(), poiPager.getFlow(), poiResultsAdapter);
            }
            return binding.getRoot();
        }
        // Reached only by a break out of the block above, with id naming the view that was not
        // found.
        throw new NullPointerException("Missing required view with ID: ".concat(v.getResources().getResourceName(id)));
    }

    /**
     * True only for a route search whose radius is not a night-map radius. The first test cannot
     * change the outcome, since a TYPE_ROUTE value is never TYPE_FAVOURITE.
     */
    public final boolean canShowRouteButton() {
        if (viewModel.searchType.getValue() != SearchActivity.SearchType.TYPE_FAVOURITE && viewModel.searchType.getValue() == SearchActivity.SearchType.TYPE_ROUTE) {
            return !ConfigManager.getInstance().isNightMap(getSearchRadius());
        }
        return false;
    }

    /**
     * True for any search type except TYPE_FAVOURITE, provided the current radius is not a
     * night-map radius.
     */
    public final boolean shouldShowFavourites() {
        if (viewModel.searchType.getValue() != SearchActivity.SearchType.TYPE_FAVOURITE) {
            return !ConfigManager.getInstance().isNightMap(getSearchRadius());
        }
        return false;
    }

    /**
     * Called at view creation and each time the query becomes empty. Each call builds a fresh
     * pager over the current radius and search type and starts a new collection into
     * stationsAdapter tied to the fragment lifecycle.
     */
    public final void loadStationPages() {
        //stations
        ArrayList pagedItems = DataManagerHolder.get().searchStations(getContext(), getSearchRadius(), viewModel.searchType.getValue() == SearchActivity.SearchType.TYPE_STATION_SEARCH);
        pagedItems.sort(new SearchResultComparator("", 5));
        SearchPagingSource pagedResult = new SearchPagingSource(new ArrayList<>(pagedItems), true);
        PagingConfig pagedConfig = new PagingConfig(10);
        Pager pager = new Pager(pagedConfig, new LazyValueProvider(pagedResult, 0));
        PagingFlowKt.collectLatestPagingData(LifecycleKt.getCoroutineScope(getLifecycle()), getLifecycle(), pager.getFlow(), stationsAdapter);
    }

    /**
     * Expects msptl_response, then server_response, then a search_results array, whose items each
     * carry a label and a locating_point with geo_lat and geo_long kept as strings.
     */
    @Override
    public final void onDataReceived(final HttpRequester caller, String content) {
        ArrayList items = new ArrayList<>();
        // A null body still posts an empty list below, which clears any earlier live results.
        if (content != null) {
            ArrayList<LiveLocation> liveLocations = new ArrayList<>();
            try {
                JSONObject theResult = new JSONObject(content);
                theResult = theResult.optJSONObject("msptl_response").optJSONObject("server_response");
                if (theResult.has("search_results")) {
                    if (theResult.optJSONArray("search_results") != null) {
                        JSONArray searchResults = theResult.optJSONArray("search_results");
                        for (int i = 0; i < searchResults.length(); i++) {
                            LiveLocation loc = new LiveLocation();
                            loc.label = searchResults.optJSONObject(i).optString("label");
                            loc.geoLat = searchResults.optJSONObject(i).optJSONObject("locating_point").optString("geo_lat");
                            loc.geoLong = searchResults.optJSONObject(i).optJSONObject("locating_point").optString("geo_long");
                            liveLocations.add(loc);
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            items.addAll(liveLocations);
        }
        // The view model gets a new list on every reply, then refresh is called so observers
        // rebuild from the combined results.
        viewModel.liveResults.setValue(items);
        viewModel.refresh();
    }

    @Override
    public final void onRequestFailed(final HttpRequester caller, Exception e) {
        e.printStackTrace();
    }

    /**
     * AppUtils.debugLocation overrides the given position when it holds exactly two values, read
     * as latitude then longitude. Otherwise defaultLocation is used.
     */
    public final void updateNearbyResults(LatLng defaultLocation) {
        LatLng loc;
        if (AppUtils.debugLocation!=null && AppUtils.debugLocation.length==2) {
            double lat = AppUtils.debugLocation[0];
            double lng = AppUtils.debugLocation[1];
            loc = new LatLng(lat, lng);
        } else {
            loc = defaultLocation;
        }
        try {
            DataManager dataManager = DataManagerHolder.get();
            // Station ids come back from findNearestStations for the current radius. Their order
            // is kept, so the rows appear in the order the data manager returns them.
            ArrayList<Integer> nearbyStationIds = dataManager.findNearestStations(loc, getSearchRadius());
            searchResults.clear();
            // Route searches put a "current location" place first, carrying the position used for
            // the search, so the user's own spot can be picked as a start or end.
            if (viewModel.searchType.getValue() == SearchActivity.SearchType.TYPE_ROUTE) {
                Place p = new CurrentLocation();
                p.setLatitude(loc.latitude);
                p.setLongitude(loc.longitude);
                p.setLocationTag("CurrentLocation");
                p.setName(getString(R.string.current_location));
                searchResults.add(p);
            }
            for (int i = 0; i < nearbyStationIds.size(); i++) {
                StationSearchResult r = new StationSearchResult(dataManager.getStationName(nearbyStationIds.get(i), getActivity()), nearbyStationIds.get(i).shortValue(), SearchableLocation.Type.STATION);
                double lng2 = dataManager.getStation(nearbyStationIds.get(i)).longitude;
                double lat2 = dataManager.getStation(nearbyStationIds.get(i)).latitude;
                float[] distance = new float[3];
                // distanceBetween writes the distance in metres into distance[0]; the array needs
                // at least one slot, and three leave room for the bearings.
                Location.distanceBetween(loc.latitude, loc.longitude, lat2, lng2, distance);
                // Locale.ENGLISH forces a dot decimal separator. For 1609.34 m, 1.60934 km times
                // 0.621371192 gives "1.00" miles, and the label becomes "1.00 miles (1.61 km)"
                // using the localized unit strings.
                r.setSubtitleText(String.format(Locale.ENGLISH, "%.2f", (distance[0]/1000) * 0.621371192) + " " + getString(R.string.miles) + " (" + String.format(Locale.ENGLISH, "%.2f", (distance[0]/1000)) + " " + getString(R.string.km) + ")");
                // The raw metre distance is stored alongside the formatted text.
                r.extra = distance[0];
                searchResults.add(r);
            }
            nearbyAdapter.setItems(searchResults);
            // Re-applies the current query so the nearby card's visibility matches the new item
            // count.
            updateSearchResults(viewModel.query.getValue());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @SuppressLint("MissingPermission")
    public final void requestLocation() {
        // The early return inside this block ends the whole method, so without either location
        // permission the second block below is skipped as well.
        if (c_2.Q(getActivity(), true)) {
            if (ContextCompat.checkSelfPermission(getActivity(), "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getActivity(), "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            FusedLocationProviderClient fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(getActivity());
            // Asks the fused provider for its last fix; the result goes to LocationResultListener
            // with index 6, bound to this activity's lifecycle.
            fusedLocationProviderClient.getLastLocation().addOnSuccessListener(getActivity(), new LocationResultListener(this, 6));
        }
        if (c_2.Q(getActivity(), false)) {
            // With a network available, only the stored static lastLocation is used, and nothing
            // happens if it is null.
            if (AppUtils.isNetworkAvailable(getActivity())) {
                Location location = lastLocation;
                if (location != null) {
                    lastLocation = location;
                    updateNearbyResults(new LatLng(location.getLatitude(), location.getLongitude()));
                }
            } else {
                if (getActivity() != null) {
                    // Either permission is enough, since coarse location still gives a usable
                    // last-known position.
                    if (ContextCompat.checkSelfPermission(getActivity(), "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED ||
                            ContextCompat.checkSelfPermission(getActivity(), "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
                        //we have permission
                        requestLastKnownLocation();
                    } else if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), "android.permission.ACCESS_FINE_LOCATION")) {
                        setupLocationButton();
                        String[] permissions = new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};
                        permissionLauncher.launch(permissions);
                    } else {
                        setupLocationButton();
                    }
                }
            }
        }
    }

    /**
     * Reads visible as a Boolean and unboxes it, so visible must hold a value before this runs.
     * When it is false, every card and the result list are hidden.
     */
    public final void updateSearchResults(String query) {
        if (!viewModel.visible.getValue()) {
            binding.recentStationsCard.setVisibility(View.GONE);
            binding.nearbyStationsCard.setVisibility(View.GONE);
            binding.favouriteStationsCard.setVisibility(View.GONE);
            binding.allStationsCard.setVisibility(View.GONE);
            binding.allPoisCard.setVisibility(View.GONE);
            binding.searchResultsList.setVisibility(View.GONE);
            return;
        }
        // Any non-empty query hides all overview cards and shows only the text-search list. An
        // empty or null query brings the cards back.
        if (query != null && query.length() != 0) {
            binding.recentStationsCard.setVisibility(View.GONE);
            binding.nearbyStationsCard.setVisibility(View.GONE);
            binding.favouriteStationsCard.setVisibility(View.GONE);
            binding.allStationsCard.setVisibility(View.GONE);
            binding.allPoisCard.setVisibility(View.GONE);
            binding.searchResultsList.setVisibility(View.VISIBLE);
            ArrayList list;
            // Only a route search with radius 0 also searches POIs. Every other case searches
            // stations alone.
            if (viewModel.searchType.getValue() == SearchActivity.SearchType.TYPE_ROUTE && getSearchRadius()==0) {
                searchResultsAdapter.query = query;
                list = SearchHelper.search(getActivity(), query, getSearchRadius(), viewModel.searchType.getValue() == SearchActivity.SearchType.TYPE_STATION_SEARCH, SearchableLocation.Type.STATION, SearchableLocation.Type.POI);
                viewModel.searchResults.setValue(list);
                viewModel.refresh();
                // The local place search starts only from the third character: "ab" searches
                // stations and POIs only, while "abc" also queues a local search.
                if (viewModel.searchType.getValue() == SearchActivity.SearchType.TYPE_ROUTE && query.length() > 2) {
                    // The manager is a lazily created singleton, and its listener is reassigned on
                    // each call, so the most recent caller receives the results.
                    if (LocalSearchManager.instance == null) {
                        LocalSearchManager.instance = new LocalSearchManager();
                    }
                    LocalSearchManager localSearchManager = LocalSearchManager.instance;
                    localSearchManager.listener = this;
                    FragmentActivity activity = getActivity();
                    boolean googlePlayServicesAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS;
                    if (googlePlayServicesAvailable && query.length() > 0) {
                        // A query already in pendingQueries is not sent again. Each new query gets
                        // its own single-thread executor, and shutdown lets the queued task finish
                        // before that thread ends. The task is also given a Handler on the main
                        // looper.
                        if (!localSearchManager.pendingQueries.contains(query)) {
                            ExecutorService executor = Executors.newSingleThreadExecutor();
                            Handler handler = new Handler(Looper.getMainLooper());
                            localSearchManager.pendingQueries.add(query);
                            // the local search runs on a background thread
                            executor.execute(PlaceSearchTask.create(localSearchManager, activity, query, handler));
                            executor.shutdown();
                        }
                    }
                    AppUtils.logInfo("e", "localList search for [" + query + "]");
                }
            } else {
                list = SearchHelper.search(getActivity(), query, getSearchRadius(), viewModel.searchType.getValue() == SearchActivity.SearchType.TYPE_STATION_SEARCH, SearchableLocation.Type.STATION);
                viewModel.searchResults.setValue(list);
                viewModel.refresh();
            }
        } else {
            // Nearby, recent and favourite cards show only when their adapter has items. The
            // all-stations card always shows and gets a fresh pager.
            if (nearbyAdapter.getItemCount()==0) {
                binding.nearbyStationsCard.setVisibility(View.GONE);
            } else {
                binding.nearbyStationsCard.setVisibility(View.VISIBLE);
            }
            if (recentsAdapter.getItemCount()==0) {
                binding.recentStationsCard.setVisibility(View.GONE);
            } else {
                binding.recentStationsCard.setVisibility(View.VISIBLE);
            }
            binding.allStationsCard.setVisibility(View.VISIBLE);
            loadStationPages();
            if (canShowRouteButton()) {
                binding.allPoisCard.setVisibility(View.VISIBLE);
            } else {
                binding.allPoisCard.setVisibility(View.GONE);
            }
            if (shouldShowFavourites()) {
                if (favouritesAdapter.getItemCount()==0) {
                    binding.favouriteStationsCard.setVisibility(View.GONE);
                } else {
                    binding.favouriteStationsCard.setVisibility(View.VISIBLE);
                }
            } else {
                binding.favouriteStationsCard.setVisibility(View.GONE);
            }
            binding.searchResultsList.setVisibility(View.GONE);
        }
    }

    /**
     * Unboxes the radius LiveData, so radius must hold a value before any method that asks for it
     * runs.
     */
    public final int getSearchRadius() {
        return viewModel.radius.getValue();
    }

    /**
     * Keeps at most three recent items. Stations are included unless the night map is active, in
     * which case only stations marked open are kept. POI and local-search POI entries are kept
     * only in route searches, and any other type is skipped.
     */
    public final void loadRecentStations() {
        SearchListAdapter adapter = recentsAdapter;
        FragmentActivity activity = getActivity();
        boolean nightMap = ConfigManager.getInstance().isNightMap(getSearchRadius());
        boolean notRoute = viewModel.searchType.getValue() != SearchActivity.SearchType.TYPE_ROUTE;
        ArrayList recent = FavouriteManager.getRecentList(activity);
        ArrayList recentItems = new ArrayList<>();
        try {
            // The recent list is assumed to contain SearchableLocation items. A failing station
            // lookup or cast stops the loop, and only the items gathered before it are shown.
            for (SearchableLocation item : (ArrayList<SearchableLocation>) recent) {
                if (item.getType()== SearchableLocation.Type.STATION) {
                    if (nightMap) {
                        if (DataManagerHolder.get().getStation(item.getKey()).open) {
                            recentItems.add(item);
                        }
                    } else {
                        //if not night map add (otherwise it's not open)
                        recentItems.add(item);
                    }
                } else if (!notRoute && (item.getType() == SearchableLocation.Type.POI || item.getType() == SearchableLocation.Type.LOCAL_SEARCH_POI)) {
                    recentItems.add(item);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Copies the first min(3, size) items. For example, 5 matches give 3 rows, 1 match gives 1
        // row, and none gives an empty adapter.
        adapter.setItems(new ArrayList<>(recentItems.subList(0, Math.min(3, recentItems.size()))));
    }

    @SuppressLint("MissingPermission")
    public final void requestLastKnownLocation() {
        // Does nothing unless GPS or network location is enabled; getActivity() must be non-null
        // here.
        LocationManager manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        if ((manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) || (manager != null && manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))) {
            if (ContextCompat.checkSelfPermission(getActivity(), "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getActivity(), "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
                //permission required...
                binding.locationLayout.setVisibility(View.GONE);
            } else {
                //we have permission
                FusedLocationProviderClient fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(getActivity());
                // On success the fix goes to LocationResultListener with index 5, bound to the
                // activity's lifecycle.
                fusedLocationProviderClient.getLastLocation().addOnSuccessListener(getActivity(), new LocationResultListener(this, 5));
            }
        }
    }

    /**
     * Hides the location row and sends button clicks to TimeSlotClickListener with index 5.
     * Exceptions are printed rather than thrown.
     */
    public final void setupLocationButton() {
        try {
            binding.locationLayout.setVisibility(View.GONE);
            binding.locationButton.setOnClickListener(new TimeSlotClickListener(this, 5));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flips the given section. A hidden or invisible section is shown with an up arrow, and a
     * visible one collapses with a down arrow. recentResults must be a ViewGroup because of the
     * cast.
     */
    public final void toggleSection(TextView button, View recentResults) {
        boolean show = recentResults.getVisibility() != View.VISIBLE;
        if (show) {
            ((ViewGroup) recentResults).setVisibility(View.VISIBLE);
            button.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null, ContextCompat.getDrawable(getContext(), R.drawable.arrow_up), null);
        } else {
            collapseSection(button, (ViewGroup) recentResults);
        }
    }

    /**
     * Sets the arrow in the end-relative drawable slot, replacing any other compound drawables on
     * the header.
     */
    public final void collapseSection(TextView button, ViewGroup recentResults) {
        recentResults.setVisibility(View.GONE);
        button.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null, ContextCompat.getDrawable(getContext(), R.drawable.arrow_down), null);
    }

    // Places of the local search join the text-search results while their query is still the one typed.
    @Override
    public final void onLocalSearchResults(String query, ArrayList places) {
        if (places == null || !query.equals(viewModel.query.getValue())) {
            return;
        }
        // Builds a new list with the existing results first and the places after them, so the list
        // already held by the view model is not modified in place.
        ArrayList list = new ArrayList();
        if (viewModel.searchResults.getValue() != null) {
            list.addAll(viewModel.searchResults.getValue());
        }
        list.addAll(places);
        viewModel.searchResults.setValue(list);
        viewModel.refresh();
    }
}
