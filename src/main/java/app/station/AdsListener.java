package app.station;

import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.teldera.tube.Market.R;

import uk.co.teldera.isubway.ui.HomeActivity;

/**
 * HomeActivity's listeners, picked by kind: 1 the interstitial refresh, 2 the blended refresh
 * (both ask whether an ad may show now), 3 the card balance screen's result, 4 the window insets.
 */
public final class AdsListener implements ActivityResultCallback<ActivityResult>, OnApplyWindowInsetsListener {
    public final HomeActivity activity;
    public final int kind;

    public AdsListener(HomeActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    /** Ads may show while the map is up and ready for them. */
    public final boolean canShowAds() {
        return activity.canShowMapInterstitial();
    }

    /** The balance screen has closed: the drawer marks the map again. */
    @Override
    public final void onActivityResult(ActivityResult result) {
        activity.setSelectedItem(R.id.drawer_map);
    }

    /** The status and navigation bar heights go to the insets view model for the screens. */
    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        if (activity.insetsModel != null) {
            activity.insetsModel.topInset.setValue(insets.getSystemWindowInsetTop());
            activity.insetsModel.bottomInset.setValue(insets.getSystemWindowInsetBottom());
        }
        return insets;
    }
}
