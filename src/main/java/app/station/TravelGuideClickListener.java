package app.station;

import android.os.Bundle;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import app.analytics.Analytics;
import uk.co.teldera.isubway.ui.HomeActivity;

/**
 * The travel guide link of the station facilities page (com.google.android.material.snackbar.a_2
 * kind 21, moved here): firstArg the page, secondArg the arguments the guide opens with.
 */
public final class TravelGuideClickListener implements View.OnClickListener {
    public final int actionId;
    public final Object firstArg;
    public final Object secondArg;

    public TravelGuideClickListener(int actionId, Object firstArg, Object secondArg) {
        this.actionId = actionId;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    @Override
    public final void onClick(View view) {
        StationFacilitiesFragment facilitiesFragment = (StationFacilitiesFragment) this.firstArg;
        Bundle guideBundle = (Bundle) this.secondArg;
        int facilitiesState = StationFacilitiesFragment.DEFAULT_VALUE;
        Intrinsics.checkNotNullParameter(facilitiesFragment, "this$0");
        Analytics.logEvent("Information_TravelGuide_Opened");
        // The open event is logged even when there is no link, but the guide is shown only
        // for a non-empty linkUrl.
        if (facilitiesFragment.getLinkUrl().length() > 0) {
            HomeActivity homeActivity = facilitiesFragment.getHomeActivity();
            int guideState = NavigationFragment.DEFAULT_FLAG;
            homeActivity.switchFragment("g1", guideBundle, null);
        }
    }
}
