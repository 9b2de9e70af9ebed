/*
 * Performs one deferred navigation step on HomeActivity for an incoming intent, chosen by the
 * action code. Action 0 opens the line status screen and action 1 opens the in-app billing screen.
 * Any other value forwards a remote-message bundle to InternalNotificationActivity.
 */
package app.station;

import android.content.Intent;
import android.os.Bundle;

import com.teldera.tube.Market.R;

import uk.co.teldera.isubway.ui.HomeActivity;
import uk.co.teldera.isubway.ui.InternalNotificationActivity;

public final class HomeActivityRunnable implements Runnable {
    public final int action;
    public final HomeActivity activity;
    public final Intent intent;

    public HomeActivityRunnable(HomeActivity activity, Intent intent, int action) {
        this.action = action;
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public final void run() {
        int action = this.action;
        Intent intent = this.intent;
        HomeActivity activity = this.activity;
        switch (action) {
            case 0:
                boolean active = HomeActivity.isActive;
                activity.getClass();
                // Extras are passed on only when the intent carries "open_all_tab"; otherwise line
                // status opens with no arguments.
                if (intent.hasExtra("open_all_tab")) {
                    activity.selectDrawerItem(R.id.drawer_line_status, intent.getExtras());
                } else {
                    activity.selectDrawerItem(R.id.drawer_line_status, null);
                }
                // The drawer highlight is set after the screen switch, so the selected item
                // matches the screen now shown.
                activity.setSelectedItem(R.id.drawer_line_status);
                break;
            case 1:
                active = HomeActivity.isActive;
                activity.getClass();
                activity.selectDrawerItem(R.id.drawer_in_app_billing, intent.getExtras());
                activity.setSelectedItem(R.id.drawer_in_app_billing);
                break;
            default:
                active = HomeActivity.isActive;
                // Nothing starts once the activity is destroyed; otherwise the nested bundle under
                // "intentRemoteMessage" is copied into a new explicit intent for
                // InternalNotificationActivity.
                if (!activity.isDestroyed()) {
                    Bundle data = intent.getExtras();
                    Bundle remoteMessage = data.getBundle("intentRemoteMessage");
                    Intent notificationIntent = new Intent();
                    notificationIntent.setClass(activity, InternalNotificationActivity.class);
                    notificationIntent.putExtra("intentRemoteMessage", remoteMessage);
                    activity.startActivity(notificationIntent);
                    break;
                }
        }
    }
}
