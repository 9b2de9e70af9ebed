package uk.co.teldera.isubway.model.datamanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.route.OfflineRouteFinder;
import app.route.RouteLegDescriber;
import app.route.RoutePlanResult;
import app.transit.ConfigManager;
import uk.co.teldera.isubway.model.SearchableLocation;
import uk.co.teldera.isubway.model.StationSearchResult;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    // As the app's start does it (DeferredTask kind 4): the config, then the data.
    private DataManager load() throws Exception {
        ConfigManager.getInstance().loadConfig(context);
        return new DataManager(context);
    }

    @After
    public void forgetConfig() {
        ConfigManager.instance = null;
    }

    @Test
    public void loadsTheShippedStationsAndLines() throws Exception {
        DataManager data = load();
        assertEquals(24, data.stationsById.size());
        assertEquals("Central Square (Civic Centre)", data.getStationName(3, context));
        assertEquals("WALK", data.getLine(data.lines.length - 1).serverId);
        ArrayList lines = data.getLinesForStation(3, false);
        assertEquals("Riverside", ((Line) lines.get(0)).name);
        assertEquals("Hillcrest", ((Line) lines.get(1)).name);
    }

    @Test
    public void routeAcrossTwoLinesChangesAtTheInterchange() throws Exception {
        DataManager data = load();
        SearchableLocation brookside = new StationSearchResult("Brookside", (short) 0, SearchableLocation.Type.STATION);
        SearchableLocation northgate = new StationSearchResult("Northgate", (short) 7, SearchableLocation.Type.STATION);
        RoutePlanResult route = OfflineRouteFinder.findRoute(context, data, 0, brookside, northgate, data.defaultZoneId, true);
        assertEquals(2, route.segments.size());
        RouteLegDescriber first = (RouteLegDescriber) route.segments.get(0);
        RouteLegDescriber second = (RouteLegDescriber) route.segments.get(1);
        assertEquals("Riverside", first.line.name);
        assertEquals(3, first.destination.getKey());
        assertEquals("Hillcrest", second.line.name);
        assertEquals(7, second.destination.getKey());
        // 2+2+2 minutes on Riverside, 4 to change, 4+3+2 on Hillcrest
        assertEquals(19, route.selectedIndex);
    }

    @Test
    public void aMissingMapCoordsFileSkipsTheLoadsAfterIt() throws Exception {
        ConfigManager.getInstance().loadConfig(context);
        ConfigManager.getInstance().mapConfigs[1].json.put("dataLocation", "missing/");
        DataManager data = new DataManager(context);
        assertEquals(24, data.stationsById.size());
        assertNull(data.nodeStation);
    }
}
