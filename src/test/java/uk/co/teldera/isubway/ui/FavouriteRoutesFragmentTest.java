package uk.co.teldera.isubway.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teldera.tube.Market.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.TimeUnit;

import app.route.RoutePlanResult;
import app.station.FavouriteRoutesFragmentHolder;
import app.transit.ConfigManager;
import uk.co.teldera.isubway.model.datamanager.DataManagerHolder;
import server.AppServer;
import uk.co.teldera.isubway.model.FavouriteLocationManager;
import uk.co.teldera.isubway.model.FavouriteManager;
import uk.co.teldera.isubway.model.SearchableLocation;
import uk.co.teldera.isubway.model.StationSearchResult;
import uk.co.teldera.isubway.model.datamanager.DataManager;
import uk.co.teldera.isubway.model.favourites.FavouriteRoute;
import uk.co.teldera.isubway.utils.RouteCacheKeys;
import uk.co.teldera.isubway.utils.TimedValue;

@RunWith(RobolectricTestRunner.class)
public class FavouriteRoutesFragmentTest {
    private AppServer server;
    private HomeActivity activity;

    @Before
    public void start() throws Exception {
        server = AppServer.start(8099);
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ConfigManager.getInstance().loadConfig(activity);
        DataManagerHolder.dataManager = new DataManager(activity.getApplication());
        RouteCacheKeys.cache.clear();
    }

    @After
    public void stop() {
        server.stop();
    }

    private static StationSearchResult station(String name, int id) {
        return new StationSearchResult(name, (short) id, SearchableLocation.Type.STATION);
    }

    /** Lets the requests to the replacement server come back. */
    private void settle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
        }
    }

    private FavouriteRoutesFragment openFavourites() throws InterruptedException {
        activity.findViewById(R.id.drawer_favourites).performClick();
        settle(1500);
        return (FavouriteRoutesFragment) activity.getSupportFragmentManager().findFragmentByTag("FavouritesFragment");
    }

    private View row(FavouriteRoutesFragment fragment, int position) {
        RecyclerView list = fragment.routesList;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void routeSavedFromThePlannerIsListedLiveRenamedDeletedRestoredAndPlanned() throws Exception {
        RoutePlanResult planned = new RoutePlanResult();
        planned.origin = station("Brookside", 0);
        planned.destination = station("Northgate", 7);
        // the planner's favourite button
        FavouriteManager.toggleFavourite(true, planned, activity, null, new android.widget.ImageButton(activity), null);

        FavouriteRoutesFragment fragment = openFavourites();
        assertEquals(1, fragment.routesAdapter.getItemCount());
        View row = row(fragment, 0);
        assertEquals("Brookside to Northgate", ((TextView) row.findViewById(R.id.favourite_title)).getText().toString());
        assertEquals(activity.getString(R.string.live), ((TextView) row.findViewById(R.id.favourite_row_live_status_text)).getText().toString());

        // edit mode: the row opens its action sheet, whose "change" renames it
        activity.findViewById(R.id.toolbar_favourites_edit_button).performClick();
        row(fragment, 0).performClick();
        Intent sheet = shadowOf(activity).getNextStartedActivityForResult().intent;
        TaggedPlacesActivity places = Robolectric.buildActivity(TaggedPlacesActivity.class, sheet).setup().get();
        places.findViewById(R.id.change_layout).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("To work");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(activity).receiveResult(sheet, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
        settle(200);
        assertEquals("To work", ((TextView) row(fragment, 0).findViewById(R.id.favourite_description)).getText().toString());
        assertEquals("To work", FavouriteManager.getFavouriteList(activity).get(0).name);

        // swiped away, then restored from the snackbar
        RecyclerView.ViewHolder holder = fragment.routesList.findViewHolderForAdapterPosition(0);
        new FavouriteRoutesFragmentHolder(fragment).onSwiped(holder, androidx.recyclerview.widget.ItemTouchHelper.LEFT);
        assertEquals(0, FavouriteManager.getFavouriteList(activity).size());
        assertEquals(View.VISIBLE, fragment.binding.favouritesEmptyView.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        settle(200);
        assertEquals(1, fragment.routesAdapter.getItemCount());
        assertEquals("To work", FavouriteManager.getFavouriteList(activity).get(0).name);

        // out of edit mode a tap plans the route
        activity.findViewById(R.id.toolbar_favourites_done_button).performClick();
        row(fragment, 0).performClick();
        settle(200);
        PlannerFragment planner = (PlannerFragment) activity.getSupportFragmentManager().findFragmentByTag("route-result");
        assertNotNull(planner);
    }

    /** A live result younger than a minute is taken from the cache; an older one is asked again. */
    @Test
    public void liveResultIsCachedForAMinute() throws Exception {
        FavouriteManager.addFavourite(station("Brookside", 0), station("Northgate", 7), "", activity);
        FavouriteRoutesFragment fragment = openFavourites();
        FavouriteRoute route = (FavouriteRoute) fragment.routesAdapter.routes.get(0);
        String key = RouteCacheKeys.buildCacheKey(route.from, route.to, DataManagerHolder.get());
        // the live result the screen asked for on opening
        TimedValue live = (TimedValue) RouteCacheKeys.cache.get(key);
        assertSame(live.value, route.cachedTo);

        RouteCacheKeys.cache.put(key, new TimedValue(live.value, System.currentTimeMillis() - 60000));
        fragment.routesAdapter.loadRouteResult(activity, DataManagerHolder.get(), 0, route);
        settle(1500);
        RoutePlanResult again = (RoutePlanResult) ((TimedValue) RouteCacheKeys.cache.get(key)).value;
        assertTrue(again != live.value);

        RouteCacheKeys.cache.put(key, new TimedValue(again, System.currentTimeMillis() - 59000));
        route.cachedTo = null;
        fragment.routesAdapter.loadRouteResult(activity, DataManagerHolder.get(), 0, route);
        assertSame(again, route.cachedTo);
    }

    @Test
    public void homeAndWorkShowTheirStationStatus() throws Exception {
        StationSearchResult home = station("Brookside", 0);
        home.setLocationTag(FavouriteManager.HOME_KEY);
        FavouriteLocationManager.addFavourite(home, activity);
        FavouriteRoutesFragment fragment = openFavourites();
        assertEquals("Brookside", fragment.homeStationName.getText().toString());
        assertEquals(View.VISIBLE, fragment.homeStatus.getVisibility());
        String status = fragment.homeStatus.getText().toString();
        assertTrue(status, status.equals(activity.getString(R.string.good_service)) || status.equals(activity.getString(R.string.issues_reported)));
        assertEquals(activity.getString(R.string.add_work), fragment.workStationName.getText().toString());
    }
}
