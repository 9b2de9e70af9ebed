package uk.co.teldera.isubway.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;
import android.widget.ImageButton;

import java.util.ArrayList;

import uk.co.teldera.isubway.model.datamanager.DataManagerHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.route.RoutePlanResult;
import app.transit.ConfigManager;
import uk.co.teldera.isubway.model.datamanager.DataManager;
import uk.co.teldera.isubway.model.favourites.FavouriteRoute;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FavouritesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void loadData() throws Exception {
        ConfigManager.getInstance().loadConfig(context);
        DataManagerHolder.dataManager = new DataManager(context);
    }

    @After
    public void forgetData() {
        ConfigManager.instance = null;
        DataManagerHolder.dataManager = null;
    }

    private static StationSearchResult station(String name, int id) {
        return new StationSearchResult(name, (short) id, SearchableLocation.Type.STATION);
    }

    /** The planner's favourite button saves the route; its undo (the same toggle) takes it out. */
    @Test
    public void routeSavedFromThePlannerIsReadBackAndItsUndoRemovesIt() {
        RoutePlanResult result = new RoutePlanResult();
        result.origin = station("Brookside", 0);
        result.destination = station("Northgate", 7);
        ImageButton button = new ImageButton(context);

        FavouriteManager.toggleFavourite(true, result, context, null, button, null);
        // Read from favourites.json, as after a restart.
        ArrayList<FavouriteRoute> saved = FavouriteManager.getFavouriteList(context);
        assertEquals(1, saved.size());
        assertEquals("Brookside", saved.get(0).from.getDisplayName());
        assertEquals("Northgate", saved.get(0).to.getDisplayName());

        FavouriteManager.toggleFavourite(true, result, context, null, button, null);
        assertEquals(0, FavouriteManager.getFavouriteList(context).size());
    }

    @Test
    public void recentsShowTheLastThreePicked() {
        FavouriteManager.addRecent(station("Brookside", 0), context);
        FavouriteManager.addRecent(station("Westfield", 1), context);
        FavouriteManager.addRecent(station("Central Square", 3), context);
        FavouriteManager.addRecent(station("Northgate", 7), context);
        // Picking one again brings it to the front instead of adding it twice.
        FavouriteManager.addRecent(station("Westfield", 1), context);

        ArrayList<SearchableLocation> recents = FavouriteManager.getRecentList(context);
        assertEquals(3, recents.size());
        assertEquals("Westfield", recents.get(0).getDisplayName());
        assertEquals("Northgate", recents.get(1).getDisplayName());
        assertEquals("Central Square", recents.get(2).getDisplayName());
    }

    /** Setting home again replaces the old home; work is kept apart. */
    @Test
    public void homeAndWorkAreKeptByTheirTag() {
        StationSearchResult home = station("Brookside", 0);
        home.setLocationTag(FavouriteManager.HOME_KEY);
        FavouriteLocationManager.addFavourite(home, context);
        StationSearchResult work = station("Northgate", 7);
        work.setLocationTag(FavouriteManager.WORK_KEY);
        FavouriteLocationManager.addFavourite(work, context);
        StationSearchResult newHome = station("Westfield", 1);
        newHome.setLocationTag(FavouriteManager.HOME_KEY);
        FavouriteLocationManager.addFavourite(newHome, context);

        assertEquals(1, FavouriteLocationManager.getHomeLocation(context).getKey());
        assertEquals(7, FavouriteLocationManager.getWorkLocation(context).getKey());
        FavouriteLocationManager.removeFavourite(context, FavouriteManager.WORK_KEY);
        assertNull(FavouriteLocationManager.getWorkLocation(context));
    }
}
