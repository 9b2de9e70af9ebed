package app.callbacks;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.snackbar.Snackbar;
import com.teldera.tube.Market.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.route.ResultSelectListener;
import app.route.RoutePlanResult;
import app.route.RouteSegment2;
import app.route.RouteSummaryAdapter;

import org.json.JSONObject;

import app.station.BaseNavFragment;
import app.station.DeferredActionRunnable;
import app.station.NotificationSettingsFragment;
import app.station.RoutePlannerClickListener;
import fragments.RoutePlannerResultFragment;
import app.station.RoutePlannerResultMapFragment;
import app.station.RoutePlannerSelectFragment;

import app.board.DepartureBoardViewHolder;
import app.board.FavouriteRoutesAdapter;

import app.map.MapFragment;

import app.analytics.Analytics;

import uk.co.teldera.isubway.beta.BetaFeedbackDatabaseHandler;
import uk.co.teldera.isubway.model.FavouriteManager;
import uk.co.teldera.isubway.model.SearchableLocation;
import uk.co.teldera.isubway.model.StationSearchResult;
import uk.co.teldera.isubway.model.datamanager.DataManager;
import uk.co.teldera.isubway.model.favourites.FavouriteRoute;
import uk.co.teldera.isubway.model.routeplanner.RoutePlannerAlternative;
import uk.co.teldera.isubway.model.routeplanner.RoutePlannerResult;
import uk.co.teldera.isubway.model.routeplanner.RouteSegment.Type;
import uk.co.teldera.isubway.search.PagingSearchAdapter;
import uk.co.teldera.isubway.search.SearchListAdapter;
import uk.co.teldera.isubway.search.SearchListener;
import uk.co.teldera.isubway.search.SearchViewHolder;
import uk.co.teldera.isubway.ui.BetaFeedbackActivity;
import uk.co.teldera.isubway.ui.FavouriteRoutesFragment;
import uk.co.teldera.isubway.ui.TaggedPlacesActivity;
import uk.co.teldera.isubway.ui.PlannerFragment;
import uk.co.teldera.isubway.ui.SearchSelectionHandler;
import uk.co.teldera.isubway.utils.AppUtils;
import uk.co.teldera.isubway.utils.RouteJsonParser;

import uk.co.teldera.isubway.viewmodel.RoutePlannerViewModel;

/** The app's own clicks of com.google.android.material.snackbar.a_2, by the same action ids. */
public final class ClickActionListener implements View.OnClickListener {
    /**
     * actionId picks the branch in onClick, and each branch casts firstArg and secondArg to its
     * own pair of types. If a listener is built with a pair that does not match its id, the click
     * throws ClassCastException.
     */
    public final int actionId;
    public final Object firstArg;
    public final Object secondArg;

    public ClickActionListener(int actionId, Object firstArg, Object secondArg) {
        this.actionId = actionId;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }


