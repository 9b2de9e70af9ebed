/*
 * Runs one deferred step on a PlannerFragment, chosen by the action code given at construction.
 * Code 0 moves focus to toStationField, code 1 shows a long snackbar built from two string
 * resources, and any other code shows a message dialog once from the fragment's saved arguments.
 */
package app.station;

import android.os.BaseBundle;

import com.google.android.material.snackbar.Snackbar;
import com.teldera.tube.Market.R;

import uk.co.teldera.isubway.ui.PlannerFragment;
import uk.co.teldera.isubway.utils.AppUtils;

public final class ActionRunnable implements Runnable {
    public final int action;
    public final PlannerFragment target;

    public ActionRunnable(PlannerFragment target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void run() {
        int action = this.action;
        PlannerFragment target = this.target;
        switch (action) {
            case 0:
                target.toStationField.requestFocus();
                return;
            case 1:
                // Duration 0 is Snackbar.LENGTH_LONG.
                Snackbar.make(target.snackBarLayout, target.getString(R.string.wrong_current_location_NYC, target.getString(R.string.city)), 0).show();
                return;
            default:
                BaseBundle bundle = target.savedArguments;
                // The dialog needs both mxd_title and mxd_body to be present. savedArguments is
                // cleared even when no activity is attached, so that message is never shown later.
                if (bundle != null && bundle.getString("mxd_title") != null && target.savedArguments.getString("mxd_body") != null) {
                    String title = target.savedArguments.getString("mxd_title");
                    String body = target.savedArguments.getString("mxd_body");
                    if (target.getActivity() != null) {
                        AppUtils.buildMessageDialog(target.getActivity(), title, body).create().show();
                    }
                    target.savedArguments = null;
                    return;
                }
                return;
        }
    }
}
