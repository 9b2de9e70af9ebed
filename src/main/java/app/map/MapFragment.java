/*
 * Runs the transit map screen. It inflates the tiled map, overlay and toolbar views, and keeps the
 * active map index and the selected station in an activity-scoped MapViewModel. It also reacts to
 * toolbar and FAB clicks, lifecycle events and permission results. onMapUpdated receives a map
 * position and zoom, finds the nearest station and passes it to showStation, which opens the
 * station card, draws the marker and moves the toolbar. switchMap loads the tile config for the
 * active map and picks a new centre. Station coordinates come from the data manager at a base
 * resolution and are scaled to the tile resolution by scaleUp, scaleToTile and scaleDown.
 * mapViewModel must exist before it is read; ensureViewModel creates it, and getActiveMap calls
 * ensureViewModel itself.
 */
package app.map;

import android.Manifest;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.location.LocationServices;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.melvovio.advertising.BlendedInterstitialManager;
import com.teldera.tube.Market.R;

import java.util.Calendar;

import uk.co.teldera.isubway.model.datamanager.DataManagerHolder;

import app.analytics.Analytics;
import app.consumerflow.ConsumerFlowManager;
import app.location.TileCache;
import app.station.BaseNavFragment;
import app.station.DeferredActionRunnable;
import app.station.DialogCancelListener;
import app.station.MapAnimationEndListener;
import app.station.StationInfoFragment3;
import app.transit.AdPolicy;
import app.transit.AdsManager;
import app.transit.ConfigManager;
import app.transit.MapConfig;
import uk.co.teldera.isubway.viewmodel.MapViewModel;
import routemap.MapOverlayController;

import uk.co.teldera.isubway.consumerflow.ConsumerFlowHelper;
import uk.co.teldera.isubway.model.FavouriteLocationManager;
import uk.co.teldera.isubway.model.FavouriteManager;
import uk.co.teldera.isubway.model.datamanager.DataManager;
import uk.co.teldera.isubway.model.datamanager.StopData;
import uk.co.teldera.isubway.ui.HomeActivity;
import uk.co.teldera.isubway.ui.map.MapOverlayView;
import uk.co.teldera.isubway.ui.map.TileView;
import uk.co.teldera.isubway.utils.AppUtils;
import uk.co.teldera.isubway.utils.BaseUrlHelper;
import uk.co.teldera.isubway.utils.PermissionsManager;
import uk.co.teldera.isubway.utils.Tooltips;
import uk.co.teldera.isubway.utils.Utils;

public class MapFragment extends BaseNavFragment implements MapCallbacks, MapListener {

