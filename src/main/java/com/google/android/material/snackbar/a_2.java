package com.google.android.material.snackbar;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;
import androidx.core.os.BundleKt;

import com.bumptech.glide.c_2;
import com.google.android.gms.maps.model.LatLng;
import com.inmobi.media.c8;
import com.inmobi.media.o8;
import com.melvovio.advertising.adlogs.AdLogAdapter;
import com.melvovio.advertising.adlogs.AdLogFragment;
import com.melvovio.advertising.adlogs.AdLogManager;
import com.melvovio.subscription.library.AppLog;
import com.melvovio.subscription.library.BillingHandler;
import com.teldera.tube.Market.R;

import checks.NullChecks;

import functions.Invokable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import app.route.ResultSelectListener;
import app.route.RouteAdapter;
import route.RouteAlternative;
import app.route.RoutePlanResult;
import app.route.RouteSegment;
import app.route.RouteSummaryAdapter;

import org.json.JSONObject;

import app.station.BaseNavFragment;
import app.station.DebugFragment;
import app.station.DeferredActionRunnable;
import app.station.NotificationSettingsFragment;
import app.station.RoutePlannerClickListener;
import station.RoutePlannerResultFragment;
import app.station.RoutePlannerResultMapFragment;
import app.station.RoutePlannerSelectFragment;
import app.station.StationFacilitiesFragment;
import station.g1_2;

import app.board.DepartureBoardViewHolder;
import app.board.FavouriteRoutesAdapter;
import app.board.LineHeaderViewHolder;

import app.map.MapFragment;

import app.analytics.Analytics;

import app.location.BillingProductInfo;

import app.tracking.AnalyticsManager;

import fileprovider.RootPathStrategy;

import uk.co.teldera.isubway.beta.BetaFeedbackDatabaseHandler;
import uk.co.teldera.isubway.model.FavouriteManager;
import uk.co.teldera.isubway.model.SearchableLocation;
import uk.co.teldera.isubway.model.StationSearchResult;
import uk.co.teldera.isubway.model.datamanager.DataManager;
import uk.co.teldera.isubway.model.favourites.FavouriteRoute;
import uk.co.teldera.isubway.model.routeplanner.RoutePlannerAlternative;
import uk.co.teldera.isubway.model.routeplanner.RoutePlannerResult;
import uk.co.teldera.isubway.model.routeplanner.RouteSegment;
import uk.co.teldera.isubway.search.PagingSearchAdapter;
import uk.co.teldera.isubway.search.SearchListAdapter;
import uk.co.teldera.isubway.search.SearchListener;
import uk.co.teldera.isubway.search.SearchViewHolder;
import uk.co.teldera.isubway.ui.BetaFeedbackActivity;
import uk.co.teldera.isubway.ui.FavouriteRoutesFragment;
import uk.co.teldera.isubway.ui.FavouritesActionActivity;
import uk.co.teldera.isubway.ui.HomeActivity;
import uk.co.teldera.isubway.ui.InternalNotificationActivity;
import uk.co.teldera.isubway.ui.PlannerFragment;
import uk.co.teldera.isubway.ui.SearchSelectionHandler;
import uk.co.teldera.isubway.utils.AppUtils;
import uk.co.teldera.isubway.utils.LocationUtils;

import uk.co.teldera.isubway.viewmodel.RoutePlannerViewModel;

/** Click listener that dispatches to one of several handlers selected by its action id. */
public final class a_2 implements View.OnClickListener {
    /**
     * actionId picks the branch in onClick, and each branch casts firstArg and secondArg to its
     * own pair of types. If a listener is built with a pair that does not match its id, the click
     * throws ClassCastException.
     */
    public final int actionId;
    public final Object firstArg;
    public final Object secondArg;

    public a_2(int actionId, Object firstArg, Object secondArg) {
        this.actionId = actionId;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }


