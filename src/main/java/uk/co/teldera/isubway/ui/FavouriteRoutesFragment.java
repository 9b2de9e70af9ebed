/*
 * Shows the user's saved routes together with Home and Work station cards, and keeps them in step
 * with stored favourites. onCreate fetches two activity-scoped view models, onCreateView binds the
 * layout and attaches click and LiveData listeners, and onResume calls syncRoutes and
 * refreshStationStatuses. syncRoutes reconciles the adapter's list with FavouriteManager and then
 * redraws the cards. Station status requests post LOADING, then an HTTP request whose callback
 * holds the status and timestamp LiveData. The observers registered here feed those values back
 * into the cards. Picking a route detaches this fragment and adds a PlannerFragment; picking a
 * card slot starts SearchActivity through searchLauncher.
 */
package uk.co.teldera.isubway.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.Fade;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.melvovio.advertising.BlendedInterstitialManager;
import com.teldera.tube.Market.R;

import app.analytics.Analytics;
import app.board.FavouriteRoutesAdapter;
import app.board.FavouritesFragmentHost;
import databinding.FavouritesBinding;
import network.http.HttpRequester;
import app.station.BaseNavFragment;
import app.station.FavouriteRoutesListener;
import app.station.FavouriteRoutesFragmentHolder;
import app.station.FavouriteStatusCallback;
import app.transit.AdsManager;
import uk.co.teldera.isubway.viewmodel.FavouritesViewModel;
import uk.co.teldera.isubway.viewmodel.RoutePlannerViewModel;
import uk.co.teldera.isubway.viewmodel.MapViewModel;

import java.util.ArrayList;

import uk.co.teldera.isubway.model.FavouriteLocationManager;
import uk.co.teldera.isubway.model.FavouriteManager;
import uk.co.teldera.isubway.model.SearchableLocation;
import uk.co.teldera.isubway.model.favourites.FavouriteRoute;
import uk.co.teldera.isubway.utils.AppUtils;
import uk.co.teldera.isubway.viewmodel.FavouritesViewModel;

public class FavouriteRoutesFragment extends BaseNavFragment implements FavouritesFragmentHost {

  /**
   * Chooses which result code launchSearch stores before it opens the search screen.
   */
  public enum StationType { HOME, WORK }
  /**
   * Matches the value getInt("source") returns when no "source" argument was set, so a fragment
   * built with it skips the hide step in onCreateView.
   */
  public static final int NO_SOURCE = 0;
  public FavouriteRoutesAdapter routesAdapter;
  public RecyclerView routesList;
  /**
   * Holds the home or work result code from the last launchSearch call. It is set before the
   * search activity starts, so the fragment already records which slot the search is for while
   * that activity is open.
   */
  public int pendingResultCode = 0;
  /**
   * Activity-scoped; used only to read the current map value that fetchStationStatus and
   * syncRoutes pass on.
   */
  public MapViewModel routesViewModel;
  public FavouritesViewModel stationViewModel;
  public FavouritesBinding binding;

