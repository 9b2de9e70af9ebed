/*
 * Shows journey-planner results between two locations. Offline routes are computed synchronously
 * each time the view is built, while single-mode and multi-modal online results arrive through the
 * two loader objects and are parsed into the summary adapter's sections. Parsed lists are also
 * cached in the activity-scoped view model, so a later instance created with repopulate can
 * restore them without a new request. ConfigManager.firstRun gates single-mode requests and
 * ConfigManager.loading gates multi-modal ones; with both off, refresh is disabled and only
 * offline routes show. The thinking view, swap button and no-results text are switched by the
 * request, parse and updateEmptyState steps.
 */
package app.station;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.MaterialToolbar;
import com.melvovio.advertising.BlendedInterstitialManager;
import com.teldera.tube.Market.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import app.analytics.Analytics;
import app.board.ClickDispatcher;
import app.flags.FeatureFlags;
import app.marker.DeferredTask;
import app.navigation.BackPressHandler;
import uk.co.teldera.isubway.viewmodel.RoutePlannerViewModel;
import app.route.MultiModalRoutePresenter;
import app.route.OfflineRouteFinder;
import app.route.ResultSelectListener;
import app.route.ResultsCallbacks;
import app.route.RouteLegDescriber;
import app.route.RouteParser;
import app.route.RoutePlanResult;
import app.route.RouteRequest;
import app.route.RouteResultsAdapter;
import app.route.RouteSegment2;
import app.route.RouteSummaryAdapter;
import app.route.mode.BusLeg;
import app.route.mode.ModeLeg;
import app.route.mode.TicketLeg;
import app.route.mode.WalkLeg;
import app.transit.AdsManager;
import app.transit.ConfigManager;
import app.util.LegComparator;
import uk.co.teldera.isubway.model.FavouriteManager;
import uk.co.teldera.isubway.model.SearchableLocation;
import uk.co.teldera.isubway.model.datamanager.DataManager;
import uk.co.teldera.isubway.model.routeplanner.RoutePlannerAlternative;
import uk.co.teldera.isubway.model.routeplanner.RouteResultLeg;
import uk.co.teldera.isubway.ui.FavouriteRoutesFragment;
import uk.co.teldera.isubway.utils.AppUtils;
import uk.co.teldera.isubway.utils.Tooltips;

public class RoutePlannerSelectFragment extends BaseNavFragment implements BackPressHandler, ResultSelectListener, ResultsCallbacks {
  /**
   * These are static, so every instance shares them. onCreateView overwrites them from the
   * arguments, and the title, favourite state, requests and parsing all read them.
   */
  public static SearchableLocation startLocation, endLocation;
  public RecyclerView resultsList;
  public RoutePlannerViewModel viewModel;
  public RoutePlanResult searchResult;
  public TextView noResultsText;
  public ImageButton swapButton;
  public SwipeRefreshLayout swipeRefresh;
  public LinearLayout thinkingLayout;
  /**
   * results holds offline routes, singleResults and alternatives are filled by single-mode
   * parsing, and multiResults by multi-modal parsing. All four are recreated in onCreateView, and
   * updateEmptyState treats the screen as empty only when all four are empty.
   */
  public ArrayList results, singleResults, multiResults, alternatives;
  /**
   * Reset in onCreateView and logScrollAnalytics, and subtracted from the current time to report
   * the live load time after a parse.
   */
  public Long startTimeMillis;
  public int scrollDistance;
  public RouteSummaryAdapter resultsAdapter;
  public ImageButton favouriteButton;
  public View snackBarLayout;
  public String resultTime;
  /**
   * When true, the next single-mode parse pushes the offline results to the adapter again and then
   * clears the flag.
   */
  public boolean needsReload = false;
  /**
   * Defaults to 1 and is read from the arguments. A value of 2 makes navigateToMap return to the
   * favourite routes list instead of switching with the view model's locations.
   */
  public int source = 1;
  private static final String LOGTAG = "RoutePlannerSelectFragment";
  public DataManager json;
  /**
   * Set after a parse finishes or a request throws. While true, updateEmptyState hides the
   * thinking view and enables swap regardless of the refresh spinner.
   */
  public boolean responseReceived = false;

  /**
   * Single-mode loader. refreshOnlineResults calls requestRoute on it, parseResults uses it to
   * parse journeys, and onPause cancels its client.
   */
  public final RouteRequest singleModeLoader = new RouteRequest(new StopSelectionListener(this, 0));

