/*
 * Runs the app's main screen: a map fragment that is hidden rather than detached when other
 * screens open, and the drawer-driven screens that switchFragment adds into one holder view in its
 * place. Launch intents, new intents, notification taps, shortcuts and deep links all pass through
 * processIntent, which lets the notification helper take an intent or dispatches on its action;
 * links go through handleDeepLink and then, 400 ms later, openDeepLink. Each creation also counts
 * sessions in shared preferences, may delete stored consent under remote-config limits, and sets
 * up billing, launcher shortcuts and the map. Ads are set up through checkConsentAndAds and
 * checkAds, which show the consent form when required, build the banner and start the start-up
 * interstitial campaign in either the classic or the blended mode that AdsManager reports. Most
 * navigation paths also report an interaction type to AdsManager, so changing a screen switch can
 * change when interstitials appear.
 */
package uk.co.teldera.isubway.ui;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import ads.consent.AdBannerManager;
import ads.consent.AdLogger;
import ads.consent.AdvertListener;
import ads.consent.BlendedInterstitialController;
import ads.consent.CampaignShowTask;
import ads.consent.ConsentHelper;
import ads.consent.ConsentManager;
import ads.consent.DebugNotifier;
import ads.consent.HomeListener;
import ads.consent.InterstitialCampaign;
import ads.consent.InterstitialRefreshManager;
import adcore.LineClickListener;
import ads.consent.RefreshManager;

import app.transit.AdPolicy;
import app.transit.AdsManager;
import app.transit.AppLifecycleObserver;
import app.transit.ConfigManager;
import ads.TransitCallback;
import ads.TransitListener;

import app.analytics.Analytics;

import onboarding.BillingEventListener;

import campaign.CollectionsUtil;

import com.applovin.impl.sdk.g0_2;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.ump.ConsentInformation;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.inappmessaging.FirebaseInAppMessaging;
import com.melvovio.advertising.BlendedInterstitialManager;
import com.melvovio.advertising.ConsentDetector;
import com.melvovio.advertising.adlogs.AdLogManager;
import com.melvovio.subscription.library.AppLog;
import com.melvovio.subscription.library.BillingHandler;
import com.melvovio.subscription.library.BillingHandler;
import com.melvovio.subscription.library.HostActivity;
import com.melvovio.subscription.library.StateHolder;
import com.melvovio.subscription.library.SubscriptionDialog;
import com.melvovio.subscription.library.SubscriptionFlowManager;
import com.melvovio.subscription.library.SubscriptionMarker;
import com.teldera.tube.Market.R;

import config.RemoteConfig;

import uk.co.teldera.isubway.drawer.DrawerItem;
import drawer.DrawerListener;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import app.callbacks.AppDispatchRunnable;

import kotlin.collections.ArraysKt;

import app.map.MapFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.image3.EventCounter;

import app.push.MessageFilter;
import app.push.PushNotificationManager;

import app.station.AboutFragment;
import app.station.AdsListener;
import app.station.AppUpdateStateListener;
import app.station.BaseDrawerActivity;
import app.station.BaseNavFragment;
import app.station.BlendedAdTimer;
import app.station.BusStopFragment;
import app.station.CountdownClocksFragment;
import app.station.ConsentCallback;
import app.station.DebugFragment;
import app.station.CatchingContext;
import app.station.RouteHandler;
import app.station.DeferredActionRunnable;
import app.station.HomeActivityRunnable;
import app.station.HomeDeferredAction;
import app.station.InterstitialRestrictionTimer;
import app.station.LineStatusFragment;
import app.station.MapSelectionFragment;
import app.station.NavigationFragment;
import app.station.NotificationSettingsFragment;
import app.station.NotificationSettingsFragment2;
import app.station.NotificationUrlFragment;
import app.station.OnBoardingClickListener;
import app.station.PlanRouteRunnable;
import app.station.PromoFragment;
import app.station.RailBoardsFragment;
import fragments.RoutePlannerResultFragment;
import app.station.RoutePlannerResultMapFragment;
import app.station.SettingsFragment;
import app.station.StationInfoFragment;
import app.station.StationInfoFragment3;
import app.station.StreetMapFragment;

import config.DefaultSkus;

import tasks.IntArgRunnable;

import tracking.AnalyticsLogger;

import uk.co.teldera.isubway.beta.BetaFeedbackDatabaseHandler;
import uk.co.teldera.isubway.model.SearchableLocation;
import uk.co.teldera.isubway.model.StationSearchResult;
import uk.co.teldera.isubway.model.FavouriteLocationManager;
import uk.co.teldera.isubway.model.datamanager.DataManager;
import uk.co.teldera.isubway.utils.AppUtils;
import uk.co.teldera.isubway.utils.NotificationRegistrar;
import uk.co.teldera.isubway.widgets.LineWidgetProvider;
import uk.co.teldera.isubway.widgets.StatusPremiumWidget;

import uk.co.teldera.isubway.viewmodel.BoardCallback;
import uk.co.teldera.isubway.viewmodel.MapViewModel;
import uk.co.teldera.isubway.viewmodel.RoutePlannerViewModel;

/**
 * Implements many listener and host interfaces so that billing, ads, consent, push and drawer code
 * can call back into this one activity; those objects receive it in onCreate, onStart or checkAds,
 * and onDestroy clears the AdsManager ready listener and activity reference.
 */
