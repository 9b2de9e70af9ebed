/*
 * Runs one deferred action, picked by kind, on the object stored in target, and each branch first
 * casts target to the type that branch expects. One branch loads the config and builds a new
 * shared DataManager, logging how long that took. The others do UI work: refresh a drawer menu,
 * drop ads after a purchase, run the onboarding consent check, show a beta-map tooltip, scroll
 * route results, show a pending message dialog, centre a route map, or refresh an arrival board's
 * "updated" label. No state is shared between runs other than the fields set once in the
 * constructor.
 */
package app.marker;

import android.content.Context;
import android.os.BaseBundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.board.MapSelectorAdapter;
import app.map.RouteMapFragment;
import app.station.MapSelectionFragment;
import app.station.OnBoardingClickListener;
import app.station.RoutePlannerSelectFragment;
import app.subway.SubwayApplication;
import app.transit.AdsManager;
import app.transit.ConfigManager;

import ads.consent.RetryTimerTask;

import arrival.board.ArrivalBoardView;

import com.applovin.impl.sdk.g0_2;
import com.melvovio.subscription.library.BillingHandler;
import com.teldera.tube.Market.R;

import app.consumerflow.ConsumerFlowManager;

import onboarding.BillingEventListener;

import uk.co.teldera.isubway.consumerflow.ConsumerFlowHelper;
import uk.co.teldera.isubway.drawer.MXDrawerLayout;
import uk.co.teldera.isubway.model.SearchableLocation;
import uk.co.teldera.isubway.ui.HomeActivity;
import uk.co.teldera.isubway.ui.ServiceStatusPlannedWebviewActivity;
import uk.co.teldera.isubway.utils.Tooltips;

// Runs one of several deferred actions on the target, chosen by kind.
public final class DeferredTask implements Runnable {
    /**
     * Kinds 4 to 11 have their own branches, and any other kind takes the default branch. The
     * target must have the type its branch casts to, or run() throws ClassCastException.
     */
    public final int kind;
    /**
     * Object the chosen branch acts on. For example, kind 4 needs a SubwayApplication, and the
     * default branch needs a RetryTimerTask whose own target is an ArrivalBoardView.
     */
    public final Object target;