  /**
   * Created lazily by setSwipeEnabled and reused, so one helper is attached to or detached from
   * routesList.
   */
  public ItemTouchHelper swipeHelper;
  public MaterialCardView homeCard;
  public MaterialCardView workCard;
  public TextView homeStationName;
  public TextView workStationName;
  public TextView homeStatus;
  public TextView workStatus;
  public ImageView homeIcon;
  public ImageView workIcon;
  public MaterialButton homeChangeButton;
  public MaterialButton workChangeButton;
  /**
   * The launcher is registered in a field initializer because registerForActivityResult must be
   * called before the fragment is created; registering later in the lifecycle throws
   * IllegalStateException.
   */
  public final ActivityResultLauncher<Intent> searchLauncher =
          registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new FavouriteRoutesResultCallback(this));

  /**
   * Stores the caller's source under "source"; onCreateView hides the activity's previous fragment
   * only when this value is 1.
   */
  public static FavouriteRoutesFragment newInstance(int source) {
    Bundle args = new Bundle();
    args.putInt("source", source);

    FavouriteRoutesFragment fragment = new FavouriteRoutesFragment();
    fragment.setArguments(args);
    return fragment;
  }


  public final void launchSearch(final StationType type) {
    Intent requestIntent = new Intent(getActivity(), SearchActivity.class);
    requestIntent.putExtra("SEARCH_RESULT_TYPE", SearchActivity.SearchType.TYPE_FAVOURITE);
    // Any type other than HOME, including WORK, takes the work result code.
    if (type == StationType.HOME) {
      pendingResultCode = getResources().getInteger(R.integer.ACTIVITY_RESULT_HOME_STOP);
    } else {
      pendingResultCode = getResources().getInteger(R.integer.ACTIVITY_RESULT_WORK_STOP);
    }
    // The interstitial is triggered before the launch, with the home activity passed as both the
    // activity and the second argument.
    AdsManager.triggerBlendedInterstitial(getHomeActivity(), BlendedInterstitialManager.InteractionType.BLOCKED_MODE, getHomeActivity());
    searchLauncher.launch(requestIntent);
  }


  /**
   * Opens the route planner in place of this fragment. A null favouriteRoute still opens the
   * planner, only without start and end locations.
   */
  public final void showRouteResult(FavouriteRoute favouriteRoute) {
  
    PlannerFragment routePlannerFragment = new PlannerFragment();
    // The planner view model is activity-scoped, so its previous result, journey and request are
    // cleared first; otherwise the new planner could start from the last planned journey.
    RoutePlannerViewModel routePlannerViewModel = new ViewModelProvider(getActivity()).get(RoutePlannerViewModel.class);
    routePlannerViewModel.routeResult.setValue(null);
    routePlannerViewModel.selectedJourney = null;
    routePlannerViewModel.journeyRequest = null;
    
    if (favouriteRoute != null) {
      routePlannerFragment.setStartLocation(favouriteRoute.from);
      routePlannerFragment.setEndLocation(favouriteRoute.to);
    }

    routePlannerFragment.setEnterTransition(new Fade());
    routePlannerFragment.setExitTransition(new Fade());

    // Detaching this fragment and adding the planner happen in one transaction, so both change
    // together; the planner is tagged "route-result" in home_fragment_holder.
    FragmentManager transaction = getActivity().getSupportFragmentManager();
    final FragmentTransaction routeResultFragment = transaction.beginTransaction();
    routeResultFragment.detach(this);
    routeResultFragment.add(R.id.home_fragment_holder, routePlannerFragment, "route-result");
    routeResultFragment.commit();
    getHomeActivity().setSelectedItem(-1);
  }


  /**
   * Hands the map fragment the station key and a flag to open its station card, then calls
   * setSelectedItem(-1) on the home activity.
   */
  public final void showStationCard(final SearchableLocation location) {
    Bundle result = new Bundle();
    result.putInt("selected_station", location.getKey());
    result.putBoolean("show_station_card", true);
    getHomeActivity().switchFragment("MXMapFragment", result, null);
    getHomeActivity().setSelectedItem(-1);
  }


  /**
   * With no routes, the empty card with its own add button is shown and the separate add-route
   * button and list are hidden; with one or more routes the reverse holds.
   */
  public final void updateEmptyState() {
    if (routesAdapter.getItemCount() == 0) {
      binding.favouritesEmptyView.setVisibility(View.VISIBLE);
      binding.favouritesAddRoute.setVisibility(View.GONE);
      routesList.setVisibility(View.GONE);
    } else {
      binding.favouritesEmptyView.setVisibility(View.GONE);
      binding.favouritesAddRoute.setVisibility(View.VISIBLE);
      routesList.setVisibility(View.VISIBLE);
    }
  }


  /**
   * Redraws both cards from the stored home and work locations. A missing location gets the "add"
   * icon and text and a NONE status. A stored location gets its display name and the status
   * currently held in the view model.
   */
  public final void updateStationCards() {
    SearchableLocation homeLocation = FavouriteLocationManager.getHomeLocation(getContext());
    if (homeLocation == null) {
      homeIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_stationcard_home_add));
      homeStationName.setText(getString(R.string.add_home));
      applyStatus(homeCard, homeStatus, FavouritesViewModel.StationStatus.NONE);
      homeChangeButton.setVisibility(View.GONE);
    } else {
      homeIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_stationcard_home));
      homeStationName.setText(FavouriteLocationManager.getHomeLocation(getContext()).getDisplayName());
      applyStatus(homeCard, homeStatus, stationViewModel.homeStationStatus.getValue());
      homeChangeButton.setVisibility(View.GONE);
    }
    // Edit mode is applied after applyStatus because applyStatus makes the status text visible and
    // recolours the card; this block then hides the status, shows the change button and resets the
    // card colour.
    if (Boolean.TRUE.equals(stationViewModel.editMode.getValue())) {
      homeChangeButton.setVisibility(View.VISIBLE);
      homeCard.setCardBackgroundColor(getContext().getColor(R.color.cardview_main_colour));
      homeStatus.setVisibility(View.GONE);
    }

    SearchableLocation workLocation = FavouriteLocationManager.getWorkLocation(getContext());
    if (workLocation == null) {
      workIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_stationcard_work_add));
      workStationName.setText(getString(R.string.add_work));
      applyStatus(workCard, workStatus, FavouritesViewModel.StationStatus.NONE);
      workChangeButton.setVisibility(View.GONE);
    } else {
      workIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_stationcard_work));
      workStationName.setText(FavouriteLocationManager.getWorkLocation(getContext()).getDisplayName());
      applyStatus(workCard, workStatus, stationViewModel.workStationStatus.getValue());
      workChangeButton.setVisibility(View.GONE);
    }
    // Same edit-mode override as for the home card, and it must also follow applyStatus.
    if (Boolean.TRUE.equals(stationViewModel.editMode.getValue())) {
      workChangeButton.setVisibility(View.VISIBLE);
      workCard.setCardBackgroundColor(getContext().getColor(R.color.cardview_main_colour));
      workStatus.setVisibility(View.GONE);
    }
  }


  /**
   * Starts a status fetch for each stored station at most once a minute. An unset location has its
   * status posted as NONE and no request made.
   */
  public final void refreshStationStatuses() {

    SearchableLocation homeLocation = FavouriteLocationManager.getHomeLocation(getContext());
    if (homeLocation == null) {
      stationViewModel.homeStationStatus.postValue(FavouritesViewModel.StationStatus.NONE);
    } else {
      // 60000 ms is one minute. If the last update was at 100000 and now is 150000, the difference
      // is 50000, so the request is skipped. The timestamp LiveData must hold a value, because
      // getValue() is unboxed into a long here.
      if (System.currentTimeMillis() - stationViewModel.homeStatusUpdated.getValue() > 60000) {
        AppUtils.log("FavouritesFragment", "update home station status");
        // LOADING is posted before the request so the card can show its checking text while the
        // response is awaited; postValue lets the observers receive it on the main thread.
        stationViewModel.homeStationStatus.postValue(FavouritesViewModel.StationStatus.LOADING);
        fetchStationStatus(stationViewModel.homeStationStatus, stationViewModel.homeStatusUpdated, FavouriteLocationManager.getHomeLocation(getContext()).getKey());
      } else {
        AppUtils.log("FavouritesFragment", "skip home station status - rate limit");
      }
    }

    SearchableLocation workLocation = FavouriteLocationManager.getWorkLocation(getContext());
    if (workLocation == null) {
      stationViewModel.workStationStatus.postValue(FavouritesViewModel.StationStatus.NONE);
    }
    else {
      // Same one-minute limit as for home, tracked by a separate timestamp, so the two stations
      // are limited independently.
      if (System.currentTimeMillis() - stationViewModel.workStatusUpdated.getValue() > 60000) {
        AppUtils.log("FavouritesFragment", "update work station status");
        stationViewModel.workStationStatus.postValue(FavouritesViewModel.StationStatus.LOADING);
        fetchStationStatus(stationViewModel.workStationStatus, stationViewModel.workStatusUpdated, FavouriteLocationManager.getWorkLocation(getContext()).getKey());
      } else {
        AppUtils.log("FavouritesFragment", "skip work station status - rate limit");
      }
    }
  }


  /**
   * Exactly one of the edit and done toolbar buttons is visible at a time, chosen by editMode; a
   * null editMode counts as not editing.
   */
  public final void updateEditMode() {
    if (Boolean.TRUE.equals(stationViewModel.editMode.getValue())) {
      binding.toolbarFavouritesEditButton.setVisibility(View.GONE);
      binding.toolbarFavouritesDoneButton.setVisibility(View.VISIBLE);
    } else {
      binding.toolbarFavouritesEditButton.setVisibility(View.VISIBLE);
      binding.toolbarFavouritesDoneButton.setVisibility(View.GONE);
    }
  }


  /**
   * Builds a query from the station's code, for example "stationcode=ABC&favourites=t", and sends
   * it through HttpRequester. The callback is built from statusData and lastUpdatedData.
   */
  public final void fetchStationStatus(androidx.lifecycle.MutableLiveData statusData,
                                  androidx.lifecycle.MutableLiveData lastUpdatedData,
                                  int stationId) {
    // Any exception here, such as a failed station lookup or a missing current map value, is
    // printed and turned into a FAILED status, so the card never stays in LOADING for that reason.
    try {
      int dateId = routesViewModel.getCurrentMap().getValue();
      // Request params
      String requestString = "stationcode=" + uk.co.teldera.isubway.model.datamanager.DataManagerHolder.get().getStation(stationId).code;
      requestString += "&favourites=t";
      // Send request
      String requestUrl = AppUtils.getUrl(getContext(), "stationstatus", requestString);
      new HttpRequester(new FavouriteStatusCallback(statusData, lastUpdatedData)).startRequestDefault(requestUrl);
    } catch (Exception e) {
      e.printStackTrace();
      statusData.postValue(FavouritesViewModel.StationStatus.FAILED);
    }
  }


  /**
   * Swipe is turned off by detaching the helper with attachToRecyclerView(null) rather than
   * discarding it, so later calls reuse the same helper. The list must already be set when this is
   * called with true.
   */
  public final void setSwipeEnabled(boolean enabled) {
    if (swipeHelper == null) {
      swipeHelper = new ItemTouchHelper(
              new FavouriteRoutesFragmentHolder(this));
    }
    if (enabled) {
      swipeHelper.attachToRecyclerView(routesList);
    } else {
      swipeHelper.attachToRecyclerView(null);
    }
  }


  /**
   * Makes the adapter's list match the saved favourites in place and notifies each insert and
   * removal. It then requests details for up to three routes and updates the empty view.
   * updateStationCards runs even when the adapter does not exist yet.
   */
  public final void syncRoutes() {
    if (routesAdapter != null) {
      ArrayList<FavouriteRoute> newRoutes = FavouriteManager.getFavouriteList(getContext());
      FavouriteRoutesAdapter adapter = routesAdapter;
      // Positions are collected first and removed afterwards, so the shown list is not changed
      // while it is being scanned.
      ArrayList<Integer> removedPositions = new ArrayList<>();
      ArrayList<FavouriteRoute> shownRoutes = adapter.routes;

      // Append saved routes the list doesn't show yet
      for (FavouriteRoute route : newRoutes) {
        boolean shown = false;
        for (FavouriteRoute shownRoute : shownRoutes) {
          if (route.matches(shownRoute)) {
            shown = true;
          }
        }
        // New routes go at the end, so the inserted position is always the last index after the
        // add.
        if (!shown) {
          AppUtils.log("l", "added a new favourite");
          shownRoutes.add(route);
          adapter.notifyItemInserted(shownRoutes.size() - 1);
        }
      }

      // Collect positions of routes that are no longer saved, highest first
      for (int position = shownRoutes.size() - 1; position >= 0; position--) {
        boolean saved = false;
        for (FavouriteRoute route : newRoutes) {
          if (route.matches(shownRoutes.get(position))) {
            saved = true;
          }
        }
        if (!saved) {
          removedPositions.add(position);
        }
      }
      for (Integer position : removedPositions) {
        AppUtils.log("l", "removed an old favourite");
        // intValue() forces the remove(int) overload. Passing the Integer would call
        // remove(Object), which looks for an equal element instead of removing at that index.
        shownRoutes.remove(position.intValue());
        adapter.notifyItemRemoved(position);
      }

      // Load missing route details for the first three routes
      int count = Math.min(newRoutes.size(), 3);
      for (int i = 0; i < count; i++) {
        FavouriteRoute route = newRoutes.get(i);
        if (route.cachedFrom == null) {
          Context context = getContext();
          int dateId = routesViewModel.getCurrentMap().getValue();
          routesAdapter.loadRouteResult(context, uk.co.teldera.isubway.model.datamanager.DataManagerHolder.get(), routesViewModel.getCurrentMap().getValue(), route);
        }
      }
      updateEmptyState();
    }
    updateStationCards();
  }


  /**
   * Sets the card colour, status text, icon and icon tint for one card. The status must not be
   * null, because ordinal() is called on it.
   */
  public final void applyStatus(MaterialCardView cardView, TextView textView,
                           FavouritesViewModel.StationStatus status) {
    // The text is made visible first so that each case except 0 leaves it shown; case 0 sets it to
    // INVISIBLE, which keeps its space in the layout.
    textView.setVisibility(View.VISIBLE);
    int cardviewColour = getContext().getColor(R.color.cardview_main_colour);
    // These defaults apply to cases 0 to 2: the main card colour, a black tint and no icon. Cases
    // 3 to 5 replace all three.
    int textColour = R.color.black;
    Drawable drawable = null;

    // Cases follow the declaration order of StationStatus
    switch (status.ordinal()) {
      case 0:
        textView.setVisibility(View.INVISIBLE);
        break;
      case 1:
        textView.setText(R.string.checking);
        break;
      case 2:
        textView.setText(R.string.offline);
        break;
      case 3:
        textView.setText(R.string.good_service);
        cardviewColour = getContext().getColor(R.color.station_status_good);
        drawable = ContextCompat.getDrawable(getContext(), R.drawable.icon_good_service);
        textColour = R.color.station_status_good_icon;
        break;
      case 4:
        textView.setText(R.string.issues_reported);
        cardviewColour = getContext().getColor(R.color.station_status_issues);
        drawable = ContextCompat.getDrawable(getContext(), R.drawable.icon_issue_reported);
        textColour = R.color.station_status_issues_icon;
        break;
      case 5:
        textView.setText(R.string.station_closed_text);
        cardviewColour = getContext().getColor(R.color.station_status_closed);
        drawable = ContextCompat.getDrawable(getContext(), R.drawable.icon_station_closed);
        textColour = R.color.station_status_closed_icon;
        break;
    }

    // The bounds are required because setCompoundDrawables, unlike the WithIntrinsicBounds
    // variant, draws the drawable at its own bounds; 20 dp is converted to pixels for the square.
    int iconSize = (int) AppUtils.dpToPx(20);
    if (drawable != null) {
      drawable.setBounds(0, 0, iconSize, iconSize);
    }
    androidx.core.widget.TextViewCompat.setCompoundDrawableTintList(textView, ColorStateList.valueOf(ContextCompat.getColor(textView.getContext(), textColour)));
    // A null drawable clears any icon left from an earlier status on the same card.
    textView.setCompoundDrawables(drawable, null, null, null);
    cardView.setCardBackgroundColor(cardviewColour);
  }


  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The favourites drawer item is marked selected as soon as the fragment is created.
    getHomeActivity().setSelectedItem(R.id.drawer_favourites);
    // Both view models come from the activity, so their values are shared with other fragments of
    // that activity and outlive this fragment's view.
    routesViewModel = new ViewModelProvider(getActivity()).get(MapViewModel.class);
    stationViewModel = new ViewModelProvider(getActivity()).get(FavouritesViewModel.class);
  }


  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {

    // Each required child is looked up in turn, and missingId is updated before each lookup. Any
    // failure breaks out of the labelled block with missingId naming that view, and the error
    // below reports it. Some views are only checked for presence and are not passed to the
    // binding.
    View view = inflater.inflate(R.layout.favourite_routes_layout, container, false);
    FavouritesBinding inflated = null;
    // Id of the first required child view that is missing
    int missingId = R.id.favourite_routes_list;
    lookup:
    {
      RecyclerView favouriteRoutesList = (RecyclerView) AppUtils.findChildViewById(missingId, view);
      if (favouriteRoutesList == null) break lookup;
      missingId = R.id.favourites_add_route;
      MaterialButton favouritesAddRoute = (MaterialButton) AppUtils.findChildViewById(missingId, view);
      if (favouritesAddRoute == null) break lookup;
      missingId = R.id.favourites_empty_add_route;
      MaterialButton favouritesEmptyAddRoute = (MaterialButton) AppUtils.findChildViewById(missingId, view);
      if (favouritesEmptyAddRoute == null) break lookup;
      missingId = R.id.favourites_empty_image;
      if ((ImageView) AppUtils.findChildViewById(missingId, view) == null) break lookup;
      missingId = R.id.favourites_empty_text;
      if ((TextView) AppUtils.findChildViewById(missingId, view) == null) break lookup;
      missingId = R.id.favourites_empty_view;
      MaterialCardView favouritesEmptyView = (MaterialCardView) AppUtils.findChildViewById(missingId, view);
      if (favouritesEmptyView == null) break lookup;
      missingId = R.id.favourites_home_change_button;
      MaterialButton favouritesHomeChangeButton = (MaterialButton) AppUtils.findChildViewById(missingId, view);
      if (favouritesHomeChangeButton == null) break lookup;
      missingId = R.id.favourites_home_image;
      ImageView favouritesHomeImage = (ImageView) AppUtils.findChildViewById(missingId, view);
      if (favouritesHomeImage == null) break lookup;
      missingId = R.id.favourites_home_layout;
      MaterialCardView favouritesHomeLayout = (MaterialCardView) AppUtils.findChildViewById(missingId, view);
      if (favouritesHomeLayout == null) break lookup;
      missingId = R.id.favourites_home_status;
      TextView favouritesHomeStatus = (TextView) AppUtils.findChildViewById(missingId, view);
      if (favouritesHomeStatus == null) break lookup;
      missingId = R.id.favourites_home_title;
      TextView favouritesHomeTitle = (TextView) AppUtils.findChildViewById(missingId, view);
      if (favouritesHomeTitle == null) break lookup;
      missingId = R.id.favourites_home_work_view;
      if ((LinearLayout) AppUtils.findChildViewById(missingId, view) == null) break lookup;
      missingId = R.id.favourites_routes_title;
      if ((TextView) AppUtils.findChildViewById(missingId, view) == null) break lookup;
      missingId = R.id.favourites_scrollview;
      NestedScrollView favouritesScrollview = (NestedScrollView) AppUtils.findChildViewById(missingId, view);
      if (favouritesScrollview == null) break lookup;
      // The cast needs the inflated layout's root to be a RelativeLayout; it becomes the binding's
      // root and the view returned by onCreateView.
      RelativeLayout rootView = (RelativeLayout) view;
      missingId = R.id.favourites_work_change_button;
      MaterialButton favouritesWorkChangeButton = (MaterialButton) AppUtils.findChildViewById(missingId, view);
      if (favouritesWorkChangeButton == null) break lookup;
      missingId = R.id.favourites_work_image;
      ImageView favouritesWorkImage = (ImageView) AppUtils.findChildViewById(missingId, view);
      if (favouritesWorkImage == null) break lookup;
      missingId = R.id.favourites_work_layout;
      MaterialCardView favouritesWorkLayout = (MaterialCardView) AppUtils.findChildViewById(missingId, view);
      if (favouritesWorkLayout == null) break lookup;
      missingId = R.id.favourites_work_status;
      TextView favouritesWorkStatus = (TextView) AppUtils.findChildViewById(missingId, view);
      if (favouritesWorkStatus == null) break lookup;
      missingId = R.id.favourites_work_title;
      TextView favouritesWorkTitle = (TextView) AppUtils.findChildViewById(missingId, view);
      if (favouritesWorkTitle == null) break lookup;
      missingId = R.id.toolbar_favourites;
      if ((RelativeLayout) AppUtils.findChildViewById(missingId, view) == null) break lookup;
      missingId = R.id.toolbar_favourites_done_button;
      LinearLayout toolbarFavouritesDoneButton = (LinearLayout) AppUtils.findChildViewById(missingId, view);
      if (toolbarFavouritesDoneButton == null) break lookup;
      missingId = R.id.toolbar_favourites_done_imageview;
      if ((ImageView) AppUtils.findChildViewById(missingId, view) == null) break lookup;
      missingId = R.id.toolbar_favourites_done_textview;
      if ((TextView) AppUtils.findChildViewById(missingId, view) == null) break lookup;
      missingId = R.id.toolbar_favourites_drawer_button;
      LinearLayout toolbarFavouritesDrawerButton = (LinearLayout) AppUtils.findChildViewById(missingId, view);
      if (toolbarFavouritesDrawerButton == null) break lookup;
      missingId = R.id.toolbar_favourites_edit_button;
      LinearLayout toolbarFavouritesEditButton = (LinearLayout) AppUtils.findChildViewById(missingId, view);
      if (toolbarFavouritesEditButton == null) break lookup;
      missingId = R.id.toolbar_favourites_edit_imageview;
      if ((ImageView) AppUtils.findChildViewById(missingId, view) == null) break lookup;
      missingId = R.id.toolbar_favourites_edit_textview;
      if ((TextView) AppUtils.findChildViewById(missingId, view) == null) break lookup;
      missingId = R.id.toolbar_favourites_title;
      if ((TextView) AppUtils.findChildViewById(missingId, view) == null) break lookup;

      inflated = new FavouritesBinding(rootView, favouriteRoutesList, favouritesAddRoute, favouritesEmptyAddRoute,
              favouritesEmptyView, favouritesHomeChangeButton, favouritesHomeImage, favouritesHomeLayout,
              favouritesHomeStatus, favouritesHomeTitle, favouritesScrollview, favouritesWorkChangeButton,
              favouritesWorkImage, favouritesWorkLayout, favouritesWorkStatus, favouritesWorkTitle,
              toolbarFavouritesDoneButton, toolbarFavouritesDrawerButton, toolbarFavouritesEditButton);
    }
    // inflated stays null only when a lookup broke out of the block, so the message names the
    // first required view that was not found.
    if (inflated == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }
    binding = inflated;

    // When opened with source 1, the activity's previous fragment is hidden in a separate
    // transaction. Any exception from it is printed and ignored, so the fragment still opens.
    if (getArguments() != null && getArguments().getInt("source") == 1) {
      HomeActivity activity = getHomeActivity();
      try {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.hide(activity.previousFragment);
        fragmentTransaction.commit();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    // Each click listener is built from this fragment and a different int, and observers below
    // follow the same pattern with FavouriteRoutesListener.
    binding.toolbarFavouritesDrawerButton.setOnClickListener(new FavouriteRoutesFragmentHolder(this, 0));
    binding.toolbarFavouritesEditButton.setOnClickListener(new FavouriteRoutesFragmentHolder(this, 3));
    binding.toolbarFavouritesDoneButton.setOnClickListener(new FavouriteRoutesFragmentHolder(this, 4));
    // The toolbar is set from the current editMode once, before the observer is added.
    updateEditMode();
    // Observers use the view's lifecycle owner, so they are removed when the view is destroyed and
    // are not added twice when the view is recreated.
    stationViewModel.editMode.observe(getViewLifecycleOwner(), new FavouriteRoutesListener(this, 0));
    stationViewModel.homeStationStatus.observe(getViewLifecycleOwner(), new FavouriteRoutesListener(this, 1));
    stationViewModel.workStationStatus.observe(getViewLifecycleOwner(), new FavouriteRoutesListener(this, 2));

    // The card fields are filled only after the binding exists; updateStationCards and applyStatus
    // use them, so syncRoutes must not run before this method.
    homeCard = binding.favouritesHomeLayout;
    homeIcon = binding.favouritesHomeImage;
    homeStationName = binding.favouritesHomeTitle;
    homeStatus = binding.favouritesHomeStatus;
    homeChangeButton = binding.favouritesHomeChangeButton;
    homeChangeButton.setOnClickListener(new FavouriteRoutesFragmentHolder(this, 5));

    workCard = binding.favouritesWorkLayout;
    workIcon = binding.favouritesWorkImage;
    workStationName = binding.favouritesWorkTitle;
    workStatus = binding.favouritesWorkStatus;
    workChangeButton = binding.favouritesWorkChangeButton;
    workChangeButton.setOnClickListener(new FavouriteRoutesFragmentHolder(this, 6));

    homeCard.setOnClickListener(new FavouriteRoutesFragmentHolder(this, 7));
    workCard.setOnClickListener(new FavouriteRoutesFragmentHolder(this, 8));

    binding.favouritesEmptyAddRoute.setOnClickListener(new FavouriteRoutesFragmentHolder(this, 1));
    binding.favouritesAddRoute.setOnClickListener(new FavouriteRoutesFragmentHolder(this, 2));

    routesList = binding.favouriteRoutesList;
    routesList.setLayoutManager(new LinearLayoutManager(getActivity()));
    // A new adapter is created for each view, so the list is filled by syncRoutes in onResume
    // rather than here.
    routesAdapter = new FavouriteRoutesAdapter(this, getContext());
    routesList.setAdapter(routesAdapter);
    // Swipe starts off; the helper is created here but not attached.
    setSwipeEnabled(false);

    binding.favouritesScrollview.setOnScrollChangeListener(new FavouriteRoutesListener(this, 3));
    return binding.rootView;
  }


  @Override
  public final void onDestroyView() {
    super.onDestroyView();
    // The view tree is gone while the fragment may still exist, so the binding is dropped; code
    // using binding must not run between here and the next onCreateView.
    binding = null;
  }


  @Override
  public final void onPause() {
    super.onPause();
  }


  @Override
  public final void onResume() {
    super.onResume();
    Analytics.logFragmentScreenView(this, "Menu - Favourites");
    AppUtils.onScreenResumed(getActivity());

    // Syncing on every resume picks up favourites changed elsewhere, such as through the search
    // screen. The status refresh that follows is still limited to once a minute per station.
    syncRoutes();
    refreshStationStatuses();
  }
}
