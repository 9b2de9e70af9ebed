package app.station;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.teldera.tube.Market.R;
import java.util.concurrent.TimeUnit;
import org.json.JSONObject;
import uk.co.teldera.isubway.model.datamanager.DataManagerHolder;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import app.route.RouteLegDescriber;
import app.route.RoutePlanResult;
import app.route.RouteRequest;
import fragments.RoutePlannerResultFragment;
import server.AppServer;
import uk.co.teldera.isubway.model.FavouriteLocationManager;
import uk.co.teldera.isubway.model.FavouriteManager;
import uk.co.teldera.isubway.model.SearchableLocation;
import uk.co.teldera.isubway.model.StationSearchResult;
import uk.co.teldera.isubway.model.datamanager.DataManager;
import uk.co.teldera.isubway.ui.HomeActivity;
import uk.co.teldera.isubway.ui.PlannerFragment;
import uk.co.teldera.isubway.ui.SearchActivity;

/** The route planner from the app's start: pick two places, plan, results, detail, the route on the map. */
@RunWith(RobolectricTestRunner.class)
public class RoutePlannerFlowTest {
    private AppServer server;

    @Before public void start() throws Exception { server = AppServer.start(8099); }
    @After public void stop() { server.stop(); }

    /** Lets the app's threads (data load, requests) and the main looper take turns. */
    private static void idle(long ms) {
        for (long t = 0; t < ms; t += 100) {
            try { Thread.sleep(100); } catch (InterruptedException e) { throw new AssertionError(e); }
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
    }

    private static HomeActivity home(Intent intent) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        idle(1500);
        return home;
    }