  /**
   * Multi-modal loader. requestMultiModalResults starts it, parseResults uses it for the multi
   * mode, and onPause cancels its requester.
   */
  public final MultiModalRoutePresenter multiModeLoader =
    new MultiModalRoutePresenter(new StopSelectionListener(this, 1));

  public final UndoFavouriteClickListener navigationClickListener = new UndoFavouriteClickListener(this, 1);

  public RoutePlannerSelectFragment() {}

  /**
   * The source is stored under both "source" and "routePlan". The timezone argument is passed to
   * the offline route finder, and repopulate decides whether cached view-model lists are restored.
   */
  public static RoutePlannerSelectFragment newInstance(SearchableLocation startLocation, SearchableLocation endLocation, int timezone, boolean repopulate, int source) {
    RoutePlannerSelectFragment fragment = new RoutePlannerSelectFragment();

    Bundle args = new Bundle();
    args.putParcelable("start", startLocation);
    args.putParcelable("end", endLocation);
    args.putInt("timezone", timezone);
    args.putBoolean("repopulate", repopulate);
    args.putInt("source", source);
    args.putInt("routePlan", source);
    fragment.setArguments(args);

    return fragment;
  }

  /**
   * Called by the swipe refresh layout, which is enabled only when an online mode is on.
   */
  @Override
  public final void onRefresh(){
    refreshOnlineResults();
  }

