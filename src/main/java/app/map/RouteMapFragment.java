/*
 * Shows a planned route on a tiled map inside route planning. onCreate reads the route from a view
 * model shared with the activity, collects the station at each end of the route's legs, and
 * intersects the map lists of stops that lie on one map only to choose a map index stored in
 * viewModel.mapIndex. onCreateView inflates the layout and builds the binding of tile view and
 * overlay view. When a route exists, it also registers the fragment with the listener registry,
 * initialises the tile view with the config for that index, and adds route-step controllers.
 * loadRouteOverlay reuses or rebuilds the controller that holds one MapRouteOverlay per placed
 * stop, and onSegmentSelected moves the highlighted leg. Most methods read binding without a null
 * check, so they need onCreateView to have run; onDestroyView removes the fragment from the
 * registry.
 */
package app.map;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import app.analytics.Analytics;
import app.location.TileCache;
import app.marker.DeferredTask;
import app.route.RouteLegDescriber;
import app.route.RoutePlanResult;
import app.route.SegmentSelectListener;
import app.transit.ConfigManager;
import app.transit.MapConfig;

import com.teldera.tube.Market.R;

import viewbinding.FacilitiesBinding;

import routemap.MapOverlayController;
import routemap.MapRouteOverlay;
import routemap.RoutePlanController;

import uk.co.teldera.isubway.viewmodel.RoutePlannerViewModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;

import uk.co.teldera.isubway.model.SearchableLocation;
import uk.co.teldera.isubway.model.datamanager.DataManager;
import uk.co.teldera.isubway.model.datamanager.StopData;
import uk.co.teldera.isubway.ui.map.MapOverlayView;
import uk.co.teldera.isubway.ui.map.TileView;
import uk.co.teldera.isubway.utils.AppUtils;
import uk.co.teldera.isubway.utils.Utils;

/**
 * map fragment used within route planning to visualise routes
 */
public class RouteMapFragment extends Fragment implements MapListener, SegmentSelectListener, MapCallbacks {

    public static final int DEFAULT_ROUTE_STEP = 0;

    /**
     * Created lazily on the first segment selection and reused for later selections.
     */
    public StationOverlayHelper routeLoader;
    /**
     * Assigned in onCreateView: second is the TileView, third is the MapOverlayView, and root is
     * the CoordinatorLayout returned as the fragment view.
     */
    public FacilitiesBinding binding;
    /**
     * Obtained from the activity's ViewModelProvider in onCreate, so the route result, map index
     * and night-mode flag are the activity-scoped instance.
     */
    public RoutePlannerViewModel viewModel;

    public final int getCurrentZoom() {
        // Unboxes mapIndex, so a value must already have been set by onCreate or elsewhere in the
        // activity scope.
        return (Integer) viewModel.mapIndex.getValue();
    }

    /**
     * Scales table coordinates to the current tile resolution, wraps them in an OverlayStyle at
     * the tile view's zoom level, and returns a step whose extent holds the given type. Callers
     * pass 1 for the start, 2 for a middle stop, 3 for the final stop, and -1 from
     * loadRouteOverlay.
     */
    public final MapRouteOverlay createRouteStep(int tableX, int tableY, int type)
    {
        int x = this.scaleForResolution(tableX);
        int y = this.scaleForResolution(tableY);

        OverlayStyle stopPoint = new OverlayStyle(x, y, ((TileView) this.binding.second).getZoomLevel());
        MapRouteOverlay step = new MapRouteOverlay();
        step.extent = type;
        step.routeLayer = stopPoint;
        // The start position is copied from the style object rather than from the scaled ints
        // passed in.
        step.startX = stopPoint.x;
        step.startY = stopPoint.y;
        return step;
    }

    /**
     * XHIGH scales by 1.5 using integer division, so 101 becomes 303 / 2 = 151; XXHIGH doubles, so
     * 101 becomes 202. Any other resolution returns the coordinate unchanged.
     */
    public final int scaleForResolution(int coord)
    {
        // scale results
        Resources res = getResources();
        MapConfig config = ((TileView) binding.second).getConfig();
        Utils.TileResolution tileResolution = AppUtils.getTileResolution(res, config);

        if (tileResolution == Utils.TileResolution.XHIGH) {
            coord = coord * 3 / 2;
        }
        else if (tileResolution == Utils.TileResolution.XXHIGH) {
            coord *= 2;
        }
        return coord;
    }