    private static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        StringBuilder all = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "|" : "");
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) all.append(texts(((ViewGroup) v).getChildAt(i)));
        return all.toString();
    }

    /** Types into a planner field and taps the first place the embedded search list offers. */
    private static void pick(Activity a, int field, String typed) {
        a.findViewById(field).requestFocus();
        ((TextView) a.findViewById(field)).setText(typed);
        idle(300);
        ((RecyclerView) a.findViewById(R.id.search_results_list)).getChildAt(0).performClick();
        idle(300);
    }

    /** From the side menu: Northgate to Brookside, swapped, planned. */
    private static RoutePlannerSelectFragment planBrooksideToNorthgate(HomeActivity home) {
        home.findViewById(R.id.drawer_plan_route).performClick();
        idle(500);
        assertTrue(home.currentFragment() instanceof PlannerFragment);
        pick(home, R.id.fromStation, "Northg");
        pick(home, R.id.toStation, "Brook");
        home.findViewById(R.id.switch_button).performClick();
        idle(300);
        assertEquals("Brookside", ((TextView) home.findViewById(R.id.fromStation)).getText().toString());
        home.findViewById(R.id.plan_route_fab).performClick();
        idle(3000);
        return (RoutePlannerSelectFragment) home.currentFragment();
    }

    /** Opens the live result's detail. */
    private static RoutePlannerResultFragment openLiveResult(HomeActivity home) {
        RecyclerView list = home.findViewById(R.id.route_select_list);
        for (int i = list.getChildCount() - 1; i >= 0; i--) {
            if (texts(list.getChildAt(i)).contains("Live")) { list.getChildAt(i).performClick(); break; }
        }
        idle(1000);
        return (RoutePlannerResultFragment) home.currentFragment();
    }

    /** Brookside to Northgate changes at Central Square: the offline route heads the list, the live one follows. */
    @Test
    public void aJourneyAcrossAnInterchangeGivesOfflineThenLiveResults() {
        HomeActivity home = home(new Intent(Intent.ACTION_MAIN));
        RoutePlannerSelectFragment results = planBrooksideToNorthgate(home);
        assertEquals("Brookside to Northgate", ((TextView) home.findViewById(R.id.route_summary_title)).getText().toString());
        RoutePlanResult offline = (RoutePlanResult) results.results.get(0);
        assertTrue(offline.hasFares);
        assertEquals(2, offline.segments.size());
        assertFalse(((RoutePlanResult) results.singleResults.get(0)).hasFares);
        String screen = texts(home.findViewById(R.id.route_select_list));
        assertTrue(screen, screen.indexOf("timetable stored on your phone") < screen.indexOf("Live results"));
    }

    /** The detail lists each leg and the change; carriage exits wait behind the subscription. */
    @Test
    public void theDetailListsItsLegs() {
        HomeActivity home = home(new Intent(Intent.ACTION_MAIN));
        planBrooksideToNorthgate(home);
        RoutePlanResult live = (RoutePlanResult) openLiveResult(home).viewModel.routeResult.getValue();
        assertNotEquals(live.totalPence, live.selectedIndex);
        assertEquals(live.selectedIndex + "", ((TextView) home.findViewById(R.id.route_summary_minutes)).getText().toString());
        String legs = texts(home.findViewById(R.id.routeList));
        assertTrue(legs, legs.matches("(?s).*Brookside.*Riverside towards Eastgate.*Central Square.*Hillcrest towards Northgate.*Northgate.*"));
        assertTrue(legs.contains("Get carriage exits"));
        String carbon = texts(home.findViewById(R.id.carbon_details_layout));
        assertTrue(carbon, carbon.matches("(?s).*emits \\d+% less than driving.*"));
    }

    /** The results' section titles are one line each, not a letter a line. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void sectionTitlesShowOnOneLine() {
        HomeActivity home = home(new Intent(Intent.ACTION_MAIN));
        planBrooksideToNorthgate(home);
        RecyclerView list = home.findViewById(R.id.route_select_list);
        int titles = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.title);
            if (title == null || title.getVisibility() != View.VISIBLE) continue;
            assertEquals(title.getText().toString(), 1, title.getLineCount());
            titles++;
        }
        assertTrue(titles > 0);
    }

    /** The offline result (the first card) opens its detail too: its legs and minutes. */
    @Test
    public void theOfflineResultOpensItsDetail() {
        HomeActivity home = home(new Intent(Intent.ACTION_MAIN));
        RoutePlanResult offline = (RoutePlanResult) planBrooksideToNorthgate(home).results.get(0);
        ((View) home.findViewById(R.id.route_summary_card_view).getParent()).performClick();
        idle(1000);
        assertTrue(home.currentFragment() instanceof RoutePlannerResultFragment);
        assertEquals(offline.selectedIndex + "", ((TextView) home.findViewById(R.id.route_summary_minutes)).getText().toString());
        String legs = texts(home.findViewById(R.id.routeList));
        assertTrue(legs, legs.matches("(?s).*Brookside.*Central Square.*Northgate.*"));
        // each ride reads "LINE towards END", as the live legs do
        assertFalse(legs, legs.contains("towards towards") || legs.contains("null"));
    }

    /** The map steps through the route, one leg a tap. */
    @Test
    public void theRouteStepsThroughOnTheMap() {
        HomeActivity home = home(new Intent(Intent.ACTION_MAIN));
        planBrooksideToNorthgate(home);
        openLiveResult(home);
        home.findViewById(R.id.open_route_map_button).performClick();
        idle(1000);
        TextView step = home.findViewById(R.id.street_map_route_layout_text);
        assertEquals("Start at Brookside", step.getText().toString());
        home.findViewById(R.id.street_map_route_layout_button_right).performClick();
        idle(300);
        assertTrue(step.getText().toString(), step.getText().toString().startsWith("Take Riverside towards Eastgate"));
        home.findViewById(R.id.street_map_route_layout_button_right).performClick();
        idle(300);
        assertTrue(step.getText().toString().endsWith("Arrive at Northgate"));
    }

    /** Another app asks for a route between two points: the nearest stations, planned at once. */
    @Test
    public void planRouteIntentPlansBetweenTheNearestStations() {
        home(new Intent(Intent.ACTION_MAIN));
        DataManager data = DataManagerHolder.get();
        Intent intent = new Intent("uk.co.teldera.isubway.intent.action.PLAN_ROUTE")
                .putExtra("start-station", (data.getStation(0).latitude + 0.001) + "," + data.getStation(0).longitude)
                .putExtra("end-station", data.getStation(7).latitude + "," + (data.getStation(7).longitude - 0.001))
                .putExtra("source-id", "com.example.maps").putExtra("route-now", true);
        HomeActivity home = home(intent);
        idle(1500);
        assertTrue(home.currentFragment() instanceof RoutePlannerSelectFragment);
        assertEquals("Brookside to Northgate", ((TextView) home.findViewById(R.id.route_summary_title)).getText().toString());
    }

    /** The "Get me home" shortcut opens the planner towards the saved home. */
    @Test
    public void getMeHomeShortcutPlansTowardsHome() {
        StationSearchResult homeStation = new StationSearchResult("Northgate", (short) 7, SearchableLocation.Type.STATION);
        homeStation.setLocationTag(FavouriteManager.HOME_KEY);
        FavouriteLocationManager.addFavourite(homeStation, RuntimeEnvironment.getApplication());
        HomeActivity home = home(new Intent(Intent.ACTION_VIEW, Uri.parse("metro://route?ads=true/isHome")));
        assertTrue(home.currentFragment() instanceof PlannerFragment);
        assertEquals("Northgate", ((TextView) home.findViewById(R.id.toStation)).getText().toString());
    }

    /** The search screen (favourites, map centre) hands back the place picked from a typed query. */
    @Test
    public void searchScreenReturnsThePlacePicked() {
        home(new Intent(Intent.ACTION_MAIN));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra("SEARCH_RESULT_TYPE", SearchActivity.SearchType.TYPE_ROUTE);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        ((TextView) search.findViewById(R.id.search_text)).setText("museum");
        idle(500);
        ((RecyclerView) search.findViewById(R.id.search_results_list)).getChildAt(0).performClick();
        assertTrue(search.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        SearchableLocation picked = shadowOf(search).getResultIntent().getParcelableExtra("SEARCH_RESULT_PARCELABLE");
        assertEquals("City Museum", picked.getDisplayName());
    }

    /** Each section header of the planner's place list opens and closes its own section. */
    @Test
    public void eachSectionHeaderTogglesItsOwnSection() {
        HomeActivity home = home(new Intent(Intent.ACTION_MAIN));
        home.findViewById(R.id.drawer_plan_route).performClick();
        idle(500);
        int[][] pairs = {{R.id.favourite_header, R.id.favourite_results_list}, {R.id.all_pois_header, R.id.all_pois_list}};
        for (int[] pair : pairs) {
            View other = home.findViewById(pair == pairs[0] ? pairs[1][1] : pairs[0][1]);
            int otherBefore = other.getVisibility();
            int before = home.findViewById(pair[1]).getVisibility();
            home.findViewById(pair[0]).performClick();
            assertNotEquals(before, home.findViewById(pair[1]).getVisibility());
            assertEquals(otherBefore, other.getVisibility());
        }
    }

    /** Text typed but no place picked: Plan keeps the planner and says what is missing. */
    @Test
    public void aMissingPlaceShowsTheMessage() {
        HomeActivity home = home(new Intent(Intent.ACTION_MAIN));
        home.findViewById(R.id.drawer_plan_route).performClick();
        idle(500);
        pick(home, R.id.fromStation, "Brook");
        ((TextView) home.findViewById(R.id.toStation)).setText("Nowhere");
        home.findViewById(R.id.plan_route_fab).performClick();
        idle(300);
        assertTrue(home.currentFragment() instanceof PlannerFragment);
        assertEquals("Please pick a station from the list.",
                ((TextView) home.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
    }

    /** A bus leg whose service gives no colour is read, in black, and the legs after it are read too. */
    @Test
    public void aBusLegWithoutAColourKeepsItsJourney() throws Exception {
        HomeActivity home = home(new Intent(Intent.ACTION_MAIN));
        RoutePlanResult live = (RoutePlanResult) planBrooksideToNorthgate(home).singleResults.get(0);
        JSONObject journey = new JSONObject(live.json.toString());
        JSONObject bus = journey.getJSONArray("leg_list").getJSONObject(0);
        bus.remove("service");
        bus.put("mode", "BUS");
        RoutePlanResult parsed = new RouteRequest(null).parseJourney(home, journey, live.origin, live.destination);
        assertEquals(live.segments.size(), parsed.segments.size());
        assertEquals(Color.BLACK, ((RouteLegDescriber) parsed.segments.get(0)).line.colour);
    }
}