    @Override
    public final void onClick(View view) {
        switch (this.actionId) {
            case 7:
                FavouriteRoutesAdapter favouriteRoutesAdapter = (FavouriteRoutesAdapter) this.firstArg;
                FavouriteRoute favouriteRoute = (FavouriteRoute) this.secondArg;
                FavouriteRoutesFragment favouriteRoutesFragment = (FavouriteRoutesFragment) favouriteRoutesAdapter.fragment;
                // Outside action mode a tap opens the route, and a null route is ignored.
                if (favouriteRoutesFragment.getActivity() != null && ((Boolean) favouriteRoutesFragment.stationViewModel.editMode.getValue()).booleanValue()) {
                    Intent actionIntent = new Intent();
                    actionIntent.setClass(favouriteRoutesFragment.getActivity(), TaggedPlacesActivity.class);
                    actionIntent.putExtra("favouriteRoute", favouriteRoute);
                    actionIntent.putExtra("requestFragment", 2);
                    // The result code is stored before launching so the returning result can be
                    // matched to this request.
                    favouriteRoutesFragment.pendingResultCode = favouriteRoutesFragment.getResources().getInteger(R.integer.ACTIVITY_RESULT_FAVOURITE_STOPS);
                    favouriteRoutesFragment.searchLauncher.launch(actionIntent);
                } else if (favouriteRoute != null) {
                    favouriteRoutesFragment.showRouteResult(favouriteRoute);
                }
                break;
            case 8:
                FavouriteRoutesAdapter deleteAdapter = (FavouriteRoutesAdapter) this.firstArg;
                DepartureBoardViewHolder departureBoardViewHolder = (DepartureBoardViewHolder) this.secondArg;
                int itemType = FavouriteRoutesAdapter.DEFAULT_VIEW_TYPE;
                deleteAdapter.getClass();
                Context holderContext = departureBoardViewHolder.binding.rootView.getContext();
                // The position is read at click time rather than bind time, so earlier removals do
                // not shift the wrong row out.
                deleteAdapter.removeRoute(departureBoardViewHolder.getAbsoluteAdapterPosition(), holderContext);
                break;
            case 10:
                RouteSummaryAdapter routeSummaryAdapter = (RouteSummaryAdapter) this.firstArg;
                RouteSegment2 routeAlternative = (RouteSegment2) this.secondArg;
                routeSummaryAdapter.getClass();
                // This produces a value such as "alternative_bus", from the lower-cased type name.
                String selectedResult = "alternative_" + routeAlternative.type.toString().toLowerCase();
                Context summaryContext = routeSummaryAdapter.context;
                if (summaryContext != null) {
                    // The stored count is incremented and saved before the event is built, so the
                    // event carries the new value: a stored 4 is saved and logged as 5. A missing
                    // count counts as 0, and a missing ResultTime is logged as "".
                    int selectCount = summaryContext.getSharedPreferences("JourneyPlanPreferences", 0).getInt("SelectCount", 0) + 1;
                    AppUtils.saveSelectCount(selectCount, summaryContext);
                    String resultTime = summaryContext.getSharedPreferences("JourneyPlanPreferences", 0).getString("ResultTime", "");
                    int summaryState = Analytics.ANALYTICS_FLAGS;
                    Bundle selectBundle = new Bundle();
                    selectBundle.putString("result_time", resultTime);
                    selectBundle.putInt("select", selectCount);
                    selectBundle.putString("selected_result", selectedResult);
                    Analytics.logBundleEvent(selectBundle, "JourneyPlan_Result_Select");
                }
                ResultSelectListener resultSelectListener = routeSummaryAdapter.routeClickListener;
                if (resultSelectListener != null) {
                    RoutePlannerSelectFragment selectFragment = (RoutePlannerSelectFragment) resultSelectListener;
                    int selectCounter = selectFragment.scrollDistance;
                    // scrollDistance acts as a once-only flag here. The planning time is logged on
                    // the first selection only, when it is 0, and then it becomes 1.
                    // startTimeMillis must be set by then, because it is unboxed.
                    if (selectCounter == 0) {
                        selectFragment.scrollDistance = selectCounter + 1;
                        HashMap timeParams = new HashMap<>();
                        timeParams.put("PlanRouteTime", String.valueOf(System.currentTimeMillis() - selectFragment.startTimeMillis.longValue()));
                        Analytics.logEventWithMap("RouteSummaryPlanRouteTime", timeParams);
                    }
                    RoutePlannerAlternative.Type alternativeType = routeAlternative.type;
                    // Alternative types other than BUS and WALK only produce the analytics above.
                    if (alternativeType == RoutePlannerAlternative.Type.BUS) {
                        Context busContext = selectFragment.getContext();
                        DataManager dataManager = selectFragment.json;
                        SearchableLocation origin = RoutePlannerSelectFragment.startLocation;
                        SearchableLocation destination = RoutePlannerSelectFragment.endLocation;
                        if (AppUtils.isAppInstalled(busContext, "com.teldera.buslondon")) {
                            Analytics.logEvent("open_btl");
                            LatLng originLatLng = RouteJsonParser.toLatLng(origin, dataManager);
                            LatLng destinationLatLng = RouteJsonParser.toLatLng(destination, dataManager);
                            if (busContext != null) {
                                // Titles are URI-encoded, but coordinates are appended as plain
                                // double strings.
                                String busUrl = "buslondon://routeplan?origintitle=" + Uri.encode(origin.getDisplayName()) + "&originlat="
                                        + originLatLng.latitude + "&originlng=" + originLatLng.longitude + "&desttitle="
                                        + Uri.encode(destination.getDisplayName()) + "&destlat=" + destinationLatLng.latitude + "&destlng="
                                        + destinationLatLng.longitude;
                                Intent busIntent = new Intent("android.intent.action.VIEW");
                                busIntent.setData(Uri.parse(busUrl));
                                // A failed launch is logged and swallowed so the click does not
                                // crash.
                                try {
                                    busContext.startActivity(busIntent);
                                } catch (ActivityNotFoundException e) {
                                    Analytics.logEvent("WARNING_BUS_INTENT_FAIL");
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // Without the bus app installed, the store listing opens instead.
                            Analytics.logEvent("RouteSummaryNoBTLTapBTL");
                            AppUtils.openUrl(busContext,
                                    "https://play.google.com/store/apps/details?id=com.teldera.buslondon&referrer=utm_source%3Dtubemapandroid%26utm_medium%3Ddeeplink%26utm_campaign%3Dtubemapandroid");
                        }
                    } else if (alternativeType == RoutePlannerAlternative.Type.WALK) {
                        // The loop stops at the first match, which is selected and shown in the
                        // result fragment.
                        for (RoutePlanResult walkResult : (ArrayList<RoutePlanResult>) selectFragment.singleResults) {
                            JSONObject resultJson = walkResult.json;
                            if (resultJson != null && resultJson.optString("mode_key").equalsIgnoreCase("WALK")) {
                                selectFragment.viewModel.routeResult.setValue(walkResult);
                                selectFragment.viewModel.initialIndex.setValue(0);
                                ((RoutePlanResult) selectFragment.viewModel.routeResult.getValue()).routeType = RoutePlannerResult.RouteType.ALTERNATIVE;
                                RoutePlannerViewModel plannerViewModel = selectFragment.viewModel;
                                plannerViewModel.alternatives = selectFragment.alternatives;
                                plannerViewModel.singleResults = selectFragment.singleResults;
                                plannerViewModel.multiResults = selectFragment.multiResults;
                                selectFragment.getHomeActivity().switchFragment("RoutePlannerResultFragment", null, null);
                                break;
                            }
                        }
                    }
                }
                break;
            case 11:
                PagingSearchAdapter pagingSearchAdapter = (PagingSearchAdapter) this.firstArg;
                SearchViewHolder searchViewHolder = (SearchViewHolder) this.secondArg;
                pagingSearchAdapter.getClass();
                int bindingAdapterPosition = searchViewHolder.getBindingAdapterPosition();
                Object pagedItem = pagingSearchAdapter.differ.getItem(bindingAdapterPosition);
                SearchableLocation searchableLocation = (SearchableLocation) pagedItem;
                // A null item, for example a page not yet loaded, ends the click with no
                // selection.
                if (searchableLocation != null) {
                    SearchListener searchListener = pagingSearchAdapter.listener;
                    if (searchListener != null) {
                        SearchSelectionHandler selectionHandler = (SearchSelectionHandler) searchListener;
                        if (searchableLocation instanceof StationSearchResult) {
                            ((StationSearchResult) searchableLocation).setSubtitleText(null);
                        }
                        selectionHandler.fragment.locationListener.onLocationSelected(searchableLocation);
                    }
                }
                break;
            case 12:
                SearchListAdapter searchListAdapter = (SearchListAdapter) this.firstArg;
                SearchViewHolder listViewHolder = (SearchViewHolder) this.secondArg;
                searchListAdapter.getClass();
                int listPosition = listViewHolder.getBindingAdapterPosition();
                ArrayList items = searchListAdapter.items;
                // A holder no longer bound reports -1, and a position from a list that has since
                // shrunk can be out of range. Both give null and are ignored.
                SearchableLocation listLocation = items.size() > listPosition && listPosition != -1 ? (SearchableLocation) items.get(listPosition) : null;
                if (listLocation != null) {
                    SearchListener listListener = searchListAdapter.listener;
                    if (listListener != null) {
                        SearchSelectionHandler listSelectionHandler = (SearchSelectionHandler) listListener;
                        if (listLocation instanceof StationSearchResult) {
                            ((StationSearchResult) listLocation).setSubtitleText(null);
                        }
                        listSelectionHandler.fragment.locationListener.onLocationSelected(listLocation);
                    }
                }
                break;
            case 13:
                LinearLayout feedbackLayout = (LinearLayout) this.firstArg;
                Activity betaFeedbackActivity = (BetaFeedbackActivity) this.secondArg;
                int feedbackState = BetaFeedbackActivity.DEFAULT_STATE;
                Intrinsics.checkNotNullParameter(betaFeedbackActivity, "this$0");
                // The activity is closed only while the layout is shown, after first marking
                // feedback as not sent.
                if (feedbackLayout != null && feedbackLayout.getVisibility() == 0) {
                    BetaFeedbackDatabaseHandler.INSTANCE.setFeedbackSent(false);
                    betaFeedbackActivity.finish();
                    break;
                }
                break;
            case 17:
                // Leaving custom settings is logged as a cancel before the settings screen is
                // reshown with the given bundle.
                BaseNavFragment baseNavFragment = (NotificationSettingsFragment) this.firstArg;
                Bundle settingsBundle = (Bundle) this.secondArg;
                int settingsState = NotificationSettingsFragment.DEFAULT_STATE;
                baseNavFragment.getClass();
                Analytics.logEvent("LineStatus_Notifications_Custom_Cancel");
                baseNavFragment.getHomeActivity().switchFragment("NotificationSettings", settingsBundle, null);
                break;
            case 18:
                PlannerFragment plannerFragment = (PlannerFragment) this.firstArg;
                ImageButton switchButton = (ImageButton) this.secondArg;
                // Swapping needs at least one location. With both missing, the user gets a
                // snackbar instead.
                if (plannerFragment.startLocation == null && plannerFragment.endLocation == null) {
                    plannerFragment.shakeInvalidFields();
                    Snackbar.make(plannerFragment.snackBarLayout, R.string.route_planner_missing_station, 0).show();
                } else {
                    Analytics.logEvent("Route Planner Switch Clicked");
                    SearchableLocation previousStart = plannerFragment.startLocation;
                    RoutePlannerViewModel swapViewModel = plannerFragment.plannerViewModel;
                    // The view model is swapped first, using the saved start, because the fields
                    // are overwritten next.
                    swapViewModel.endLocation = previousStart;
                    swapViewModel.startLocation = plannerFragment.endLocation;
                    // Watchers are detached so setOrigin and setDestination do not fire them, and
                    // they are reattached after the swap.
                    plannerFragment.fromStationField.removeTextChangedListener(plannerFragment.textWatcher);
                    plannerFragment.toStationField.removeTextChangedListener(plannerFragment.textWatcher);
                    plannerFragment.setStartLocation(plannerFragment.endLocation);
                    plannerFragment.setEndLocation(previousStart);
                    // Focus moves to the other field so it stays with the text that just moved.
                    if (plannerFragment.fromStationField.hasFocus()) {
                        plannerFragment.toStationField.requestFocus();
                    } else if (plannerFragment.toStationField.hasFocus()) {
                        plannerFragment.fromStationField.requestFocus();
                    }
                    plannerFragment.fromStationField.addTextChangedListener(plannerFragment.textWatcher);
                    plannerFragment.toStationField.addTextChangedListener(plannerFragment.textWatcher);
                    // The button alternates between full turns: from 0 it spins to 360, and from
                    // 360 it spins back to 0.
                    switchButton.animate().rotation(switchButton.getRotation() < 180.0f ? 360.0f : 0.0f).setInterpolator(new AccelerateDecelerateInterpolator());
                    break;
                }
                break;
            case 19:
                RoutePlannerResultFragment resultFragment = (RoutePlannerResultFragment) this.firstArg;
                RoutePlanResult favouriteResult = (RoutePlanResult) this.secondArg;
                int resultState = RoutePlannerResultFragment.INITIAL_INDEX;
                resultFragment.getClass();
                // The current favourite state decides which analytics event is logged before the
                // toggle call.
                if (FavouriteManager.isFavouriteRoute(favouriteResult.origin, favouriteResult.destination, resultFragment.getContext())) {
                    Analytics.logEvent("Route Planner Result Remove Favourite");
                    FavouriteManager.getInstance().getClass();
                    Context removeContext = resultFragment.getContext();
                    View removeSnackBarLayout = resultFragment.snackBarLayout;
                    ImageButton removeFavouriteButton = resultFragment.favouriteButton;
                    RoutePlannerClickListener removeNavigationListener = resultFragment.navigationListener;
                    FavouriteManager.toggleFavourite(false, favouriteResult, removeContext, removeSnackBarLayout, removeFavouriteButton, removeNavigationListener);
                    break;
                } else {
                    Analytics.logEvent("Route Planner Result Add Favourite");
                    FavouriteManager.getInstance().getClass();
                    Context addContext = resultFragment.getContext();
                    View addSnackBarLayout = resultFragment.snackBarLayout;
                    ImageButton addFavouriteButton = resultFragment.favouriteButton;
                    RoutePlannerClickListener addNavigationListener = resultFragment.navigationListener;
                    FavouriteManager.toggleFavourite(false, favouriteResult, addContext, addSnackBarLayout, addFavouriteButton, addNavigationListener);
                    break;
                }
            case 20:
                RoutePlannerResultMapFragment resultMapFragment = (RoutePlannerResultMapFragment) this.firstArg;
                ViewPager2 pager = (ViewPager2) this.secondArg;
                int mapState = RoutePlannerResultMapFragment.INITIAL_STEP;
                resultMapFragment.getClass();
                // Leaving page 0 requires the switch to be enabled and a selected route without
                // fares. Otherwise the tap does nothing. Any other page always returns to page 0.
                if (pager.getCurrentItem() == 0) {
                    if (resultMapFragment.geoSwitchEnabled && resultMapFragment.routeViewModel.routeResult.getValue() != null && !((RoutePlanResult) resultMapFragment.routeViewModel.routeResult.getValue()).hasFares) {
                        pager.setCurrentItem(1);
                        resultMapFragment.geoSwitchButton.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(resultMapFragment.requireContext(), R.drawable.mapswitch_schematic));
                        break;
                    }
                } else {
                    pager.setCurrentItem(0);
                    resultMapFragment.geoSwitchButton.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(resultMapFragment.requireContext(), R.drawable.mapswitch_geo));
                    break;
                }
                break;
            // Any id not listed above lands here and must carry a MapFragment and a TextView.
            default:
                MapFragment mapFragment = (MapFragment) this.firstArg;
                TextView mapSwitchView = (TextView) this.secondArg;
                int mapOffset = MapFragment.DEFAULT_OFFSET;
                mapFragment.getClass();
                // The view stays unclickable so repeated taps cannot reopen the selection screen.
                // After 1000 ms it is handed, with the fragment, to the deferred runnable on this
                // thread's looper.
                mapSwitchView.setClickable(false);
                Analytics.logEvent("Map Switch");
                mapFragment.animateMapToolbar(true);
                mapFragment.getHomeActivity().switchFragment("MapSelectionFragment", null, null);
                new Handler().postDelayed(new DeferredActionRunnable(8, mapFragment, mapSwitchView), 1000L);
                break;
        }
    }
}
