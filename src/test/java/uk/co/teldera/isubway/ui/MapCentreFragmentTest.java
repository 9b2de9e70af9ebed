package uk.co.teldera.isubway.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.teldera.tube.Market.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import uk.co.teldera.isubway.model.FavouriteManager;
import uk.co.teldera.isubway.model.SearchableLocation;
import uk.co.teldera.isubway.model.StationSearchResult;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MapCentreFragmentTest {
    private final HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();

    @Test
    public void choiceIsStoredAndBackReturnsToSettings() throws Exception {
        app.transit.ConfigManager.getInstance().loadConfig(activity);
        uk.co.teldera.isubway.model.datamanager.DataManagerHolder.dataManager = new uk.co.teldera.isubway.model.datamanager.DataManager(activity.getApplication());
        activity.switchFragment("o2", null, null);
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.centre_map_on).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // No station yet: the first tap arms the row, the second opens the station search.
        activity.findViewById(R.id.radio_button_selected_station).performClick();
        activity.findViewById(R.id.radio_button_selected_station).performClick();
        Intent search = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        Intent picked = new Intent().putExtra("SEARCH_RESULT_PARCELABLE",
                (android.os.Parcelable) new StationSearchResult("Central Square", (short) 3, SearchableLocation.Type.STATION));
        shadowOf(activity).receiveResult(search, Activity.RESULT_OK, picked);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("station", FavouriteManager.getMapCentre(activity));
        assertEquals(3, FavouriteManager.getMapCentreStation(activity));
        activity.findViewById(R.id.radio_button_map_centre).performClick();
        assertEquals("default", FavouriteManager.getMapCentre(activity));
        assertEquals(-1, FavouriteManager.getMapCentreStation(activity));
        ((MapCentreFragment) activity.getSupportFragmentManager().findFragmentByTag("MapCentre")).handleBack();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("o2"));
        assertEquals("o2", activity.currentFragment().getTag());
    }

    private static app.map.MapFragment startMap() {
        HomeActivity started = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        return (app.map.MapFragment) started.currentFragment();
    }

    @Test
    public void chosenStationIsShownWhenTheMapStarts() throws Exception {
        android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
        app.transit.ConfigManager.getInstance().loadConfig(context);
        uk.co.teldera.isubway.model.datamanager.DataManagerHolder.dataManager = new uk.co.teldera.isubway.model.datamanager.DataManager((Application) context);
        context.getSharedPreferences("LineNotificationPrefs", 0).edit().putInt("MapCentreStation", 3).commit();
        FavouriteManager.setMapCentre(context, "station");
        app.map.MapFragment atStation = startMap();
        FavouriteManager.setMapCentre(context, "default");
        app.map.MapFragment atDefault = startMap();
        assertNotEquals(atDefault.mapView.getCentre().x + "," + atDefault.mapView.getCentre().y,
                atStation.mapView.getCentre().x + "," + atStation.mapView.getCentre().y);
    }
}
