/*
 * Handles the two buttons of the custom notification settings screen. The commit path reads the
 * fragment's selected days and times and compares them with the values LineNotificationManager has
 * saved. It saves and syncs with the server only when something differs, and both paths end by
 * switching HomeActivity to NotificationSettings.
 */
package app.station;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import uk.co.teldera.isubway.model.linestatus.LineNotificationManager;
import uk.co.teldera.isubway.ui.HomeActivity;
import uk.co.teldera.isubway.utils.AppUtils;

/**
 * Type 0 reopens NotificationSettings, which keeps returning where it was opened from. Any other type commits the chosen
 * days and times, then returns to NotificationSettings with no arguments.
 */
public final class NotificationSettingsClickListener implements View.OnClickListener {
    public final int type;
    public final NotificationSettingsFragment settingsFragment;

    public NotificationSettingsClickListener(NotificationSettingsFragment settingsFragment, int type) {
        this.type = type;
        this.settingsFragment = settingsFragment;
    }

    @Override
    public final void onClick(View view) {
        int type = this.type;
        NotificationSettingsFragment settingsFragment = this.settingsFragment;
        switch (type) {
            case 0:
                int i = NotificationSettingsFragment.DEFAULT_STATE;
                settingsFragment.getClass();
                Bundle args = new Bundle();
                // The origin flag comes from the static isNotifyFromMenu of
                // NotificationSettingsFragment2, so its value is shared across all instances
                // rather than held by this fragment.
                args.putBoolean("from_settings", NotificationSettingsFragment2.isNotifyFromMenu);
                HomeActivity homeActivity = settingsFragment.getHomeActivity();
                homeActivity.switchFragment("NotificationSettings", args, null);
                break;
            default:
                i = NotificationSettingsFragment.DEFAULT_STATE;
                AppUtils.logInfo("NotificationCustomSettingsFragment", "commit days[" + settingsFragment.selectedDays.size() + "] times[" + settingsFragment.selectedTimes.size() + "]");
                AppUtils.logDebug("NotificationCustomSettingsFragment", settingsFragment.selectedTimes.toString());
                // Nothing is saved unless at least one day and one time are selected and the
                // fragment is attached; an empty selection still navigates back below without
                // touching the saved values.
                if (settingsFragment.selectedDays.size() > 0 && settingsFragment.selectedTimes.size() > 0 && settingsFragment.getContext() != null) {
                    // The selections are copied into arrays in their iteration order, and that
                    // order is what gets compared against the saved arrays.
                    String[] daysArray = new String[settingsFragment.selectedDays.size()];
                    settingsFragment.selectedDays.toArray(daysArray);
                    String[] timesArray = new String[settingsFragment.selectedTimes.size()];
                    settingsFragment.selectedTimes.toArray(timesArray);
                    LineNotificationManager instance = LineNotificationManager.getInstance();
                    Context context = settingsFragment.getContext();
                    instance.getClass();
                    String[] savedDaysArray = LineNotificationManager.getMonitorDays(context);
                    instance = LineNotificationManager.getInstance();
                    Context context3 = settingsFragment.getContext();
                    instance.getClass();
                    String[] savedTimesArray = LineNotificationManager.getMonitorTimes(context3);
                    // Sync only when the chosen days or times differ from the saved ones.
                    boolean timesChanged = true;
                    // Differing lengths count as a change at once; equal lengths are compared
                    // element by element, so the same times in another order, such as [A, B]
                    // against [B, A], also count as changed.
                    if (timesArray.length == savedTimesArray.length) {
                        timesChanged = false;
                        for (int j = 0; j < timesArray.length; j++) {
                            if (!timesArray[j].equals(savedTimesArray[j])) {
                                timesChanged = true;
                                break;
                            }
                        }
                    }
                    boolean isChanged = true;
                    if (daysArray.length == savedDaysArray.length) {
                        // With equal day counts, the result starts from the times result, so
                        // isChanged ends false only when days and times both match exactly.
                        isChanged = timesChanged;
                        for (int k = 0; k < daysArray.length; k++) {
                            if (!daysArray[k].equals(savedDaysArray[k])) {
                                isChanged = true;
                                break;
                            }
                        }
                    }
                    if (isChanged) {
                        AppUtils.logDebug("NotificationCustomSettingsFragment", "changes noticed so syncing");
                        instance = LineNotificationManager.getInstance();
                        Context context1 = settingsFragment.getContext();
                        instance.getClass();
                        // The new days and times are saved before syncWithServer runs; when
                        // neither has changed, both calls are skipped.
                        LineNotificationManager.saveDaysAndTimes(daysArray, timesArray, context1);
                        LineNotificationManager.getInstance().syncWithServer(settingsFragment.getContext());
                    } else {
                        AppUtils.logDebug("NotificationCustomSettingsFragment", "no changes noticed so not syncing");
                    }
                }
                HomeActivity homeActivity2 = settingsFragment.getHomeActivity();
                homeActivity2.switchFragment("NotificationSettings", null, null);
                break;
        }
    }
}
