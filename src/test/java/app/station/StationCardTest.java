package app.station;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.teldera.tube.Market.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.time.Clock;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.transit.BusStop;
import uk.co.teldera.isubway.model.datamanager.DataManagerHolder;
import server.AppServer;
import uk.co.teldera.isubway.model.datamanager.DataManager;
import uk.co.teldera.isubway.model.datamanager.StopData;
import uk.co.teldera.isubway.ui.HomeActivity;
import uk.co.teldera.isubway.ui.map.TileView;

/** The station card and its actions, against the replacement server. Station 3 is Central Square (rail interchange), 5 Ferry Road. */
@RunWith(RobolectricTestRunner.class)
public class StationCardTest {
    private static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppServer.start(8099);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Starts the app on a device that is online, with the given intent. */
    private static HomeActivity start(Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        settle(1000);
        return activity;
    }

    private static HomeActivity openStation(int stationId) {
        return start(new Intent(Intent.ACTION_VIEW, Uri.parse("metro://station/" + stationId)));
    }

    /** Lets the app's threads and the main looper run for about ms. */
    private static void settle(long ms) {
        for (long t = 0; t < ms; t += 100) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
    }

    private static void tap(HomeActivity activity, int id, long wait) {
        activity.findViewById(id).performClick();
        settle(wait);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Every TextView under root with that id (any id: 0), in layout order; only shown ones if shownOnly. */
    private static List<TextView> all(View root, int id, boolean shownOnly, List<TextView> found) {
        if (shownOnly && root.getVisibility() != View.VISIBLE) return found;
        if (root instanceof TextView && (id == 0 || root.getId() == id)) found.add((TextView) root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) all(((ViewGroup) root).getChildAt(i), id, shownOnly, found);
        }
        return found;
    }

    /** Follows the link in the text of a travel guide card shown. */
    private static void followGuide(HomeActivity activity, int card) {
        assertEquals(View.VISIBLE, activity.findViewById(card).getVisibility());
        TextView text = activity.findViewById(card).findViewById(R.id.travel_guide_text);
        ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[0].onClick(text);
        settle(500);
    }

    /** A finger's tap on a view at that point. */
    private static void touch(View view, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        settle(500);
    }