    @Override
    public final void onClick(View view) {
        switch (this.actionId) {
            case 0:
                Snackbar.a((Snackbar) this.firstArg, (View.OnClickListener) this.secondArg, view);
                break;
            case 1:
                o8.a((o8) this.firstArg, (c8) this.secondArg, view);
                break;
            case 2:
                String fileName = (String) this.firstArg;
                AdLogFragment adLogFragment = (AdLogFragment) this.secondArg;
                int adLogState = AdLogFragment.DEFAULT_STATE;
                NullChecks.checkParameter(adLogFragment, "this$0");
                if (fileName != null) {
                    AdLogManager adLogManager = AdLogManager.Companion.getInstance();
                    Context fragmentContext = adLogFragment.getContext();
                    if (fragmentContext != null) {
                        adLogManager.setContext(fragmentContext);
                    }
                    // The manager's stored context is read even when the fragment has none, so a
                    // context set earlier can still be used. With no stored context the click does
                    // nothing.
                    Context logContext = (Context) adLogManager.contextRef.get();
                    if (logContext != null) {
                        // Logs are looked up by name under the cache "adlog" directory. A missing
                        // file is silently ignored.
                        File logFile = new File(new File(logContext.getCacheDir(), "adlog"), fileName);
                        if (logFile.exists()) {
                            RootPathStrategy strategy = FileProvider.c(logContext, 0,
                                    logContext.getApplicationContext().getPackageName() + ".provider");
                            String canonicalPath;
                            try {
                                canonicalPath = logFile.getCanonicalPath();
                            } catch (IOException e) {
                                // An unresolvable path surfaces as IllegalArgumentException rather
                                // than IOException and is not caught here.
                                throw new IllegalArgumentException("Failed to resolve canonical path for " + logFile);
                            }
                            // Pick the longest configured root that contains the file
                            Map.Entry bestRoot = null;
                            for (Map.Entry root : (Set<Map.Entry>) strategy.roots.entrySet()) {
                                String rootPath = ((File) root.getValue()).getPath();
                                // The strict length comparison keeps the first root found when two
                                // matching roots have equal length.
                                if (RootPathStrategy.belongsToRoot(canonicalPath, rootPath) && (bestRoot == null
                                        || rootPath.length() > ((File) bestRoot.getValue()).getPath().length())) {
                                    bestRoot = root;
                                }
                            }
                            // A cache file outside every configured provider root cannot be
                            // shared. The exception propagates out of onClick.
                            if (bestRoot == null) {
                                throw new IllegalArgumentException(android.support.v4.media.session.a_2.B("Failed to find configured root that contains ", canonicalPath));
                            }
                            String bestRootPath = ((File) bestRoot.getValue()).getPath();
                            // This strips the root prefix plus its separator. For root
                            // "/data/cache" and file "/data/cache/adlog/x.txt" the result is
                            // "adlog/x.txt". A root that already ends in "/" has no extra
                            // separator to skip.
                            String relativePath = bestRootPath.endsWith("/") ? canonicalPath.substring(bestRootPath.length())
                                    : canonicalPath.substring(bestRootPath.length() + 1);
                            // The root name is encoded completely, but the relative path keeps its
                            // "/" separators unencoded so the path segments survive in the content
                            // URI.
                            String encodedPath = Uri.encode((String) bestRoot.getKey()) + "/" + Uri.encode(relativePath, "/");
                            Uri logUri = new Uri.Builder().scheme("content").authority(strategy.authority).encodedPath(encodedPath).build();
                            NullChecks.checkExpression(logUri, "getUriForFile(\n         \u2026        logFile\n        )");
                            Intent shareIntent = new Intent();
                            shareIntent.setAction("android.intent.action.SEND");
                            shareIntent.putExtra("android.intent.extra.STREAM", logUri);
                            shareIntent.setType("text/plain");
                            logContext.startActivity(Intent.createChooser(shareIntent, "Share Log File"));
                        }
                    }
                }
                break;
            case 3:
                AdLogAdapter adLogAdapter = (AdLogAdapter) this.firstArg;
                String logFileName = (String) this.secondArg;
                // Both the adapter and the file name must be non-null. The host must implement
                // Invokable, or the cast throws.
                NullChecks.checkParameter(adLogAdapter, "this$0");
                NullChecks.checkParameter(logFileName, "$fileName");
                ((Invokable) adLogAdapter.host).invoke(logFileName);
                break;
            case 4:
                android.support.v4.media.session.a_2.x(this.firstArg);
                com.skydoves.balloon.Balloon balloon = (com.skydoves.balloon.Balloon) this.secondArg;
                NullChecks.checkParameter(balloon, "this$0");
                // This only forces a null check on the balloon's c field, with no other effect.
                balloon.c.getClass();
                break;
            case 5:
                android.support.v4.media.session.a_2.x(this.firstArg);
                com.skydoves.balloon.Balloon dismissBalloon = (com.skydoves.balloon.Balloon) this.secondArg;
                NullChecks.checkParameter(dismissBalloon, "this$0");
                // The balloon is dismissed only when its c.E flag is set.
                if (dismissBalloon.c.E) {
                    dismissBalloon.i();
                    break;
                }
                break;
            case 6:
                AdLogAdapter expandAdapter = (AdLogAdapter) this.firstArg;
                LineHeaderViewHolder lineHeaderViewHolder = (LineHeaderViewHolder) this.secondArg;
                expandAdapter.getClass();
                // Visibility 0 is VISIBLE and 8 is GONE. Each tap toggles the platform list, with
                // the arrow pointing down when the list is collapsed and up when it is open.
                if (lineHeaderViewHolder.platformList.getVisibility() == 0) {
                    lineHeaderViewHolder.arrow.setImageDrawable(androidx.core.content.ContextCompat.getDrawable((Context) expandAdapter.host, R.drawable.arrow_down));
                    lineHeaderViewHolder.platformList.setVisibility(8);
                } else {
                    lineHeaderViewHolder.arrow.setImageDrawable(androidx.core.content.ContextCompat.getDrawable((Context) expandAdapter.host, R.drawable.arrow_up));
                    lineHeaderViewHolder.platformList.setVisibility(0);
                }
                break;
            case 7:
                FavouriteRoutesAdapter favouriteRoutesAdapter = (FavouriteRoutesAdapter) this.firstArg;
                FavouriteRoute favouriteRoute = (FavouriteRoute) this.secondArg;
                FavouriteRoutesFragment favouriteRoutesFragment = (FavouriteRoutesFragment) favouriteRoutesAdapter.fragment;
                // Outside action mode a tap opens the route, and a null route is ignored.
                if (favouriteRoutesFragment.getActivity() != null && ((Boolean) favouriteRoutesFragment.stationViewModel.editMode.getValue()).booleanValue()) {
                    Intent actionIntent = new Intent();
                    actionIntent.setClass(favouriteRoutesFragment.getActivity(), FavouritesActionActivity.class);
                    actionIntent.putExtra("favouriteRoute", favouriteRoute);
                    // The result code is stored before launching so the returning result can be
                    // matched to this request.
                    favouriteRoutesFragment.pendingResultCode = favouriteRoutesFragment.getResources().getInteger(R.integer.ACTIVITY_RESULT_FAVOURITE_STOPS);
                    favouriteRoutesFragment.searchLauncher.a(actionIntent);
                } else if (favouriteRoute != null) {
                    favouriteRoutesFragment.openRoute(favouriteRoute);
                }
                break;
            case 8:
                FavouriteRoutesAdapter deleteAdapter = (FavouriteRoutesAdapter) this.firstArg;
                DepartureBoardViewHolder departureBoardViewHolder = (DepartureBoardViewHolder) this.secondArg;
                int itemType = FavouriteRoutesAdapter.ITEM_TYPE;
                deleteAdapter.getClass();
                Context holderContext = departureBoardViewHolder.binding.rootLayout.getContext();
                // The position is read at click time rather than bind time, so earlier removals do
                // not shift the wrong row out.
                deleteAdapter.removeItem(departureBoardViewHolder.getAbsoluteAdapterPosition(), holderContext);
                break;
            case 9:
                RouteAdapter routeAdapter = (RouteAdapter) this.firstArg;
                RouteSegment routeSegment = (RouteSegment) this.secondArg;
                int segmentIndex = routeAdapter.segments.indexOf(routeSegment);
                AppUtils.logDebug("q", "onExpandButtonPressed pos [" + segmentIndex + "]");
                int firstStopIndex = segmentIndex + 1;
                // The tapped segment must not be the last row, or this lookup throws
                // IndexOutOfBoundsException. A non-INTERMEDIATE row right after the segment means
                // its stops are currently hidden, so the tap expands.
                boolean isInsertion = ((RouteSegment) routeAdapter.segments.get(firstStopIndex)).type != RouteSegment.Type.INTERMEDIATE;
                routeSegment.getClass();
                // The tapped row is refreshed in both directions, whether the tap expands or
                // collapses the stops.
                routeAdapter.notifyItemChanged(segmentIndex);
                ArrayList stops = routeSegment.stops;
                if (isInsertion) {
                    AppUtils.logDebug("q", "is insertion [" + stops.size() + "]");
                    int insertionState = Analytics.ANALYTICS_FLAGS;
                    Bundle showBundle = BundleKt.bundleOf(new kotlin.Pair<>("interaction", "show"));
                    AnalyticsManager.getInstance().logEvent(showBundle, "RouteSchematic_Show_Hide");
                    for (int stopIndex = 0; stopIndex < stops.size(); stopIndex++) {
                        RouteSegment stop = (RouteSegment) stops.get(stopIndex);
                        // Stops go in directly after the segment, in order. For a segment at row 2
                        // with 3 stops they land at rows 3, 4 and 5, and row 6, the first row
                        // after them, is refreshed next.
                        int insertAt = firstStopIndex + stopIndex;
                        routeAdapter.segments.add(insertAt, stop);
                        AppUtils.logDebug("q", "add at[" + insertAt + "] [" + stop.lineName + "]");
                    }
                    routeAdapter.notifyItemRangeInserted(firstStopIndex, stops.size());
                    routeAdapter.notifyItemChanged(stops.size() + firstStopIndex);
                } else {
                    AppUtils.logDebug("q", "is removal [" + stops.size() + "]");
                    int removalState = Analytics.ANALYTICS_FLAGS;
                    Bundle hideBundle = BundleKt.bundleOf(new kotlin.Pair<>("interaction", "hide"));
                    AnalyticsManager.getInstance().logEvent(hideBundle, "RouteSchematic_Show_Hide");
                    // Removing from the highest index down keeps the lower indices valid while the
                    // list shrinks. Only INTERMEDIATE rows are removed, so any other row at those
                    // positions stays.
                    for (int stopIndex = stops.size() - 1; stopIndex >= 0; stopIndex--) {
                        int removeAt = firstStopIndex + stopIndex;
                        RouteSegment existing = (RouteSegment) routeAdapter.segments.get(removeAt);
                        if (existing.type == RouteSegment.Type.INTERMEDIATE) {
                            routeAdapter.segments.remove(removeAt);
                            AppUtils.logDebug("q", "remove at[" + removeAt + "] [" + existing.lineName + "]");
                        }
                    }
                    routeAdapter.notifyItemRangeRemoved(firstStopIndex, stops.size());
                    routeAdapter.notifyItemChanged(firstStopIndex);
                }
                // The bound check keeps this refresh within the current item count after the
                // insert or removal.
                if (stops.size() + 1 < routeAdapter.getItemCount()) {
                    routeAdapter.notifyItemChanged(stops.size() + 1);
                }
                break;
            case 10:
                RouteSummaryAdapter routeSummaryAdapter = (RouteSummaryAdapter) this.firstArg;
                RouteAlternative routeAlternative = (RouteAlternative) this.secondArg;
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
                        DataManager dataManager = selectFragment.dataManager;
                        SearchableLocation origin = RoutePlannerSelectFragment.startLocation;
                        SearchableLocation destination = RoutePlannerSelectFragment.endLocation;
                        if (AppUtils.isAppInstalled(busContext, "com.teldera.buslondon")) {
                            Analytics.logEvent("open_btl");
                            LatLng originLatLng = LocationUtils.toLatLng(origin, dataManager);
                            LatLng destinationLatLng = LocationUtils.toLatLng(destination, dataManager);
                            if (busContext != null) {
                                // Titles are URI-encoded, but coordinates are appended as plain
                                // double strings.
                                String busUrl = "buslondon://routeplan?origintitle=" + Uri.encode(origin.getTitle()) + "&originlat="
                                        + originLatLng.latitude + "&originlng=" + originLatLng.longitude + "&desttitle="
                                        + Uri.encode(destination.getTitle()) + "&destlat=" + destinationLatLng.latitude + "&destlng="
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
                        // The loop does not stop at the first match, so every WALK result is
                        // selected in turn. The last one stays selected, and the result fragment
                        // is shown once per match.
                        for (RoutePlanResult walkResult : (ArrayList<RoutePlanResult>) selectFragment.singleResults) {
                            JSONObject resultJson = walkResult.json;
                            if (resultJson != null && resultJson.optString("mode_key").equalsIgnoreCase("WALK")) {
                                selectFragment.viewModel.routeResult.setValue(walkResult);
                                ((RoutePlanResult) selectFragment.viewModel.routeResult.getValue()).routeType = RoutePlannerResult.RouteType.ALTERNATIVE;
                                RoutePlannerViewModel plannerViewModel = selectFragment.viewModel;
                                plannerViewModel.alternatives = selectFragment.alternatives;
                                plannerViewModel.singleResults = selectFragment.singleResults;
                                plannerViewModel.multiResults = selectFragment.multiResults;
                                selectFragment.getHomeActivity().switchFragment("RoutePlannerResultFragment", null, null);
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
                androidx.paging.d_2 differ = pagingSearchAdapter.differ;
                differ.getClass();
                Object pagedItem;
                try {
                    // The flag is raised only for the duration of the read and is reset in
                    // finally, even if the read throws.
                    differ.e = true;
                    pagedItem = differ.f.b(bindingAdapterPosition);
                } finally {
                    differ.e = false;
                }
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
                NullChecks.checkParameter(betaFeedbackActivity, "this$0");
                // The activity is closed only while the layout is shown, after first marking
                // feedback as not sent.
                if (feedbackLayout != null && feedbackLayout.getVisibility() == 0) {
                    BetaFeedbackDatabaseHandler.INSTANCE.setFeedbackSent(false);
                    betaFeedbackActivity.finish();
                    break;
                }
                break;
            case 14:
                EditText editText = (EditText) this.firstArg;
                SharedPreferences ratingPreferences = (SharedPreferences) this.secondArg;
                int promptState = DebugFragment.INITIAL_STATE;
                if (!TextUtils.isEmpty(editText.getText().toString())) {
                    // Non-numeric text throws NumberFormatException, which is not caught here.
                    // Empty text leaves the preference unchanged.
                    int sessionCount = Integer.parseInt(editText.getText().toString());
                    SharedPreferences.Editor editor = ratingPreferences.edit();
                    editor.putInt("ratingPromptSessionCount", sessionCount);
                    editor.apply();
                    editor.commit();
                    // -16711936 is the value of Color.GREEN and marks the field once the value has
                    // been saved.
                    editText.setBackgroundColor(-16711936);
                    break;
                }
                break;
            case 15:
                DebugFragment debugFragment = (DebugFragment) this.firstArg;
                BillingProductInfo billingProductInfo = (BillingProductInfo) this.secondArg;
                int purchaseState = DebugFragment.INITIAL_STATE;
                debugFragment.getClass();
                BillingHandler billingHandler = BillingHandler.getInstance();
                FragmentActivity activity = debugFragment.getActivity();
                billingHandler.getClass();
                BillingHandler purchaseHandler = BillingHandler.getInstance();
                purchaseHandler.getClass();
                AppLog.debug(BillingHandler.TAG, "makeIapPurchase sku[" + billingProductInfo + "] ");
                // The purchase flow is started with the debug fragment's current activity.
                purchaseHandler.billingClient.initiatePurchaseFlow(activity, billingProductInfo);
                break;
            case 16:
                InternalNotificationActivity internalNotificationActivity = (InternalNotificationActivity) this.firstArg;
                Map notificationData = (Map) this.secondArg;
                int notificationState = InternalNotificationActivity.DEFAULT_STATE;
                internalNotificationActivity.getClass();
                // A missing "mx_deeplink" entry passes null to openUrl. The activity finishes
                // either way.
                AppUtils.openUrl(internalNotificationActivity, (String) notificationData.get("mx_deeplink"));
                Analytics.logEvent("Internal Notification - Possitive button tapped");
                internalNotificationActivity.finish();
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
                    plannerFragment.onMissingStation();
                    Snackbar.make(plannerFragment.snackbarAnchor, R.string.route_planner_missing_station, 0).show();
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
                    plannerFragment.setOrigin(plannerFragment.endLocation);
                    plannerFragment.setDestination(previousStart);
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
                if (FavouriteManager.isFavourite(favouriteResult.origin, favouriteResult.destination, resultFragment.getContext())) {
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
            case 21:
                StationFacilitiesFragment facilitiesFragment = (StationFacilitiesFragment) this.firstArg;
                Bundle guideBundle = (Bundle) this.secondArg;
                int facilitiesState = StationFacilitiesFragment.DEFAULT_VALUE;
                NullChecks.checkParameter(facilitiesFragment, "this$0");
                Analytics.logEvent("Information_TravelGuide_Opened");
                // The open event is logged even when there is no link, but the guide is shown only
                // for a non-empty linkUrl.
                if (facilitiesFragment.linkUrl.length() > 0) {
                    HomeActivity homeActivity = facilitiesFragment.getHomeActivity();
                    int guideState = g1_2.DEFAULT_STATE;
                    homeActivity.switchFragment("g1", guideBundle, null);
                    break;
                }
                break;
            // Any id outside 0 to 21 lands here and must carry a MapFragment and a TextView.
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