    public static final int DEFAULT_MAP = 0;
    /**
     * Fallback for getVisibleOffset when the map view reports no visible rectangle.
     */
    public final static int DEFAULT_OFFSET = 150;
    /**
     * The launchers are created in field initializers because the fragment API requires
     * registerForActivityResult to be called before the fragment is created. All three permission
     * launchers share MapFragmentCallback and differ only by its index argument.
     */
    public final ActivityResultLauncher<String[]> enableLocationLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(),
            new MapFragmentCallback(this, 0)
    );
    /**
     * Launched by requestLocation when neither fine nor coarse location is granted.
     */
    public final ActivityResultLauncher<String[]> locationPermissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(),
            new MapFragmentCallback(this, 1));
    /**
     * Launched at most once per fragment instance, guarded by notificationRequested.
     */
    public final ActivityResultLauncher<String[]> notificationPermissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(),
            new MapFragmentCallback(this, 2));
    // Register the launcher and result handler
    public final ActivityResultLauncher<Intent> settingsLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new PlatformClickListener(this));
    /**
     * Holds the selected-station marker; addSelectedStationOverlay clears its overlay list and
     * adds a single new marker.
     */
    public MapOverlayView overlayView;
    /**
     * Created lazily by the first showStationPin or showMapForStation call that has a map view,
     * then reused.
     */
    public StationOverlayHelper stationOverlayHelper;
    /**
     * Saved under "enable_location_displayed" and restored in onCreate; when true, onResume shows
     * the location dialog again.
     */
    public boolean locationPromptShown = false;
    public View rootView;
    public View rootLayout;
    public View mapViewHolder;
    public FloatingActionButton feedbackButton;
    public LinearLayout fabHolder;
    public TileView mapView;
    public RelativeLayout toolbar;
    public LinearLayout drawerButton;
    public LinearLayout selectionButton;
    /**
     * While false, onCreateView chooses the map from the day of the week and the hour before
     * inflating.
     */
    public boolean scheduleApplied = false;
    public boolean notificationRequested = false;
    /**
     * Set once the menu tooltip has appeared, and checked by both showMenuTooltip and
     * showTooltipsIfNeeded, so that neither shows it again in this instance.
     */
    public boolean menuTooltipShown = false;
    public MapViewModel mapViewModel;
    /**
     * A value of 0 means not yet measured; animateMapToolbar takes it from the laid-out toolbar,
     * and onHiddenChanged also uses it as top padding.
     */
    public int toolbarHeight = 0;
    /**
     * Toolbar height minus 16dp. For example, a 168px toolbar at density 3 gives 168 - 48 = 120.
     */
    public int collapsedOffset = 0;
    /**
     * Set in onCreateView when the config reports more than one map; onHiddenChanged changes the
     * toolbar only while it is false.
     */
    public boolean hasMultipleMaps = false;
    /**
     * True from openStationInfo until closeStationCard. It blocks the auto-hide toolbar animation,
     * the collapse in onMapReady, the beta tooltip in onMapDetached and isReadyForInterstitial.
     */
    public boolean stationCardOpen = false;
    /**
     * Copied into the next station card bundle and then reset to false, so it applies to one card
     * only.
     */
    public Boolean showDepartures = false;

    public int activeMapIndex;
    /**
     * The map shown before the current switchMap call. It is read as the old map for the
     * nearest-station lookup and for ratio scaling, and is updated at the end of switchMap.
     */
    public int lastMapId = 0;

    /**
     * Runs only while attached to an activity and only while mapViewModel is null, so the three
     * observers are registered once per instance. The view model is scoped to the activity, so
     * other fragments of the same activity see the same map and selection. The observers are tied
     * to the view lifecycle and stop receiving updates when the view is destroyed.
     */
    public final void ensureViewModel() {
        if (getActivity() != null) {
            if (mapViewModel == null) {
                ViewModelProvider provider = new ViewModelProvider(getActivity());
                mapViewModel = provider.get(MapViewModel.class);

                mapViewModel.getCurrentMap().observe(getViewLifecycleOwner(), new MapFragmentCallback(this, 3));

                mapViewModel.getSelectedStation().observe(getViewLifecycleOwner(), new MapFragmentCallback(this, 4));

                mapViewModel.getRefreshTrigger().observe(getViewLifecycleOwner(), new MapFragmentCallback(this, 5));
            }
        }
    }

    /**
     * Does nothing until both the overlay and map views exist. Otherwise it redraws the overlays
     * and rebuilds the marker for whatever station the view model holds; a selection of -1 only
     * restarts the overlay animation.
     */
    public final void refreshSelectedStation() {
        if (this.overlayView != null && this.mapView != null) {
            this.overlayView.updateOverlays();
            addSelectedStationOverlay(mapViewModel.getSelectedStation().getValue());
        }
    }

    /**
     * Stops the overlay animation first and restarts it at the end on every path except the
     * detached-context return, where the animation stays stopped. An id of -1 means no selection,
     * so the overlay list is left untouched.
     */
    public final void addSelectedStationOverlay(int selectedStationId) {
        AppUtils.log("MXMapFragment", "addSelectedStationOverlay [" + selectedStationId + "]");

        this.overlayView.stopAnimating();

        if (this.getContext() == null) {
            AppUtils.log("MXMapFragment", "addSelectedStationOverlay null context, abort");
            return;
        }

        // The return value is discarded; the call only makes sure the view model exists before the
        // data manager is used.
        getActiveMap();
        DataManager isubwayDataManager = DataManagerHolder.get();

        if (selectedStationId != -1) {
            MapOverlayController selectedStationOverlay = new MapOverlayController();
            selectedStationOverlay.mapView = this.overlayView;
            selectedStationOverlay.currentOverlay = null;

            int stationX = isubwayDataManager.getCoordX(getActiveMap(), selectedStationId);
            int stationY = isubwayDataManager.getCoordY(getActiveMap(), selectedStationId);

            // The data manager's coordinates are at base resolution and are scaled to tile pixels.
            // For example, 500 becomes 1000 on XXHIGH tiles and 750 on XHIGH tiles.
            stationX = scaleUp(stationX);
            stationY = scaleUp(stationY);

            if (this.mapView != null) {
                int offset = getVisibleOffset();
                this.mapView.getZoomLevel();
                // The added and subtracted terms cancel, so the marker point equals the scaled
                // station coordinates.
                int x = stationX + 0 - 0;
                int y = stationY + offset - offset;

                // Place the overlay at the station position
                synchronized (selectedStationOverlay) {
                    Point point = new Point();
                    point.startX = x;
                    point.startY = y;
                    selectedStationOverlay.currentOverlay = point;
                }

                // The marker is rebuilt when no selected overlay exists, when that overlay has no
                // point, or when its point differs. A marker already at (1000, 750) for the same
                // station is kept as it is, which avoids clearing and re-adding an identical
                // overlay.
                boolean generateOverlay = true;

                MapOverlayController selected = this.overlayView.getSelectedStationOverlay();

                if (selected != null) {
                    Point p = selected.getCurrentOverlay();
                    Point c = selectedStationOverlay.currentOverlay;

                    if (p == null || p.startX != c.startX || p.startY != c.startY) {
                        generateOverlay = true;
                    } else {
                        generateOverlay = false;
                    }
                }

                if (generateOverlay) {
                    // Clearing first leaves this marker as the only overlay. The list change is
                    // made while holding the overlay view's monitor.
                    this.overlayView.clearOverlays();
                    synchronized (this.overlayView) {
                        this.overlayView.overlays.add(selectedStationOverlay);
                    }
                    AppUtils.log("MXMapFragment", "addSelectedStationOverlay [" + +selectedStationId + "] show");
                }
            }
        }
        this.overlayView.startAnimating();
    }

    /**
     * With autoHide true, it animates from collapsedOffset up to toolbarHeight; with false, it
     * animates from toolbarHeight down to collapsedOffset, over 300 ms each way. The
     * ToolbarAnimationListener index selects how each value is used.
     */
    public final void animateMapToolbar(boolean autoHide) {
        AppUtils.log("MXMapFragment", "animateMapToolbar " + autoHide);

        if (this.toolbar != null) {
            final HomeActivity activity = getHomeActivity();

            // On phone layouts without tabs the toolbar is left alone.
            if (this.getActivity() != null && !AppUtils.isTablet(this.getActivity()) && !activity.hasTabs()) {
                return;
            }

            // An open station card blocks the expanding direction only; a collapse still runs.
            if (stationCardOpen && autoHide) {
                return;
            }

            // Measured on the first call that reaches here. If the toolbar is not laid out yet,
            // its height is 0, so the measurement repeats on the next call.
            if (toolbarHeight == 0) {
                toolbarHeight = toolbar.getHeight();
                collapsedOffset = (int) (toolbarHeight - AppUtils.dpToPx(16));
            }

            // When system animations are disabled, the toolbar height is not changed at all.
            if (getActivity() != null && AppUtils.animationsEnabled(getActivity())) {
                if (autoHide) {
                    // An animation that is already at its target height is skipped, so repeated
                    // calls do not restart it.
                    if (toolbar.getHeight() == toolbarHeight) {
                        return;
                    }

                    ValueAnimator animator = ValueAnimator.ofInt(collapsedOffset, toolbarHeight);
                    animator.addUpdateListener(new ToolbarAnimationListener(this, 0));

                    animator.setDuration(300);
                    animator.start();

                } else {
                    if (toolbar.getHeight() == collapsedOffset) {
                        return;
                    }

                    ValueAnimator animator = ValueAnimator.ofInt(toolbarHeight, collapsedOffset);
                    animator.addUpdateListener(new ToolbarAnimationListener(this, 1));
                    animator.setDuration(300);
                    animator.start();
                }
            }
        }
    }

    /**
     * stationScreenPoint also resets the pinch zoom; it returns null without a map view or
     * context, and then no pin is attached.
     */
    public final void showStationPin(int stationId) {
        if (this.getContext() == null) {
            return;
        }

        //first calculate where we need to centre the map

        OverlayStyle overlayStyle = stationScreenPoint(stationId);

        if (this.mapView != null && overlayStyle != null) {
            if (stationOverlayHelper == null) {
                stationOverlayHelper = new StationOverlayHelper();
            }

            stationOverlayHelper.attachTo(this, overlayStyle);
        }
    }

    /**
     * Two paths. If the centred y is under 700, it is moved up by 250 and handed to the pin
     * helper; for example, 600 becomes 350. Otherwise the map zooms in by tile resolution and is
     * centred on the station's tile coordinates, and a MapRunnable is posted. A station id unknown
     * to the data manager does nothing.
     */
    public final void showMapForStation(final int stationId) {
        StopData from = DataManagerHolder.get().getStation(stationId);

        if (from != null) {
            OverlayStyle overlayStyle = stationScreenPoint(stationId);

            if (overlayStyle.y < 700) {
                overlayStyle.y -= 250;

                if (this.mapView != null) {
                    if (stationOverlayHelper == null) {
                        stationOverlayHelper = new StationOverlayHelper();
                    }

                    stationOverlayHelper.attachTo(this, overlayStyle);
                }
                return;
            }

            int startPointX = scaleToTile(from.getPrimary(getActiveMap()));
            int startPointY = scaleToTile(from.getSecondary(getActiveMap()));

            AppUtils.log("MXMapFragment", "show map start [" + stationId + "][" + from.getPrimary(getActiveMap()) + "][" + from.getSecondary(getActiveMap()) + "] [" + startPointX + "][" + startPointY + "]");

            Utils.TileResolution res = AppUtils.getTileResolution(getResources(), ConfigManager.getInstance().getMapConfig(getActiveMap(), getContext()));

            // These zoom values are larger than those in applyPinchZoom (1.4, 1.8 and 2.6), and
            // like them they fall as tile resolution rises.
            if (res == Utils.TileResolution.XXHIGH) {
                mapView.setPinchZoom(2.8f);
            } else if (res == Utils.TileResolution.XHIGH) {
                mapView.setPinchZoom(3.4f);
            } else {
                mapView.setPinchZoom(4f);
            }

            mapView.invalidate();

            final OverlayStyle point = new OverlayStyle(startPointX, startPointY, 1);
            // clampCentre receives the same OverlayStyle object that setCentre then uses.
            mapView.clampCentre(point);
            mapView.setCentre(point);

            // A Handler built without a Looper uses the calling thread's looper. A delay of 0
            // still runs the runnable only after the current message has finished.
            Handler handler = new Handler();

            handler.postDelayed(new MapRunnable(this, 4), 0);
        }
    }

    /**
     * Order matters. The overlays are cleared first, then refreshSelectedStation re-adds a marker
     * only if the view model still holds a selection; showStation sets it to -1 before calling
     * here. Writing 0 to the refresh trigger notifies its observer before the card is dismissed.
     */
    public final void closeStationCard() {
        this.overlayView.updateOverlays();
        this.overlayView.clearOverlays();

        this.refreshSelectedStation();

        mapViewModel.getRefreshTrigger().setValue(0);

        Fragment currentFragment = getHomeActivity().currentFragment();

        // A visible card slides down and a MapAnimationEndListener handles the end of the
        // animation. A card without an activity, or any exception while loading the animation,
        // makes this fragment switch back to the map at once.
        if (currentFragment instanceof StationInfoFragment3) {
            StationInfoFragment3 card = (StationInfoFragment3) currentFragment;

            if (card.getActivity() != null) {

                try {
                    Animation slideDown = null;
                    slideDown = AnimationUtils.loadAnimation(card.getActivity(), R.anim.slide_down);
                    slideDown.setDuration(card.getResources().getInteger(android.R.integer.config_shortAnimTime));
                    slideDown.setAnimationListener(new MapAnimationEndListener(card, 1));

                    if (card.getView() != null) {
                        card.getView().startAnimation(slideDown);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    card.getHomeActivity().switchFragment("MXMapFragment", null, null);
                }
            } else {
                card.getHomeActivity().switchFragment("MXMapFragment", null, null);
            }
        } else if (!(currentFragment instanceof MapFragment)) {
            getHomeActivity().switchFragment("MXMapFragment", null, null);
        }

        stationCardOpen = false;
    }

    /**
     * Returns 0 when the view model holds no map index yet.
     */
    public final int getActiveMap() {
        this.ensureViewModel();

        if (mapViewModel.getCurrentMap().getValue() != null) {
            return mapViewModel.getCurrentMap().getValue();
        }
        return 0;
    }

    /**
     * Besides returning the point, this resets the pinch zoom by tile resolution. The y value is
     * pushed down by a third of the visible height. For example, with XXHIGH tiles, a visible
     * rectangle from 0 to 1800 and a station y of 1000, it returns y = 2000 + 600 = 2600, at the
     * current zoom level.
     */
    public final OverlayStyle stationScreenPoint(int stationId) {
        if (mapView != null && this.getContext() != null) {
            this.applyPinchZoom();

            getActiveMap();
            DataManager isubwayDataManager = DataManagerHolder.get();

            //first calculate where we need to centre the map
            int stationX = isubwayDataManager.getCoordX(getActiveMap(), stationId);
            int stationY = isubwayDataManager.getCoordY(getActiveMap(), stationId);
            stationX = scaleUp(stationX);
            stationY = scaleUp(stationY);

            int offset = this.getVisibleOffset();
            AppUtils.logVerbose("MXMapFragment", "Offset [" + offset + "]");

            int centredY = stationY + offset;

            AppUtils.logVerbose("MXMapFragment", "1: x[" + stationX + "] y[" + stationY + "] y+centre[" + centredY + "]");
            return new OverlayStyle(stationX + 0, centredY, mapView.getZoomLevel());
        }

        return null;
    }

    /**
     * For example, a visible rectangle from y 200 to bottom 1400 gives (1400 - 200) / 3 = 400,
     * with integer division. The map view must not be null.
     */
    public final int getVisibleOffset() {
        int offset = DEFAULT_OFFSET;
        Rectangle rect = mapView.getVisibleRectangle();

        if (rect != null) {
            AppUtils.logVerbose("MXMapFragment", "visible originY[" + rect.origin.y + "] bottom[" + rect.getBottom() + "]");

            offset = (rect.getBottom() - rect.origin.y) / 3;
        }

        return offset;
    }

    /**
     * Looks up the config for the active map and sets a lower pinch zoom for higher tile
     * resolutions, then invalidates so the map redraws.
     */
    public final void applyPinchZoom() {
        Utils.TileResolution res = AppUtils.getTileResolution(getResources(), ConfigManager.getInstance().getMapConfig(getActiveMap(), getContext()));

        if (res == Utils.TileResolution.XXHIGH) {
            mapView.setPinchZoom(1.4f);
        } else if (res == Utils.TileResolution.XHIGH) {
            mapView.setPinchZoom(1.8f);
        } else {
            mapView.setPinchZoom(2.6f);
        }

        mapView.invalidate();
    }

    @Override
    public final OverlayStyle moveCentre(OverlayStyle point) {
        mapView.clampCentre(point);
        return point;
    }

    /**
     * Either location permission is enough. It returns false when the fragment is detached.
     */
    public final boolean hasLocationPermission() {
        return (this.getActivity() != null && (ContextCompat.checkSelfPermission(this.getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this.getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED));
    }

    /** Ready for an interstitial while the map is drawn and no station card covers it. */
    public final boolean isReadyForInterstitial() {
        return this.mapView != null && !this.stationCardOpen;
    }

    /**
     * Order matters. animateMapToolbar(true) runs before stationCardOpen becomes true, so its
     * open-card guard does not stop it. The card bundle carries "station-id", "active-map" and
     * "show-departures".
     */
    public final void openStationInfo(int stationId) {
        mapViewModel.getSelectedStation().setValue(stationId);

        animateMapToolbar(true);
        Bundle bundle = new Bundle();
        bundle.putInt("station-id", stationId);

        bundle.putInt("active-map", this.getActiveMap());
        bundle.putBoolean("show-departures", showDepartures);

        getHomeActivity().switchFragment("StationInfoHoldFragment", bundle, null);
        showDepartures = false;
        this.stationCardOpen = true;

        AppUtils.log("MapFragment", "Station clicked");

        // Persists that a station card has been viewed. apply writes to disk asynchronously.
        SharedPreferences prefs = getHomeActivity().getSharedPreferences("ConsumerFlowPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("HasUserViewedStationInfo", true);
        editor.apply();

        showStationPin(stationId);

        Analytics.logEventName("MapView_StationInfo");

        // The extra user_action event is logged only in blended mode, but the interstitial trigger
        // is called on every open.
        if (AdsManager.isBlendedModeEnabled()) {
            final Bundle payload = new Bundle();
            payload.putString("station_selected", "MXMapFragment");
            Analytics.logBundleEvent(payload, "user_action");
        }

        AdsManager.triggerBlendedInterstitial(getHomeActivity(), BlendedInterstitialManager.InteractionType.MAJOR_INTERACTION, getHomeActivity());
    }

    /**
     * A null config is replaced by the config for the active map. A config without a centre point
     * leaves the map where it is and records a Crashlytics breadcrumb.
     */
    public final void centreOnPoint(MapConfig config) {
        if (config == null) {
            config = TileView.loadConfig(getActiveMap(), getContext());
        }

        AppUtils.log("MXMapFragment", "show map start from center " + config.getCenterPoint());

        if (config.getCenterPoint() != null) {
            mapView.setCentre(config.getCenterPoint());
        } else {
            FirebaseCrashlytics.getInstance().log("post reveal center point null");
        }
    }

    /**
     * Sets left, top and right padding to 0, which removes any top padding set by onHiddenChanged.
     * It then passes the map view's current centre back to it and invalidates the holder.
     */
    public final void setBottomPadding(int padding) {
        this.mapViewHolder.setPadding(0, 0, 0, padding);
        mapView.setCentre(this.mapView.getCentre());
        this.mapViewHolder.invalidate();
    }

    @Override
    public final void onMapReady() {
        // The toolbar collapses when the map is ready, unless a station card is open.
        if (!this.stationCardOpen) {
            animateMapToolbar(false);
        }
    }

    /**
     * There are three outcomes. With no GPS or network provider enabled, the enable-location
     * dialog is shown. With neither permission granted, both permissions are requested. Otherwise
     * the last known location goes to MapFragmentCallback. Returns early without a LocationManager
     * or an activity.
     */
    public final void requestLocation() {
        AppUtils.log("MXMapFragment", "requesting location");

        LocationManager lm = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);

        if (lm == null || getActivity() == null) {
            return;
        }

        if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER) &&
                !lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {

            showLocationDialog();
        } else {

            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // You can directly ask for the permission.
                // The registered ActivityResultCallback gets the result of this request.
                locationPermissionLauncher.launch(
                        new String[]{
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION
                        });
            } else if (getActivity() == null || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                // Play services may report success with a null location when none is cached.
                // Because the listener is bound to the activity, it is removed when the activity
                // stops.
                LocationServices.getFusedLocationProviderClient(getActivity()).getLastLocation()
                        .addOnSuccessListener(getActivity(), new MapFragmentCallback(this, 7));
            }
        }
    }

    /**
     * Returns true only when the request is launched. The flag is set before launching, so later
     * calls in this instance return false. Premium users and a missing HomeActivity also return
     * false.
     */
    public final boolean requestNotificationPermission() {
        AppUtils.log("MXMapFragment", "requestNotificationPermission");

        if (getHomeActivity() != null && !notificationRequested && !AdPolicy.isPremium()) {
            final PermissionsManager permissionsManager = PermissionsManager.getInstance();

            if (permissionsManager.shouldRequestNotificationPermission(getHomeActivity())) {
                notificationRequested = true;
                AppUtils.log("MXMapFragment", "requestNotificationPermission requestedNotificationThisSession");
                notificationPermissionLauncher.launch(
                        new String[]{
                                Manifest.permission.POST_NOTIFICATIONS
                        });

                return true;
            }
        }

        return false;
    }

    /**
     * Divides before multiplying on XHIGH, so scaleDown(100) = 33 * 2 = 66 and scaleUp(66) = 99; a
     * round trip can lose up to 2 units. XXHIGH halves with truncation (101 becomes 50). Other
     * resolutions are returned unchanged.
     */
    public final int scaleDown(int n) {
        Utils.TileResolution res = AppUtils.getTileResolution(getResources(), this.mapView.getConfig());

        if (res == Utils.TileResolution.XHIGH) {
            n = (n / 3) * 2;
        } else if (res == Utils.TileResolution.XXHIGH) {
            n = n / 2;
        }

        return n;
    }

    /**
     * Multiplies before dividing on XHIGH, so 101 becomes 303 / 2 = 151. XXHIGH doubles the value.
     */
    public final int scaleUp(int n) {
        Utils.TileResolution res = AppUtils.getTileResolution(getResources(), this.mapView.getConfig());

        if (res == Utils.TileResolution.XHIGH) {
            n = (n * 3) / 2;
        } else if (res == Utils.TileResolution.XXHIGH) {
            n = n * 2;
        }

        return n;
    }

    /**
     * Uses the same factors as scaleUp. It is applied to StopData primary and secondary values,
     * while scaleUp is applied to data manager coordinates.
     */
    public final int scaleToTile(int n) {
        Utils.TileResolution res = AppUtils.getTileResolution(getResources(), this.mapView.getConfig());

        if (res == Utils.TileResolution.XHIGH) {
            n = (n * 3) / 2;
        } else if (res == Utils.TileResolution.XXHIGH) {
            n = n * 2;
        }

        return n;
    }

    /**
     * setValue notifies the currentMap observer synchronously and must be called on the main
     * thread. Any pending location in AppUtils is cleared with the map change.
     */
    public final void setActiveMap(int activeMapIndex) {
        this.ensureViewModel();
        mapViewModel.getCurrentMap().setValue(activeMapIndex);
        AppUtils.pendingLocation = null;
    }

    /**
     * Yes, No and cancel each have their own listener. The dialog is created here and passed to a
     * DeferredActionRunnable run on the UI thread. Nothing happens while detached.
     */
    public final void showLocationDialog() {
        if (getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MaterialAlertDialog);
            builder.setTitle(getString(R.string.enable_location_title));
            builder.setMessage(getString(R.string.enable_location_message));

            builder.setPositiveButton(getString(R.string.yes), new DialogClickListener(this, 0));
            builder.setNegativeButton(getString(R.string.no), new DialogClickListener(this, 1));
            builder.setOnCancelListener(new DialogCancelListener(this, 1));

            final AlertDialog dialog = builder.create();

            getActivity().runOnUiThread(new DeferredActionRunnable(7, this, dialog));
        }
    }

    public final void showMenuTooltip(LinearLayout anchorView) {
        try {
            // Skipped for premium users, after it has shown once in this instance, or when MAP_2
            // has been recorded as seen.
            if (!AdPolicy.isPremium() && !menuTooltipShown && !AppUtils.hasSeenTooltip(this.getContext(), Tooltips.Tooltip.MAP_2)) {
                AppUtils.log("MXMapFragment", "showMenuButtonTooltip");

                this.getString(R.string.tooltip_menu_info);

                String message = this.getString(R.string.tooltip_menu_info_tube);

                final com.skydoves.balloon.Balloon anchorTooltip = AppUtils.createTooltip(this.getContext(), this.getViewLifecycleOwner(), message,6000);

                // The tooltip is shown below the anchor with a y offset of 40, and only when the
                // home activity has no overlay showing. The tooltip is marked as seen only after
                // it is actually shown, so a blocked attempt can be repeated later.
                if (anchorTooltip != null && !getHomeActivity().isOverlayShown()) {
                    anchorTooltip.showAlignBottom(anchorView, 0, 40);
                    AppUtils.markTooltipShown(MapFragment.this.getContext(), Tooltips.Tooltip.MAP_2);
                    menuTooltipShown = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void navigateToMap() {
    }

    /**
     * A valid id opens the card only on tablets or in portrait; a phone in landscape takes the
     * else path and clears the selection. Accessible and step-free stations both open the card;
     * other stations get only the marker. An id of -1 clears the selection and closes any open
     * card, and -2 does the same and also shows the station-closed snackbar.
     */
    public final void showStation(int stationId) {
        AppUtils.log("MXMapFragment", "showStation [" + stationId + "]");

        getActiveMap();
        DataManager isubwayDataManager = DataManagerHolder.get();

        if (stationId > -1 && (AppUtils.isTablet(this.getActivity()) || this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)) {
            try {
                StopData selectedStation = isubwayDataManager.getStation(stationId);

                if (selectedStation.accessible) {
                    openStationInfo(stationId);
                } else if (selectedStation.stepFree) {
                    openStationInfo(stationId);
                }

                this.addSelectedStationOverlay(stationId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            mapViewModel.getSelectedStation().setValue(-1);

            if (this.stationCardOpen) {
                closeStationCard();
            }

            if (stationId == -2) {
                Snackbar.make(rootLayout, R.string.station_closed, Snackbar.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Shows tooltips based on eligibility and priority
     */
    public final void showTooltipsIfNeeded() {
        if (this.getContext() == null) return;

        AppUtils.log("MXMapFragment", "showTooltipsIfNeeded");

        // At most one tooltip runnable is posted per call, 500 ms later on the main looper.
        if (!AdPolicy.isPremium() && !menuTooltipShown) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            int mapCount = ConfigManager.getInstance().getMapCount(this.getContext());

            // Priority 1: multiple maps exist and MAP_1 hasn't been seen
            if (mapCount > 1 && !AppUtils.hasSeenTooltip(this.getContext(), Tooltips.Tooltip.MAP_1)) {
                mainHandler.postDelayed(new MapRunnable(this, 0), 500);
            }
            // Priority 2: multiple maps exist, MAP_1 has been seen, but MAP_2 hasn't been seen
            else if (ConfigManager.getInstance().getMapCount(this.getContext()) > 1 && AppUtils.hasSeenTooltip(this.getContext(), Tooltips.Tooltip.MAP_1) && !AppUtils.hasSeenTooltip(this.getContext(), Tooltips.Tooltip.MAP_2)) {
                mainHandler.postDelayed(new MapRunnable(this, 1), 500);
            }
            // Priority 3: only one map exists and MAP_2 hasn't been seen
            else if (ConfigManager.getInstance().getMapCount(this.getContext()) == 1 && !AppUtils.hasSeenTooltip(this.getContext(), Tooltips.Tooltip.MAP_2)) {
                mainHandler.postDelayed(new MapRunnable(this, 2), 500);
            }
        }
    }

    /**
     * Loads the config for getActiveMap() rather than newMapId, so the view model must already
     * hold the new index; onCreateView passes getActiveMap() itself. oldMapId and oldCentre are
     * captured before init replaces the map state, because both fallbacks below depend on them.
     */
    public final void switchMap(int newMapId) {
        AppUtils.log("MXMapFragment", "switchMap");

        if (this.getContext() == null) return;

        final int oldMapId = lastMapId;
        boolean result = false;
        OverlayStyle oldCentre = mapView.getCentre();

        AppUtils.log("MXMapFragment", "switchmap outgoing center[" + oldCentre.x + "][" + oldCentre.y + "]");

        AppUtils.log("MXMapFragment", "switchMapPostReveal[" + newMapId + "]");

        MapConfig config = TileView.loadConfig(this.getActiveMap(), this.getContext());

        mapView.init(this, config);

        if (this.getContext() != null) {
            // A centre of (0, 0) after init means the map has no position yet. The preferred start
            // point is then applied, and result is set to true so the nearest-station block below
            // is skipped.
            if (mapView.getCentre().x == 0 && mapView.getCentre().y == 0) {
                result = true;
                centreOnPoint(config);

                Handler handler = new Handler(Looper.getMainLooper());

                // "home" centres on the home station and "station" on the chosen station, each 100
                // ms later. On a night map, a station that is not open is skipped.
                if (FavouriteManager.getInstance().getMapCentre(this.getContext()).equals("home") && FavouriteLocationManager.getHomeLocation(this.getContext()) != null) {
                    AppUtils.log("MXMapFragment", "show map start from home stop");
                    int stationId = FavouriteLocationManager.getHomeLocation(this.getContext()).getKey();
                    StopData station = DataManagerHolder.get().getStation(stationId);

                    if (station != null && (!ConfigManager.getInstance().isNightMap(this.getActiveMap()) || station.open)) {
                        handler.postDelayed(new StationRunnable(this, stationId, 0), 100);
                    }
                } else if (FavouriteManager.getInstance().getMapCentre(this.getContext()).equals("station") && FavouriteManager.getInstance().getMapCentreStation(this.requireContext()) != -1) {
                    AppUtils.log("MXMapFragment", "show map start from selected stop stop");
                    int stationId = FavouriteManager.getInstance().getMapCentreStation(this.getContext());
                    StopData station = DataManagerHolder.get().getStation(stationId);

                    if (station != null && (!ConfigManager.getInstance().isNightMap(this.getActiveMap()) || station.open)) {
                        handler.postDelayed(new StationRunnable(this, stationId, 1), 100);
                    }
                } else if (FavouriteManager.getInstance().getMapCentre(this.getContext()).equals("currentlocation") && this.hasLocationPermission()) {
                    this.centreOnPoint(config);

                    LocationServices.getFusedLocationProviderClient(this.requireActivity()).getLastLocation().addOnSuccessListener(this.requireActivity(), new MapFragmentCallback(this, 6));

                }
            }

            // Index 0 counts as the standard map and night maps are checked next. Of the rest,
            // only the last index counts as beta.
            if (this.getActiveMap() == 0) {
                Analytics.logEvent("Map Standard");
            } else if (ConfigManager.getInstance().isNightMap(this.getActiveMap())) {
                Analytics.logEvent("Map Night");
            } else {
                // "Map Beta" is logged only when the active index is the last one, the map count
                // minus one. With 3 maps, that is index 2.
                if (ConfigManager.getInstance().getMapCount(this.getContext()) - 1 == this.getActiveMap()) {
                    Analytics.logEvent("Map Beta");
                } else {
                    Analytics.logEvent("Map Secondary");
                }
            }

            if (this.feedbackButton != null) {
                AppUtils.log("MXMapFragment", "feedbackbutton post reveal");

                // The feedback button is shown only for the config whose id is "beta".
                if (!config.getId().equals("beta")) {
                    this.feedbackButton.setVisibility(View.GONE);
                } else {
                    Analytics.logEvent("BetaMap_Tab_Tapped");
                    this.feedbackButton.setVisibility(View.VISIBLE);
                }
            }

            //User has switched map internally, record event and increment count
            if (this.getActivity() != null) {
                // Counts map views per index in "map_prefs". For example, a third switch to map 2
                // writes map_2 = 3.
                SharedPreferences preferences = this.getActivity().getSharedPreferences("map_prefs", Context.MODE_PRIVATE);
                int currentCount = preferences.getInt("map_" + this.getActiveMap(), 0);

                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("map_" + this.getActiveMap(), currentCount + 1);
                editor.apply();
            }
        }

        //Look for station to centre on, otherwise set position
        if (!result) {
            getActiveMap();
            // The old centre is scaled back to base resolution and matched against a station on
            // the old map.
            int targetStationId = DataManagerHolder.get().findStationNear(scaleDown(oldCentre.x), scaleDown(oldCentre.y), oldMapId, true);

            // A current selection takes priority over the nearest station.
            if (mapViewModel.getSelectedStation().getValue() != -1) {
                targetStationId = mapViewModel.getSelectedStation().getValue();
            }

            if (targetStationId != -1 && targetStationId != -2) {//-2 represens a closed station

                StopData matchingStation = DataManagerHolder.get().getStation(targetStationId);

                //Has a station been selected
                if (mapViewModel.getSelectedStation().getValue() != -1) {
                    StopData s = DataManagerHolder.get().getStation(mapViewModel.getSelectedStation().getValue());
                    //check it exists on new map
                    if (s.hasEntry(newMapId)) {
                        matchingStation = DataManagerHolder.get().getStation(s.code);
                        this.showStation(matchingStation.code);
                    } else {
                        matchingStation = null;
                    }
                }

                //Drop the station if the new map is a night map and the station is not on it
                if (matchingStation != null && !matchingStation.open && ConfigManager.getInstance().isNightMap(newMapId)) {
                    matchingStation = null;
                }

                if (matchingStation != null) {
                    // A coordinate below 0 means the station has no position on this map, and the
                    // centre is left as init set it.
                    int x = matchingStation.getPrimary(getActiveMap());
                    int y = matchingStation.getSecondary(getActiveMap());
                    if (x > -1 && y > -1) {
                        this.setCentre(new OverlayStyle(scaleToTile(x), scaleToTile(y), 1));
                    }
                } else {
                    // Scale the previous centre onto the new map
                    MapConfig oldConfig = ConfigManager.getInstance().getMapConfig(oldMapId, this.getContext());
                    // Each config gets its tile resolution set before its half sizes are read.
                    oldConfig.resolution = AppUtils.getTileResolution(this.getResources(), oldConfig);

                    MapConfig newConfig = ConfigManager.getInstance().getMapConfig(newMapId, this.getContext());
                    newConfig.resolution = AppUtils.getTileResolution(this.getResources(), newConfig);

                    OverlayStyle newCentre = null;

                    try {
                        if (this.getContext() != null) {
                            double offsetX = (double) oldConfig.getHalfWidth();
                            double offsetY = (double) oldConfig.getHalfHeight();
                            double totalMapXWidth = (double) newConfig.getHalfWidth();
                            double totalMapYHeight = (double) newConfig.getHalfHeight();

                            // Ensure the totalMapXWidth and totalMapYHeight are greater than zero to avoid issues
                            if (totalMapXWidth > 0 && offsetX > 0 && totalMapYHeight > 0 && offsetY > 0) {
                                // Calculate the ratios based on the relative sizes of the new and old maps
                                double xRatio = totalMapXWidth / offsetX;
                                double yRatio = totalMapYHeight / offsetY;

                                // For example, with an old half width of 1000 and a new one of
                                // 1500 the ratio is 1.5, so an old x of 800 becomes 1200 and is
                                // accepted. An old x of 1200 becomes 1800, which exceeds 1500, so
                                // the old centre is used unchanged. The same applies to y.
                                int newX = (int) Math.round(oldCentre.x * xRatio);
                                int newY = (int) Math.round(oldCentre.y * yRatio);

                                // Confirm the new coordinates are within the bounds of the new map
                                if (newX <= totalMapXWidth && newY <= totalMapYHeight) {
                                    newCentre = new OverlayStyle(newX, newY, 1);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    // Falls back to a copy of the old centre when either half size is zero or
                    // less, the scaled point is out of bounds, or an exception occurred.
                    if (newCentre == null) {
                        newCentre = new OverlayStyle(oldCentre);
                    }

                    this.setCentre(newCentre);
                }
            }
        }


        // Redraws the marker for the new map, then records newMapId so the next switch treats it
        // as the old map.
        refreshSelectedStation();

        lastMapId = newMapId;
    }

    @Override
    public final void onMapUpdated(int x, int y, int zoom) {
        // The multiplier is 2^(zoom - 1), floored. Zoom 1 gives 1 and zoom 3 gives 4, while zoom 0
        // gives floor(0.5) = 0 and moves the lookup to (0, 0). For example, x = 900 on XXHIGH
        // tiles at zoom 2 becomes 450 * 2 = 900.
        int multiplier = (int) Math.floor(Math.pow(2.0D, (double) (zoom - 1)));
        x = scaleDown(x);
        y = scaleDown(y);

        getActiveMap();
        int stationId = DataManagerHolder.get().findStationNear(x * multiplier, y * multiplier, getActiveMap(), false);

        // The lookup result can be -1 or -2, and showStation handles both.
        this.showStation(stationId);
    }

    @Override
    public final void onMapDetached() {

        // Posts the beta-feedback runnable after 2 s, only when no card is open, the feedback
        // button is visible and the tooltip has not been seen. feedbackButton is set in
        // onCreateView.
        if (!this.stationCardOpen && this.feedbackButton.getVisibility() == View.VISIBLE && !AppUtils.hasSeenTooltip(this.getContext(), Tooltips.Tooltip.BETA_FEEDBACK)) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.postDelayed(new MapRunnable(this, 3), 2000);
        }
    }

    @Override
    public final int getZoom() {
        // Returns the current map index from the view model; a null value there fails when
        // unboxed.
        return mapViewModel.getCurrentMap().getValue();
    }

    @Override
    public final void setCentre(OverlayStyle point) {
        // postInvalidate can be called from any thread. The call is ignored before the map view
        // exists.
        if (mapView != null) {
            mapView.setCentre(point);
            this.mapView.postInvalidate();
        }
    }

    @Override
    public final OverlayStyle getCentre() {
        return mapView.getCentre();
    }

    /**
     * Acts only when already resumed; otherwise onResume reads the same keys. A missing
     * "selected_station" key reads as 0. The map index is reset to 0 before anything else. The
     * arguments are cleared afterwards so onResume does not apply them a second time.
     */
    @Override
    public final void setArguments(@Nullable Bundle args) {
        super.setArguments(args);

        if (args != null) {
            try {
                if (this.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                    int targetStationId = args.getInt("selected_station");
                    boolean targetStationOpenCard = args.getBoolean("show_station_card");

                    mapViewModel.getCurrentMap().setValue(0);

                    if (targetStationOpenCard) {
                        // postValue takes effect later on the main thread, after showStation has
                        // already set the same id synchronously through openStationInfo.
                        mapViewModel.getSelectedStation().postValue(targetStationId);
                        showStation(targetStationId);
                    }
                    getArguments().clear();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        HomeActivity activity = getHomeActivity();

        // Phone layouts without tabs hide the toolbar, the FAB holder and the feedback button.
        // Other layouts show the toolbar and FABs again, but the feedback button is not restored
        // here.
        if (activity != null && !AppUtils.isTablet(this.getActivity()) && !activity.hasTabs()) {
            this.toolbar.setVisibility(View.GONE);

            if (this.fabHolder.getVisibility() == View.VISIBLE) {
                this.fabHolder.setVisibility(View.GONE);
            }

            if (this.feedbackButton.getVisibility() == View.VISIBLE) {
                this.feedbackButton.setVisibility(View.GONE);
            }

        } else {
            this.toolbar.setVisibility(View.VISIBLE);
            this.fabHolder.setVisibility(View.VISIBLE);
        }

        // Writing 0 to the refresh trigger notifies its observer after the rotation.
        mapViewModel.getRefreshTrigger().setValue(0);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the prompt flag so onResume can show the location dialog again after
        // recreation.
        if (savedInstanceState != null) {
            locationPromptShown = savedInstanceState.getBoolean("enable_location_displayed");
        }

        // When the late-night consumer-flow event has been triggered, only a log line is written.
        if (this.getActivity() != null && AdPolicy.isConsumerFlowEnabled(this.getActivity())
                && ConsumerFlowManager.isEventTriggered(this.getActivity(), ConsumerFlowHelper.Event.LATE_NIGHT)) {
            AppUtils.log("MXMapFragment", "consumerFlowEventTriggered showing late night");
        }
    }

    /**
     * @param inflater           inflater
     * @param container          container
     * @param savedInstanceState previous instance state
     * @return map
     */
    @SuppressLint({"InflateParams", "RtlHardcoded"})
    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // For example, Saturday at 03:00 selects map 1 and Tuesday at 03:00 selects map 0, while
        // Saturday at 10:00 keeps the current index.
        if (!scheduleApplied) {
            //Use the night map before 5am at weekends
            Calendar c = Calendar.getInstance();
            int dow = c.get(Calendar.DAY_OF_WEEK);
            int hr24 = c.get(Calendar.HOUR_OF_DAY);

            if (dow == Calendar.SUNDAY || dow == Calendar.SATURDAY) {
                if (hr24 < 5) {
                    this.setActiveMap(1);
                }
            } else {
                this.setActiveMap(0);
            }
        }

        this.rootView = inflater.inflate(R.layout.mxmap_activity_layout, container, false);
        this.toolbar = this.rootView.findViewById(R.id.toolbar_map);
        this.toolbar.setVisibility(View.VISIBLE);

        this.mapView = this.rootView.findViewById(R.id.mapview);

        this.overlayView = this.rootView.findViewById(R.id.overlay_view);
        // The overlay is attached before switchMap, because switchMap ends with
        // refreshSelectedStation, which needs both views.
        this.mapView.setOverlay(this.overlayView);

        // On the first creation, feedbackButton and rootLayout are still null here, so switchMap
        // skips the feedback-button step.
        this.switchMap(this.getActiveMap());

        HomeActivity activity = getHomeActivity();

        activity.drawer.setSelectedMenuItem(R.id.drawer_map);

        this.toolbar = this.rootView.findViewById(R.id.toolbar_map);
        this.toolbar.setVisibility(View.VISIBLE);

        TextView searchButton = this.rootView.findViewById(R.id.toolbar_search_button);
        searchButton.setOnClickListener(new ToolbarClickListener(this, 0));

        this.drawerButton = this.rootView.findViewById(R.id.toolbar_map_drawer_button);
        this.drawerButton.setOnClickListener(new ToolbarClickListener(this, 1));

        this.selectionButton = this.rootView.findViewById(R.id.toolbar_map_selection_button);
        this.selectionButton.setOnClickListener(new app.callbacks.ClickActionListener(22, this, searchButton));

        ImageView selectionCircleView = this.rootView.findViewById(R.id.toolbar_map_selection_imageview);
        TextView selectionTextView = this.rootView.findViewById(R.id.toolbar_map_selection_textview);

        this.rootLayout = this.rootView.findViewById(R.id.root_map_layout);

        this.mapViewHolder = this.rootView.findViewById(R.id.mapViewHolder);

        this.fabHolder = this.rootView.findViewById(R.id.fab_holder_layout);
        final FloatingActionButton locationFab = this.rootView.findViewById(R.id.fab_location);
        locationFab.setOnClickListener(new ToolbarClickListener(this, 2));

        FloatingActionButton routeFab = this.rootView.findViewById(R.id.fab_route);
        routeFab.setOnClickListener(new ToolbarClickListener(this, 3));

        this.fabHolder.setVisibility(View.VISIBLE);

        this.feedbackButton = this.rootView.findViewById(R.id.feedback_fab);
        this.feedbackButton.setVisibility(View.GONE);
        this.feedbackButton.setOnClickListener(new ToolbarClickListener(this, 4));

        // Outside production, a snackbar shows the environment label; any environment other than
        // the two listed shows "Unknown".
        if (!BaseUrlHelper.isProduction()) {
            String validationUrlEnv = "Unknown";

            switch (BaseUrlHelper.environment) {
                case PRODUCTION:
                    validationUrlEnv = "Prd";
                    break;
                case STAGING:
                    validationUrlEnv = "Stg";
                    break;
            }

            Snackbar.make(this.rootLayout, "Non production URL! (" + validationUrlEnv + ")", Snackbar.LENGTH_LONG).show();
        }

        // With a single map, the selector's circle and text are hidden and its click listener is
        // removed.
        if (ConfigManager.getInstance().getMapCount(this.getContext()) > 1) {
            this.hasMultipleMaps = true;
        } else {
            selectionCircleView.setVisibility(View.GONE);
            selectionTextView.setVisibility(View.GONE);
            this.selectionButton.setOnClickListener(null);
        }
        return this.rootView;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        if (AppUtils.debug) {
            Log.w("MXMapFragment", "onDestroy()");
        }
    }

    @Override
    public final void onHiddenChanged(boolean hidden) {
        // Hiding clears AppUtils.mapInForeground. Showing logs the map screen and type, using
        // isNightMap to detect night maps.
        if (hidden) {
            int sessionFlags = Analytics.ANALYTICS_FLAGS;
            if (this.getActiveMap() != 0) {
                this.getActiveMap();
            }

            AppUtils.mapInForeground = false;
        } else {
            Analytics.logEvent("Map Screen");

            if (this.getActiveMap() == 0) {
                Analytics.logEvent("Map Standard");
            } else if (ConfigManager.getInstance().isNightMap(this.getActiveMap())) {
                Analytics.logEvent("Map Night");
            } else {
                Analytics.logEvent("Map Secondary");
            }
        }

        // Applies only when hasMultipleMaps is false. Hiding, or a single configured map,
        // collapses the toolbar; otherwise the map holder gets top padding equal to the measured
        // toolbar height.
        if (!this.hasMultipleMaps) {
            if (hidden || ConfigManager.getInstance().getMapCount(this.getContext()) == 1) {
                AppUtils.log("MXMapFragment", "hideTabs");
                animateMapToolbar(false);
            } else {
                this.mapViewHolder.setPadding(0, this.toolbarHeight, 0, 0);
            }
        }

        super.onHiddenChanged(hidden);
    }

    @Override
    public final void onPause() {
        if (HomeActivity.isInForeground) {
            int sessionFlags = Analytics.ANALYTICS_FLAGS;
            if (this.getActiveMap() != 0) {
                this.getActiveMap();
            }
        }

        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        AppUtils.log("MXMapFragment", "onResume()");

        Analytics.logFragmentScreenView(this, "Map");
        // ensureViewModel runs before getActiveMap and refreshSelectedStation read the view model.
        this.ensureViewModel();

        if (HomeActivity.isInForeground) {
            Analytics.logEvent("Map Screen");
            // Here index 1 is counted as the night map, while switchMap and onHiddenChanged check
            // isNightMap.
            if (this.getActiveMap() == 0) {
                Analytics.logEvent("Map Standard");
            } else if (this.getActiveMap() == 1) {
                Analytics.logEvent("Map Night");
            } else {
                Analytics.logEvent("Map Secondary");
            }
        }

        this.refreshSelectedStation();

        // Reopens the location dialog if the saved state recorded that it had been shown.
        if (this.locationPromptShown) {
            showLocationDialog();
        }

        // Uses the same argument keys as setArguments, for arguments that arrived before the
        // fragment resumed. They are cleared so the station is not shown again on the next resume.
        Bundle args = getArguments();
        if (args != null) {
            int targetStationId = args.getInt("selected_station");
            boolean targetStationOpenCard = args.getBoolean("show_station_card");

            if (targetStationOpenCard) {
                mapViewModel.getSelectedStation().postValue(targetStationId);
                showStation(targetStationId);
            }

            getArguments().clear();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        if (this.getActivity() != null) {
            outState.putInt("orientation", this.getActivity().getChangingConfigurations());
        }

        // Read back in onCreate to decide whether onResume reshows the location dialog.
        outState.putBoolean("enable_location_displayed", this.locationPromptShown);
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onStart() {
        super.onStart();

        AppUtils.log("MXMapFragment", "onStart()");

        if (AppUtils.debug) {
            Log.w("MAP", "Started.");
        }

        TileCache.getTileCache();

        if (this.getActivity() != null) {
            // The started flag lives in the activity-scoped view model, so tooltips are checked
            // once per view model, not on every start. postValue sets the flag asynchronously.
            if ((Boolean) (this.mapViewModel.getStartedFlag().getValue()) == false) {
                this.mapViewModel.getStartedFlag().postValue(true);
                this.showTooltipsIfNeeded();
            }
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        if (AppUtils.debug) {
            Log.w("MXMapFragment", "onStop()");
        }

        // Stops the overlay animation while the fragment is not visible; addSelectedStationOverlay
        // starts it again.
        if (this.overlayView != null) {
            this.overlayView.stopAnimating();
        }

        if (AppUtils.debug) {
            Log.w("MAP", "Stopped.");
        }

        super.onStop();
    }
}