  @Override
  public final void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // this method just forces the adapter to refresh all of the views that it has
    resultsAdapter.notifyDataSetChanged();
  }

  @Override
  public final void onCreate(Bundle savedInstanceState){
    // The view model is fetched from the activity, so cached result lists and locations outlive
    // this fragment when it is replaced.
    super.onCreate(savedInstanceState);
    // Create view model
    if (getActivity() != null) {
      // scoped at Activity-level
      viewModel = new ViewModelProvider(getActivity()).get(RoutePlannerViewModel.class);
    }
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
    // get the journey plan display embarkation point
    int embarkationPoint = viewModel.embarkationPoint.getValue();

    // The data manager is fetched again in onStart whenever the view model has an embarkation
    // point.
    json = uk.co.teldera.isubway.model.datamanager.DataManagerHolder.get();

    Analytics.logEvent("RouteSummaryTimeOnPage");
    startTimeMillis = System.currentTimeMillis();
    scrollDistance = 0;

    // reset the number of journey details viewed since this method is called when coming back to this screen
    if (getActivity() != null) {
      // The details-viewed count is reset on each view creation and reported later by
      // logScrollAnalytics.
      SharedPreferences sharedPreferences = getActivity().getSharedPreferences("RouteSummaryAnalytics", 0);
      sharedPreferences.edit().putInt("RouteSummaryNumberOfJourneyDetailsViewed", 0).apply();
    }

    // Fresh lists are made each time the view is built. Cached ones replace them further down only
    // when repopulate is set.
    results = new ArrayList<>();
    singleResults = new ArrayList<>();
    alternatives = new ArrayList<>();
    multiResults = new ArrayList<>();

    View contentsView = inflater.inflate(R.layout.planner_fragment_select_layout, container, false);
    snackBarLayout = contentsView.findViewById(R.id.snack_bar_layout);

    MaterialToolbar toolbar = contentsView.findViewById(R.id.route_planner_toolbar);
    toolbar.setNavigationOnClickListener(new UndoFavouriteClickListener(this, 0));

    Bundle args = getArguments();
    // Without arguments, the static locations keep the values left by an earlier instance.
    if(args != null) {
      startLocation = args.getParcelable("start");
      endLocation = args.getParcelable("end");
    }

    resultsList = contentsView.findViewById(R.id.route_select_list);

    noResultsText = contentsView.findViewById(R.id.route_summary_no_results);
    noResultsText.setVisibility(View.GONE);

    thinkingLayout = contentsView.findViewById(R.id.route_summary_thinking_layout);

    TextView thinkingText = contentsView.findViewById(R.id.route_summary_thinking_text);

    TextView title=contentsView.findViewById(R.id.route_summary_title);
    // The title reads as the start name, the localised "to", then the end name. The same view is
    // handed to the swap click dispatcher below.
    title.append(AppUtils.formatStationName(startLocation.getDisplayName()));
    title.append(" " + getString(R.string.to) + " ");
    title.append(AppUtils.formatStationName(endLocation.getDisplayName()));

    swapButton = contentsView.findViewById(R.id.route_summary_swap_icon);
    // Swap stays disabled until results settle. It is enabled by the branches below, enableSwap,
    // parseResults or updateEmptyState.
    swapButton.setEnabled(false);

    favouriteButton = contentsView.findViewById(R.id.favourite_route_icon);

    // This result carries only origin and destination. It is used to look up and draw the
    // favourite state of this route.
    searchResult = new RoutePlanResult();
    searchResult.origin = startLocation;
    searchResult.destination = endLocation;

    FavouriteManager.getInstance().updateFavouriteButton(searchResult, getContext(), favouriteButton);


    // Favourite taps go through dispatcher code 5 with both locations.
    favouriteButton.setOnClickListener(new ClickDispatcher(this, 5, startLocation, endLocation));

    // hide the favourite button if either of the locations is the current location
    if(startLocation.getType() == SearchableLocation.Type.CURRENT_LOCATION || endLocation.getType() == SearchableLocation.Type.CURRENT_LOCATION){
      favouriteButton.setVisibility(View.GONE);
    }
    else{
      favouriteButton.setVisibility(View.VISIBLE);
    }

    // set up the swipe refresh layout
    swipeRefresh =  contentsView.findViewById(R.id.route_results_swipe_refresh);
    swipeRefresh.setOnRefreshListener(this);
    swipeRefresh.setColorSchemeResources(R.color.colorAccent);
    swipeRefresh.setRefreshing(false);


    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());

    resultsList.setLayoutManager(linearLayoutManager);

    resultsAdapter = new RouteSummaryAdapter(getActivity(), this);

    // The list displays the RouteResultsAdapter, which wraps resultsAdapter. All result data is
    // still pushed through resultsAdapter.
    RouteResultsAdapter fromAdapter = new RouteResultsAdapter(getActivity(), resultsAdapter, this);

    resultsList.setAdapter(fromAdapter);
    // activate the swap button
    swapButton.setOnClickListener(new ClickDispatcher(this, 6, title, args));


    // check feature flags
    if (ConfigManager.firstRun && !FeatureFlags.getInstance().isEnabled(getContext(), "route_planner_single_mode")) {
      // firstRun is a shared static, so turning it off here also stops single-mode requests for
      // later screens.
      ConfigManager.firstRun = false;
    }
    if (ConfigManager.loading && !FeatureFlags.getInstance().isEnabled(getContext(), "route_planner_multi_mode")) {
      // loading is likewise static, so multi-modal requests stay off after this point.
      ConfigManager.loading = false;
    }

    if(args != null) {
      // The screen that opened the results (2: favourites) decides where back goes.
      source = args.getInt("source", source);
      if(args.getInt("source", -1) == -1){
        source = args.getInt("source");
      }
      else{
        // Sources 1 and 3 request online results only when the enabled mode has no cached list.
        // When single mode is on, only its cache is checked; the multi-modal cache is consulted
        // only when single mode is off.
        if(args.getInt("source", -1) == 1 || args.getInt("source", -1) == 3){
          swapButton.setEnabled(true);
          thinkingLayout.setVisibility(View.GONE);

          if (ConfigManager.firstRun) {
            if (viewModel.singleResults == null) {
              thinkingLayout.setVisibility(View.VISIBLE);

              // get alternate results
              refreshOnlineResults();
            }
          } else if (ConfigManager.loading && viewModel.multiResults == null) {
            // get alternate results
            refreshOnlineResults();
          }
        }
      }

      int childHeight = 0;
      if (getContext() != null) {
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("RouteSummaryChildHeight", Context.MODE_PRIVATE);
        // The stored ChildHeight defaults to 0 when no row height has been saved.
        childHeight = sharedPreferences.getInt("ChildHeight", 0);
      }

      // The scroll offset is results.size() times the stored row height, plus the top and bottom
      // padding dimension.
      int scrollHeight = results.size() * childHeight + (int)getResources().getDimension(R.dimen.journey_results_top_bottom_padding);
      resultsList.smoothScrollBy(0, scrollHeight);
    }
    else{
      // Without arguments, a request is made whenever either online mode is on, and the view-model
      // cache is not consulted.
      if (ConfigManager.firstRun || ConfigManager.loading) {
        thinkingLayout.setVisibility(View.VISIBLE);
        refreshOnlineResults();
      } else {
        // If we aren't going to reload single-mode, swap button can be enabled immediately
        swapButton.setEnabled(true);
        thinkingLayout.setVisibility(View.GONE);
      }
    }

    if(!(ConfigManager.firstRun || ConfigManager.loading)) {
      // With both online modes off, pull-to-refresh is disabled and the offline results are final
      // at once.
      swipeRefresh.setEnabled(false);
      thinkingLayout.setVisibility(View.GONE);
      swapButton.setEnabled(true);
    }
    else if(ConfigManager.firstRun || ConfigManager.loading) {
      if (ConfigManager.firstRun) {
        // These flags tell the adapter which sections it will receive. Alternatives are marked
        // whenever any online mode is on.
        resultsAdapter.hasDirectRoutes = true;
      }
      if (ConfigManager.loading) {
        resultsAdapter.hasTransitRoutes = true;
      }
      resultsAdapter.hasAlternativeRoutes = true;
    }
    else{
      swipeRefresh.setEnabled(false);
    }

    // Set adapter data
    if(args != null) {
      // The fields then refer to the same list objects the view model holds, rather than the empty
      // lists made above.
      if(args.getBoolean("repopulate")){
        // populate results if saved
        if (viewModel.singleResults != null) {
          singleResults = viewModel.singleResults;
          resultsAdapter.setTransitRoutes(viewModel.singleResults);
        }
        if (viewModel.alternatives != null) {
          alternatives = viewModel.alternatives;
          resultsAdapter.setAlternativeRoutes(viewModel.alternatives);
        }
        if (viewModel.multiResults != null) {
          multiResults = viewModel.multiResults;
          resultsAdapter.setMultiModalRoutes(viewModel.multiResults);
        }
      }
      // Offline routes are recomputed on every view creation from the data manager, the view
      // model's embarkation point and the timezone argument.
      results = OfflineRouteFinder.findRoutes(getContext(),
        json,
        viewModel.embarkationPoint.getValue(),
        startLocation,
        endLocation,
        args.getInt("timezone"));
    }
    // Without arguments, results is still the empty list created above.
    resultsAdapter.setDirectRoutes(results);

    resultsAdapter.notifyDataSetChanged();
    updateEmptyState();
    return contentsView;
  }

  @Override
  public final void onStart(){
    super.onStart();

    // Check if we need to refresh the data manager
    if (viewModel.embarkationPoint.getValue() != null) {
      // Only the data manager is refreshed; the embarkation value is read but nothing else here
      // depends on it.
      int displayEmbarkation = viewModel.embarkationPoint.getValue();

      json = uk.co.teldera.isubway.model.datamanager.DataManagerHolder.get();
    }
  }

  @Override
  public final void onPause(){
    // Cancels outstanding requests on both loaders. onResume does not restart them, so a new
    // request comes only from a refresh path.
    singleModeLoader.client.cancelRequests();
    multiModeLoader.requester.cancelRequests();

    super.onPause();
  }

  @Override
  public final void onResume(){
    super.onResume();

    AppUtils.onScreenResumed(getActivity());

    Analytics.logScreenView(getActivity(), "Menu - JP - Results");
    Bundle bundle = new Bundle();
    bundle.putString("interaction", "RoutePlannerSelectFragment");
    // Each resume logs the screen view plus a user_action event tagged with this fragment's name.
    Analytics.logBundleEvent(bundle, "user_action");

    // Activate Blended Ad System
    AdsManager.triggerBlendedInterstitial(
        getHomeActivity(),
        BlendedInterstitialManager.InteractionType.MAJOR_INTERACTION,
        getHomeActivity());

    // Display favourite button tooltip on first visit
    if (!AppUtils.hasSeenTooltip(getContext(), Tooltips.Tooltip.ROUTE_FAVOURITE)) {
      // The tooltip is built with a 6000 ms argument and only until the route-favourite tooltip is
      // recorded as seen.
      com.skydoves.balloon.Balloon balloon = AppUtils.createTooltip(
        getContext(),
        getViewLifecycleOwner(),
        getString(R.string.tooltip_set_favourite_route),
        6000L);
      // The tooltip is handed to DeferredActionRunnable code 1, which runs 400 ms later on the
      // main thread.
      new Handler(Looper.getMainLooper()).postDelayed(new DeferredActionRunnable(1,this, balloon), 400L);
    }
  }

  @Override
  public final boolean handleBack() {
    // Back is always consumed, and navigateToMap chooses the destination.
    navigateToMap();
    return true;
  }

  /**
   * Logs a scroll length of 0.0 and the number of journey details viewed since the last reset. It
   * then resets the load timer, the scroll distance and the stored count.
   */
  public final void logScrollAnalytics() {
    if (getActivity() != null) {
      SharedPreferences sharedPreferences = getActivity().getSharedPreferences("RouteSummaryAnalytics", 0);

      startTimeMillis = System.currentTimeMillis();
      scrollDistance = 0;
      HashMap<String, String> eventParams = new HashMap<>();
      eventParams.put("RouteSummaryScrollLength", String.valueOf(0.0));
      Analytics.logEventWithMap("RouteSummaryScrollLength", eventParams);

      HashMap<String, String> eventParams1 = new HashMap<>();
      int value = sharedPreferences.getInt("RouteSummaryNumberOfJourneyDetailsViewed", 0);
      eventParams1.put("RouteSummaryNumberOfJourneyDetailsViewed", String.valueOf (value));
      Analytics.logEventWithMap("RouteSummaryNumberOfJourneyDetailsViewed", eventParams1);

      // sets the number of times the user has opened a details screen to zero
      sharedPreferences.edit().putInt("RouteSummaryNumberOfJourneyDetailsViewed", 0).apply();
    }
  }

  @Override
  public final void navigateToMap() {
    AppUtils.logPageView(getActivity(), getContext(), LOGTAG);
    logScrollAnalytics();
    // From favourites, the current fragment is detached and a new favourites list is added under
    // the FavouritesFragment tag. The cached results are kept in this branch.
    if(source == 2){
      if(getActivity() != null){
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentManager fragmentManager1 = getActivity().getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction fragmentTransaction = fragmentManager1.beginTransaction();
        getHomeActivity().detachCurrentFragment(fragmentTransaction);
        FavouriteRoutesFragment newFragment = FavouriteRoutesFragment.newInstance(2);
        fragmentTransaction.add(R.id.home_fragment_holder, newFragment, "FavouritesFragment");
        fragmentTransaction.commit();
        }
    }
    else {
      // Uses the view model's locations rather than the static ones. Clearing the cache means a
      // later repopulate finds nothing to restore.
      Object[] args = new Object[2];
      args[0] = viewModel.startLocation;
      args[1] = viewModel.endLocation;
      // clear the cached results
      viewModel.singleResults = null;
      viewModel.alternatives = null;
      viewModel.multiResults = null;
      getHomeActivity().switchFragment("d", null, args);
    }
  }

  public final void showOfflineResults() {
    Analytics.logEvent("RouteSummaryOfflineOnly");
    // The result event is logged with is_online "false" only when the network is unavailable.
    if (getContext() != null && !AppUtils.isNetworkAvailable(getContext())) {
      logResultsEvent(resultTime, "false", results.size(), 0, 0,0);
    }
    // Online lists are emptied and pushed as empty sections, so only offline routes remain.
    // Exceptions are caught because the views may no longer exist by the time this runs.
    try {
      swipeRefresh.setRefreshing(false);
      thinkingLayout.setVisibility(View.GONE);
      swapButton.setEnabled(true);
      resultsAdapter.refreshItems();
      singleResults.clear();
      alternatives.clear();
      multiResults.clear();
      resultsAdapter.setTransitRoutes(singleResults);
      resultsAdapter.setAlternativeRoutes(alternatives);
      resultsAdapter.setMultiModalRoutes(multiResults);
      resultsAdapter.setDirectRoutes(results);
      resultsAdapter.notifyDataSetChanged();
    } catch (Exception e) {
      AppUtils.logError(LOGTAG, "Exception requesting realtime results. Screen probably closed");
      e.printStackTrace();
    }
  }

  public final void onResultsReceived(final String mode, final String jsonResults) {
    try {
      Analytics.logEvent("route_results_response_received");
      // responseReceived is set only after parsing returns. If an exception is swallowed here, the
      // flag and the spinner are left as they were.
      parseResults(jsonResults, mode);
      responseReceived = true;
      swipeRefresh.setRefreshing(false);
    } catch (Exception e) {
      AppUtils.logError(LOGTAG, "Exception in response received. Screen probably closed before response received");
      AppUtils.logError(LOGTAG, e.getLocalizedMessage());
      e.printStackTrace();
    }
  }

  public final void parseResults(String jsonResults, String mode) {
    // The journeys object sits two levels down, under msptl_response and then server_response. A
    // missing level throws JSONException.
    String items[] = {"msptl_response", "server_response"};
    try {
      JSONObject json = new JSONObject(jsonResults);
      for (int i = 0; i < 2; i++) {
        json = json.getJSONObject(items[i]);
      }

      if (mode.equals("single")) {
        // The parsed journeys are added to singleResults, which may be the view model's cached
        // list when the screen was repopulated.
        singleModeLoader.parseJourneys(getContext(), json, singleResults, startLocation, endLocation);

        // Build the bus and walking alternatives
        ArrayList<ModeLeg> legs = RouteParser.parseLegs(json);
        // Alternatives are rebuilt from the same legs before preferred segments are marked on the
        // single results.
        buildAlternatives(legs);

        // Preferred segments
        RouteParser.markPreferredSegments(singleResults, legs);

        resultsAdapter.setTransitRoutes(singleResults);
        resultsAdapter.setAlternativeRoutes(alternatives);
        if (needsReload) {
          resultsAdapter.setDirectRoutes(results);
          needsReload = false;
        }
        // Live load time is logged only when the adapter has more than one item. It is measured
        // from startTimeMillis, so a later refresh still counts from view creation or the last
        // scroll-analytics reset.
        if (resultsAdapter.getItemCount() > 1) {
          HashMap<String, String> eventParams = new HashMap<>();
          eventParams.put("LiveLoadTime", String.valueOf(System.currentTimeMillis() - startTimeMillis));
          Analytics.logEventWithMap("RouteSummaryLiveLoadTime", eventParams);
          if (singleResults != null) {
            enableSwap();
          }
        }

        // Multi-modal results were already requested with the single-mode request if enabled
        if (ConfigManager.loading && getContext() != null
            && getContext().getSharedPreferences("MultiModalPreferences", Context.MODE_PRIVATE).getBoolean("MultiModalEnabled", false)) {
          // With both modes on the thinking view stays until the multi-modal response arrives.
        } else {
          // With single mode alone, this parse ends the wait. With multi-modal also on and
          // enabled, the multi parse hides the thinking view instead.
          thinkingLayout.setVisibility(View.GONE);
          swapButton.setEnabled(true);
        }
      } else if (mode.equals("multi")){
        // The multi mode passes no legs when marking preferred segments. Any mode other than
        // single or multi parses nothing, and only the empty state and the event below run.
        multiModeLoader.parseJourneys(getContext(), json, multiResults, startLocation, endLocation);

        // Preferred options if available
        RouteParser.markPreferredSegments(multiResults, null);

        // Now enable the swap button
        thinkingLayout.setVisibility(View.GONE);
        swapButton.setEnabled(true);

        resultsAdapter.setMultiModalRoutes(multiResults);
        if(resultsAdapter.getItemCount() > 1) {
          HashMap<String, String> eventParams = new HashMap<>();
          eventParams.put("LiveLoadTime", String.valueOf(System.currentTimeMillis() - startTimeMillis));
          Analytics.logEventWithMap("RouteSummaryLiveLoadTime", eventParams);
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
      updateEmptyState();
    }
    updateEmptyState();
    // Every parsed response logs is_online "true" with the current sizes of all four lists,
    // including lists from earlier responses.
    int realTimeCount = singleResults.size();
    String offLine = "true";
    logResultsEvent(resultTime, offLine, results.size(), realTimeCount, alternatives.size(), multiResults.size());
  }

  /**
   * Enables the swap button once the results have been shown
   */
  public final void enableSwap() {
    // If no results, enable right away
    if (singleResults.size() == 0) {
      // An empty single-mode list enables swap immediately without the deferred task.
      swapButton.setEnabled(true);
      return;
    }

    // Special case for walking only journeys
    if (singleResults.size() == 1) {
      RoutePlanResult result = (RoutePlanResult) singleResults.get(0);

      // Enables immediately only when there is exactly one result made of exactly one walking
      // segment.
      if (result.segments != null && result.segments.size() == 1 && ((RouteLegDescriber) result.segments.get(0)).mode == RouteResultLeg.JourneyPlannerResultLegMode.Walking) {
        swapButton.setEnabled(true);
        return;
      }
    }

    // Otherwise run the deferred task after a short delay
    Handler handler = new Handler();
    // The plain Handler binds to the calling thread's looper. DeferredTask code 9 runs 800 ms
    // later.
    handler.postDelayed(new DeferredTask(this, 9), 800L);
  }

  public final void updateEmptyState() {
    // Show empty state when nothing returned
    boolean empty = results.size() == 0 && singleResults.size() == 0 && alternatives.size() == 0 && multiResults.size() == 0;
    // Example: with all lists empty while the spinner runs and no response yet, only the
    // no-results text is hidden and the thinking view stays. Once responseReceived is true,
    // thinking hides and the text shows if the lists are still empty.
    if ((empty && !swipeRefresh.isRefreshing()) || responseReceived) {
      thinkingLayout.setVisibility(View.GONE);
      swapButton.setEnabled(true);
      noResultsText.setVisibility(empty ? View.VISIBLE : View.GONE);
    } else {
      noResultsText.setVisibility(View.GONE);
    }
  }

  /**
   * This is static so it can log without a fragment. labs_count receives the multi-modal count
   * from parseResults, and showOfflineResults passes 0.
   */
  public static void logResultsEvent(final String resultTime,
                                      final String isOnline,
                                      final int offlineCount,
                                      final int onlineCount,
                                      final int alternativeCount,
                                      final int labsCount) {
    final Bundle bundle = new Bundle();

    bundle.putString("result_time", resultTime);
    bundle.putString("is_online", isOnline);
    bundle.putInt("offline_count", offlineCount);
    bundle.putInt("online_count", onlineCount);
    bundle.putInt("alternative_count", alternativeCount);
    bundle.putInt("labs_count",labsCount);

    Analytics.logBundleEvent(bundle, "JourneyPlan_Result");
  }

  /**
   * Requests fresh online results for the enabled route planner modes.
   */
  public final void refreshOnlineResults() {
    // Cleared first so updateEmptyState keeps the thinking view until a parse finishes or the
    // request throws.
    responseReceived = false;
    AppUtils.logInfo(LOGTAG, "refresh online results");
    // Does the flavour use real-time data
    if (!ConfigManager.firstRun && !ConfigManager.loading) {
      AppUtils.logInfo(LOGTAG, "flavour does not have online support");
      swipeRefresh.setRefreshing(false);
      return;
    }
    Analytics.logEvent("route_results_refresh");

    try {
      // set the result time key
      TimeZone londonTimeZone = TimeZone.getTimeZone("Europe/London");
      String timeZoneSuffix = "GMT";
      // The zone id switches between BST and GMT by London daylight time. getTimeInMillis returns
      // current epoch milliseconds whichever zone is picked.
      if (londonTimeZone.inDaylightTime(new Date())) {
        timeZoneSuffix = "BST";
      }
      Calendar currentDate = Calendar.getInstance(TimeZone.getTimeZone(timeZoneSuffix));
      resultTime = String.valueOf(currentDate.getTimeInMillis());

      if (getContext() != null) {
        SharedPreferences preferences = getContext().getSharedPreferences("JourneyPlanPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Saved under the ResultTime key and also sent as result_time in the result events.
        editor.putString("ResultTime", resultTime);
        editor.apply();
      }

      if (ConfigManager.firstRun && getContext() != null) {
        singleModeLoader.requestRoute(getContext(), json, startLocation, endLocation, false);
      }

      // Multi-modal requests also need the MultiModalEnabled preference, which
      // requestMultiModalResults checks.
      if (ConfigManager.loading && getContext() != null) {
        requestMultiModalResults();
      }
    } catch (Exception e) {
      AppUtils.logInfo(LOGTAG, "Request Failed: " + e);
      // A failed request counts as a response, so updateEmptyState can hide the thinking view.
      responseReceived = true;
      e.printStackTrace();
    }
  }

  public final void requestMultiModalResults() {
    // Defaults to false, including when there is no context, so nothing is requested then.
    boolean multiModalEnabled = false;
    if (getContext() != null) {
      SharedPreferences sharedPreferences = getContext().getSharedPreferences("MultiModalPreferences", Context.MODE_PRIVATE);
      multiModalEnabled = sharedPreferences.getBoolean("MultiModalEnabled", false);
    }

    if (multiModalEnabled) {
      // Shows the thinking view and locks swap until the multi parse finishes. The adapter's
      // multi-modal section is emptied while loading.
      thinkingLayout.setVisibility(View.VISIBLE);
      swapButton.setEnabled(false);

      multiModeLoader.loadMultiModalRoute(getContext(), json, startLocation, endLocation, false);
      resultsAdapter.setMultiModalRoutes(new ArrayList<RoutePlanResult>());
    }
  }

  /**
   * Builds up to two alternatives from the parsed legs, bus before walk. The bus entry comes from
   * the adult bus leg sorted first by LegComparator(7), and the walk entry from the last walk leg
   * in the list.
   */
  public final void buildAlternatives(final ArrayList<ModeLeg> legs) {
    // iterate through and find the most applicable bus and ticket options relevant to the journey

    if (alternatives.size() > 0) {
      // Clearing here and again at the end means earlier alternatives never survive a rebuild.
      alternatives.clear();
    }

    // List to sort and get the best bus/ticket
    ArrayList<BusLeg> busLegs = new ArrayList<>();

    // start off with bus creation
    RouteSegment2 bus = null;
    for(ModeLeg leg : legs) {
      if (leg instanceof BusLeg) {
        BusLeg busLeg = (BusLeg) leg;
        if (((BusLeg) leg).passengerType.equalsIgnoreCase("Adult")) {
          busLegs.add(busLeg);
        }
      }
    }

    if (busLegs.size() > 0) {
      // Sort the bus legs
      busLegs.sort(new LegComparator(7));

      if (busLegs.get(0).passengerType.equalsIgnoreCase("Adult")) {
        bus = new RouteSegment2();
        bus.order = R.drawable.bus_times_london_logo;
        bus.name = getString(R.string.bus_london_title);
        bus.routeInfo = busLegs.get(0).routeInfo;
        bus.code = busLegs.get(0).description;

        String checkBusTimes;
        if (AppUtils.isAppInstalled(getContext(), "com.teldera.buslondon")) {
          checkBusTimes = getString(R.string.check_for_bus_times);
        } else {
          checkBusTimes = getString(R.string.get_bus_times);
        }

        if (getContext() != null) {
          // Whole minutes, truncated: 1250 seconds gives 20 mins.
          int minutes = (busLegs.get(0).durationSeconds / 60);
          bus.label = minutes + "\n" + getContext().getString(R.string.mins);
        }

        // Pence are converted to pounds with two decimals: 250 gives £2.50.
        bus.price = "£" + new DecimalFormat("#.00").format(busLegs.get(0).pricePence / 100.0);
        // expanded ends false if any single-mode result costs less than the bus, and true if none
        // does. With no single results the loop never runs, so the field keeps its default.
        for (int i = 0; i < singleResults.size(); i++) {
          if (busLegs.get(0).pricePence > ((RoutePlanResult) singleResults.get(i)).totalPence) {
            bus.expanded = false;
            break;
          } else {
            bus.expanded = true;
          }
        }
        bus.type = RoutePlannerAlternative.Type.BUS;
      }
    }

    RouteSegment2 walk = null;

    TicketLeg ticketLeg = null;
    for(ModeLeg leg : legs) {
      if (leg instanceof TicketLeg) {
        TicketLeg ticketLeg_ = (TicketLeg) leg;
        // adult pay as you go tickets only
        boolean sortable = ticketLeg_.passengerType.equalsIgnoreCase("adult") &&
          !ticketLeg_.peakType.equalsIgnoreCase("off peak") && // no off peak
          ticketLeg_.paymentType.equalsIgnoreCase("pay as you go"); // only pay as you go
        // Keeps the cheapest qualifying ticket; on equal prices the earlier ticket stays because
        // the comparison is strict.
        if (sortable && (ticketLeg == null || ticketLeg.pricePence > ticketLeg_.pricePence)) { // keep the lowest price
          ticketLeg = ticketLeg_;
        }
      }

      // Walking
      if (leg instanceof WalkLeg) {
        // Each walk leg replaces the previous entry, so the last one wins.
        walk = new RouteSegment2();
        walk.order = R.drawable.icon_transport_walk;
        walk.name = getString(R.string.save_emissions);
        walk.code = leg.description;
        String checkBusTimes = getString(R.string.route_on_foot);
        if (getContext() != null) {
          // durationMillis / 60000 truncates: 754000 ms gives 12 mins.
          walk.label = ((WalkLeg) leg).durationMillis / 60000 + "\n" +
            getContext().getString(R.string.mins);
        }
        walk.type = RoutePlannerAlternative.Type.WALK;
      }
    }

    if (ticketLeg != null) {
      AppUtils.logInfo(LOGTAG, "ticket cost available for online results");
      for (RoutePlanResult singleResult : (ArrayList<RoutePlanResult>) singleResults) {
        if (singleResult.segments.size() == 1) {
          RouteResultLeg.JourneyPlannerResultLegMode mode = ((RouteLegDescriber) singleResult.segments.get(0)).mode;
        }
      }
    }

    // Cleared again so the list ends up holding only the new bus and walk entries.
    alternatives.clear();

    if (bus != null) {
      AppUtils.logInfo(LOGTAG, "alternate bus created");
      alternatives.add(bus);
    }
    if (walk != null) {
      AppUtils.logInfo(LOGTAG, "alternate walk created");
      alternatives.add(walk);
    }
  }
}
