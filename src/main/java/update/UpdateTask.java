package update;

import androidx.fragment.app.FragmentActivity;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;

import app.station.AppUpdateStateListener;
import uk.co.teldera.isubway.ui.HomeActivity;
import uk.co.teldera.isubway.utils.AppUtils;

/**
 * The app-update consumer flow (kind 1, the only one asked for): when the store offers a newer
 * version, a flexible update starts; the home screen hears its progress and offers a restart.
 */
public final class UpdateTask implements Runnable {
    public final FragmentActivity activity;
    public final int kind;

    public UpdateTask(FragmentActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        AppUpdateManager manager = AppUpdateManagerFactory.create(activity);
        manager.getAppUpdateInfo().addOnSuccessListener(info -> {
            AppUtils.log("UpdateTask", "update availability [" + info.updateAvailability() + "]");
            if (info.updateAvailability() != UpdateAvailability.UPDATE_AVAILABLE
                    || !info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE) || activity.isFinishing()) {
                return;
            }
            if (activity instanceof HomeActivity) {
                manager.registerListener(new AppUpdateStateListener((HomeActivity) activity));
            }
            manager.startUpdateFlow(info, activity, AppUpdateOptions.defaultOptions(AppUpdateType.FLEXIBLE));
        });
    }
}
