/*
 * Receives Play Core install-state updates for HomeActivity and reacts only when an update has
 * finished downloading, by showing the update snackbar and tracking an event.
 */
package app.station;

import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;

import app.analytics.Analytics;
import uk.co.teldera.isubway.ui.HomeActivity;

public final class AppUpdateStateListener implements InstallStateUpdatedListener {
    public final HomeActivity activity;

    public AppUpdateStateListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStateUpdate(InstallState installState) {
        HomeActivity homeActivity = this.activity;
        boolean active = HomeActivity.isActive;
        homeActivity.getClass();
        if (installState.installStatus() == 2) {
            installState.bytesDownloaded();
            installState.totalBytesToDownload();
        }
        // Status 11 is the Play Core DOWNLOADED status; every other status, including 2
        // (DOWNLOADING), leaves the screen untouched.
        if (installState.installStatus() == 11) {
            homeActivity.showUpdateSnackbar();
            Analytics.trackEvent("update_complete");
        }
    }
}
