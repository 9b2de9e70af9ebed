package app.map;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

/**
 * Back from the location settings: the location is asked for again.
 */
public final class PlatformClickListener implements ActivityResultCallback<ActivityResult> {
    public final MapFragment fragment;

    public PlatformClickListener(MapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        if (fragment.getContext() != null) {
            fragment.requestLocation();
        }
    }
}