    /**
     * Neither argument is checked here, so a wrong pairing of target and kind only shows up as an
     * exception when run() executes.
     */
    public DeferredTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        int one = 1;
        switch (kind) {
            case 4:
                {
                    SubwayApplication application = (SubwayApplication) target;
                    int initialState = SubwayApplication.initialState;
                    application.getClass();
                    // Taken before the lock so the logged Time covers both the config load and the
                    // DataManager construction.
                    long currentTimeMillis = System.currentTimeMillis();
                    // The config load and the DataManager replacement happen together under this
                    // one monitor.
                    synchronized ("") {
                        try {
                            // A failed config load is only printed, and DataManager is still
                            // rebuilt afterwards.
                            ConfigManager.getInstance().loadConfig(application);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Each run of kind 4 replaces the shared holder's instance with a fresh
                        // one built from this application.
                        uk.co.teldera.isubway.model.datamanager.DataManagerHolder.dataManager = new uk.co.teldera.isubway.model.datamanager.DataManager(application);
                    }
                    uk.co.teldera.isubway.utils.AppUtils.logInfo("SUBWAYAPP",
                            "Loading DataManager;  stations: " + uk.co.teldera.isubway.model.datamanager.DataManagerHolder.dataManager.stationsById.size());
                    long currentTimeMillis1 = System.currentTimeMillis();
                    uk.co.teldera.isubway.utils.AppUtils.logInfo("SUBWAYAPP", "Loading DataManager; Start: " + currentTimeMillis);
                    uk.co.teldera.isubway.utils.AppUtils.logInfo("SUBWAYAPP", "Loading DataManager;   End: " + currentTimeMillis1);
                    uk.co.teldera.isubway.utils.AppUtils.logInfo("SUBWAYAPP",
                            "Loading DataManager;  Time: " + (currentTimeMillis1 - currentTimeMillis));
                    ConfigManager config = ConfigManager.getInstance();
                    // The shared AppUtils instance is created on first use and reused on later
                    // runs, then handed to the config as its store.
                    if (app.util2.AppUtils.primary == null) {
                        app.util2.AppUtils.primary = new app.util2.AppUtils();
                    }
                    config.store = app.util2.AppUtils.primary;
                    ConfigManager.getInstance().store.getClass();
                    return;
                }
            case 5:
                MXDrawerLayout.runRefreshMenu((MXDrawerLayout) target);
                return;
            case 6:
                {
                    BillingEventListener listener = (BillingEventListener) target;
                    listener.getClass();
                    // Runs only when billing reports purchases; the listener's target must then be
                    // a HomeActivity.
                    if (BillingHandler.getInstance().hasPurchases()) {
                        HomeActivity activity = (HomeActivity) listener.target;
                        // Ads are removed globally before the activity is told, so onAdsRemoved
                        // already sees the ad-free state.
                        AdsManager.removeAds();
                        activity.onAdsRemoved();
                    }
                    return;
                }
            case 7:
                {
                    HomeActivity activity = ((OnBoardingClickListener) target).activity;
                    uk.co.teldera.isubway.utils.AppUtils.checkConsent(activity, activity.getApplicationContext(), "HomeActivity");
                    uk.co.teldera.isubway.utils.AppUtils.logInfo("HomeActivity",
                            "OnBoardingInterface onNotShowOnBoarding check consent");
                    boolean z = ConfigManager.firstRun;
                    // The result of checkConsentAndAds is saved in consentPending. Only when it is
                    // false and the APP_UPDATE event has not fired is the follow-up task posted.
                    if (!(activity.consentPending = activity.checkConsentAndAds()) && !ConsumerFlowManager.isEventTriggered(activity, ConsumerFlowHelper.Event.APP_UPDATE)) {
                        // Runs the task on the main thread 5000 ms (5 seconds) later.
                        new Handler(Looper.getMainLooper()).postDelayed(new g0_2(21), 5000L);
                    }
                    return;
                }
            case 8:
                {
                    MapSelectionFragment fragment = (MapSelectionFragment) target;
                    MapSelectorAdapter adapter = fragment.adapter;
                    // The beta map's position selects which option view gets the tooltip; a null
                    // view there means nothing is shown.
                    int index = ConfigManager.getInstance().indexOfMap("beta");
                    View view = adapter.optionViews[index];
                    if (view != null) {
                        try {
                            com.skydoves.balloon.Balloon balloon = uk.co.teldera.isubway.utils.AppUtils.createTooltip(fragment.getContext(),
                                    fragment.getViewLifecycleOwner(), fragment.getString(R.string.beta_map_intro), 48500L);
                            // Kept on the fragment even when creation returns null.
                            fragment.tooltip = balloon;
                            if (balloon != null) {
                                balloon.showAlignBottom(view);
                                // Marked as shown only after showAlignBottom, so a null balloon
                                // leaves the tooltip unmarked.
                                uk.co.teldera.isubway.utils.AppUtils.markTooltipShown(fragment.getContext(), Tooltips.Tooltip.BETA_MAP_SWITCH);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return;
                }
            case 9:
                {
                    RoutePlannerSelectFragment fragment = (RoutePlannerSelectFragment) target;
                    SearchableLocation location = RoutePlannerSelectFragment.startLocation;
                    // Skipped unless the fragment is attached, because resources and context are
                    // used below.
                    if (fragment.isAdded()) {
                        ViewGroup list = fragment.resultsList;
                        // The first row is needed to measure the row height used in the scroll
                        // offset.
                        if (list != null && fragment.resultsAdapter != null && list.getChildAt(0) != null) {
                            int height = fragment.resultsList.getChildAt(0).getHeight();
                            // Offset is result count times row height plus padding: 3 results of
                            // 120 px with 40 px padding give 3 × 120 + 40 = 400.
                            int offset = fragment.results.size() * height
                                    + (int) fragment.getResources().getDimension(R.dimen.journey_results_top_bottom_padding);
                            fragment.resultsList.smoothScrollBy(0, offset);
                            // The swap button is enabled once the scroll has started.
                            fragment.swapButton.setEnabled(true);
                            int height1 = fragment.resultsList.getChildAt(0).getHeight();
                            Context context = fragment.getContext();
                            int defaultValue = uk.co.teldera.isubway.utils.RouteJsonParser.DEFAULT_VALUE;
                            if (context != null) {
                                // Mode 0 is Context.MODE_PRIVATE; the measured row height is saved
                                // under ChildHeight, and apply() writes it in the background.
                                context.getSharedPreferences("RouteSummaryChildHeight", 0).edit()
                                        .putInt("ChildHeight", height1).apply();
                            }
                        }
                    }
                    return;
                }
            case 10:
                {
                    ServiceStatusPlannedWebviewActivity activity = (ServiceStatusPlannedWebviewActivity) target;
                    BaseBundle bundle = activity.pendingMessage;
                    // A dialog appears only when both title and body are present in the pending
                    // bundle.
                    if (bundle != null && bundle.getString("mxd_title") != null && activity.pendingMessage.getString("mxd_body") != null) {
                        uk.co.teldera.isubway.utils.AppUtils.buildMessageDialog(activity, activity.pendingMessage.getString("mxd_title"), activity.pendingMessage.getString("mxd_body"))
                                .create().show();
                        // Cleared after showing, so the same message is not shown again.
                        activity.pendingMessage = null;
                    }
                    return;
                }
            case 11:
                {
                    RouteMapFragment fragment = (RouteMapFragment) target;
                    int routeStep = RouteMapFragment.DEFAULT_ROUTE_STEP;
                    // The overlay that loadRouteOverlay returns becomes the map centre.
                    fragment.setCentre(fragment.loadRouteOverlay());
                    return;
                }
            default:
                {
                    Object board;
                    // The default branch covers every kind other than 4 to 11.
                    Object o = board = ((RetryTimerTask) target).target;
                    ArrivalBoardView view = (ArrivalBoardView) board;
                    // With a context, the label is updated; without one, the board's timer is
                    // purged instead.
                    if (view.getContext() != null) {
                        // Whole minutes since the last update, by integer division: 150000 ms
                        // gives 2, and anything under 60000 ms gives 0.
                        long l1 = (System.currentTimeMillis() - (Long) view.callback.getLastUpdated().getValue()) / 60000L;
                        TextView u = view.refreshButton;
                        // Zero minutes shows the "just now" text instead of "x mins ago".
                        if (l1 > 0L) {
                            u.setText(view.getContext().getString(R.string.x_mins_ago, Long.valueOf(l1)));
                        } else {
                            u.setText(view.getContext().getString(R.string.updated_just_now));
                        }
                    } else {
                        // Any exception from purging the timer is printed and ignored.
                        try {
                            ((ArrivalBoardView) o).refreshTimer.purge();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return;
                }
        }
    }
}
