/*
 * Runs one of several click actions, chosen by actionId, on the two objects given at construction.
 * Each branch casts firstArg and secondArg to the types it needs, so the same class serves
 * unrelated screens: sharing an ad-log file, forwarding a log file name, expanding or collapsing a
 * route's intermediate stops, saving a debug counter, starting a purchase, and opening a
 * notification's deep link. The fields are final and set only in the constructor, so each instance
 * keeps the action it was built for. An actionId with no matching case falls out of the switch and
 * the click does nothing.
 */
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

import kotlin.jvm.internal.Intrinsics;

import functions.Invokable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import app.route.ResultSelectListener;
import app.route.RouteAdapter;
import app.route.RoutePlanResult;
import app.route.RouteSegment2;
import app.route.RouteSegment;
import app.route.RouteSummaryAdapter;

import org.json.JSONObject;

import app.station.BaseNavFragment;
import app.station.DebugFragment;
import app.station.DeferredActionRunnable;
import app.station.NotificationSettingsFragment;
import app.station.RoutePlannerClickListener;
import fragments.RoutePlannerResultFragment;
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
import uk.co.teldera.isubway.model.routeplanner.RouteSegment.Type;
import uk.co.teldera.isubway.search.PagingSearchAdapter;
import uk.co.teldera.isubway.search.SearchListAdapter;
import uk.co.teldera.isubway.search.SearchListener;
import uk.co.teldera.isubway.search.SearchViewHolder;
import uk.co.teldera.isubway.ui.BetaFeedbackActivity;
import uk.co.teldera.isubway.ui.FavouriteRoutesFragment;
import uk.co.teldera.isubway.ui.TaggedPlacesActivity;
import uk.co.teldera.isubway.ui.HomeActivity;
import uk.co.teldera.isubway.ui.InternalNotificationActivity;
import uk.co.teldera.isubway.ui.PlannerFragment;
import uk.co.teldera.isubway.ui.SearchSelectionHandler;
import uk.co.teldera.isubway.utils.AppUtils;
import uk.co.teldera.isubway.utils.RouteJsonParser;

import uk.co.teldera.isubway.viewmodel.RoutePlannerViewModel;

/**
 * Click listener that dispatches to one of several handlers selected by its action id. The app's
 * clicks (6, 7, 8, 10 to 13, 17 to 21 and the default) are app.callbacks.ClickActionListener,
 * AccessibilityAdapter.toggle and TravelGuideClickListener.
 */
public final class a_2 implements View.OnClickListener {
    /**
     * Selects the switch branch in onClick; it is fixed for the listener's lifetime.
     */
    public final int actionId;
    /**
     * Its runtime type depends on actionId and is cast without a check, so a mismatched object
     * throws ClassCastException only when the view is clicked.
     */
    public final Object firstArg;
    public final Object secondArg;

    public a_2(int actionId, Object firstArg, Object secondArg) {
        this.actionId = actionId;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }


    @Override
    public final void onClick(View view) {
        // No default case, so ids 6 to 8, 10 to 13 and anything above 16 reach no branch and the
        // click is ignored.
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
                // Throws NullPointerException if no fragment was supplied. A null file name, by
                // contrast, just skips the whole share.
                Intrinsics.checkNotNullParameter(adLogFragment, "this$0");
                if (fileName != null) {
                    AdLogManager adLogManager = AdLogManager.Companion.getInstance();
                    Context fragmentContext = adLogFragment.getContext();
                    if (fragmentContext != null) {
                        // Refreshes the manager's context only while the fragment is attached, so
                        // a detached fragment falls back to whatever context the manager already
                        // held.
                        adLogManager.setContext(fragmentContext);
                    }
                    Context logContext = (Context) adLogManager.contextRef.get();
                    // If no context is available the click does nothing. A log file that no longer
                    // exists in the "adlog" cache folder is skipped the same way.
                    if (logContext != null) {
                        File logFile = new File(new File(logContext.getCacheDir(), "adlog"), fileName);
                        if (logFile.exists()) {
                            // The content authority is the application package name plus
                            // ".provider", and the resulting URI is built with that same
                            // authority.
                            RootPathStrategy strategy = FileProvider.c(logContext, 0,
                                    logContext.getApplicationContext().getPackageName() + ".provider");
                            String canonicalPath;
                            try {
                                // Canonical form resolves ".." and symbolic links, so the root
                                // comparison below works on the file's real location. An
                                // IOException here is rethrown as IllegalArgumentException.
                                canonicalPath = logFile.getCanonicalPath();
                            } catch (IOException e) {
                                throw new IllegalArgumentException("Failed to resolve canonical path for " + logFile);
                            }
                            // Pick the longest configured root that contains the file
                            Map.Entry bestRoot = null;
                            for (Map.Entry root : (Set<Map.Entry>) strategy.roots.entrySet()) {
                                String rootPath = ((File) root.getValue()).getPath();
                                // Example: with roots "/data/cache" and "/data/cache/adlog" both
                                // containing "/data/cache/adlog/a.txt", the second wins because
                                // its path is longer, which gives the shortest relative path.
                                if (RootPathStrategy.belongsToRoot(canonicalPath, rootPath) && (bestRoot == null
                                        || rootPath.length() > ((File) bestRoot.getValue()).getPath().length())) {
                                    bestRoot = root;
                                }
                            }
                            // A file outside every configured root cannot be mapped to a content
                            // URI, so the share aborts with an exception instead of exposing a raw
                            // file path.
                            if (bestRoot == null) {
                                throw new IllegalArgumentException(android.support.v4.media.session.a_2.B("Failed to find configured root that contains ", canonicalPath));
                            }
                            String bestRootPath = ((File) bestRoot.getValue()).getPath();
                            // Drops the root prefix plus its separator. Example: root
                            // "/data/cache" and file "/data/cache/adlog/a.txt" give "adlog/a.txt";
                            // a root written as "/data/cache/" is cut at its own length, because
                            // its slash is already counted.
                            String relativePath = bestRootPath.endsWith("/") ? canonicalPath.substring(bestRootPath.length())
                                    : canonicalPath.substring(bestRootPath.length() + 1);
                            // The root's key becomes the first path segment. The relative part is
                            // encoded with "/" left intact, so "cache" and "adlog/a.txt" become
                            // "cache/adlog/a.txt".
                            String encodedPath = Uri.encode((String) bestRoot.getKey()) + "/" + Uri.encode(relativePath, "/");
                            Uri logUri = new Uri.Builder().scheme("content").authority(strategy.authority).encodedPath(encodedPath).build();
                            Intrinsics.checkNotNullExpressionValue(logUri, "getUriForFile(\n         \u2026        logFile\n        )");
                            Intent shareIntent = new Intent();
                            shareIntent.setAction("android.intent.action.SEND");
                            shareIntent.putExtra("android.intent.extra.STREAM", logUri);
                            // The file is shared as plain text, and the system chooser lets the
                            // user pick the receiving app.
                            shareIntent.setType("text/plain");
                            logContext.startActivity(Intent.createChooser(shareIntent, "Share Log File"));
                        }
                    }
                }
                break;
            case 3:
                AdLogAdapter adLogAdapter = (AdLogAdapter) this.firstArg;
                String logFileName = (String) this.secondArg;
                Intrinsics.checkNotNullParameter(adLogAdapter, "this$0");
                Intrinsics.checkNotNullParameter(logFileName, "$fileName");
                ((Invokable) adLogAdapter.host).invoke(logFileName);
                break;
            case 4:
                android.support.v4.media.session.a_2.x(this.firstArg);
                com.skydoves.balloon.Balloon balloon = (com.skydoves.balloon.Balloon) this.secondArg;
                Intrinsics.checkNotNullParameter(balloon, "this$0");
                balloon.c.getClass();
                break;
            case 5:
                android.support.v4.media.session.a_2.x(this.firstArg);
                com.skydoves.balloon.Balloon dismissBalloon = (com.skydoves.balloon.Balloon) this.secondArg;
                Intrinsics.checkNotNullParameter(dismissBalloon, "this$0");
                if (dismissBalloon.c.E) {
                    dismissBalloon.i();
                    break;
                }
                break;
            case 9:
                RouteAdapter routeAdapter = (RouteAdapter) this.firstArg;
                RouteSegment routeSegment = (RouteSegment) this.secondArg;
                // Stops are inserted directly after the tapped segment. If the segment is absent,
                // indexOf returns -1 and the work starts at position 0.
                int segmentIndex = routeAdapter.segments.indexOf(routeSegment);
                AppUtils.logDebug("q", "onExpandButtonPressed pos [" + segmentIndex + "]");
                int firstStopIndex = segmentIndex + 1;
                // Expects an item after the tapped segment. If that item is not an intermediate
                // stop, the stops are currently hidden, so this tap expands them; otherwise it
                // collapses them.
                boolean isInsertion = ((RouteSegment) routeAdapter.segments.get(firstStopIndex)).type != Type.INTERMEDIATE;
                routeSegment.getClass();
                // Redraws the tapped row, for instance so its expand control can reflect the new
                // state.
                routeAdapter.notifyItemChanged(segmentIndex);
                ArrayList stops = routeSegment.stops;
                if (isInsertion) {
                    AppUtils.logDebug("q", "is insertion [" + stops.size() + "]");
                    int insertionState = Analytics.ANALYTICS_FLAGS;
                    Bundle showBundle = BundleKt.bundleOf(new kotlin.Pair<>("interaction", "show"));
                    AnalyticsManager.getInstance().logEvent(showBundle, "RouteSchematic_Show_Hide");
                    // Example: a segment at index 2 with three stops inserts them at 3, 4 and 5,
                    // reports three insertions from 3, then refreshes row 6, the row that followed
                    // the segment.
                    for (int stopIndex = 0; stopIndex < stops.size(); stopIndex++) {
                        RouteSegment stop = (RouteSegment) stops.get(stopIndex);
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
                    // Iterates backwards so that removing one item does not shift the indices of
                    // those still to be checked. Only intermediate items are removed, so a
                    // non-intermediate row in the range is left in place.
                    for (int stopIndex = stops.size() - 1; stopIndex >= 0; stopIndex--) {
                        int removeAt = firstStopIndex + stopIndex;
                        RouteSegment existing = (RouteSegment) routeAdapter.segments.get(removeAt);
                        if (existing.type == Type.INTERMEDIATE) {
                            routeAdapter.segments.remove(removeAt);
                            AppUtils.logDebug("q", "remove at[" + removeAt + "] [" + existing.lineName + "]");
                        }
                    }
                    // Reports stops.size() removals even if fewer intermediate items were actually
                    // removed in the loop above.
                    routeAdapter.notifyItemRangeRemoved(firstStopIndex, stops.size());
                    routeAdapter.notifyItemChanged(firstStopIndex);
                }
                // Guarded by the adapter's item count, so the extra refresh never targets a
                // position past the end of the list.
                if (stops.size() + 1 < routeAdapter.getItemCount()) {
                    routeAdapter.notifyItemChanged(stops.size() + 1);
                }
                break;
            case 14:
                EditText editText = (EditText) this.firstArg;
                SharedPreferences ratingPreferences = (SharedPreferences) this.secondArg;
                int promptState = DebugFragment.INITIAL_STATE;
                // An empty field saves nothing. Non-numeric text makes parseInt throw
                // NumberFormatException.
                if (!TextUtils.isEmpty(editText.getText().toString())) {
                    int sessionCount = Integer.parseInt(editText.getText().toString());
                    SharedPreferences.Editor editor = ratingPreferences.edit();
                    editor.putInt("ratingPromptSessionCount", sessionCount);
                    // apply queues an asynchronous write and commit then writes synchronously, so
                    // the value is on disk before the field is recoloured.
                    editor.apply();
                    editor.commit();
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
                // Null if the fragment is detached. That activity is passed straight to
                // initiatePurchaseFlow.
                FragmentActivity activity = debugFragment.getActivity();
                billingHandler.getClass();
                BillingHandler purchaseHandler = BillingHandler.getInstance();
                purchaseHandler.getClass();
                // Logs the product before the purchase flow starts, so each attempt is traced even
                // if the flow fails.
                AppLog.debug(BillingHandler.TAG, "makeIapPurchase sku[" + billingProductInfo + "] ");
                purchaseHandler.billingClient.initiatePurchaseFlow(activity, billingProductInfo);
                break;
            case 16:
                InternalNotificationActivity internalNotificationActivity = (InternalNotificationActivity) this.firstArg;
                Map notificationData = (Map) this.secondArg;
                int notificationState = InternalNotificationActivity.DEFAULT_STATE;
                internalNotificationActivity.getClass();
                // The URL comes from the notification's "mx_deeplink" entry. The activity finishes
                // after the tap is logged, so the notification screen closes once the link is
                // handed off.
                AppUtils.openUrl(internalNotificationActivity, (String) notificationData.get("mx_deeplink"));
                Analytics.logEvent("Internal Notification - Possitive button tapped");
                internalNotificationActivity.finish();
                break;
        }
    }
}
