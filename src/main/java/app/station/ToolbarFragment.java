/*
 * Shows a planned route on a Google map. The fragment reads the route from an activity-scoped view
 * model, and its MapView receives the fragment's create, pause, resume and destroy calls. When the
 * map is ready, setupMap centres on the city and handles location access. If a route without fares
 * exists, drawRoute then draws each segment's encoded polyline in its line colour, adds circle
 * markers, and records per-segment bounds and lines in slots matching the segment list.
 * onSegmentSelected stores the chosen index, and updateRouteCamera moves the camera to that
 * segment and raises its line above the others. The fragment adds itself to the shared
 * ListenerRegistry while its view exists.
 */
package app.station;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import app.analytics.Analytics;
import events.ListenerRegistry;
import permissions.PermissionHelper;
import app.route.RouteLegDescriber;
import app.route.RoutePlanResult;
import app.route.SegmentSelectListener;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.maps.android.PolyUtil;
import com.teldera.tube.Market.R;

import java.util.ArrayList;
import java.util.List;

import uk.co.teldera.isubway.location.LocationHelper;
import uk.co.teldera.isubway.utils.AppUtils;
import uk.co.teldera.isubway.viewmodel.RoutePlannerViewModel;

/**
 * A fragment containing a map view.
 */
public class ToolbarFragment extends BaseNavFragment implements OnMapReadyCallback,
        SegmentSelectListener {
    public static final float elevation = 0f;

    /**
     * Taken from the activity's ViewModelProvider, so it is shared with other screens of the same
     * activity. routeResult holds the route to draw.
     */
    public RoutePlannerViewModel viewModel;

    public GoogleMap map;
    public MapView mapView;

    public final static float ROUTE_WIDTH = AppUtils.dpToPx(8);
    public final static float BOUNDS_PADDING = AppUtils.dpToPx(64);

    /**
     * Set true once location is enabled or has been requested once, so setupMap asks at most once
     * per fragment instance.
     */
    public Boolean locationEnabled = false;

    /**
     * Registered when the fragment is constructed, because activity-result launchers must be
     * registered before the fragment is created.
     */
    public final ActivityResultLauncher<String[]> permissionLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.RequestMultiplePermissions(),
                    new com.google.firebase.inappmessaging.a_2(this, 15));

    /**
     * One bounds entry per segment, in list order, null for a segment that was not drawn. Null
     * until drawRoute runs, and updateRouteCamera does nothing while it is null.
     */
    public ArrayList<LatLngBounds> segmentBounds;
    /**
     * Slot k holds the line for segment k, or null if that segment has no polyline. Lines use
     * z-index 100, and the selected one uses 101.
     */
    public Polyline[] polylines;

    /**
     * Valid values run from 0 to segments.size(). The value equal to size means the end of the
     * route, not a segment.
     */
    public int selectedIndex = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(getActivity()).get(RoutePlannerViewModel.class);
    }

    @Override
    public final void onPause() {
        super.onPause();
        mapView.onPause();
        Analytics.logEvent("street_map_pause");
    }

    @Override
    public final void onResume() {
        resumeWithTag(true);
        mapView.onResume();
        Analytics.logEvent("Route Planner Street Map Fragment");
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The map is cleared first, so any later route drawing checks see no map.
        map = null;
        Analytics.logEvent("street_map_destroy");
        ListenerRegistry registry = ListenerRegistry.getInstance();
        // The listener list is shared, so membership is checked and changed under its own lock.
        // The same lock is used when registering in onCreateView.
        synchronized (registry.listeners) {
            if (registry.listeners.contains(this)) {
                registry.listeners.remove(this);
            }
        }
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_street_map_route, container, false);

        // Get a handle to the Map View
        mapView = rootView.findViewById(R.id.map_view);
        // MapView needs its own onCreate with the saved state before getMapAsync. onMapReady later
        // arrives on this fragment.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);

        CoordinatorLayout snackBarLayout = rootView.findViewById(R.id.snack_bar_layout);

        ListenerRegistry registry = ListenerRegistry.getInstance();
        synchronized (registry.listeners) {
            // Adding only when absent keeps one registry entry even if the view is created again.
            if (!registry.listeners.contains(this)) {
                registry.listeners.add(this);
            }
            return rootView;
        }
    }

    @Override
    public final void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        map.setOnMarkerClickListener(new com.google.firebase.inappmessaging.internal.f_2(29));

        setupMap();

        RoutePlanResult result = (RoutePlanResult) viewModel.routeResult.getValue();

        // Gestures are turned off while there is no route or the route has fares. Only a route
        // without fares is drawn, below.
        if (result == null || result.hasFares) {
            map.getUiSettings().setAllGesturesEnabled(false);
        }

        if (result != null && !result.hasFares) {
            if (map != null) {
                try {
                    drawRoute(result.segments);
                } catch (Exception e) {
                    AppUtils.logError("StreetMapFragment", "Exception drawing route");
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        }
    }

    @Override
    public final void navigateToMap() {

    }

    /**
     * Builds a round marker icon. Black is drawn at full radius, then white 3dp smaller on every
     * side, then the given colour over the same inner circle. Colour 0 skips the last step and
     * leaves a white centre in a black ring. At 2x density the bitmap is 48px, the black radius is
     * 24 and the inner radius (48 - 12) / 2 = 18. A null position adds nothing.
     */
    public final void addCircleMarker(LatLng latLng, int color) {
        if (latLng == null) {
            return;
        }

        GoogleMap map = this.map;

        // Anchoring at the centre puts the middle of the circle exactly on the route point.
        MarkerOptions markerOptions = new MarkerOptions().anchor(0.5f, 0.5f);

        int diameter = (int) AppUtils.dpToPx(24);

        int borderRadius = diameter / 2;

        int bgRadius = (int) (diameter - (AppUtils.dpToPx(6))) / 2;

        int fgRadius = (int) (diameter - (AppUtils.dpToPx(6))) / 2;

        Bitmap bitmap = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);

        Canvas c = new Canvas(bitmap);

        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);

        c.drawCircle(borderRadius, borderRadius, borderRadius,
                paint);

        Paint paint1 = new Paint();
        paint1.setColor(Color.WHITE);
        paint1.setAntiAlias(true);

        c.drawCircle(borderRadius, borderRadius, bgRadius,
                paint1);

        if (color != 0) {
            Paint paint2 = new Paint();
            paint2.setColor(color);
            paint2.setAntiAlias(true);

            c.drawCircle(borderRadius, borderRadius, fgRadius,
                    paint2);
        }

        BitmapDescriptor icon = BitmapDescriptorFactory
                .fromBitmap(bitmap);

        markerOptions.icon(icon).position(latLng);

        map.addMarker(markerOptions);
    }

    @Override
    public final void onSegmentSelected(int index) {
        // The index is stored before the camera update, which reads it from the field.
        this.selectedIndex = index;
        updateRouteCamera();
    }

    @SuppressLint("MissingPermission")
    public final void requestLocation() {

        AppUtils.logDebug("StreetMapFragment", "requesting location");

        LocationManager locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);

        if (locationManager != null && getActivity() != null) {

            // When neither GPS nor network location is on, the user is asked to open the settings
            // instead of being asked for permission.
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                // notify user
                if (getActivity() != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MaterialAlertDialog);
                    builder.setTitle(getString(R.string.enable_location_title));
                    builder
                            .setMessage(getString(R.string.enable_location_message))
                            .setPositiveButton(getString(R.string.yes), new LocationSettingsClickListener(this, 0))
                            .setNegativeButton(getString(R.string.no), new LocationSettingsClickListener(this, 1))
                            .setOnCancelListener(new DialogCancelListener(this, 0));
                    AlertDialog alert = builder.create();
                    // The built dialog is handed to a DeferredActionRunnable of kind 6, which runs
                    // on the UI thread.
                    Runnable dialog = new DeferredActionRunnable(6, this, alert);
                    getActivity().runOnUiThread(dialog);

                }

            } else {

                // Only when neither location permission is held are both requested together. The
                // result goes to the launcher's callback.
                if (ContextCompat.
                        checkSelfPermission(getActivity(),
                                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.
                                checkSelfPermission(getActivity(),
                                        Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                    String[] permissions = new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                    };
                    permissionLauncher.launch(permissions);

                } else if (getActivity() != null) {
                    if (ContextCompat.
                            checkSelfPermission(getActivity(),
                                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        ContextCompat.
                                checkSelfPermission(getActivity(),
                                        Manifest.permission.ACCESS_COARSE_LOCATION);
                    }
                }
            }
        }
    }

    public final void updateRouteCamera() {
        try {
            // Returns without doing anything until drawRoute has built the bounds list.
            if (segmentBounds == null) return;

            // A non-null bounds list means drawRoute ran, which onMapReady does only with a
            // non-null result, so result is used without a check.
            RoutePlanResult result = (RoutePlanResult) viewModel.routeResult.getValue();

            // One past the last segment: show the end of the route
            if (selectedIndex == result.segments.size()) {

                if (map != null) {
                    ArrayList<RouteLegDescriber> segments = result.segments;
                    RouteLegDescriber lastSegment = segments.get(segments.size() - 1);

                    // Decode the segment polyline
                    List<LatLng> points = PolyUtil.decode(lastSegment.name);

                    // If there are points in the last segment, set the camera to the last one
                    if (points.size() > 0) {

                        LatLng lastLatLng = points.get(points.size() - 1);

                        // Zoom 18 shows the street around the final point of the route.
                        map.animateCamera(
                                CameraUpdateFactory.newLatLngZoom(lastLatLng, 18f));

                        return;
                    }

                    // Reached only when the last segment decodes to no points. selectedIndex - 1
                    // is the last entry of segmentBounds.
                    LatLngBounds lastBounds = segmentBounds.get(selectedIndex - 1);

                    map.animateCamera(
                            CameraUpdateFactory.newLatLngBounds(lastBounds, (int) BOUNDS_PADDING));

                    return;
                }
            }

            // A segment with no polyline has null bounds here, so the camera stays put, but the
            // z-order below is still updated.
            LatLngBounds bounds = segmentBounds.get(selectedIndex);

            if (map != null && bounds != null) {
                map.animateCamera(
                        CameraUpdateFactory.newLatLngBounds(bounds, (int) BOUNDS_PADDING));
            }

            // Lift/fall the route lines using Z axis
            for (int i = 0; i < polylines.length; i++) {
                Polyline pl = polylines[i];
                if (pl == null) continue;

                // Raising the selected line to 101, above the others at 100, draws it on top where
                // lines overlap.
                if (i == selectedIndex) {
                    pl.setZIndex(101);
                } else {
                    pl.setZIndex(100);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public final void drawRoute(ArrayList<RouteLegDescriber> segments) {
        // Both lists are rebuilt on each call, so only the route drawn most recently is described.
        segmentBounds = new ArrayList<>();

        // One slot per segment. Each drawn line goes in its segment's slot, so slots of skipped
        // segments stay null.
        polylines = new Polyline[segments.size()];

        // Segments without a polyline are skipped and do not advance the index
        int i = 0;
        // Position of the current segment in the full list
        int k = -1;
        for (RouteLegDescriber segment : segments) {
            k++;

            // first compares the drawn count i; last checks for no later segment to draw.
            int next = nextDrawnIndex(segments, k + 1);
            // Example: for segments [A, B with no polyline, C], A is first (i is 0) and has next
            // 2, and C is last (next is -1). B adds a null bounds entry and leaves polylines[1]
            // null.
            boolean first = i == 0;
            boolean last = next == -1;

            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();

            String encodedPolyline = segment.name;

            if (encodedPolyline == null) {
                // The null entry keeps segmentBounds aligned with segment positions, so
                // selectedIndex addresses the right segment.
                segmentBounds.add(null);
                continue;
            }

            int color = segment.line.colour;

            List<LatLng> points = PolyUtil.decode(encodedPolyline);

            PolylineOptions options = new PolylineOptions();

            options.width(ROUTE_WIDTH);
            options.color(color);

            for (int j = 0; j < points.size(); j++) {
                LatLng point = points.get(j);
                options.add(point);

                boundsBuilder.include(point);

                // The first point of the first drawn segment gets a green marker, the last point
                // of the last drawn segment gets red, and every other drawn segment gets a
                // white-centred marker at its start. A one-point route that is both first and last
                // gets only green, because of the else-if.
                if (first && j == 0) {
                    addCircleMarker(point, 0xff00ff00);
                } else if (last && j == points.size() - 1) {
                    addCircleMarker(point, 0xffff0000);
                } else if (j == 0) {
                    addCircleMarker(point, 0);
                }

                // Each line except the last is extended to the first point of the following drawn
                // segment, so consecutive lines join without a gap. That segment must decode to at
                // least one point, or get(0) throws.
                if (!last && j == points.size() - 1) {
                    RouteLegDescriber nextSegment = segments.get(next);
                    List<LatLng> nextSegmentPoints = PolyUtil.decode(nextSegment.name);

                    LatLng newPoint = nextSegmentPoints.get(0);

                    options.add(newPoint);
                }

            }

            // Needs a live map. The caller checks it before calling.
            Polyline polyLine = map.addPolyline(options);
            polylines[k] = polyLine;

            polyLine.setZIndex(100);

            LatLngBounds bounds = boundsBuilder.build();

            segmentBounds.add(bounds);

            i++;
        }

        // Places the camera for the current selectedIndex as soon as the lines exist.
        updateRouteCamera();
    }

    /**
     * Returns the position of the first segment at or after from that has a polyline, or -1 when
     * there is none, which marks the current segment as the last drawn one.
     */
    private static int nextDrawnIndex(ArrayList<RouteLegDescriber> segments, int from) {
        for (int n = from; n < segments.size(); n++) {
            if (segments.get(n).name != null) return n;
        }
        return -1;
    }

    public final void setupMap() {
        // Set map type
        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        // Move the camera instantly to city centre
        LocationHelper.CityCentreLocations cc = LocationHelper.CityCentreLocations.valueOf("tubemap".toUpperCase());

        // Zoom 10 shows the whole city. moveCamera jumps without animation, before any
        // route-specific camera move.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(cc.getLatLng(), 10));

        // Enable my-location button
        map.getUiSettings().setMyLocationButtonEnabled(true);

        // If location permission is granted, enable my-location layer
        if (ContextCompat
                .checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED ||
                ContextCompat
                        .checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) ==
                        PackageManager.PERMISSION_GRANTED) {
            locationEnabled = true;
            // Shows the blue location dot. It is only called when one of the two permissions is
            // held.
            map.setMyLocationEnabled(true);
        } else {
            // Otherwise request location once, if allowed
            if (PermissionHelper.canRequestLocation(getActivity())) {
                // Even when a permission request is allowed, it is made only once per fragment,
                // because the flag is set right after.
                if (!locationEnabled) {
                    requestLocation();
                    locationEnabled = true;
                }
            }
        }

        // Does nothing unless drawRoute has already filled segmentBounds, for example on a
        // fragment whose view was created again. On a first map it returns at once.
        updateRouteCamera();

        // Hide zoom controls
        map.getUiSettings().setZoomControlsEnabled(false);
    }
}
