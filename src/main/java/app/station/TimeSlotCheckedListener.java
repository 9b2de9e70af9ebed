/*
 * Maps each time-slot checkbox, identified by its type code, to the fragment's toggleTime with a
 * fixed slot name, and handles the All Day option separately.
 */
package app.station;

import android.widget.CompoundButton;

public final class TimeSlotCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final int type;
    public final NotificationSettingsFragment fragment;

    public TimeSlotCheckedListener(NotificationSettingsFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        int type = this.type;
        NotificationSettingsFragment fragment = this.fragment;
        switch (type) {
            // Types 3 to 7 each toggle one named slot to the checkbox's new state, with no effect
            // on the other boxes.
            case 3:
                int i = NotificationSettingsFragment.DEFAULT_STATE;
                fragment.toggleTime("Early+Morning", isChecked);
                break;
            case 4:
                i = NotificationSettingsFragment.DEFAULT_STATE;
                fragment.toggleTime("Rush+Hour+AM", isChecked);
                break;
            case 5:
                i = NotificationSettingsFragment.DEFAULT_STATE;
                fragment.toggleTime("Midday", isChecked);
                break;
            case 6:
                i = NotificationSettingsFragment.DEFAULT_STATE;
                fragment.toggleTime("Rush+Hour+PM", isChecked);
                break;
            case 7:
                i = NotificationSettingsFragment.DEFAULT_STATE;
                fragment.toggleTime("Late+Evening", isChecked);
                break;
            // Every other type value is treated as the All Day box, so its slot name is toggled
            // first and then the individual boxes are updated.
            default:
                i = NotificationSettingsFragment.DEFAULT_STATE;
                fragment.toggleTime("All+Day", isChecked);
                // Checking All Day clears the individual time checks, while unchecking it
                // re-enables all five individual boxes so they can be picked again.
                if (isChecked) {
                    fragment.clearTimeChecks();
                } else {
                    fragment.rushAmCheckBox.setEnabled(true);
                    fragment.middayCheckBox.setEnabled(true);
                    fragment.rushPmCheckBox.setEnabled(true);
                    fragment.earlyMorningCheckBox.setEnabled(true);
                    fragment.lateEveningCheckBox.setEnabled(true);
                }
                break;
        }
    }
}