    @androidx.annotation.Nullable
    @Override
    public final OverlayStyle moveCentre(@androidx.annotation.NonNull OverlayStyle overlayStyle) {
        ((TileView) binding.second).clampCentre(overlayStyle);
        return overlayStyle;
    }

    @Override public final void onSegmentSelected(int position) {

        // Only the first RoutePlanController in the overlay list gets the new leg index and a
        // redraw, because the loop breaks after it.
        ArrayList<MapOverlayController> overlays = (ArrayList<MapOverlayController>) ((MapOverlayView) binding.third).overlays;
        for (MapOverlayController overlay : overlays) {
            if (overlay instanceof RoutePlanController) {
                RoutePlanController controller = (RoutePlanController)overlay;
                controller.legIndex = position;
                controller.mapView.invalidate();
                break;
            }
        }

        // The route overlay is looked up again so the station overlay can be placed at the
        // selected leg's layer.
        RoutePlanController controller = ((MapOverlayView) binding.third).getRouteOverlay();
        // Skipped when no route overlay exists or the fragment has no activity.
        if (controller != null && getActivity() != null) {
            try {
                if (routeLoader == null) {
                    routeLoader = new StationOverlayHelper();
                }
                // A legIndex at or past the size of legs throws here. The catch below logs it, and
                // attachTo is not called.
                MapRouteOverlay routeStep = (MapRouteOverlay) controller.legs.get(controller.legIndex);
                routeLoader.attachTo(this, routeStep.routeLayer);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    // MapListener implementation.
    @Override public final void onMapReady() { }
    /**
     * Ready, updated and detached callbacks do nothing for this fragment.
     */
    @Override public final void onMapUpdated(int aCurX, int aCurY, int cReqZoom) { }
    @Override public final void onMapDetached() { }

    /**
     * Returns the stored index only when both a route and an index are present. Otherwise it
     * returns 0, the same index onCreate uses for the default map.
     */
    @Override public final int getZoom() {
        if (viewModel.routeResult.getValue() != null && viewModel.mapIndex.getValue() != null) {
            AppUtils.log("m", "initialiseMapViews calc [" + viewModel.mapIndex.getValue() + "]");
            return (Integer) viewModel.mapIndex.getValue();
        }
        AppUtils.log("m", "initialiseMapViews default 0");
        return 0;
    }

    @Override
    public final void setCentre(@Nullable OverlayStyle centre) {
        // A null centre is ignored. Otherwise the tile view is updated and a redraw is posted;
        // postInvalidate may be called from any thread.
        if (centre != null)
        {
            ((TileView) binding.second).setCentre(centre);
            ((TileView) binding.second).postInvalidate();
        }
    }

    @Nullable
    @Override
    public final OverlayStyle getCentre() {
        OverlayStyle myPosition = ((TileView) binding.second).getCentre();
        return myPosition;
    }

    @Override public final void onCreate(@androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // view model shared with the activity
        FragmentActivity activity = getActivity();
        // Scoping the provider to the activity returns the activity's view model instance, which
        // needs an attached activity.
        viewModel = new ViewModelProvider(activity).get(RoutePlannerViewModel.class);
        // Without a route, nothing is chosen and mapIndex keeps any earlier value.
        RoutePlanResult route = (RoutePlanResult) viewModel.routeResult.getValue();

        // map selection logic
        if (route != null) {
            ArrayList segments = route.segments;
            ArrayList stops = new ArrayList<>();
            int id;

            // Index -1 adds an extra pass over the first leg to take its start station, and each
            // later index takes that leg's end station, so n legs give up to n+1 stops. Example:
            // legs A-B and B-C yield A, B, C.
            for (int legNumber = -1; legNumber < segments.size(); ++legNumber) {
                RouteLegDescriber leg = (RouteLegDescriber) segments.get((int) Math.max(legNumber, 0));
                SearchableLocation.Type type = SearchableLocation.Type.STATION;
                if (legNumber < 0) {
                    if (leg.origin != null) {
                        // Prefers the origin when it is a station; otherwise it uses the
                        // destination's key, whatever its type.
                        id = (leg.origin.getType() == type ? leg.origin : leg.destination).getKey();
                    } else {
                        id = -1;
                    }
                } else {
                    if (leg.destination != null) {
                        // Mirror of the start case: prefers the destination when it is a station
                        // and otherwise uses the origin.
                        id = (leg.destination.getType() == type ? leg.destination : leg.origin).getKey();
                    } else {
                        id = -1;
                    }
                }

                // -1 marks a leg end with no location. Ids the data manager cannot resolve to a
                // station are skipped as well.
                if (id != -1) {
                    StopData stop = uk.co.teldera.isubway.model.datamanager.DataManagerHolder.get().getStation(id);
                    if (stop != null) {
                        // All three positions add the stop the same way, so the list is the
                        // resolved stations in route order.
                        if (legNumber < 0) {
                            stops.add(stop);
                        } else if (legNumber == segments.size() - 1) {
                            stops.add(stop);
                        } else {
                            stops.add(stop);
                        }
                    }
                }
            }
            ArrayList mapLists = new ArrayList<>();
            Iterable availableMaps = stops;

            // map all stops to maps then find common map shared in route
            for (Object item : availableMaps) {

                // description is treated as a comma-separated list of map ids. A stop with a null
                // description contributes no list.
                String maps = ((StopData) item).description;
                // Splits on every comma, case-sensitively, with limit 0 meaning no limit; empty
                // parts are kept, so "a,b" gives [a, b].
                Object names = maps != null ? kotlin.text.StringsKt.split(maps, new String[]{","}, false, 0) : null;

                if (names != null) {
                    mapLists.add(names);
                }
            }

            AppUtils.log("routeCalc", "mapToUse [" + mapLists + "]");

            // keep only lists holding a single non-blank map
            ArrayList filtered = new ArrayList();

            // Only stops on exactly one map constrain the choice: ["day"] is kept, while ["day",
            // "night"] and [" "] are dropped.
            for (Object value : mapLists) {
                List names = (List) value;
                CharSequence single = (CharSequence) (names.size() == 1 ? names.get(0) : null);
                if (!(single == null || kotlin.text.StringsKt.isBlank(single))) {
                    filtered.add(value);
                }
            }

            // Folds the kept lists by set intersection. The result is the maps that every kept
            // stop agrees on, or null when no list was kept. Example: [day] and [day] give [day];
            // [day] and [night] give [].
            Iterator iterator = filtered.iterator();
            Object commonMaps;

            if (!iterator.hasNext()) {
                commonMaps = null;
            } else {
                commonMaps = iterator.next();
                while (iterator.hasNext()) {
                    List next = (List) iterator.next();
                    Iterable current = (Iterable) commonMaps;
                    Iterable other = (Iterable) CollectionsKt.toSet((Iterable) next);
                    // Copies the running result into a new set so that retainAll leaves the
                    // earlier list untouched.
                    Collection mutableSet = CollectionsKt.toMutableSet(current);

                    if (!(other instanceof Collection)) {
                        other = CollectionsKt.toList(other);
                    }

                    mutableSet.retainAll((Collection) other);
                    // Converts back to a list for the next pass and for first() below. Kotlin's
                    // mutable set keeps insertion order, so the surviving maps stay in the first
                    // list's order.
                    commonMaps = CollectionsKt.toList(mutableSet);
                }
            }

            List common = (List) commonMaps;
            if (common == null) {
                // No kept lists at all is treated the same as an empty intersection.
                common = EmptyList.INSTANCE;
            }

            AppUtils.log("routeCalc", "commonMaps [" + common + "]");
            String mapToUse = "";
            if (!((Collection) common).isEmpty()) {
                // When several maps are common, the first in the surviving order wins.
                mapToUse = (String) CollectionsKt.first(common);
            }

            AppUtils.log("routeCalc", "mapToUse [" + mapToUse + "]");

            // With no agreed map, a night-mode value of true picks index 1; false or unset picks
            // index 0.
            if (mapToUse.length() == 0) {

                if (Boolean.TRUE.equals(viewModel.nightModeEnabled.getValue())) {
                    AppUtils.log("routeCalc", "use night map - user selection");
                    viewModel.mapIndex.setValue(1);
                    return;
                } else {
                    AppUtils.log("routeCalc", "use map default");
                    viewModel.mapIndex.setValue(0);
                    return;
                }
            }
            else {

                String found = null;
                String candidate;

                // Case-insensitive match against the configured map ids. Using Locale.ROOT keeps
                // lowercasing independent of the device language.
                for (MapConfig config : ConfigManager.getInstance().mapConfigs) {
                    Locale locale = Locale.ROOT;
                    candidate = config.getId().toLowerCase(locale);
                    String target = mapToUse.toLowerCase(locale);

                    if (candidate.equals(target)) {
                        // The lowercased id is passed on, not the config's original casing.
                        found = config.getId().toLowerCase(Locale.ROOT);
                        break;
                    }
                }

                AppUtils.log("routeCalc", "use map [" + found + "]");
                candidate = found;
                // found stays null when no config id matches, and indexOfMap then receives null.
                viewModel.mapIndex.setValue(ConfigManager.getInstance().indexOfMap(candidate));
                return;
            }
        }
    }

    @Override public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @androidx.annotation.Nullable Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.route_map_layout, container, false);
        // id tracks which lookup is in progress, so the exception at the end names the first
        // missing view.
        int id = R.id.mapview;
        TileView mapview = (TileView) AppUtils.findChildViewById(R.id.mapview, root);

        if (mapview != null) {

            id = R.id.overlay_view;
            MapOverlayView overlayView = (MapOverlayView) AppUtils.findChildViewById(R.id.overlay_view, root);

            if (overlayView != null) {

                // The root CoordinatorLayout is passed twice, once as the binding root and once as
                // its last view argument.
                binding = new FacilitiesBinding((CoordinatorLayout) root, mapview, overlayView, (CoordinatorLayout) root, 11);
                // Without a route, the fragment is removed from the registry. With one, it is
                // added once, guarded against duplicates.
                if (viewModel.routeResult.getValue() == null) {
                    events.ListenerRegistry inst = events.ListenerRegistry.getInstance();

                    // Locking the list itself makes contains and remove one step with respect to
                    // other code that locks the same list.
                    synchronized (inst.listeners) {
                        if (inst.listeners.contains(this)) {
                            inst.listeners.remove(this);
                        }
                    }
                } else
                {
                    events.ListenerRegistry inst = events.ListenerRegistry.getInstance();

                    synchronized (inst.listeners) {
                        if (!inst.listeners.contains(this)) {
                            inst.listeners.add(this);
                        }
                    }

                    // The tile view is linked to the overlay view before init and before any route
                    // controllers are added.
                    FacilitiesBinding current = binding;
                    ((TileView) current.second).setOverlay((MapOverlayView) current.third);

                    // Tile view init and the first overlay load run only with a context. Without
                    // one, the per-stop controllers below are still added.
                    if (getContext() != null) {
                        AppUtils.log("m", "initialiseMapViews [" + getCurrentZoom() + "]");
                        Context context = getContext();

                        // Loads the map config for the index chosen in onCreate.
                        MapConfig config = TileView.loadConfig(getCurrentZoom(), context);

                        ((TileView) binding.second).init(this, config);
                        // Builds or reuses the route controller; the centre it returns is not used
                        // here.
                        loadRouteOverlay();
                    }
                    RoutePlanResult route = (RoutePlanResult) viewModel.routeResult.getValue();

                    if (route != null) {
                        ArrayList segments = route.segments;
                        ArrayList routees = new ArrayList();
                        int stopId;
                        getCurrentZoom();
                        DataManager dataManager = uk.co.teldera.isubway.model.datamanager.DataManagerHolder.get();

                        // Counts from -1 like onCreate's loop: the first pass takes the route's
                        // start station, and each later pass takes that leg's end station.
                        for (int percent = -1; percent < segments.size(); ++percent) {
                            RouteLegDescriber leg = (RouteLegDescriber) segments.get(Math.max(percent, 0));
                            SearchableLocation.Type type = SearchableLocation.Type.STATION;

                            if (percent < 0) {
                                SearchableLocation origin = leg.origin;

                                if (origin != null) {
                                    stopId = (origin.getType() == type ? leg.origin : leg.destination).getKey();
                                } else {
                                    stopId = -1;
                                }
                            } else {
                                SearchableLocation destination = leg.destination;

                                if (destination != null) {
                                    stopId = (destination.getType() == type ? leg.destination : leg.origin).getKey();
                                } else {
                                    stopId = -1;
                                }
                            }

                            // Each stop gets its own controller, which is attached to the overlay
                            // view even when it ends up with no legs.
                            RoutePlanController controller = new RoutePlanController();

                            controller.attachTo((MapOverlayView) binding.third);

                            if (stopId != -1) {
                                // Coordinates come from the tables for the current map index. A
                                // zero on either axis counts as no position, and no step is added.
                                int tableX = dataManager.getCoordX(getCurrentZoom(), stopId);
                                int tableY = dataManager.getCoordY(getCurrentZoom(), stopId);

                                if (tableX != 0 && tableY != 0) {

                                    // The step type records the stop's role: 1 for the start, 3
                                    // for the final stop, and 2 for stops in between.
                                    if (percent < 0) {
                                        MapRouteOverlay routeStep = this.createRouteStep(tableX, tableY, 1);

                                        controller.legs.add(routeStep);
                                    }
                                    // special case - final segment
                                    else if (percent == segments.size() - 1) {
                                        MapRouteOverlay routeStep = this.createRouteStep(tableX, tableY, 3);

                                        controller.legs.add(routeStep);
                                    } else {
                                        MapRouteOverlay routeStep = this.createRouteStep(tableX, tableY, 2);

                                        controller.legs.add(routeStep);
                                    }
                                }
                            }
                            routees.add(controller);
                        }

                        // Controllers are added while holding the overlay view's lock, the same
                        // lock loadRouteOverlay takes when it adds.
                        for (Object obj : routees) {

                            MapOverlayView overlays = (MapOverlayView) binding.third;

                            synchronized (overlays) {

                                overlays.overlays.add((RoutePlanController) obj);
                            }
                        }
                    }
                }
                return (CoordinatorLayout) binding.root;
            }
        }

        // Reached when a required child view is missing; the message names it by its resource
        // name.
        String resourceName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onResume() {
        super.onResume();

        Analytics.logFragmentScreenView(this, "MapRoute");

        // The no-argument Handler binds to the current thread's looper, here the main thread. The
        // task runs after the current message finishes.
        Handler handler = new Handler();
        handler.post(new DeferredTask(this, 11));
    }

    @Override
    public final void onSaveInstanceState(@NonNull Bundle outState) {

        // Saves the selected leg under current_route_step when a route overlay exists.
        RoutePlanController controller = ((MapOverlayView) binding.third).getRouteOverlay();
        if (controller != null) {
            outState.putInt("current_route_step", controller.legIndex);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onStart() {
        super.onStart();

        // Fetches the shared tile cache; the return value is not stored.
        TileCache.getTileCache();
    }

    @Override
    public final void onStop() {
        // Overlay animation stops while the fragment is stopped and is started again by
        // loadRouteOverlay.
        super.onStop();

        ((MapOverlayView) binding.third).stopAnimating();
    }

    @Override
    public final void onDestroyView() {
        // Removes the fragment from the registry without a contains check; List.remove on an
        // absent element changes nothing.
        events.ListenerRegistry inst = events.ListenerRegistry.getInstance();

        synchronized (inst.listeners) {
            inst.listeners.remove(this);
        }
        super.onDestroyView();
    }

    /**
     * Returns the map centre for the current leg. If a route controller with legs already exists,
     * it restarts animation and returns that leg's layer. Otherwise it builds a new controller
     * with a step for each stop it can place and a text for each stop, replaces all overlays with
     * it, and sets pinch zoom. It then returns the layer at that controller's leg index, or null
     * when no stop was placed.
     */
    public final OverlayStyle loadRouteOverlay() {

        ((MapOverlayView) binding.third).stopAnimating();
        // Both paths below restart the animation stopped just above.
        RoutePlanController controller = ((MapOverlayView) binding.third).getRouteOverlay();
        if (controller != null && controller.legs != null && controller.legs.size() > 0) {
            ((MapOverlayView) binding.third).startAnimating();
            controller = ((MapOverlayView) binding.third).getRouteOverlay();
            return ((MapRouteOverlay) controller.legs.get(controller.legIndex)).routeLayer;
        }
        else
        {
            getCurrentZoom();
            DataManager dataManager = uk.co.teldera.isubway.model.datamanager.DataManagerHolder.get();
            RoutePlanResult route = (RoutePlanResult) viewModel.routeResult.getValue();
            RoutePlanController controller2 = new RoutePlanController();
            controller2.attachTo((MapOverlayView) binding.third);

            if (route != null) {
                ArrayList segments = route.segments;

                for (int legNumber = -1; legNumber < segments.size(); ++legNumber) {

                    try {
                        // Any exception in a pass, such as a null origin or destination, is
                        // printed and ends the loop, keeping the steps gathered so far.
                        RouteLegDescriber leg = (RouteLegDescriber) segments.get(Math.max(legNumber, 0));
                        SearchableLocation.Type type = SearchableLocation.Type.STATION;
                        int id = -1;
                        SearchableLocation stopLeg = null;
                        if (legNumber < 0) {
                            // There is no null check here; a missing location throws into the
                            // catch below.
                            stopLeg = leg.origin.getType() == type ? leg.origin : leg.destination;
                            id = stopLeg.getKey();
                        } else {
                            stopLeg = leg.destination.getType() == type ? leg.destination : leg.origin;
                            id = stopLeg.getKey();
                        }

                        int tableX = dataManager.getCoordX(getCurrentZoom(), id);
                        int tableY = dataManager.getCoordY(getCurrentZoom(), id);
                        // fall back to a neighbouring stop when this one has no coordinates
                        if (id < 0 || tableX == 0 && tableY == 0) {
                            // For leg 1 and above, the previous leg's destination is tried; leg 0
                            // keeps its id and repeats the same lookup. For -1, the first leg's
                            // origin is taken directly. Example: legNumber 2 retries with segment
                            // 1's destination.
                            if (legNumber >= 0 || legNumber >= segments.size() - 1) {
                                if (legNumber > 0) {
                                    leg = (RouteLegDescriber) segments.get(legNumber - 1);
                                    stopLeg = leg.destination;
                                    id = stopLeg.getKey();
                                }
                            } else {
                                leg = (RouteLegDescriber) segments.get(0);
                                stopLeg = leg.origin;
                                id = stopLeg.getKey();
                            }

                            tableX = dataManager.getCoordX(getCurrentZoom(), id);
                            tableY = dataManager.getCoordY(getCurrentZoom(), id);
                        }

                        // One nonzero axis is enough here, whereas onCreateView needs both axes
                        // nonzero.
                        if (id >= 0 && (tableX != 0 || tableY != 0)) {
                            MapRouteOverlay routeStep = this.createRouteStep(tableX, tableY, -1);

                            controller2.legs.add(routeStep);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        break;
                    }
                }

                FragmentActivity activity = getActivity();
                ArrayList legsText = new ArrayList();

                // Uses <= so there is one text per stop: n legs give n+1 texts, indexed 0 through
                // n.
                for (int legNumber2 = 0; legNumber2 <= route.segments.size(); ++legNumber2) {

                    legsText.add(RoutePlanController.buildLegText(activity, legNumber2, route));
                }
                controller2.legStops = legsText;
            }

            ((MapOverlayView) binding.third).clearOverlays();
            // All overlays were just cleared, including the per-stop controllers from
            // onCreateView. Only controller2 is added back, and only if it has steps.
            ArrayList legs = controller2.legs;
            OverlayStyle centre;

            if (legs != null && legs.size() != 0) {

                MapOverlayView overlayView = (MapOverlayView) binding.third;

                // Synchronised on the view, as onCreateView is when it adds controllers.
                synchronized (overlayView) {

                    overlayView.overlays.add(controller2);
                }

                Resources res = this.getResources();
                ConfigManager configManager = ConfigManager.getInstance();
                Context context = this.getContext();
                MapConfig config = configManager.getMapConfig(getCurrentZoom(), context);
                Utils.TileResolution tileRes = AppUtils.getTileResolution(res, config);
                // Pinch zoom is 1.05 at XXHIGH resolution and 2.15 for any other resolution.
                if (tileRes == Utils.TileResolution.XXHIGH) {
                    ((TileView) binding.second).setPinchZoom(1.05F);
                } else {
                    ((TileView) binding.second).setPinchZoom(2.15F);
                }

                centre = ((MapRouteOverlay) controller2.legs.get(controller2.legIndex)).routeLayer;
            } else {
                centre = null;
            }
            ((MapOverlayView) binding.third).startAnimating();
            // Animation restarts even when no step was placed and the centre is null.
            return centre;
        }
    }
}