public class HomeActivity extends BaseDrawerActivity implements DrawerListener, TransitListener,
        HomeListener,
        TransitCallback,
        DialogInterface.OnDismissListener,
        AdvertListener,
        LineClickListener,
        SubscriptionMarker,
        HostActivity,
        MessageFilter, RouteHandler, CatchingContext {

    /**
     * Static, so it is shared by every instance: onCreate sets it false before building the drawer
     * and fragments and sets it true once the map, the view models and the launch intent are
     * handled.
     */
    public static boolean created;
    public static boolean isActive;
    /** True between onResume and onPause. */
    public static boolean isInForeground;
    public static boolean sessionFlag;
    /** While set, in-app message clicks are ignored. */
    public static boolean inAppClicksDisabled;

    /**
     * Replaced with AdPolicy.getInstance() in every onStart; being static, it outlives any single
     * activity instance.
     */
    public static AdPolicy adPolicy;

    /**
     * Only the first triggerInteractionType call starts a timer here, because later calls find it
     * non-null and nothing in this class resets it.
     */
    public CountDownTimer debugTimer;

    /**
     * Kept across screen changes by hiding it instead of detaching it. onCreate creates it or
     * finds it again by its "MXMapFragment" tag after a restore, switchFragment rebuilds it when
     * null, and onDestroy sets it to null.
     */
    public MapFragment mapFragment;

    /** The screen shown before the current one, for screens that hide it themselves. */
    public Fragment previousFragment;

    /**
     * The station shown in the station card: switchFragment stores the "station-id" bundle value
     * here and builds a bundle from it when the card is reopened without one.
     */
    public int stationId;

    public BoardCallback insetsModel;
    /**
     * Its selected-station value is -1 when no station is selected; showStationInfo sets a real
     * id, while a map switch without a bundle and some landscape rotations reset it to -1.
     */
    public MapViewModel viewModel;

    /**
     * Listener for billing activity status.
     */
    public BillingEventListener billingListener;

    /**
     * Written by handleDeepLink just before openDeepLink is posted, then read by openDeepLink for
     * the scheme, the query and the full URI string; a second link arriving within the 400 ms
     * delay replaces it before the first one is opened.
     */
    public Uri deepLinkUri = null;

    /**
     * Inteface for communication with on boarding activity.
     */
    public OnBoardingClickListener onBoardingListener;

    /**
     * Found in onCreate, where it also gets a two-layer background drawable.
     */
    public RelativeLayout mainLayout;

    // Used in setup of ads for this activity.
    public AdBannerManager bannerManager;

    /**
     * Set when consent is required but no form has loaded yet, just before checkAds schedules
     * HomeDeferredAction 6 to retry 5 seconds later.
     */
    public boolean waitingForConsentForm = false;

    /**
     * Wired up only when blended mode is off: onCreate gives it a weak reference to this activity
     * and a listener, and onPause cancels its refresh timer.
     */
    public final InterstitialRefreshManager interstitialRefreshManager;
    /**
     * Shared instance used in place of interstitialRefreshManager when blended mode is on;
     * onCreate gives it a weak reference to this activity and blendedListener.
     */
    public final RefreshManager refreshManager;
    /**
     * Holds the consent information and form that checkAds and checkConsentAndAds consult; its
     * consentInformation can be null, and both methods check for that before using it.
     */
    public final ConsentManager consentManager;
    public boolean consentChecked;
    /**
     * While true, checkConsentAndAds returns true at once, so no ad setup starts during a pending
     * consent step.
     */
    public boolean consentPending;
    public final AdsListener blendedListener;
    /**
     * Passed to showConsentForm so that the outcome of the consent form comes back to this
     * activity.
     */
    public final ConsentCallback consentCallback;

    /**
     * Time in milliseconds of the last forced widget refresh; starting at 0 means the first
     * updateWidgets call always refreshes.
     */
    public long lastWidgetUpdate;

    /**
     * Keeps checkAds from starting the start-up interstitial campaign more than once per activity
     * instance, in either ad mode.
     */
    public boolean campaignStarted;

    /** Cleared when the start-up interstitial restriction timer ends. */
    public boolean interstitialRestricted;

    /**
     * Starts the balance web view activity; it is registered in the constructor because AndroidX
     * requires result launchers to be registered before the activity is created.
     */
    public final ActivityResultLauncher<Intent> oysterLauncher;

    /**
     * Only builds and wires helper objects; views, fragments, billing and ads are set up later, in
     * onCreate and checkAds.
     */
    public HomeActivity() {
        this.interstitialRefreshManager = new InterstitialRefreshManager();
        this.refreshManager = RefreshManager.getInstance();
        this.consentManager = EventCounter.getConsentManager();
        this.consentChecked = false;
        this.consentPending = false;
        this.blendedListener = new AdsListener(this, 2);
        this.consentCallback = new ConsentCallback(this);
        this.lastWidgetUpdate = 0;
        this.campaignStarted = false;
        this.oysterLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new AdsListener(this, 3));
        new AppUpdateStateListener(this);
    }

    /**
     * Attempts to return a location from a string.
     * @param stringLatLng String to parse latitude and longitude from.
     * @return Extracted LatLng or null if we cannot create one.
     */
    public static LatLng parseLatLng(String stringLatLng) {
        // Expects "latitude,longitude": "51.5,-0.12" gives LatLng(51.5, -0.12), and a third
        // comma-separated part is ignored. A missing second part, a non-number or a null string
        // throws, and the catch prints the trace and returns null.
        try {
            String[] latlong = stringLatLng.split(",");
            double latitude = Double.parseDouble(latlong[0]);
            double longitude = Double.parseDouble(latlong[1]);
            return new LatLng(latitude, longitude);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return null;
    }

    /**
     * Searches the "side_menu_links" remote-config JSON array for objects whose "id" equals the
     * item's link id and returns the matching object as a JSON string. When several match, the
     * last one wins; when none match, "" comes back. Malformed JSON is rethrown as an unchecked
     * RuntimeException, which propagates out of the drawer click that asked for the link.
     */
    public static String getSideMenuLink(DrawerItem drawerMenuItem) {
        String object = RemoteConfig.getInstance().getString("side_menu_links");

        try {
            JSONArray jsonArray = new JSONArray(object);
            String returnString = "";
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if (jsonObject.optString("id").equals(drawerMenuItem.getLinkId())) {
                    returnString = jsonObject.toString();
                }
            }
            return returnString;
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /** The home screen has no tab bar. */
    public final boolean hasTabs() {
        return false;
    }

    /** True while a full-screen overlay (such as the subscription screen) covers the map. */
    public final boolean isOverlayShown() {
        // Boolean.TRUE.equals treats a null LiveData value as not shown, and before onCreate
        // creates the view model the answer is false.
        return viewModel != null && Boolean.TRUE.equals(viewModel.getOverlayVisible().getValue());
    }

    /**
     * Only ORIENTATION_PORTRAIT counts, so a square or undefined orientation is treated as not
     * portrait.
     */
    public final boolean isPortrait() {
        Configuration configuration = this.getResources().getConfiguration();
        return configuration.orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Opens the station card for one station. On phones in landscape the orientation is locked
     * first; the card then opens through switchFragment, the map pins the station, the view model
     * records its id, and an IntArgRunnable carrying the id is posted to run 2 seconds later.
     */
    public final void showStationInfo(final int selectedStationId) {
        if (!AppUtils.isTablet(this) && this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            AppUtils.lockOrientation(this);
        }
        Bundle bundle = new Bundle();
        bundle.putInt("station-id", selectedStationId);
        // The id travels in the "station-id" bundle value, which switchFragment also copies into
        // stationId.
        switchFragment("StationInfoHoldFragment", bundle, null);
        this.mapFragment.stationCardOpen = true;
        this.mapFragment.showStationPin(selectedStationId);
        this.viewModel.getSelectedStation().setValue(selectedStationId);
        new Handler().postDelayed(new IntArgRunnable(this, selectedStationId, 9), 2000);
    }

    /**
     * Hides the ad holder and its shadow only when the holder is not already GONE, so a repeated
     * call does nothing beyond the first log line; the store check only adds a log entry.
     */
    public final void onAdsRemoved() {
        AppUtils.logInfo("HomeActivity", "onAdsRemoved");
        if (this.findViewById(R.id.adHolder).getVisibility() != View.GONE) {
            this.findViewById(R.id.adHolder).setVisibility(View.GONE);
            this.findViewById(R.id.ad_holder_shadow).setVisibility(View.GONE);
            if (ConfigManager.getInstance().store != null) {
                AppUtils.logInfo("HomeActivity", "onAdsRemoved carriage exits check");
            }
        }
    }

    /**
     * Handle clicks carried out in the BaseDrawer menu.
     *
     * @param drawerMenuItem The clicked menu item.
     */
    public final void onDrawerItemClick(final DrawerItem drawerMenuItem) {
        // Chooses the analytics name for the clicked item. Items that show remote content (promo,
        // travel guide, green guide, green blog, widgets) also get a bundle holding their item id
        // under "menu_selection" and their remote-config JSON under "json"; selectDrawerItem sends
        // all five to the same PromoSideMenuFragment tag, so these values are what tells them
        // apart.
        Bundle bundle = null;
        String mAnalyticScreenName = null;
        if (drawerMenuItem.getId() == R.id.drawer_close) {
            bundle = null;
            mAnalyticScreenName = "Drawer Close";
        } else if (drawerMenuItem.getId() == R.id.drawer_map) {
            mAnalyticScreenName = "Drawer Map";
        } else if (drawerMenuItem.getId() == R.id.drawer_line_status) {
            mAnalyticScreenName = "Drawer Line";
        } else if (drawerMenuItem.getId() == R.id.drawer_planned_service_changes) {
            mAnalyticScreenName = "Drawer Planned Changes";
        } else if (drawerMenuItem.getId() == R.id.drawer_plan_route) {
            // The view model is scoped to this activity, so the planner fragment sees the same
            // instance; clearing its result and both locations here makes the planner open without
            // the previous route.
            RoutePlannerViewModel viewModel = (RoutePlannerViewModel) new ViewModelProvider(HomeActivity.this).get(RoutePlannerViewModel.class);
            // Clear existing values
            viewModel.routeResult.setValue(null);
            viewModel.startLocation = null;
            viewModel.endLocation = null;
            mAnalyticScreenName = "Drawer Route";
        } else if (drawerMenuItem.getId() == R.id.drawer_balance) {
            bundle = null;
            mAnalyticScreenName = "Drawer Balance";
        } else if (drawerMenuItem.getId() == R.id.drawer_in_app_billing) {
            bundle = new Bundle();
            mAnalyticScreenName = "Drawer Store";
        } else if (drawerMenuItem.getId() == R.id.drawer_manage_subscription) {
            bundle = new Bundle();
            mAnalyticScreenName = "Drawer Manage Subscription";
        } else if (drawerMenuItem.getId() == R.id.drawer_promo) {
            bundle = new Bundle();
            bundle.putInt("menu_selection", R.id.drawer_promo);
            bundle.putString("json", getSideMenuLink(drawerMenuItem));
            mAnalyticScreenName = "Drawer Promo";
        } else if (drawerMenuItem.getId() == R.id.drawer_travel_guide) {
            bundle = new Bundle();
            bundle.putInt("menu_selection", R.id.drawer_travel_guide);
            bundle.putString("json", getSideMenuLink(drawerMenuItem));
            mAnalyticScreenName = "Drawer Travel Guide";
        } else if (drawerMenuItem.getId() == R.id.green_guide) {
            bundle = new Bundle();
            bundle.putInt("menu_selection", R.id.green_guide);
            bundle.putString("json", getSideMenuLink(drawerMenuItem));
            mAnalyticScreenName = "Drawer Green Guide";
        } else if (drawerMenuItem.getId() == R.id.green_blog) {
            bundle = new Bundle();
            bundle.putInt("menu_selection", R.id.green_blog);
            bundle.putString("json", getSideMenuLink(drawerMenuItem));
            mAnalyticScreenName = "Drawer Green Blog";
        } else if (drawerMenuItem.getId() == R.id.drawer_widgets) {
            bundle = new Bundle();
            bundle.putInt("menu_selection", R.id.drawer_widgets);
            bundle.putString("json", getSideMenuLink(drawerMenuItem));
            mAnalyticScreenName = "Drawer Widgets";
        } else if (drawerMenuItem.getId() == R.id.drawer_melvovio_apps) {
            mAnalyticScreenName = "Drawer Melvovio Apps";
        } else if (drawerMenuItem.getId() == R.id.drawer_about) {
            mAnalyticScreenName = "Drawer Settings";
        } else if (drawerMenuItem.getId() == R.id.drawer_favourites) {
            mAnalyticScreenName = "Drawer Favourites";
        } else if (drawerMenuItem.getId() == R.id.debug_menu) {
            mAnalyticScreenName = "Drawer Debug";
        }

        // Every item except the store, the route planner and the balance screen logs
        // "menu_item_selected" with its name and reports a MAJOR_INTERACTION; those three lead to
        // showSubscription or to switchFragment tags that are left out of the major-interaction
        // report.
        if (drawerMenuItem.getId() != R.id.drawer_in_app_billing && drawerMenuItem.getId() != R.id.drawer_plan_route && drawerMenuItem.getId() != R.id.drawer_balance) {
            Bundle params = new Bundle();
            params.putString("interaction", drawerMenuItem.getName());
            Analytics.logBundleEvent(params, "menu_item_selected");
            AdsManager.triggerBlendedInterstitial(this, BlendedInterstitialManager.InteractionType.MAJOR_INTERACTION, this);
        }

        // selectedItem is set before navigating, so the drawer highlight follows the click even
        // when a new activity or dialog opens.
        selectedItem = drawerMenuItem.getId();

        Analytics.logEvent(mAnalyticScreenName);
        // Bus times and the other-apps link go to outside screens; My Trains launches the
        // installed app by package name or, when it is absent, opens its store listing. The store
        // goes to showSubscription, and every other item except close is passed to
        // selectDrawerItem with the bundle built above.
        if (drawerMenuItem.getId() == R.id.drawer_bus_times) {
            AppUtils.openBusTimes(HomeActivity.this);
        } else if (drawerMenuItem.getId() == R.id.drawer_my_trains) {
            if (AppUtils.isAppInstalled(HomeActivity.this, "com.teldera.railplanner")) {
                Analytics.logEvent("open_mytrains");
                startActivity(getPackageManager().getLaunchIntentForPackage("com.teldera.railplanner"));
            } else {
                AppUtils.openUrl(HomeActivity.this, "https://play.google.com/store/apps/details?id=com.teldera.railplanner");
            }
        } else if (drawerMenuItem.getId() == R.id.drawer_melvovio_apps) {
            AppUtils.openUrl(HomeActivity.this, "https://play.google.com/store/apps/dev?id=6002203065877076379");
        } else if (drawerMenuItem.getId() == R.id.drawer_in_app_billing) {
            showSubscription("SideMenu");
        } else if (drawerMenuItem.getId() != R.id.drawer_close) {
            selectDrawerItem(drawerMenuItem.getId(), bundle);
        } else if (drawerMenuItem.getId() == R.id.drawer_manage_subscription) {
            BillingHandler.getInstance().openSubscriptionManagement(HomeActivity.this);
        }
        // The drawer closes after every click, including clicks that start another activity.
        closeDrawer();
    }

    /**
     * Runs once the consent flow ends: ads are set up through checkAds and, when the map may show
     * an interstitial, a g0_2 task is posted for 5 seconds later and a MINOR_INTERACTION is
     * reported. The destroyed check covers a consent callback that arrives after the activity has
     * gone.
     */
    public final void onPostConsentFlow() {
        AppUtils.logInfo("HomeActivity", "onPostConsentFlow");
        if (isDestroyed()) {
            return;
        }
        checkAds();
        if (this.canShowMapInterstitial()) {
            new Handler(Looper.getMainLooper()).postDelayed(new g0_2(21), 5000);
            AdsManager.triggerBlendedInterstitial(this, BlendedInterstitialManager.InteractionType.MINOR_INTERACTION, this);
        }
    }

    /**
     * Handles a notification that carries a URL. URLs containing the site host open in a
     * NotificationUrlFragment added on top of the current screen, other URLs open through
     * ACTION_VIEW only when an installed app can handle them and are otherwise just logged, and a
     * missing URL logs a warning.
     */
    public final void handleUrlNotification(Intent intentX) {
        AdsManager.onDeepLinkOpened();
        AppUtils.adFlowStarted = true;
        Uri urlData = intentX.getData();
        String urlString = urlData != null ? urlData.toString() : null;
        if (null != urlString) {
            // A substring match on the whole URL string rather than a host comparison like
            // isSiteUrl, so the host text anywhere in the URL selects the in-app screen.
            if (urlString.contains("www.transitmaps.example")) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                Fragment notificationUrlFragment = NotificationUrlFragment.newInstance("", urlString);
                transaction.add(R.id.home_fragment_holder, notificationUrlFragment, "s7.n1");
                // commitAllowingStateLoss lets this run after the activity's state has been saved,
                // at the cost of the added fragment being lost if the activity is later restored
                // from that state.
                transaction.commitAllowingStateLoss();
                AppUtils.logInfo("HomeActivity", "Received a url notification with url " + urlString);
            } else {
                AppUtils.logInfo("HomeActivity", "Received a url notification with url " + urlString);
                if (AppUtils.canHandleUrl(this.getApplication().getPackageManager(), urlString)) {
                    Intent intentOpenApp = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
                    startActivity(intentOpenApp);
                }
            }
        } else {
            AppUtils.logWarning("HomeActivity", "Received a url notification with no url");
        }
    }

    /**
     * Shows an indefinite snackbar saying an update was downloaded, with a restart action handled
     * by an a_2 instance; any exception while building or showing it is printed and ignored.
     */
    public final void showUpdateSnackbar() {
        try {
            Analytics.logEventName("update_show_snackbar");
            Snackbar snackbar = Snackbar.make(findViewById(R.id.context_view), R.string.update_downloaded, Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction(R.string.restart, new com.applovin.mediation.nativeAds.a_2(this, 16));
            snackbar.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when the map fragment exists and is visible, AdPolicy allows interstitials, the
     * user is not premium and the map reports itself ready; the null check comes first because the
     * later tests call into mapFragment.
     */
    public final boolean canShowMapInterstitial() {
        if (mapFragment == null) {
            return false;
        }
        if (AdPolicy.isInterstitialAllowed(this) && !AdPolicy.isPremium() && mapFragment.isVisible()) {
            return mapFragment.isReadyForInterstitial();
        } else {
            return false;
        }
    }

    /**
     * Restarts the interstitial refresh loop for whichever ad mode is active. Nothing happens
     * until AdsManager reports ready, and premium users or users with any purchase are skipped;
     * otherwise HomeDeferredAction 4 (classic) or 5 (blended) is handed to RemoteConfig.execute.
     */
    public final void resumeInterstitialRefreshManager() {
        AppUtils.logInfo("HomeActivity", "resumeInterstitialRefreshManager");
        if (!AdsManager.ready) {
            AppUtils.logInfo("HomeActivity", "resumeInterstitialRefreshManager NOT READY FOR ADS");
        } else {
            if (!AdsManager.isBlendedModeEnabled()) {
                if (!(AdPolicy.isPremium()) && !(BillingHandler.getInstance()
                        .hasPurchases()) && null != interstitialRefreshManager) {
                    RemoteConfig.getInstance().execute(new HomeDeferredAction(this, 4));
                }
            } else {
                AppUtils.logInfo("HomeActivity", "resumeInterstitialRefreshManager use blended");
                if (!(AdPolicy.isPremium()) && !(BillingHandler.getInstance()
                        .hasPurchases()) && null != refreshManager) {
                    RemoteConfig.getInstance().execute(new HomeDeferredAction(this, 5));
                }
            }
        }
    }

    /**
     * Forces a widget refresh when the subscription state differs from the one stored by the
     * previous call, or when at least 5 seconds have passed since the last refresh. Calls at 10000
     * and 12000 ms without a state change refresh only at 10000, while a purchase between them
     * refreshes at 12000 too. The new state is stored at once, so the next call compares against
     * it.
     */
    public final void updateWidgets() {
        final SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("widget_subscribed_state", Context.MODE_PRIVATE);
        boolean initialUserSubscribed = sharedPreferences.getBoolean("widget_subscribed_state", false);
        boolean latestUserSubscribed = AppUtils.isSubscribed();
        sharedPreferences.edit().putBoolean("widget_subscribed_state", latestUserSubscribed).apply();
        long currentSystemTime = System.currentTimeMillis();
        if (latestUserSubscribed != initialUserSubscribed || currentSystemTime - this.lastWidgetUpdate >= 5000) {
            final int[] running2x2 = AppWidgetManager.getInstance(getApplication())
                    .getAppWidgetIds(new ComponentName(getApplication(), LineWidgetProvider.class));
            // The broadcast goes out only when at least one 2x2 line widget is placed, carrying
            // their ids and the FORCE_REFRESH flag.
            if (running2x2.length > 0) {
                Intent updateIntent = new Intent(this, LineWidgetProvider.class);
                updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, running2x2);
                updateIntent.putExtra("FORCE_REFRESH", true);
                sendBroadcast(updateIntent);
            }
            final int[] running1x1 = AppWidgetManager.getInstance(getApplication())
                    .getAppWidgetIds(new ComponentName(getApplication(), StatusPremiumWidget.class));
            // The 1x1 premium status widget is refreshed only for subscribers; for anyone else its
            // ids are fetched and then left alone.
            if (running1x1.length > 0 && AppUtils.isSubscribed()) {
                Intent updateIntent = new Intent(this, StatusPremiumWidget.class);
                updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, running1x1);
                updateIntent.putExtra("FORCE_REFRESH", true);
                sendBroadcast(updateIntent);
            }
            // The time advances even when no widget is placed, so the 5-second gap applies either
            // way.
            this.lastWidgetUpdate = currentSystemTime;
        }
    }

    /**
     * Maps a drawer item id to a switchFragment tag and returns the resulting fragment; the result
     * is null when the activity is destroyed, the id is not listed, or the target is an activity
     * or the subscription management screen.
     */
    public final Fragment selectDrawerItem(int drawerItemSelected, Bundle options) {
        if (isDestroyed()) {
            return null;
        }

        Fragment fragment = null;

        if (drawerItemSelected == R.id.drawer_map) {
            fragment = switchFragment("MXMapFragment", null, null);
        } else if (drawerItemSelected == R.id.drawer_line_status) {
            fragment = switchFragment("LineStatusFragment", options, null);
        } else if (drawerItemSelected == R.id.drawer_planned_service_changes) {
            fragment = switchFragment("ServiceStatusPlannedWebviewActivity", options, null);
        } else if (drawerItemSelected == R.id.drawer_plan_route) {
            options = new Bundle();
            // The planner always gets a fresh bundle, and any options passed in are dropped.
            // Timezone 2 maps to 0 and any other value is kept, so 1 stays 1 and 2 becomes 0; the
            // value is unboxed, so the view model must already hold a timezone.
            options.putInt("selected_timezone",
                    ((Integer) viewModel.getTimezone().getValue()).intValue() == 2 ? 0 : ((Integer) viewModel.getTimezone().getValue()).intValue());
            fragment = switchFragment("d", options, null);
        } else if (drawerItemSelected == R.id.drawer_balance) {
            fragment = switchFragment("OysterWebViewFragment", options, null);
        } else if (drawerItemSelected == R.id.drawer_favourites) {
            fragment = switchFragment("FavouritesFragment", null, null);
        } else if (drawerItemSelected == R.id.drawer_in_app_billing) {
            fragment = switchFragment("subscription", options, null);
        } else if (drawerItemSelected == R.id.drawer_manage_subscription) {
            // Subscription management opens outside this activity, so fragment stays null.
            BillingHandler.getInstance().openSubscriptionManagement(HomeActivity.this);
        } else if (drawerItemSelected == R.id.drawer_promo) { // Promo
            fragment = switchFragment("PromoSideMenuFragment", options, null);
        } else if (drawerItemSelected == R.id.drawer_travel_guide) {
            fragment = switchFragment("PromoSideMenuFragment", options, null);
        } else if (drawerItemSelected == R.id.green_guide) {
            fragment = switchFragment("PromoSideMenuFragment", options, null);
        } else if (drawerItemSelected == R.id.green_blog) {
            fragment = switchFragment("PromoSideMenuFragment", options, null);
        } else if (drawerItemSelected == R.id.drawer_widgets) {
            fragment = switchFragment("PromoSideMenuFragment", options, null);
        } else if (drawerItemSelected == R.id.drawer_about) { // Settings
            // Settings use the "o2" tag, and a second analytics event is logged here besides the
            // one from onDrawerItemClick.
            fragment = switchFragment("o2", options, null);
            Analytics.logEvent("Drawer Settings");
        } else if (drawerItemSelected == R.id.debug_menu) {
            fragment = switchFragment("DebugMenuFragment", options, null);
            Analytics.logEvent("Drawer Debug");
        }
        return fragment;
    }

    /**
     * The job of this method is to add the current, selected fragment or map fragment to the
     * view hierachy, depending on which should be shown.
     *
     * @return the fragment created or selected.
     */
    public final Fragment switchFragment(String str_fragment_tag, Bundle bundle, Object[] args) {
        // The current fragment is read before any transaction starts, so the "already showing"
        // checks below compare against what is on screen now.
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment currentFragment = currentFragment();

        // Most screen changes report a MAJOR_INTERACTION; the store, the route planner ("d"), map
        // selection and the balance screen are left out, as is any switch made while map selection
        // is attached. The store reports BLOCKED_MODE instead.
        if (!str_fragment_tag.contentEquals("subscription")
                && !str_fragment_tag.contentEquals("d")
                && !str_fragment_tag.contentEquals("MapSelectionFragment")
                && !str_fragment_tag.contentEquals("OysterWebViewFragment")
                && !"MapSelectionFragment".equals(attachedTag)) {
            AdsManager.triggerBlendedInterstitial(this, BlendedInterstitialManager.InteractionType.MAJOR_INTERACTION, this);
        }

        if (str_fragment_tag.contentEquals("subscription")) {
            AdsManager.triggerBlendedInterstitial(this, BlendedInterstitialManager.InteractionType.BLOCKED_MODE, this);
        }

        if (currentFragment != null) {
            Log.d("switchFragment", "ATTACHED TAG: " + currentFragment.getTag() + " TAG: " + str_fragment_tag);
        }

        AppUtils.logInfo("switchFragment", "COUNT: " + getSupportFragmentManager().getBackStackEntryCount());

        Fragment fragment = null;

        try {
            androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();

            // Only the map may rotate freely: every other target locks the current orientation,
            // and switching back to the map unlocks it.
            if (str_fragment_tag.contentEquals("MXMapFragment")) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            } else {
                AppUtils.lockOrientation(HomeActivity.this);
            }

            if (str_fragment_tag.contentEquals("MXMapFragment")) {
                // A bundle passed with the map switch becomes the map's arguments; without one the
                // selected station is cleared to -1 through postValue, which is applied later on
                // the main thread.
                if (bundle != null) {
                    mapFragment.setArguments(bundle);
                } else {
                    viewModel.getSelectedStation().postValue(-1);
                }
                // Switching to the map while it is already on top returns it untouched, with no
                // transaction.
                if (currentFragment != null && currentFragment.getTag() != null
                        && currentFragment.getTag().contentEquals("MXMapFragment")) {
                    return currentFragment;
                }
                // A lost map fragment is rebuilt and added; otherwise the current screen is
                // detached and also removed, so it does not stay in the fragment manager behind
                // the map, and the existing map is shown again.
                if (null == mapFragment) {
                    detachCurrentFragment(transaction);
                    mapFragment = new MapFragment();
                    transaction.add(R.id.home_fragment_holder, mapFragment, "MXMapFragment");
                } else {
                    detachCurrentFragment(transaction);

                    if (null != currentFragment) {
                        transaction.detach(currentFragment);
                        transaction.remove(currentFragment);
                    }

                    transaction.show(mapFragment);
                    onAttachFragment(mapFragment);
                }
                // The map branch commits allowing state loss and returns directly, so the
                // executePendingTransactions call at the end is not reached for it.
                transaction.commitAllowingStateLoss();
                attachedTag = "MXMapFragment";
                setSelectedItem(R.id.drawer_map);
                mapFragment.setEnterTransition(new androidx.transition.Fade());
                return mapFragment;
            } else if (str_fragment_tag.contentEquals("LineStatusFragment")) {
                detachCurrentFragment(transaction);
                fragment = new LineStatusFragment();
                if (bundle != null) {
                    fragment.setArguments(bundle);
                }
                transaction.add(R.id.home_fragment_holder, fragment, "LineStatusFragment");
                transaction.commit();
            } else if (str_fragment_tag.contentEquals("subscription")) {
                // The store: the upsell, or subscription management for purchasers.
                showSubscription(str_fragment_tag);
            } else if (str_fragment_tag.contentEquals("ServiceStatusPlannedWebviewActivity")) {
                // Planned service changes open as a separate activity with the bundle as extras,
                // so no fragment is returned.
                Intent intent = new Intent(HomeActivity.this, ServiceStatusPlannedWebviewActivity.class);
                if (bundle != null) {
                    intent.putExtras(bundle);
                }
                startActivity(intent);
            } else if (str_fragment_tag.contentEquals("o0")) {
                detachCurrentFragment(transaction);
                fragment = new StationInfoFragment();
                if (bundle != null) {
                    fragment.setArguments(bundle);
                }
                transaction.add(R.id.home_fragment_holder, fragment, "o0");
                transaction.commit();
            } else if (str_fragment_tag.contentEquals("LineStatusFragment")) {
                detachCurrentFragment(transaction);
                fragment = new LineStatusFragment();
                if (bundle != null) {
                    fragment.setArguments(bundle);
                }
                transaction.add(R.id.home_fragment_holder, fragment, "LineStatusFragment");
                transaction.commit();
            } else if (str_fragment_tag.contentEquals("d")) {
                // An already shown planner is kept as it is. For a new one the map is also hidden,
                // and start and end locations are set only when args holds exactly two non-null
                // entries, which are cast to SearchableLocation.
                if (null != currentFragment && null != currentFragment.getTag() && currentFragment.getTag().equals("d")) {
                    return currentFragment;
                }
                detachCurrentFragment(transaction);
                transaction.hide(mapFragment);
                PlannerFragment plannerFragment = new PlannerFragment();
                if (null != args && args.length == 2 && null != args[0] && null != args[1]) {
                    SearchableLocation start = (SearchableLocation) args[0];
                    SearchableLocation end = (SearchableLocation) args[1];
                    plannerFragment.setStartLocation(start);
                    plannerFragment.setEndLocation(end);
                }
                if (bundle != null) {
                    plannerFragment.setArguments(bundle);
                }
                transaction.add(R.id.home_fragment_holder, plannerFragment, "d");
                transaction.commit();
                fragment = plannerFragment;
            } else if (str_fragment_tag.contentEquals("FavouritesFragment")) {
                // Favourites remember the screen they replace in previousFragment before it is
                // detached.
                if (null != currentFragment && null != currentFragment.getTag() && currentFragment.getTag().equals("FavouritesFragment")) {
                    return currentFragment;
                }
                previousFragment = currentFragment;
                detachCurrentFragment(transaction);
                transaction.add(R.id.home_fragment_holder, FavouriteRoutesFragment.newInstance(1), "FavouritesFragment");
                transaction.commit();
            } else if (str_fragment_tag.contentEquals("MapSelectionFragment")) {
                detachCurrentFragment(transaction);
                Fragment mapSelectionFragment = new MapSelectionFragment();
                fragment = mapSelectionFragment;
                if (mapFragment != null) {
                    transaction.show(mapFragment);
                    if (AppUtils.animationsEnabled(this)) {
                        transaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down, 0, 0);
                    }
                }
                transaction.add(R.id.home_fragment_holder, mapSelectionFragment, "MapSelectionFragment");
                transaction.commit();
                setSelectedItem(-1);
            } else if (str_fragment_tag.contentEquals("StationInfoHoldFragment")) {
                fragment = new StationInfoFragment3();
                if (bundle != null) {
                    stationId = bundle.getInt("station-id");
                } else {
                    bundle = new Bundle();
                    bundle.putInt("station-id", stationId);
                }
                fragment.setArguments(bundle);
                if (currentFragment != null && currentFragment.getTag() != null && currentFragment.getTag().equals("StationInfoHoldFragment")) {
                    transaction.detach(currentFragment);
                } else {
                    detachCurrentFragment(transaction);
                    if (mapFragment != null) {
                        transaction.show(mapFragment);
                        if (AppUtils.animationsEnabled(this)) {
                            transaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down, 0, 0);
                        }
                    }
                }
                transaction.add(R.id.home_fragment_holder, fragment, "StationInfoHoldFragment");
                transaction.commit();
                setSelectedItem(-1); //No menu item selected.
            } else if (str_fragment_tag.contentEquals("BusStopFragment")) {
                detachCurrentFragment(transaction);
                Fragment busStopFragment = new BusStopFragment();
                fragment = busStopFragment;
                if (bundle != null) {
                    busStopFragment.setArguments(bundle);
                }
                transaction.add(R.id.home_fragment_holder, busStopFragment, "BusStopFragment");
                transaction.commit();
            } else if (str_fragment_tag.contentEquals("r1")) {
                detachCurrentFragment(transaction);
                Fragment railBoardsFragment = new RailBoardsFragment();
                fragment = railBoardsFragment;
                if (bundle != null) {
                    railBoardsFragment.setArguments(bundle);
                }
                transaction.add(R.id.home_fragment_holder, railBoardsFragment, "r1");
                transaction.commit();
            } else if (str_fragment_tag.contentEquals("ArrivalBoardSelectionFragment")) {
                detachCurrentFragment(transaction);
                Fragment arrivalBoardsFragment = new CountdownClocksFragment();
                fragment = arrivalBoardsFragment;
                if (bundle != null) {
                    arrivalBoardsFragment.setArguments(bundle);
                }
                transaction.add(R.id.home_fragment_holder, arrivalBoardsFragment, "ArrivalBoardSelectionFragment");
                transaction.commit();
            } else if (str_fragment_tag.contentEquals("DepartureBoardsFragment")) {
                detachCurrentFragment(transaction);
                Fragment departuresFragment = new DepartureBoardsFragment();
                fragment = departuresFragment;
                if (bundle != null) {
                    departuresFragment.setArguments(bundle);
                }
                transaction.add(R.id.home_fragment_holder, departuresFragment, "DepartureBoardsFragment");
                transaction.commit();
            } else if (str_fragment_tag.contentEquals("StreetMapFragment")) {
                detachCurrentFragment(transaction);
                Fragment streetMapFragment = new StreetMapFragment();
                fragment = streetMapFragment;
                if (bundle != null) {
                    streetMapFragment.setArguments(bundle);
                }
                transaction.add(R.id.home_fragment_holder, streetMapFragment, "StreetMapFragment");
                transaction.commit();
            } else if (str_fragment_tag.contentEquals("RoutePlannerResultFragment")) {
                detachCurrentFragment(transaction);
                Fragment streetMapFragment = new RoutePlannerResultFragment();
                fragment = streetMapFragment;
                if (bundle != null) {
                    streetMapFragment.setArguments(bundle);
                }
                transaction.add(R.id.home_fragment_holder, streetMapFragment, "RoutePlannerResultFragment");
                transaction.commit();
            } else if (str_fragment_tag.contentEquals("RoutePlannerResultMapFragment")) {
                detachCurrentFragment(transaction);
                Fragment streetMapFragment = new RoutePlannerResultMapFragment();
                fragment = streetMapFragment;
                if (bundle != null) {
                    streetMapFragment.setArguments(bundle);
                }
                transaction.add(R.id.home_fragment_holder, streetMapFragment, "RoutePlannerResultMapFragment");
                transaction.commit();
            } else if (str_fragment_tag.contentEquals("NotificationSettings")) {
                detachCurrentFragment(transaction);
                Fragment notificationSettingsFragment = new NotificationSettingsFragment2();
                fragment = notificationSettingsFragment;
                if (bundle != null) {
                    notificationSettingsFragment.setArguments(bundle);
                    // The "from_settings" value is also copied into a static on
                    // NotificationSettingsFragment2, so it stays set after this fragment instance
                    // is gone.
                    boolean isNotifyFromMenuVal = bundle.getBoolean("from_settings");
                    NotificationSettingsFragment2.isNotifyFromMenu = isNotifyFromMenuVal;
                }
                transaction.add(R.id.home_fragment_holder, notificationSettingsFragment, "NotificationSettings");
                transaction.commit();
            } else if (str_fragment_tag.contentEquals("NotificationCustomSettingsFragment")) {
                detachCurrentFragment(transaction);
                Fragment settingsFragment = new NotificationSettingsFragment();
                fragment = settingsFragment;
                if (bundle != null) {
                    settingsFragment.setArguments(bundle);
                }
                transaction.add(R.id.home_fragment_holder, settingsFragment, "NotificationCustomSettingsFragment");
                transaction.commit();
            } else if (str_fragment_tag.contentEquals("OysterWebViewFragment")) {
                // The balance screen is an activity started through oysterLauncher, so its result
                // goes to the listener registered in the constructor; no fragment is returned.
                Intent launchOysterBalance = new Intent(this, OysterWebViewActivity.class);
                oysterLauncher.launch(launchOysterBalance);
            } else if (str_fragment_tag.contentEquals("g1")) {
                detachCurrentFragment(transaction);
                Fragment navigationFragment = new NavigationFragment();
                fragment = navigationFragment;
                if (bundle != null) {
                    navigationFragment.setArguments(bundle);
                }
                transaction.add(R.id.home_fragment_holder, navigationFragment, "g1");
                transaction.commit();
            } else if (str_fragment_tag.contentEquals("PromoSideMenuFragment")) {
                detachCurrentFragment(transaction);
                PromoFragment promoFragment = new PromoFragment();
                if (bundle != null) {
                    promoFragment.setArguments(bundle);
                }
                transaction.add(R.id.home_fragment_holder, promoFragment, "PromoSideMenuFragment");
                transaction.commit();
                fragment = promoFragment;
            } else if (str_fragment_tag.contentEquals("o2")) { // Settings
                detachCurrentFragment(transaction);
                fragment = new SettingsFragment();
                transaction.add(R.id.home_fragment_holder, fragment, "o2");
                transaction.commit();
            } else if (str_fragment_tag.contentEquals("MapCentre")) {
                detachCurrentFragment(transaction);
                fragment = new MapCentreFragment();
                transaction.add(R.id.home_fragment_holder, fragment, "MapCentre");
                transaction.commit();
            } else if (str_fragment_tag.contentEquals("AboutFragment")) { //About
                detachCurrentFragment(transaction);
                fragment = new AboutFragment();
                transaction.add(R.id.home_fragment_holder, fragment, "AboutFragment");
                transaction.commit();
            } else if (str_fragment_tag.contentEquals("DebugMenuFragment")) {
                detachCurrentFragment(transaction);
                fragment = new DebugFragment();
                transaction.add(R.id.home_fragment_holder, fragment, "DebugMenuFragment");
                transaction.commit();
            }

            getFragmentManager().executePendingTransactions();
        } catch (IllegalStateException ex) {
            // A commit after the state has been saved throws IllegalStateException; it is printed
            // and the fragment built so far, possibly never added, is returned.
            ex.printStackTrace();
        }
        return fragment;
    }

    /**
     * Opens the store with a source label. Purchasers without the yearly ads-only purchase go to
     * subscription management; everyone else gets the upsell dialog, with the source recorded in
     * upsellSource and any previous offer cleared. While a "subscription"-tagged fragment is
     * current the method returns early.
     */
    public final void showSubscription(final String action) {
        FragmentManager fragmentM = getSupportFragmentManager();
        final androidx.fragment.app.FragmentTransaction transaction = fragmentM.beginTransaction();
        Fragment currentFrag = currentFragment();
        AdsManager.triggerBlendedInterstitial(this, BlendedInterstitialManager.InteractionType.BLOCKED_MODE, this);
        if (currentFrag != null && currentFrag.getTag() != null && currentFrag.getTag().equals("subscription")) {
            return;
        }
        detachCurrentFragment(transaction);
        AppUtils.lockOrientation(HomeActivity.this);
        AdsManager.onDeepLinkOpened();

        if (!BillingHandler.getInstance().hasAdsOnlyYearlyPurchase() && BillingHandler.getInstance().hasPurchases()) {
            if (!BillingHandler.getInstance().hasAdsOnlyYearlyPurchase() && BillingHandler.getInstance().hasPurchases()) {
                BillingHandler.getInstance().openSubscriptionManagement(HomeActivity.this);
            }
        } else {
            AdsManager.triggerBlendedInterstitial(this, BlendedInterstitialManager.InteractionType.BLOCKED_MODE, null);
            SubscriptionFlowManager.getInstance().subscriptionListener = this;
            AppLog.debug("c1", "showSubscriptionUpsellFromUserInteraction show upsell screen");
            Bundle bundle = new Bundle();
            bundle.putInt("statusBarHeight", 0);
            bundle.putInt("navigationBarHeight", 0);
            BillingHandler.upsellSource = action;
            BillingHandler.upsellOffer = null;
            // The dialog is shown through the fragment manager under tag "x" rather than added to
            // the holder, so it sits above whatever screen is current.
            SubscriptionDialog.newInstance(bundle).show(getSupportFragmentManager(), "x");
        }
    }

    /**
     * Makes the ad debug label visible and colours it by interaction type: major, minor, timer and
     * blocked each have a colour, and any other type shows white.
     */
    public final void triggerInteractionType(final BlendedInterstitialManager.InteractionType type) {
        AppUtils.logInfo("HomeActivity", "triggerInteractionType [" + type + "]");
        TextView adDebug = findViewById(R.id.ad_debug_status);
        adDebug.setVisibility(View.VISIBLE);
        if (type == BlendedInterstitialManager.InteractionType.MAJOR_INTERACTION) {
            adDebug.setBackgroundColor(getColor(R.color.ad_debug_major));
        } else if (type == BlendedInterstitialManager.InteractionType.MINOR_INTERACTION) {
            adDebug.setBackgroundColor(getColor(R.color.ad_debug_minor));
        } else if (type == BlendedInterstitialManager.InteractionType.TIMER) {
            adDebug.setBackgroundColor(getColor(R.color.ad_debug_timer));
        } else if (type == BlendedInterstitialManager.InteractionType.BLOCKED_MODE) {
            adDebug.setBackgroundColor(getColor(R.color.ad_debug_block));
        } else {
            adDebug.setBackgroundColor(getColor(R.color.white));
        }
        if (null == debugTimer) {
            debugTimer = new BlendedAdTimer(this, adDebug).start();
        }
    }

    @Override
    public final void onShown() {
        AppUtils.logInfo("ADVERTISING_BUSINESS_LOGIC", "Show Ad Failed");
    }

    /**
     * Suppresses Firebase In-App Messaging messages; this class never sets suppression back to
     * false.
     */
    @Override
    public final void onHidden() {
        FirebaseInAppMessaging.getInstance().setMessagesSuppressed(Boolean.TRUE);
        AppUtils.logInfo("ADVERTISING_BUSINESS_LOGIC", "Ad shown");
    }

    @Override
    public final void onRefresh() {
        AppUtils.logInfo("ADVERTISING_BUSINESS_LOGIC", "Ad dismissed");
    }

    /**
     * Returns the platform referrer unchanged; handleDeepLink reads it and skips referrer logging
     * when it is null.
     */
    @Override
    public final Uri getReferrer() {
        return super.getReferrer();
    }

    /**
     * Request code 0 with RESULT_OK returns to the map and highlights it, and 3283 is only logged
     * as an update result; any other result is passed on to the current fragment, or dropped when
     * there is none.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppUtils.logInfo("HomeActivity", "onActivityResult req code = " + requestCode);
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            selectDrawerItem(R.id.drawer_map, null);
            drawer.setSelectedMenuItem(R.id.drawer_map);
        } else if (requestCode == 3283) {
            AppUtils.logInfo("HomeActivity", "Install update callback");
            Analytics.logEventName("update_result");
        } else {
            Fragment fragment = currentFragment();
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * An open drawer closes first, and if the map item was selected that also reports a
     * MINOR_INTERACTION. With the drawer closed, back leaves the activity only from the map; a
     * BaseNavFragment goes back to the map instead, and any other screen ignores the press. An
     * IllegalStateException is printed and swallowed.
     */
    @Override
    public final void onBackPressed() {
        try {
            Analytics.logEvent("on_back_pressed");
            if (isDrawerOpen()) {
                if (drawer.getDrawerItemById(R.id.drawer_map).selected) {
                    AdsManager.triggerBlendedInterstitial(this, BlendedInterstitialManager.InteractionType.MINOR_INTERACTION, this);
                }
                closeDrawer();
            } else {
                if (currentFragment() == mapFragment) {
                    super.onBackPressed();
                } else if (currentFragment() instanceof BaseNavFragment) {
                    ((BaseNavFragment) currentFragment()).navigateToMap();
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * On phones turned to landscape while the station card or map selection is attached, the
     * selected station is cleared to -1, while tablets keep it; equals is called on attachedTag,
     * so it must be set by then.
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfiguration) {
        super.onConfigurationChanged(newConfiguration);
        if (!AppUtils.isTablet(this)) {
            if (!isPortrait() && attachedTag.equals("StationInfoHoldFragment")) {
                MapViewModel viewModel = this.viewModel;
                if (viewModel != null) {
                    viewModel.getSelectedStation().setValue(-1);
                }
            }
        }
        if (!AppUtils.isTablet(this)) {
            if (!isPortrait() && attachedTag.equals("MapSelectionFragment")) {
                MapViewModel viewModel = this.viewModel;
                if (viewModel != null) {
                    viewModel.getSelectedStation().setValue(-1);
                }
            }

        }
    }

    /**
     * Runs the consent bookkeeping first: every creation counts as a session, a consent date kept
     * in the older text form is converted to milliseconds, and stored consent may be deleted under
     * remote-config limits. Billing, push, subscription state, ad refresh wiring, launcher
     * shortcuts, the drawer, the map fragment, the view models and the launch intent then follow
     * in that order.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        EventCounter.getConsentManager();
        AdLogger.logDebug(ConsentManager.TAG, "onNewSession");
        AdLogManager.Companion.getInstance().init(this);
        AdLogger.reportLog(ConsentManager.TAG, "on New Session");
        // With max sessions 10 and max days 30, consent is deleted only when at least 10 sessions
        // have been counted and at least 30 whole days have passed since the stored consent date.
        // A limit of 0 or less turns its own check off and lets the other limit act alone, and
        // with both at 0 or less nothing is deleted.
        long resetConsentMaxSessionsRemote = RemoteConfig.getInstance().getLong("ad_limited_consent_max_sessions");
        long resetConsentMaxDaysRemote = RemoteConfig.getInstance().getLong("ad_limited_consent_max_days");
        EventCounter.getConsentHelper();
        ConsentDetector.AdConfiguration adConfiguration = ConsentHelper.getAdConfiguration(this);
        // count sessions since the last consent
        SharedPreferences gdpr_prefs = getSharedPreferences("GDPR", Context.MODE_PRIVATE);
        SharedPreferences.Editor gdpr_prefs_editor = gdpr_prefs.edit();
        long lastGDPRSession = gdpr_prefs.getLong("sessions_since_consent", 0);
        // The counter grows by one on every onCreate of this activity; nothing in this method
        // resets it.
        final long newSessionCount = lastGDPRSession + 1;
        gdpr_prefs_editor.putLong("sessions_since_consent", newSessionCount);
        AdLogger.logDebug(ConsentManager.TAG, "onResume onNewSession newSessionCount = " + newSessionCount);
        // update last consent date using old method if needed
        String oldConsentDatesString = gdpr_prefs.getString("google_consent_date", "");
        long consentDateLastLong = gdpr_prefs.getLong("google_consent_date_last", 0);
        // The conversion runs only when no millisecond date exists yet and the old string is
        // non-empty and not "None". The old value holds dates joined by ", "; only the last one is
        // parsed, with the day-first pattern, and a parse failure leaves the date at 0.
        if (consentDateLastLong == 0 && oldConsentDatesString != null && oldConsentDatesString.length() != 0
                && !"None".equals(oldConsentDatesString)) {
            String lastConsentStringDate = (String) ArraysKt.lastOrNull(oldConsentDatesString.split(", "));
            if (lastConsentStringDate == null) {
                lastConsentStringDate = "";
            }
            if (lastConsentStringDate.length() > 0) {
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss ZZZ", Locale.ROOT);
                try {
                    Date date = sdf.parse(lastConsentStringDate);
                    if (date != null) {
                        consentDateLastLong = date.getTime();
                        gdpr_prefs_editor.putLong("google_consent_date_last", consentDateLastLong);
                    }
                    AdLogger.logDebug(ConsentManager.TAG, "onNewSession updated last consent date in new format");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The session counter and any converted date are saved together here, after the
        // conversion.
        gdpr_prefs_editor.apply();
        // The reset rules apply only when the ad configuration is not ALL. Ages use integer
        // division by 86,400,000 ms, so 36 hours count as 1 day and a date 45 days old passes a
        // 30-day limit; with no stored date the age stays 0 and the days rule never passes.
        if (adConfiguration != ConsentDetector.AdConfiguration.ALL) {
            AdLogger.logDebug(ConsentManager.TAG, "onNewSession ad config is " + adConfiguration);
            long timeSinceLastConsentDays = 0;
            if (consentDateLastLong != 0) {
                final long now = System.currentTimeMillis();
                timeSinceLastConsentDays = (now - consentDateLastLong) / 86400000;
            }
            boolean isOldEnough = timeSinceLastConsentDays > 0 && resetConsentMaxDaysRemote >= 1 && resetConsentMaxDaysRemote <= timeSinceLastConsentDays;
            boolean hasEnoughSessions = newSessionCount > 0 && resetConsentMaxSessionsRemote >= 1 && resetConsentMaxSessionsRemote <= newSessionCount;
            boolean isConsentResetZeroed = resetConsentMaxDaysRemote <= 0 || resetConsentMaxSessionsRemote <= 0;
            if (!isConsentResetZeroed && isOldEnough && hasEnoughSessions) {
                AdLogger.logDebug(ConsentManager.TAG, "onNewSession consent has been reset due to remote config");
                EventCounter.getConsentHelper();
                ConsentHelper.deleteTcfString(getApplicationContext());
            } else if (resetConsentMaxDaysRemote <= 0 && hasEnoughSessions) {
                AdLogger.logDebug(ConsentManager.TAG, "onNewSession consent has been reset due to session limit in remote config");
                EventCounter.getConsentHelper();
                ConsentHelper.deleteTcfString(getApplicationContext());
            } else if (resetConsentMaxSessionsRemote <= 0 && isOldEnough) {
                AdLogger.logDebug(ConsentManager.TAG, "onNewSession consent has been reset due to days limit in remote config");
                EventCounter.getConsentHelper();
                ConsentHelper.deleteTcfString(getApplicationContext());
            }
        } else {
            AdLogger.logDebug(ConsentManager.TAG, "onNewSession ad config is ALL");
        }
        // The purge flag deletes the stored consent string on every creation, whatever the ad
        // configuration or the limits above.
        if (RemoteConfig.getInstance().getBoolean("ad_google_consent_purge")) {
            AdLogger.logDebug(ConsentManager.TAG, "onNewSession force purge from remote config");
            EventCounter.getConsentHelper();
            ConsentHelper.deleteTcfString(this);
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        // FLAG_LAYOUT_NO_LIMITS lets the window lay out past the screen edges; the insets are
        // gathered later through a listener on the decor view.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        billingListener = new BillingEventListener(this, 3);
        updateWidgets();
        PushNotificationManager.getInstance().sink = this;
        // Billing is initialised only while its state is STATE_NONE; onStart repeats the same
        // check and also adds billingListener there.
        if (BillingHandler.getInstance().initialisationState == BillingHandler.InitialisationState.STATE_NONE) {
            final String base64PublicKey = getString(R.string.base64key);
            BillingHandler.initialise(HomeActivity.this, base64PublicKey);
        }
        // The billing singleton keeps this activity as its host and holds billingListener; a later
        // instance replaces the host.
        BillingHandler.getInstance().hostActivity = HomeActivity.this;
        BillingHandler.getInstance().addListener(billingListener);
        RemoteConfig.getInstance().execute(new HomeDeferredAction(this, 0));
        final SharedPreferences preferences = getSharedPreferences("SubsFlowPreferences", Context.MODE_PRIVATE);
        long sessionCount = preferences.getLong("newFlowSessionCount", 0);
        SharedPreferences.Editor edit = preferences.edit();
        // Counts sessions for the subscription flow, separately from the consent counter here and
        // the counters kept in onStart.
        edit.putLong("newFlowSessionCount", sessionCount + 1);
        edit.apply();
        SubscriptionFlowManager.getInstance().subscriptionListener = this;
        OnBoardingClickListener onBoardingActivityCallback = new OnBoardingClickListener(this);
        StateHolder.instance = new StateHolder(onBoardingActivityCallback);
        // The four shown flags are reset on each creation, so each new activity instance starts
        // with none of those offers marked as shown.
        DefaultSkus.offerShown = false;
        DefaultSkus.trialShown = false;
        DefaultSkus.upsellShown = false;
        DefaultSkus.promoShown = false;
        final String skuName = HomeActivity.this.getString(R.string.premium);
        DefaultSkus.subscriptionTypeName = skuName;
        AnalyticsLogger.listener = new OnBoardingClickListener(this);
        BetaFeedbackDatabaseHandler.connect();
        // Only one refresh manager is wired, chosen by the blended-mode flag at creation time;
        // resumeInterstitialRefreshManager and onPause branch on the same flag.
        if (!AdsManager.isBlendedModeEnabled()) {
            this.interstitialRefreshManager.activityRef = new WeakReference<>(HomeActivity.this);
            this.interstitialRefreshManager.listener = new AdsListener(this, 1);
        } else {
            refreshManager.activityRef = new WeakReference<>(HomeActivity.this);
            refreshManager.listener = blendedListener;
        }
        final OnBoardingClickListener itemClick = new OnBoardingClickListener(HomeActivity.this);
        FirebaseInAppMessaging.getInstance().addClickListener(itemClick);
        // Dynamic shortcuts are removed and rebuilt on every creation: line status, home and work.
        // Each opens a primary-scheme URI that processIntent routes as a deep link; the home one,
        // "route?ads=true/isHome" after the scheme, has host "route" and no path segments, and
        // openDeepLink finds "isHome" by searching the whole string.
        final ShortcutManager mShortcutManager = getSystemService(ShortcutManager.class);
        if (mShortcutManager != null) {
            mShortcutManager.removeAllDynamicShortcuts();
            final ArrayList<ShortcutInfo> shortcuts = new ArrayList<>();
            final ShortcutInfo shortcutLineStatus = new ShortcutInfo.Builder(HomeActivity.this, "linestatus")
                    .setShortLabel(getString(R.string.line_status_title))
                    .setLongLabel(getString(R.string.line_status_title))
                    .setIcon(Icon.createWithResource(HomeActivity.this, R.drawable.ic_line_status))
                    .setIntent(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(getString(R.string.primary_scheme) + "://line-status?ads=true/shortcut"))
                            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    ).build();
            shortcuts.add(shortcutLineStatus);
            final ShortcutInfo goHome = new ShortcutInfo.Builder(HomeActivity.this, "favouritesHome")
                    .setShortLabel(getString(R.string.home_get_me))
                    .setLongLabel(getString(R.string.home_get_me))
                    .setIcon(Icon.createWithResource(HomeActivity.this, R.drawable.home_shortcut))
                    .setIntent(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(getString(R.string.primary_scheme) + "://route?ads=true/isHome"))
                            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    ).build();
            shortcuts.add(goHome);
            final ShortcutInfo goToWork = new ShortcutInfo.Builder(HomeActivity.this, "favouritesWork")
                    .setShortLabel(getString(R.string.work_get_me))
                    .setLongLabel(getString(R.string.work_get_me))
                    .setIcon(Icon.createWithResource(HomeActivity.this, R.drawable.work_shortcut))
                    .setIntent(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(getString(R.string.primary_scheme) + "://route?ads=true/isWork"))
                            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    ).build();
            shortcuts.add(goToWork);
            mShortcutManager.setDynamicShortcuts(shortcuts);
        }
        // Stays false while the drawer, the fragments and the launch intent are set up below.
        created = false;

        initDrawerLayout();
        mainLayout = findViewById(R.id.layout_main);
        drawer.setOnDrawerItemClickListener(this);
        // The background is two colour layers: the primary dark colour underneath and white inset
        // 100 px from the top, so only a 100 px band at the top shows the dark colour.
        final Drawable appBackground = new ColorDrawable();
        appBackground.setBounds(0, 0, 0, 0);
        ((ColorDrawable) appBackground).setColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        final ColorDrawable rectangle = new ColorDrawable();
        rectangle.setBounds(0, 100, 0, 0);
        rectangle.setColor(ContextCompat.getColor(this, R.color.white));
        final Drawable appThemeLayers[] = {appBackground, rectangle};
        final LayerDrawable layerDrawable = new LayerDrawable(appThemeLayers);
        layerDrawable.setLayerInset(1, 0, 100, 0, 0);
        mainLayout.setBackground(layerDrawable);
        final FragmentManager fragmentM = getSupportFragmentManager();
        final androidx.fragment.app.FragmentTransaction transaction = fragmentM.beginTransaction();
        // A null bundle means a fresh start, so add a new map fragment
        if (bundle == null) {
            mapFragment = new MapFragment();
            transaction.add(R.id.home_fragment_holder, mapFragment, "MXMapFragment");
            transaction.commit();
            // Restored state: reuse the map fragment if it is still attached
        } else {
            // The field always starts null in a new instance, so the restored map is looked up by
            // its tag, and a new one is added if the system did not keep it. The map is shown when
            // it is the current fragment and hidden when another restored screen is on top.
            if (mapFragment == null) {
                mapFragment = (MapFragment) fragmentM.findFragmentByTag("MXMapFragment");
                if (mapFragment == null) {
                    mapFragment = new MapFragment();
                    transaction.add(R.id.home_fragment_holder, mapFragment, "MXMapFragment");
                }
                if (currentFragment() != null) {
                    if (currentFragment() instanceof MapFragment) {
                        transaction.show(mapFragment);
                    } else {
                        String tag = currentFragment().getTag();
                        if (fragmentM.findFragmentByTag(tag) != null) {
                            transaction.hide(mapFragment);
                        }
                    }
                }
            }
            transaction.commit();
        }

        // preset view models
        insetsModel = (BoardCallback) new ViewModelProvider(this).get(BoardCallback.class);
        viewModel = (MapViewModel) new ViewModelProvider(this).get(MapViewModel.class);
        // processIntent runs only after the view models exist, because intent branches such as
        // "sub" write to viewModel.
        processIntent(getIntent());

        // Calls one of two a_2 methods when a map fragment exists: b when the "geotruth_disabled"
        // flag is off and either location permission is granted, a in every other case.
        if (null != mapFragment) {
            if (!RemoteConfig.getInstance().getBoolean("geotruth_disabled")) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    de.pellatec.truth.external.a_2.b();
                } else {
                    de.pellatec.truth.external.a_2.a();
                }
            } else {
                de.pellatec.truth.external.a_2.a();
            }
        }
        created = true;
        AppUtils.logInfo("HomeActivity", "getWindowInsetValues");
        // Window insets arrive through an AdsListener on the decor view; onResume installs it
        // again while both stored insets are still 0.
        View view = getWindow().getDecorView();
        AdsListener listener = new AdsListener(this, 4);
        ViewCompat.setOnApplyWindowInsetsListener(view, listener);
        // isBackgroundRestricted exists from API 28; a restricted app logs one analytics event per
        // creation.
        if (Build.VERSION.SDK_INT >= 28) {
            ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            if (mActivityManager != null) {
                boolean isBackgroundRestricted = mActivityManager.isBackgroundRestricted();
                AppUtils.logInfo("Utils", "background restriction mode = " + isBackgroundRestricted);
                if (isBackgroundRestricted) {
                    Analytics.logEvent("Background_Restricted");
                }
            }
        }

        // AdsManager calls back into this activity when ads become ready; onDestroy removes this
        // listener.
        AdsManager.setReadyListener(this);
        // Unless the debug notifier is enabled in its preferences, every notification this app has
        // posted is cancelled when the activity is created.
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            DebugNotifier notifier = EventCounter.getDebugNotifier();
            notifier.loadPreferences(this);
            if (!notifier.enabled) {
                notificationManager.cancelAll();
            }
        }
    }

    /**
     * Drops the map fragment and the AdsManager ready listener and activity reference before the
     * platform teardown, so that static AdsManager state does not keep the destroyed activity.
     */
    @Override
    public final void onDestroy() {
        mapFragment = null;
        AdsManager.setReadyListener(null);
        AppUtils.logInfo("f", "listenForRemoveAds");
        AdsManager.activityRef = null;
        super.onDestroy();
    }

    /**
     * After any dialog closes, the drawer menu is rebuilt and the map item highlighted, whatever
     * screen is showing.
     */
    @Override
    public final void onDismiss(DialogInterface dialog) {
        drawer.refreshMenu();
        setSelectedItem(R.id.drawer_map);
    }

    /**
     * setIntent comes before processIntent so that getIntent returns this intent, which
     * processIntent empties when the notification helper handles it.
     */
    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AppUtils.logInfo("HomeActivity", "onNewIntent");
        setIntent(intent);
        processIntent(intent);
    }

    /**
     * The home button asks the current BaseNavFragment to handle back, and true consumes the
     * press. A current fragment of another type throws ClassCastException, or NullPointerException
     * when there is none; the error is printed, recorded in Crashlytics, and the press falls
     * through to the default handling.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                try {
                    if (((BaseNavFragment) currentFragment()).handleBack()) {
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Cancels the classic manager's refresh timer only in non-blended mode; refreshManager is not
     * touched here. The stored "LastAddedFragment" is blanked on every pause.
     */
    @Override
    public final void onPause() {
        super.onPause();
        isInForeground = false;
        if (!AdsManager.isBlendedModeEnabled()) {
            if (interstitialRefreshManager != null) {
                if (interstitialRefreshManager.refreshTimer != null) {
                    AdLogger.logDebug("e0", "onPause");
                    interstitialRefreshManager.refreshTimer.cancel();
                }
            }
        }

        final SharedPreferences preferences2 = getApplicationContext().getSharedPreferences("ConsumerFlowPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences2.edit();
        edit.putString("LastAddedFragment", "");
        edit.apply();
    }

    /**
     * Restarts the refresh loop and, in blended debug mode, registers as the controller's home
     * listener. While both stored insets are still 0, the insets listener is installed on the
     * decor view again.
     */
    @Override
    public final void onResume() {
        super.onResume();
        isInForeground = true;
        Analytics.logLocationPermission(this);
        resumeInterstitialRefreshManager();
        if (AdsManager.isBlendedDebugEnabled(this)) {
            BlendedInterstitialController.getInstance().homeListener = this;
        }
        if (insetsModel != null) {
            if (((Integer) insetsModel.topInset.getValue()).intValue() == 0 && ((Integer) insetsModel.bottomInset.getValue()).intValue() == 0) {
                AppUtils.logInfo("HomeActivity", "getWindowInsetValues");
                View view = getWindow().getDecorView();
                AdsListener listener = new AdsListener(this, 4);
                ViewCompat.setOnApplyWindowInsetsListener(view, listener);
            }
        }
    }

    /**
     * Repeats billing initialisation if it has not happened yet, refreshes the static adPolicy,
     * creates the onboarding listener and posts HomeDeferredAction 2 for 500 ms later, then
     * updates session counters in two preference files.
     */
    @Override
    public final void onStart() {
        super.onStart();

        if (BillingHandler.getInstance().initialisationState == BillingHandler.InitialisationState.STATE_NONE) {
            BillingHandler.initialise(HomeActivity.this, getString(R.string.base64key));
            BillingHandler.getInstance().addListener(billingListener);
        }

        adPolicy = AdPolicy.getInstance();

        AppUtils.logInfo("HomeActivity", "setupOnBoardingInterface OnBoardingInterface");
        onBoardingListener = new OnBoardingClickListener(HomeActivity.this);
        new Handler(Looper.myLooper()).postDelayed(new HomeDeferredAction(this, 2), 500);

        // User sessions
        SharedPreferences sharedPrefs = getSharedPreferences("firebasecounters", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPrefs.edit();
        edit.putLong("numberOfSessions", sharedPrefs.getLong("numberOfSessions", 0) + 1);
        // Registered sessions are counted only once "dateRegistered" holds a positive value;
        // "plansThisSession" restarts at 0 on every start.
        if (0 < sharedPrefs.getLong("dateRegistered", 0)) {
            edit.putLong("numberOfSessionsRegistered", sharedPrefs.getLong("numberOfSessionsRegistered", 0) + 1);
        }
        edit.putInt("plansThisSession", 0);
        edit.apply();

        // Rating prompts
        SharedPreferences appRatingPrefs = getSharedPreferences("AppRatingPreferences", MODE_PRIVATE);
        // The count is read before it is incremented, so the check below uses the previous value:
        // on the seventh start the stored 6 is read and passes "> 5". From then on
        // numberIntermediateSessions grows by one per start until it reaches 2, and then stays at
        // 2.
        int sessionCount = appRatingPrefs.getInt("ratingPromptSessionCount", 0);

        SharedPreferences appRatingPrefs2 = getSharedPreferences("AppRatingPreferences", MODE_PRIVATE);
        int ratingPromptSessionCount = appRatingPrefs2.getInt("ratingPromptSessionCount", 0);
        SharedPreferences.Editor appRatingPrefsEditor = appRatingPrefs2.edit();
        appRatingPrefsEditor.putInt("ratingPromptSessionCount", ratingPromptSessionCount + 1);
        appRatingPrefsEditor.apply();

        if (sessionCount > 5) {
            SharedPreferences appRatingSettings = getSharedPreferences("AppRatingPreferences", MODE_PRIVATE);
            SharedPreferences.Editor edit2 = appRatingSettings.edit();
            int newSessions = appRatingSettings.getInt("numberIntermediateSessions", 0);
            if (newSessions < 2) {
                edit2.putInt("numberIntermediateSessions", newSessions + 1);
            }
            edit2.apply();
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    /**
     * Set up advertising
     */
    public final void checkAds() {
        // Subscribers and ad-free users have ads removed at once, and the widgets are refreshed
        // either way; both happen before the destroyed check.
        AppUtils.logInfo("HomeActivity", "checkAds");
        boolean isRemoveAds = AppUtils.isSubscribed() || AppUtils.isAdFree();
        updateWidgets();
        if (isRemoveAds) {
            AdsManager.removeAds();
        }

        AppUtils.logInfo("HomeActivity", "setupAdvertising");

        if (isDestroyed()) {
            return;
        }

        AppUtils.logInfo("f", "isRemoveAdsPurchased [" + AdsManager.adsRemoved + "]");
        // When ads are not ready, consent comes first: a loaded form with status REQUIRED is shown
        // and the method returns; REQUIRED without a form sets waitingForConsentForm and retries
        // through HomeDeferredAction 6 after 5 seconds. In every other case, including missing
        // consent information, config fetching starts with this activity as the ready listener.
        if (!AdsManager.adsRemoved) {
            if (!AdsManager.ready) {
                AppUtils.logInfo("HomeActivity", "setupAdvertising ads not ready");
                final ConsentInformation consentInformation = consentManager.consentInformation;
                if (consentInformation != null) {
                    if (consentInformation.isConsentFormAvailable()) {
                        if (consentManager.consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                            AppUtils.logInfo("HomeActivity", "setupAdvertising we now have a form, show");
                            consentManager.showConsentForm(HomeActivity.this, consentCallback);
                            return;
                        }
                    }
                    if (consentManager.consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                        if (null == consentManager.consentForm) {
                            AppUtils.logInfo("HomeActivity", "setupAdvertising wait for the consent form");
                            waitingForConsentForm = true;
                            new Handler().postDelayed(new HomeDeferredAction(this, 6), 5000);
                            return;
                        }
                    }
                }
                AppUtils.logInfo("HomeActivity", "setupAdvertising starting ads in non personalised mode");
                AdsManager.setReadyListener(this);
                AdsManager.fetchConfig(this);
            } else {
                // Once ads are ready, the banner manager is created once per activity, the shared
                // lifecycle observer is created once and added to this activity's lifecycle, and
                // AdsManager is pointed at this activity.
                AdsManager.setAdmobKeys();
                if (bannerManager == null) {
                    AppUtils.logInfo("HomeActivity", "setupAdvertising create banner");
                    RelativeLayout adHolder = findViewById(R.id.adHolder);
                    AppUtils.logInfo("f", "createNewBanner");
                    if (RemoteConfig.getInstance().getBoolean("ad_banner_manual_refresh_enabled")) {
                        AppUtils.logInfo("f", "createNewBanner with manual refresh");
                        RemoteConfig.getInstance().getLong("ad_banner_refresh_seconds");
                        bannerManager = new AdBannerManager(this, adHolder);
                    } else {
                        AppUtils.logInfo("f", "createNewBanner with auto refresh");
                        bannerManager = new AdBannerManager(this, adHolder);
                    }
                    bannerManager.homeListener = this;
                }
                final AdsManager ads = AdsManager.getInstance();
                AppUtils.logInfo("f", "addLifecycleObserver");
                if (ads.lifecycleObserver == null) {
                    ads.lifecycleObserver = new AppLifecycleObserver();
                }
                getLifecycle().addObserver(ads.lifecycleObserver);
                AppUtils.logInfo("f", "listenForRemoveAds");
                AdsManager.activityRef = this;
                // The first session (a count of 1 or less) gets no interstitials. From the second
                // session on, if AdPolicy allows, the campaign starts once per activity instance:
                // classic mode runs a CampaignShowTask on the campaign executor, blended mode runs
                // an AppDispatchRunnable on the controller's executor, and each also starts an
                // InterstitialRestrictionTimer.
                if (AppUtils.getSessionCount(this) <= 1) {
                    AppUtils.logInfo("HomeActivity", "setupAdvertising first session so no interstitials");
                } else {
                    if (AdPolicy.isInterstitialAllowed(this)) {
                        if (!AdsManager.isBlendedModeEnabled()) {
                            AppUtils.logInfo("HomeActivity", "setupAdvertising we would like to check if we can show an interstitial");
                            if (!campaignStarted) {
                                AppUtils.adFlowStarted = true;
                                CollectionsUtil.campaignRequested = true;
                                campaignStarted = true;
                                AppUtils.logInfo("HomeActivity", "setupAdvertising try to show interstitial campaign if allowed");
                                if (!AdsManager.isBlendedModeEnabled()) {
                                    InterstitialCampaign campaign = InterstitialCampaign.getInstance();
                                    AdLogger.logDebug("c0", "showCampaignIfAllowed");
                                    AdLogger.reportLog("c0", "showCampaignIfAllowed");
                                    InterstitialCampaign.executor.execute(new CampaignShowTask(campaign, this, this, 0));
                                }
                                new InterstitialRestrictionTimer(this, 0)
                                        .start();
                            } else {
                                AppUtils.logInfo("HomeActivity", "setupAdvertising setupAppOpenAds");
                            }
                        } else {
                            // Blended mode also gives AdsManager a direct reference to this
                            // activity, and registers it with the controller when blended debug is
                            // on.
                            AdsManager.activity = this;
                            if (AdsManager.isBlendedDebugEnabled(this)) {
                                BlendedInterstitialController.getInstance().homeListener = this;
                            }
                            if (!campaignStarted) {
                                AppUtils.adFlowStarted = true;
                                CollectionsUtil.campaignRequested = true;
                                campaignStarted = true;
                                AppUtils.logInfo("HomeActivity", "setupAdvertising try to show interstitial campaign if allowed");
                                BlendedInterstitialController controller = BlendedInterstitialController.getInstance();
                                AdLogger.logDebug("h", "showCampaignIfAllowed");
                                BlendedInterstitialController.executor.execute(new AppDispatchRunnable(5, controller, this));
                                new InterstitialRestrictionTimer(this, 1)
                                        .start();
                            } else {
                                AppUtils.logInfo("HomeActivity", "setupAdvertising interstitial in countdown");
                            }
                        }
                    }

                }
            }
        } else {
            onAdsRemoved();
        }
    }

    /**
     *
     * @return true if we cannot continue due to the consent form not having completed
     */
    public final boolean checkConsentAndAds() {
        // Purchasers have ads removed at once and get false. Others are shown the consent form
        // when it is available and required, which returns true; otherwise the consent state is
        // logged and checkAds runs.
        if (consentPending) {
            return true;
        }
        if (BillingHandler.getInstance().hasPurchases()) {
            AppUtils.logInfo("HomeActivity", "checkConsentAndAds VIP");
            AdsManager.removeAds();
            onAdsRemoved();
            canShowMapInterstitial();
        } else {
            boolean consentCallSuccess = !(consentManager.consentInformation == null) && consentManager.consentInformation.isConsentFormAvailable() && consentManager.consentInformation.getConsentStatus() ==
                    ConsentInformation.ConsentStatus.REQUIRED;
            if (consentCallSuccess) {
                AppUtils.logInfo("HomeActivity", "checkConsentAndAds request CMP consent");
                consentManager.showConsentForm(HomeActivity.this, consentCallback);
                return true;
            }
            if (null != consentManager.consentInformation) {
                AppUtils.logInfo("HomeActivity", "checkConsentAndAds no CMP consent requested [" + consentManager.consentInformation.isConsentFormAvailable() + "][" + consentManager.consentInformation.getConsentStatus() + "]");
            }
            checkAds();
        }
        AppUtils.logInfo("HomeActivity", "checkConsentAndAds return false");
        return false;
    }

    /**
     * Logs the referrer and URL, then finds the link: the intent's data, or the "deeplink" extra
     * for intents that have no data. Only links with the primary or secondary app scheme are
     * opened, and their first two path segments become param1 and param2; a
     * "line-status/planned/3" link gives host "line-status", param1 "planned" and param2 "3".
     */
    public final void handleDeepLink(final Intent intent) {
        //Deep Link handling.
        final Uri referrerUri = getReferrer();
        String deepLinkUrl = intent.getDataString();

        AppUtils.logDebug("Deep Linking", "Referrer: " + referrerUri);
        AppUtils.logDebug("Deep Linking", "Deep link url: " + deepLinkUrl);

        if (null != referrerUri) {
            String referrer = referrerUri.toString();
            HashMap<String, String> params = new HashMap<>();
            params.put("Referrer", referrer);
            if (deepLinkUrl != null) {
                params.put("URL", deepLinkUrl);
            }
            Analytics.logEventWithMap("App Indexing Intent", params);
        }

        Uri data = intent.getData();

        if (data == null && intent.getExtras() != null) {
            if (intent.hasExtra("deeplink")) {
                String deeplink = intent.getStringExtra("deeplink");
                AppUtils.logInfo("HomeActivity", "Firebase deeplink found: " + deeplink);
                data = Uri.parse(deeplink);
            }
        }
        if (data != null) {
            final String host = data.getHost();
            final String scheme = data.getScheme();
            if (scheme.equals(getString(R.string.primary_scheme))
                    || scheme.equals(getString(R.string.secondary_scheme))) {
                final List<String> params = data.getPathSegments();
                String session = null;

                if (params != null && params.size() > 0) {
                    session = params.get(0);
                }
                String lineId = null;
                if (params != null && params.size() > 1) {
                    lineId = params.get(1);
                }
                deepLinkUri = data;
                // Interstitials are blocked before the link opens; opening is posted 400 ms later
                // on the main looper, and openDeepLink returns if the activity has been destroyed
                // by then.
                AdsManager.triggerBlendedInterstitial(this, BlendedInterstitialManager.InteractionType.BLOCKED_MODE, null);
                final String param1 = session, param2 = lineId;
                new Handler(Looper.getMainLooper()).postDelayed(() -> openDeepLink(intent, host, param1, param2), 400);
            }
        }
    }

    public final void processIntent(final Intent intent) {
        // Reset at the start of every call.
        AppUtils.intentProcessed = false;
        // With no intent or no action, the app registers for notifications and stops, except on
        // TIRAMISU and later when the notification permission was denied; that case falls through
        // to the notification check below.
        if (intent == null || null == intent.getAction()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (!NotificationRegistrar.getInstance()
                        .isNotificationPermissionDenied(HomeActivity.this)) {
                    NotificationRegistrar.getInstance()
                            .register(HomeActivity.this);
                    return;
                }
            } else {
                NotificationRegistrar.getInstance().register(HomeActivity.this);
                return;
            }
        }

        final NotificationRegistrar register = NotificationRegistrar.getInstance();
        AppUtils.logInfo("c", "checkIntent");
        // The notification helper gets the first look at every intent that reaches this point.
        // When it takes the intent, the stored intent's extras, data, flags and action are emptied
        // and the activity's intent is set to null; otherwise the app registers for notifications
        // again only when permission is denied.
        final boolean notificationHandled = register.registrationHelper.onNotificationTapped(this, intent);
        if (notificationHandled) {
            AppUtils.logInfo("c", "checkIntent set intent null");
            if (getIntent() != null) {
                getIntent().removeExtra("key");
                getIntent().replaceExtras(new Bundle());
                getIntent().setData(null);
                getIntent().setFlags(0);
                getIntent().setAction("");
            }
            setIntent(null);
        } else {
            AppUtils.logInfo("c", "checkIntent register");
            final boolean isNotificationPermissionDenied = NotificationRegistrar.getInstance()
                    .isNotificationPermissionDenied(HomeActivity.this);
            if (isNotificationPermissionDenied) {
                register.register(HomeActivity.this);
            }
        }

        // actionPending mirrors the result and is cleared again as soon as the pending intent is
        // launched, so a handled notification launches once.
        register.actionPending = notificationHandled;
        AppUtils.logInfo("c", "checkIntent handled = " + notificationHandled);
        if (notificationHandled) {
            AppUtils.logInfo("HomeActivity", "intent handled by notificationhelper");
            if (NotificationRegistrar.getInstance().actionPending) {
                AppUtils.logInfo("HomeActivity", "processIntent notification pending, execute");
                final NotificationRegistrar pending = NotificationRegistrar.getInstance();
                AppUtils.logInfo("c", "executeIntent actionPending[" + pending.actionPending + "]");
                if (pending.actionPending) {
                    pending.actionPending = false;
                    pending.registrationHelper.launchPendingIntent(this);
                }
            }
            return;
        }

        if (intent != null && null != intent.getAction()) {
            // PLAN_ROUTE needs at least three extras, or the activity finishes. "start-station"
            // and "end-station" hold "lat,lng" strings; if either fails to parse,
            // HomeDeferredAction 1 runs after 400 ms, and otherwise each point is matched to its
            // nearest station.
            if (intent.getAction().contentEquals("uk.co.teldera.isubway.intent.action.PLAN_ROUTE")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (!NotificationRegistrar.getInstance()
                            .isNotificationPermissionDenied(HomeActivity.this)) {
                        NotificationRegistrar.getInstance()
                                .register(HomeActivity.this);
                    }
                } else {
                    NotificationRegistrar.getInstance().register(this);
                }
                if (intent.getExtras() == null || intent.getExtras().size() < 3) {
                    finish();
                    return;
                }
                AdsManager.triggerBlendedInterstitial(this, BlendedInterstitialManager.InteractionType.BLOCKED_MODE, null);
                DataManager manager = uk.co.teldera.isubway.model.datamanager.DataManagerHolder.get();
                final String callerPkg = intent.getStringExtra("source-id");
                final boolean routeNow = intent.getBooleanExtra("route-now", false);
                final String stringStartGps = intent.getStringExtra("start-station");
                final String stringEndGps = intent.getStringExtra("end-station");
                final LatLng startLocation = parseLatLng(stringStartGps);
                final LatLng endLocation = parseLatLng(stringEndGps);
                if (startLocation == null || endLocation == null) {
                    new Handler().postDelayed(new HomeDeferredAction(this, 1), 400);
                } else {
                    final int startStationId = manager.findNearestStation(startLocation, 0);
                    final int endStationId = manager.findNearestStation(endLocation, 0);
                    final String startStationName = manager.getStationName(startStationId, HomeActivity.this);
                    final String endStationName = manager.getStationName(endStationId, HomeActivity.this);
                    // If either station name is longer than three characters, the found ids and
                    // names are used. When both are three characters or fewer they are treated as
                    // station codes: the ids are looked up again with findStationIdByCode and the
                    // full names fetched, and a failed name lookup leaves that name empty.
                    if (startStationName.length() > 3 || endStationName.length() > 3) {
                        final StationSearchResult start = new StationSearchResult(startStationName, (short) startStationId, SearchableLocation.Type.STATION);
                        final StationSearchResult end = new StationSearchResult(endStationName, (short) endStationId, SearchableLocation.Type.STATION);
                        // Without a "source-id" caller no route is planned and the activity
                        // finishes; with one, a PlanRouteRunnable runs 400 ms later.
                        if (callerPkg != null) {
                            new Handler().postDelayed(new PlanRouteRunnable(this, start, end, routeNow, 1), 400);
                        } else {
                            finish();
                        }
                    } else {
                        String startPrettyStationName = "";
                        String endPrettyStationName = "";
                        try {
                            final int minimalStartStationName = manager.findStationIdByCode(startStationName);
                            startPrettyStationName = manager.getStationName(minimalStartStationName, HomeActivity.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            final int minimalEndStationName = manager.findStationIdByCode(endStationName);
                            endPrettyStationName = manager.getStationName(minimalEndStationName, HomeActivity.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        short startStationIndex = (short) manager.findStationIdByCode(startStationName);
                        short endStationIndex = (short) manager.findStationIdByCode(endStationName);
                        final StationSearchResult start = new StationSearchResult(startPrettyStationName, startStationIndex, SearchableLocation.Type.STATION);
                        final StationSearchResult end = new StationSearchResult(endPrettyStationName, endStationIndex, SearchableLocation.Type.STATION);
                        if (callerPkg != null) {
                            new Handler().postDelayed(new PlanRouteRunnable(this, start, end, routeNow, 0), 400);
                        } else {
                            finish();
                        }
                    }
                }
            } else if (intent.getAction().contentEquals("uk.co.teldera.isubway.intent.action.LINE_STATUS")) {
                // Line status, "sub" and remote-message intents block interstitials and hand the
                // intent to a delayed HomeActivityRunnable; line status and "sub" also blank the
                // action so the same intent is not dispatched again, and "sub" hides the overlay
                // first.
                AdsManager.triggerBlendedInterstitial(this, BlendedInterstitialManager.InteractionType.BLOCKED_MODE, null);
                new Handler().postDelayed(new HomeActivityRunnable(this, intent, 0), 600);
                intent.setAction("");
            } else if (intent.getAction().contentEquals("sub")) {
                AdsManager.triggerBlendedInterstitial(this, BlendedInterstitialManager.InteractionType.BLOCKED_MODE, null);
                viewModel.getOverlayVisible().setValue(Boolean.FALSE);
                new Handler().postDelayed(new HomeActivityRunnable(this, intent, 1), 400);
                intent.setAction("");
            } else if (intent.getAction().contentEquals("intentRemoteMessage")) {
                if (intent.getExtras() != null) {
                    AdsManager.triggerBlendedInterstitial(this, BlendedInterstitialManager.InteractionType.BLOCKED_MODE, null);
                    new Handler().postDelayed(new HomeActivityRunnable(this, intent, 2), 400);
                }
            } else if (intent.getAction().contentEquals(Intent.ACTION_VIEW)) {
                Uri uri = intent.getData();
                AppUtils.logInfo("HomeActivity", "intent data = " + uri);
                if (uri != null) {
                    final String host = uri.getHost();
                    // ACTION_VIEW URIs whose host contains "mxintent" and whose first path segment
                    // is "ad" show the classic interstitial campaign at once, and do nothing in
                    // blended mode; every other viewed URI goes to handleDeepLink.
                    if (host != null && host.contains("mxintent")) {
                        final List<String> params = uri.getPathSegments();
                        if (params != null && params.size() > 0) {
                            String session = params.get(0);
                            if (session != null && session.equals("ad")) {
                                if (!AdsManager.isBlendedModeEnabled()) {
                                    InterstitialCampaign.getInstance().showCampaignNow(HomeActivity.this, HomeActivity.this, "intent");
                                }
                            }
                        }
                    } else {
                        handleDeepLink(intent);
                    }
                }
            } else if (intent.getAction().contentEquals(Intent.ACTION_MAIN)) {
                // Launches with a "deeplink" extra go to handleDeepLink; other launches only
                // register for notifications, under the same permission rule as above.
                if (intent.getExtras() != null && intent.hasExtra("deeplink")) {
                    handleDeepLink(intent);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (!NotificationRegistrar.getInstance()
                            .isNotificationPermissionDenied(HomeActivity.this)) {
                        NotificationRegistrar.getInstance()
                                .register(HomeActivity.this);
                    }
                } else {
                    NotificationRegistrar.getInstance()
                            .register(HomeActivity.this);
                }
            }
        }
    }

    /**
     * The map is hidden, never detached, so its view and state survive; any other current fragment
     * is detached, which keeps it in the fragment manager but destroys its view. When attachedTag
     * names the station card, its children or map selection, the map is hidden too. The caller
     * commits the transaction.
     */
    public final void detachCurrentFragment(androidx.fragment.app.FragmentTransaction transaction) {
        Fragment frag = currentFragment();
        String tag = attachedTag;

        if (frag != null) {
            if (frag == mapFragment) {
                transaction.hide(mapFragment);
            } else {
                transaction.detach(frag);
            }
        }

        if (tag != null && (tag.equals("StationInfoHoldFragment")
                || tag.equals("StationInfoFragmentChildren")
                || tag.equals("MapSelectionFragment"))
        ) {
            if (mapFragment != null) {
                transaction.hide(mapFragment);
            }
        }
    }

    /**
     * Purchasers get nothing. For others, after interstitials are blocked, should_show_upsell
     * posts HomeDeferredAction 9 and should_show_interstitial posts a DeferredActionRunnable with
     * the title, both 700 ms later; with neither flag the remote-trigger upsell opens at once.
     * Both Boolean flags are unboxed, so neither may be null.
     */
    public final void showUpsellFromIntent(final Intent intent, Boolean should_show_upsell, Boolean should_show_interstitial, String title) {
        final Bundle extras = new Bundle();
        if (intent.getExtras() != null) {
            if (intent.getStringExtra("mxd_title") != null && intent.getStringExtra("mxd_body") != null) {
                extras.putString("mxd_title", intent.getStringExtra("mxd_title"));
                extras.putString("mxd_body", intent.getStringExtra("mxd_body"));
            }
        }
        if (!BillingHandler.getInstance().hasPurchases()) {
            AdsManager.triggerBlendedInterstitial(this, BlendedInterstitialManager.InteractionType.BLOCKED_MODE, null);
            final Handler myHandler = new Handler(Looper.myLooper());
            if (should_show_upsell) {
                myHandler.postDelayed(new HomeDeferredAction(this, 9), 700);
            } else if (should_show_interstitial) {
                AdsManager.triggerBlendedInterstitial(this, BlendedInterstitialManager.InteractionType.BLOCKED_MODE, null);
                myHandler.postDelayed(new DeferredActionRunnable(0, this, title), 700);
            } else {
                SubscriptionFlowManager.showUpsellFromRemoteTrigger(this);
            }
        }
    }

    /** Opens primary_scheme://path, as a tapped deep link does. */
    @Override
    public final Intent deeplink(Context context, String path) {
        // Only builds the intent, and the caller starts it; for path "line-status" the URI is the
        // primary scheme followed by "://line-status".
        return new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.primary_scheme) + "://" + path));
    }

    /** Opens a web link; source says where it came from. */
    @Override
    public final Intent deeplink(Context context, String url, String source) {
        // Only builds the ACTION_VIEW intent with the "source" extra; the caller starts it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.putExtra("source", source);
        return intent;
    }

    /**
     * True only for http or https URLs whose host equals the site host, ignoring case; any other
     * host, including other subdomains of the same domain, or a missing scheme gives false.
     */
    private static boolean isSiteUrl(String url) {
        Uri parsed = Uri.parse(url);
        String scheme = parsed.getScheme();
        String host = parsed.getHost();
        return ("https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme))
                && "www.transitmaps.example".equalsIgnoreCase(host);
    }

    private void openDeepLink(Intent intent, String host, String param1, String param2) {
        HomeActivity activity = this;

        String scheme = activity.deepLinkUri.getScheme();
        Uri uri = activity.deepLinkUri;

        AppUtils.logDebug("Indexing",
                "scheme [" + scheme + "] host [" + host
                + "] param1 [" + param1 + "] param2 [" + param2 + "]");
        // The destroyed check matters because this runs 400 ms after handleDeepLink posts it.
        if (activity.isDestroyed()) return;

        // param1 picks the tab ("weekend" 1, "planned" 2, anything else 0) and param2 the line.
        // With only param1 the line id is -1; with neither, a bundle on tab 0 carries the title
        // and body extras when both exist, or no bundle is passed. The line-status shortcut has no
        // path segments, so it takes that last path and is also logged as a shortcut tap.
        if (host.equalsIgnoreCase("linestatus") || host.equalsIgnoreCase("line-status")) {
            AppUtils.deepLinkHandled = true;
            if (uri.toString().contains("shortcut")) {
                Analytics.logEventName("IconActions_ServiceStatus_Tapped");
            }
            if (param1 == null || param2 == null) {
                if (param1 != null) {
                    Bundle bundle = new Bundle();
                    if (param1.equalsIgnoreCase("weekend")) {
                        bundle.putInt("lineTab", 1);
                    } else if (param1.equalsIgnoreCase("planned")) {
                        bundle.putInt("lineTab", 2);
                    } else {
                        bundle.putInt("lineTab", 0);
                    }
                    bundle.putInt("lineId", -1);

                    Bundle extras = intent.getExtras();
                    if (extras != null && intent.getStringExtra("mxd_title") != null && intent.getStringExtra("mxd_body") != null) {
                        bundle.putString("mxd_title", intent.getStringExtra("mxd_title"));
                        bundle.putString("mxd_body", intent.getStringExtra("mxd_body"));
                    }
                    activity.selectDrawerItem(R.id.drawer_line_status, bundle);
                    activity.setSelectedItem(R.id.drawer_line_status);
                } else {
                    Bundle extras = intent.getExtras();
                    Bundle bundle2 = null;
                    if (extras != null && intent.getStringExtra("mxd_title") != null && intent.getStringExtra("mxd_body") != null) {
                        bundle2 = new Bundle();
                        bundle2.putInt("lineTab", 0);
                        bundle2.putString("mxd_title", intent.getStringExtra("mxd_title"));
                        bundle2.putString("mxd_body", intent.getStringExtra("mxd_body"));
                    }
                    if (bundle2 == null) {
                        activity.selectDrawerItem(R.id.drawer_line_status, null);
                    } else {
                        activity.selectDrawerItem(R.id.drawer_line_status, bundle2);
                    }
                    activity.setSelectedItem(R.id.drawer_line_status);
                }
            } else {
                try {
                    int lineId = Integer.valueOf(param2).intValue();
                    DataManager manager = uk.co.teldera.isubway.model.datamanager.DataManagerHolder.get();

                    Bundle bundle = null;
                    if (lineId >= 0 && lineId < manager.lineCount) {
                        bundle = new Bundle();
                        Bundle extras = intent.getExtras();
                        if (extras != null && intent.getStringExtra("mxd_title") != null && intent.getStringExtra("mxd_body") != null) {
                            bundle.putString("mxd_title", intent.getStringExtra("mxd_title"));
                            bundle.putString("mxd_body", intent.getStringExtra("mxd_body"));
                        }
                        if (param1.equalsIgnoreCase("weekend")) {
                            bundle.putInt("lineTab", 1);
                        } else if (param1.equalsIgnoreCase("planned")) {
                            bundle.putInt("lineTab", 2);
                        } else {
                            bundle.putInt("lineTab", 0);
                        }
                        bundle.putInt("lineId", lineId);
                    }
                    activity.selectDrawerItem(R.id.drawer_line_status, bundle);
                    activity.setSelectedItem(R.id.drawer_line_status);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        } else if (host.equalsIgnoreCase("station")) {
            // Station links need a numeric first segment. The pattern also admits decimals such as
            // "12.5", which then fail Integer.valueOf and are logged as invalid.
            if (param1 == null) return;
            DataManager manager = uk.co.teldera.isubway.model.datamanager.DataManagerHolder.get();
            if (param1.matches("-?\\d+(\\.\\d+)?")) {
                try {
                    int stationId = Integer.valueOf(param1).intValue();
                    // An id is valid when the map holds a station under it. deepLinkHandled is set
                    // only for a valid id.
                    if (manager.getStation(stationId) != null) {
                        AppUtils.deepLinkHandled = true;
                        activity.showStationInfo(stationId);
                    } else {
                        AppUtils.logWarning("HomeActivity", "station id of " + param1 + " was invalid");
                    }
                } catch (NumberFormatException e) {
                    AppUtils.logWarning("HomeActivity", "station id of " + param1 + " was invalid");
                    e.printStackTrace();
                }
            }
        } else if (host.equalsIgnoreCase("unlock")) {
            // "yearlytrial" shows the upsell, and "offer" with "monthly" shows the monthly offer
            // while any other second segment shows the yearly one. "offer" without a second
            // segment, and any other product, do nothing; a link with no segment opens the
            // remote-trigger upsell.
            if (param1 != null) {
                AppUtils.logInfo("HomeActivity", "Deep link product id: " + param1);
            }
            String campaign = uri.getQueryParameter("campaign");

            if (param1 != null) {
                if (param1.equalsIgnoreCase("yearlytrial")) {
                    activity.showUpsellFromIntent(intent, Boolean.TRUE, Boolean.FALSE, "");
                } else if (param1.equalsIgnoreCase("offer") && param2 != null) {
                    if (param2.equalsIgnoreCase("monthly")) {
                        activity.showUpsellFromIntent(intent, Boolean.FALSE, Boolean.TRUE, "monthly");
                    } else {
                        activity.showUpsellFromIntent(intent, Boolean.FALSE, Boolean.TRUE, "yearly");
                    }
                }
            } else {
                activity.showUpsellFromIntent(intent, Boolean.FALSE, Boolean.FALSE, "");
            }
        } else if (host.equalsIgnoreCase("map")) {
            // No-op
        } else if (host.equalsIgnoreCase("route") || host.equalsIgnoreCase("routeplanner")) {
            // Home and work shortcuts plan a route from from_station_id -2 to the saved
            // favourite's key on timezone 0, logging whether the favourite exists; without that
            // favourite, the favourites screen opens instead. Other route links open the planner
            // with the title and body when both exist, or through the drawer item otherwise.
            if (uri.toString().contains("isHome") || uri.toString().contains("isWork")) {
                Boolean hasHomeStop = FavouriteLocationManager.getHomeLocation(activity) != null;
                Boolean hasWorkStop = FavouriteLocationManager.getWorkLocation(activity) != null;

                if (uri.toString().contains("isHome")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("isFavouriteStopSetUp", String.valueOf(hasHomeStop));
                    Analytics.logBundleEvent(bundle, "IconActions_GetMeHome_Tapped");
                    if (!hasHomeStop) {
                        activity.switchFragment("FavouritesFragment", null, null);
                        return;
                    }
                } else if (uri.toString().contains("isWork")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("isFavouriteStopSetUp", String.valueOf(hasWorkStop));
                    Analytics.logBundleEvent(bundle, "IconActions_GetMeWork_Tapped");
                    if (!hasWorkStop) {
                        activity.switchFragment("FavouritesFragment", null, null);
                        return;
                    }
                }

                Bundle args = new Bundle();
                args.putInt("from_station_id", -2);
                args.putInt("selected_timezone", 0);

                if (uri.toString().contains("isHome") && hasHomeStop) {
                    args.putInt("to_station_id", FavouriteLocationManager.getHomeLocation(activity).getKey());
                } else if (uri.toString().contains("isWork") && hasWorkStop) {
                    args.putInt("to_station_id", FavouriteLocationManager.getWorkLocation(activity).getKey());
                }

                Bundle extras = intent.getExtras();
                if (extras != null && intent.getStringExtra("mxd_title") != null && intent.getStringExtra("mxd_body") != null) {
                    args.putString("mxd_title", intent.getStringExtra("mxd_title"));
                    args.putString("mxd_body", intent.getStringExtra("mxd_body"));
                }
                int frag = PlannerFragment.DEFAULT_VALUE;

                activity.switchFragment("d", args, null);

            } else {
                Bundle extras = intent.getExtras();
                if (extras != null && intent.getStringExtra("mxd_title") != null && intent.getStringExtra("mxd_body") != null) {
                    Bundle args = new Bundle();
                    args.putString("mxd_title", intent.getStringExtra("mxd_title"));
                    args.putString("mxd_body", intent.getStringExtra("mxd_body"));
                    int frag = PlannerFragment.DEFAULT_VALUE;
                    activity.switchFragment("d", args, null);
                } else {
                    activity.selectDrawerItem(R.id.drawer_plan_route, null);
                    activity.setSelectedItem(R.id.drawer_plan_route);
                }
            }
        } else if (host.equalsIgnoreCase("favourites")) {
            try {
                // Favourites are added on top of the current screen without detaching it, and that
                // screen is remembered in previousFragment; any error is printed.
                FragmentManager fm = activity.getSupportFragmentManager();
                androidx.fragment.app.FragmentTransaction transaction = fm.beginTransaction();
                activity.previousFragment = activity.currentFragment();
                FavouriteRoutesFragment froFrag = FavouriteRoutesFragment.newInstance(1);
                transaction.add(R.id.home_fragment_holder, froFrag, "FavouritesFragment");
                transaction.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (host.equalsIgnoreCase("URL")) {
            // The target comes from the "mxd_doc_url" extra, not from the URI. Site URLs open
            // in-app with the "mxd_title" title and clear the drawer highlight; other URLs open
            // externally only when an app can handle them.
            AdsManager.onDeepLinkOpened();
            AppUtils.urlLinkHandled = true;
            String docUrl = intent.getStringExtra("mxd_doc_url");
            String title = intent.getStringExtra("mxd_title");
            if (docUrl != null) {
                if (!isSiteUrl(docUrl)) {
                    PackageManager packageManager = activity.getApplication().getPackageManager();
                    boolean installed = AppUtils.canHandleUrl(packageManager, docUrl);
                    if (installed) {
                        Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse(docUrl));
                        activity.startActivity(browserIntent);
                    }
                } else {
                    AppUtils.logInfo("HomeActivity", "Received a url notification with url " + docUrl);
                    FragmentManager fm = activity.getSupportFragmentManager();
                    androidx.fragment.app.FragmentTransaction transaction = fm.beginTransaction();
                    NotificationUrlFragment notFrag = NotificationUrlFragment.newInstance(title, docUrl);
                    transaction.add(R.id.home_fragment_holder, notFrag, "s7.n1");
                    transaction.commitAllowingStateLoss();
                    activity.setSelectedItem(-1);
                }
            } else {
                AppUtils.logWarning("HomeActivity", "Received a url notification with no url");
            }
        } else if (host.equalsIgnoreCase("tubemap.transitmaps.example")) {
            // Here title and url come from query parameters. A non-site URL opens externally when
            // possible and the method returns; site URLs, and a missing url, go to the in-app
            // fragment.
            AdsManager.onDeepLinkOpened();
            AppUtils.urlLinkHandled = true;
            String title = uri.getQueryParameter("title");
            String url = uri.getQueryParameter("url");
            if (url != null && !isSiteUrl(url)) {
                PackageManager packageManager = activity.getApplication().getPackageManager();
                if (AppUtils.canHandleUrl(packageManager, url)) {
                    Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    activity.startActivity(browserIntent);
                }
                return;
            }
            FragmentManager fm = activity.getSupportFragmentManager();
            androidx.fragment.app.FragmentTransaction transaction = fm.beginTransaction();
            NotificationUrlFragment notFrag = NotificationUrlFragment.newInstance(title, url);
            transaction.add(R.id.home_fragment_holder, notFrag, "s7.n1");
            transaction.commitAllowingStateLoss();
        } else if (host.equalsIgnoreCase("subscription")) {
            // Opens the store with source "IAM" and highlights the store item.
            activity.showSubscription("IAM");
            activity.setSelectedItem(R.id.drawer_in_app_billing);
        } else {
            // Any other host, like "map" above, leaves the current screen as it is.
            AppUtils.logInfo("HomeActivity", "Map loading...");
        }
    }

    /** Set while this screen's ads are held back; HomeDeferredAction 5 clears it once ads run. */
    public boolean adsPaused;
    /** What the last resumeAds() reported. */
    public boolean adsResumed;
    /** The request waiting when an upsell took over the screen; the upsell decision drops it. */
    public Object pendingRequest;

    /** After the subscription screen: the refresh manager starts again; true when ads may show. */
    public final boolean resumeAds() {
        // The returned value comes from AdStateTracker alone; the restart above can skip itself
        // (ads not ready, premium, purchases) without changing it.
        resumeInterstitialRefreshManager();
        return ads.consent.AdStateTracker.getInstance().shouldShowAds();
    }

    /** The menu and widgets follow the purchase state after the subscription screen closes. */
    public final void refreshSubscriptionUi() {
        // Because updateWidgets compares the subscription state with the stored one, a change
        // since its last call refreshes the widgets at once instead of waiting out the 5-second
        // gap.
        drawer.refreshMenu();
        updateWidgets();
    }

    /** Mirrors billing's purchases into AdPolicy on every purchase update, then the widgets. */
    public final void updatePurchaseState() {
        // The static AdPolicy flag is overwritten on every call, to true or false; the widgets
        // then refresh under updateWidgets' change-or-5-seconds rule.
        AdPolicy.subscribed = BillingHandler.getInstance().hasPurchases();
        updateWidgets();
    }
}
