/*
 * Routes clicks on NotificationSettingsFragment2's controls to navigation, with one listener class
 * serving several views: the action code given at construction picks the target when onClick runs.
 * The fragment builds it with 0 for the toolbar's navigation button, 1 for the add-pinned-lines
 * text and 2 for the custom schedule edit button.
 */
package app.station;

import android.view.View;

/** OnClickListener for the notification settings screen; the action selects what a click does */
public final class FragmentClickListener implements View.OnClickListener {

    public final int action;

    public final NotificationSettingsFragment2 owner;

    public FragmentClickListener(NotificationSettingsFragment2 owner, int action) {
        this.action = action;
        this.owner  = owner;
    }

    @Override
    public void onClick(View view) {


        // Codes 0 and 1 are matched exactly; any other value, not only 2, opens the custom
        // settings screen.
        switch (this.action) {
            case 0: {
                boolean isNtfFromMenu = NotificationSettingsFragment2.isNotifyFromMenu;
                this.owner.navigateToMap();
                break;
            }
            case 1: {
                boolean isNtfFromMenu = NotificationSettingsFragment2.isNotifyFromMenu;
                this.owner.getHomeActivity().switchFragment("LineStatusFragment", null, null);
                break;
            }
            default: {
                boolean isNtfFromMenu = NotificationSettingsFragment2.isNotifyFromMenu;
                this.owner.getHomeActivity().switchFragment("NotificationCustomSettingsFragment", null, null);
                break;
            }
        }

    }


}
