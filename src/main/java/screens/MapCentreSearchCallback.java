package screens;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import uk.co.teldera.isubway.model.FavouriteManager;
import uk.co.teldera.isubway.model.SearchableLocation;
import uk.co.teldera.isubway.ui.MapCentreFragment;

/**
 * The station chosen in search for the map centre: stored as MapCentreStation with the mode
 * "station". A cancelled search changes nothing.
 */
public final class MapCentreSearchCallback implements ActivityResultCallback<ActivityResult> {
    public final MapCentreFragment fragment;

    public MapCentreSearchCallback(MapCentreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        Intent data = result.getData();
        if (result.getResultCode() != Activity.RESULT_OK || data == null || fragment.getContext() == null) {
            return;
        }
        SearchableLocation station = data.getParcelableExtra("SEARCH_RESULT_PARCELABLE");
        if (station == null) {
            return;
        }
        fragment.requireContext().getSharedPreferences("LineNotificationPrefs", Context.MODE_PRIVATE).edit()
                .putInt("MapCentreStation", station.getKey()).apply();
        FavouriteManager.setMapCentre(fragment.getContext(), "station");
    }
}