    /** A finger dragged on a view at x: down at the first height, moving through the others, up at the last. */
    private static void drag(View view, float x, float... ys) {
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, action, x, ys[i], 0));
        }
        settle(500);
    }

    private static String page(HomeActivity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webview_promo)).getLastLoadedUrl();
    }

    /** The minutes a departure label shows ("Due" is 0). */
    private static int minutes(String text) {
        String digits = text.replaceAll("\\D+", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    @Test
    public void tapOnAStationOfTheMapOpensItsCard() {
        HomeActivity activity = start(new Intent(Intent.ACTION_MAIN));
        TileView map = activity.findViewById(R.id.mapview);
        DataManager data = DataManagerHolder.get();
        int mapIndex = activity.mapFragment.getActiveMap();
        // the map point under a screen point is the visible origin plus the point over the scale (zoom 1)
        int originX = map.centre.x - map.viewport.size.width / 2, originY = map.centre.y - map.viewport.size.height / 2;
        for (int id = 0; id < data.stationsById.size(); id++) {
            StopData station = data.getStation(id);
            float x = (activity.mapFragment.scaleUp(station.getPrimary(mapIndex)) - originX) * map.scale;
            float y = (activity.mapFragment.scaleUp(station.getSecondary(mapIndex)) - originY) * map.scale;
            if (!station.accessible || x < 0 || y < 0 || x >= map.getWidth() || y >= map.getHeight()) continue;
            touch(map, x, y);
            assertEquals(data.getStationName(id, activity), text(activity.getWindow().getDecorView(), R.id.station_info_name));
            return;
        }
        throw new AssertionError("no station in view");
    }

    @Test
    public void stationLinkShowsTheStationsCardAndActions() {
        HomeActivity activity = openStation(3);
        View root = activity.getWindow().getDecorView();
        assertEquals("Central Square (Civic Centre)", text(root, R.id.station_info_name));
        assertEquals("Zone 1", text(root, R.id.station_info_zone).trim());
        assertEquals(View.VISIBLE, root.findViewById(R.id.station_info_meta_rail).getVisibility());
        assertEquals(2, ((ViewGroup) root.findViewById(R.id.station_info_line_coverage_view)).getChildCount());
        // the interchange with rail offers its rail boards
        assertEquals(View.VISIBLE, root.findViewById(R.id.aff_rail_boards).getVisibility());
    }

    @Test
    public void swipeDownOnTheCardClosesIt() {
        HomeActivity activity = openStation(5);
        drag(activity.findViewById(R.id.header), 100, 20, 120, 220, 320);
        assertEquals(null, activity.findViewById(R.id.station_info_name));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mapview).getVisibility());
    }

    @Test
    public void departuresComeFromTheServerInTimeOrderAndFirstLastStayLocked() {
        HomeActivity activity = openStation(5);
        tap(activity, R.id.aff_status_departures, 1500);
        tap(activity, R.id.departure_line_card, 1500);
        View root = activity.getWindow().getDecorView();
        List<TextView> soon = all(root, R.id.departure_short_time_label, true, new ArrayList<>());
        List<TextView> later = all(root, R.id.departure_long_time_label, true, new ArrayList<>());
        assertEquals(2, soon.size());
        assertEquals("Eastgate", text(root, R.id.departure_destination_label));
        for (int i = 0; i < soon.size(); i++) {
            int previous = minutes(soon.get(i).getText().toString());
            for (String next : later.get(i).getText().toString().replace("and in", "").split(",")) {
                if (next.trim().isEmpty()) continue;
                assertTrue(later.get(i).getText().toString(), minutes(next) > previous);
                previous = minutes(next);
            }
        }
        // unpaid on the billing stand-in: first and last trains behind the lock
        assertEquals(View.VISIBLE, root.findViewById(R.id.first_last_lock_icon).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.upgrade_text).getVisibility());
    }

    @Test
    public void busStopsComeNearestFirst() {
        HomeActivity activity = openStation(3);
        tap(activity, R.id.aff_bus_stops, 1500);
        BusStopFragment fragment = (BusStopFragment) activity.getSupportFragmentManager().findFragmentByTag("BusStopFragment");
        assertTrue(fragment.stops.size() > 1);
        StopData station = DataManagerHolder.get().getStation(3);
        float[] metres = new float[1];
        float previous = 0;
        for (BusStop stop : fragment.stops) {
            Location.distanceBetween(station.latitude, station.longitude, stop.latitude, stop.longitude, metres);
            assertTrue(metres[0] >= previous);
            previous = metres[0];
        }
        assertTrue(((ViewGroup) activity.findViewById(R.id.bus_stop_services)).getChildCount() > 0);
    }

    @Test
    public void moreInfoShowsFacilitiesAndAccessibility() {
        HomeActivity activity = openStation(3);
        tap(activity, R.id.station_info_more_info, 1500);
        View facilities = activity.findViewById(R.id.fare_zone_row_item);
        assertEquals("1", text(facilities, R.id.information_row_value));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.station_info_accessibility_holder).getVisibility());
        ((TabLayout) activity.findViewById(R.id.info_accessibility_tab_layout)).getTabAt(1).select();
        settle(1500);
        boolean stepFree = false;
        for (TextView row : all(activity.findViewById(R.id.view_pager), 0, false, new ArrayList<>())) {
            stepFree |= row.getText().toString().contains("Step-free access");
        }
        assertTrue(stepFree);
        followGuide(activity, R.id.accessibility_travel_guide_layout);
        assertEquals("http://127.0.0.1:8099/pages/accessible_travel_guide.html", page(activity));
    }

    /** The facilities tab scrolls on the small screen: a drag up brings the travel guide card into view, and a touch on its link opens it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void facilitiesTravelGuideOpensTheGuideOnItsPage() {
        HomeActivity activity = openStation(3);
        tap(activity, R.id.station_info_more_info, 1500);
        View window = activity.getWindow().getDecorView();
        drag(window, 160, 380, 300, 200, 100, 60);
        TextView text = activity.findViewById(R.id.travel_guide_text);
        int[] at = new int[2];
        text.getLocationInWindow(at);
        float x = at[0] + text.getLayout().getPrimaryHorizontal(text.getText().toString().indexOf("travel guide") + 6);
        touch(window, x, at[1] + text.getHeight() / 2f);
        assertTrue(activity.currentFragment() instanceof NavigationFragment);
        assertEquals("http://127.0.0.1:8099/pages/travel_guide.html", page(activity));
    }

    @Test
    public void railBoardsShowTheServersTrainsInTimeOrder() {
        HomeActivity activity = openStation(3);
        tap(activity, R.id.aff_rail_boards, 1500);
        List<TextView> times = all(activity.findViewById(R.id.rail_boards_list), R.id.rail_boards_primary_time_text, true, new ArrayList<>());
        assertTrue(times.size() > 1);
        for (int i = 1; i < times.size(); i++) {
            assertTrue(times.get(i - 1).getText().toString().compareTo(times.get(i).getText().toString()) <= 0);
        }
    }

    @Test
    public void railBoardsWithNoTrainsStopTheirProgress() {
        // 02:00 in the city: no train calls in the next three hours
        server.setClock(Clock.fixed(LocalDateTime.parse("2026-12-18T02:00:00").atZone(ZoneId.of("Europe/London")).toInstant(), ZoneId.of("Europe/London")));
        try {
            HomeActivity activity = openStation(3);
            tap(activity, R.id.aff_rail_boards, 1500);
            assertEquals(View.GONE, activity.findViewById(R.id.rail_boards_progress).getVisibility());
        } finally {
            server.setClock(Clock.systemUTC());
        }
    }

    @Test
    public void streetMapOpensForTheStation() {
        HomeActivity activity = openStation(5);
        tap(activity, R.id.aff_street_map, 1000);
        assertNotNull(activity.findViewById(R.id.streetMap));
        assertEquals("Ferry Road", ((androidx.appcompat.widget.Toolbar) activity.findViewById(R.id.street_map_tool_bar)).getTitle().toString());
    }

    @Test
    public void setAsHomeThenPlanARouteFromTheStation() {
        HomeActivity activity = openStation(5);
        tap(activity, R.id.aff_home, 500);
        assertEquals(activity.getString(R.string.remove_home), text(activity.getWindow().getDecorView(), R.id.home_affiliate_text));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.home_stop_icon).getVisibility());
        tap(activity, R.id.route_fab, 1000);
        assertEquals("Ferry Road", text(activity.getWindow().getDecorView(), R.id.fromStation));
    }
}
