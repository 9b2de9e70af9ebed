package app.station;

// Draft for when the planner screens build (they need HomeActivity, BaseNavFragment,
// snackbar.a_2 and app.callbacks.DispatchRunnable in the build). Not in src/test yet.

import static org.junit.Assert.*;

import android.os.Looper;
import androidx.lifecycle.ViewModelProvider;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import app.route.RoutePlanResult;
import kotlinx.serialization.json.internal.k_2;
import server.AppServer;
import uk.co.teldera.isubway.model.SearchableLocation;
import uk.co.teldera.isubway.model.StationSearchResult;
import uk.co.teldera.isubway.ui.HomeActivity;
import uk.co.teldera.isubway.viewmodel.RoutePlannerViewModel;

@RunWith(RobolectricTestRunner.class)
public class RoutePlannerFlowTest {
    private AppServer server;

    @Before public void start() throws Exception { server = AppServer.start(8099); }
    @After public void stop() { server.stop(); }

    /** Brookside to Northgate changes at Central Square: offline results at once, then the live ones. */
    @Test
    public void aJourneyAcrossAnInterchangeGivesOfflineThenLiveResults() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RoutePlannerViewModel vm = new ViewModelProvider(home).get(RoutePlannerViewModel.class);
        vm.embarkationPoint.setValue(0);
        SearchableLocation from = new StationSearchResult("Brookside", (short) 0, SearchableLocation.Type.STATION);
        SearchableLocation to = new StationSearchResult("Northgate", (short) 7, SearchableLocation.Type.STATION);
        RoutePlannerSelectFragment results = RoutePlannerSelectFragment.newInstance(from, to, k_2.c().defaultZoneIndex, false, 1);
        home.getSupportFragmentManager().beginTransaction().add(com.teldera.tube.Market.R.id.home_fragment_holder, results, "r").commitNow();
        assertTrue(((RoutePlanResult) results.results.get(0)).hasFares);          // offline first
        assertEquals(2, ((RoutePlanResult) results.results.get(0)).segments.size());
        for (int i = 0; i < 50 && results.singleResults.isEmpty(); i++) { Thread.sleep(100); ShadowLooper.idleMainLooper(); }
        assertFalse(((RoutePlanResult) results.singleResults.get(0)).hasFares);   // then live
    }
}
