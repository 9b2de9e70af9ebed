/*
 * Handles radio group changes for two screens, chosen by type. Type 0 casts the owner to
 * MapCentreFragment and stores the chosen map centre. Any other type casts it to
 * NotificationSettingsFragment2 and saves the days, times and preference for line alerts. Both
 * branches update the fragment's explanation text and remember the choice on the fragment. The
 * owner must be the fragment class that matches type, or the cast throws.
 */
package app.station;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.teldera.tube.Market.R;

import app.analytics.Analytics;
import uk.co.teldera.isubway.model.FavouriteLocationManager;
import uk.co.teldera.isubway.model.FavouriteManager;
import uk.co.teldera.isubway.model.linestatus.LineNotificationManager;
import uk.co.teldera.isubway.ui.MapCentreFragment;

public final class RadioCheckListener implements RadioGroup.OnCheckedChangeListener {

    public final BaseNavFragment owner;
    public final int type;

    public RadioCheckListener(BaseNavFragment owner, int type) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(final RadioGroup group, final int checkedId) {
        switch (type) {
            case 0: {
                var thisFragment = (MapCentreFragment) owner;

                int index = checkedId;

                // checkedId is compared with each button's view id. The matching button becomes
                // checkedButton, which the selected-station case reads on later changes.
                if (index == thisFragment.mapCentreButton.getId()) {
                    FavouriteManager.getInstance().setMapCentre(thisFragment.getContext(), "default");
                    thisFragment.explanationText.setText(R.string.map_centre_text);
                    thisFragment.checkedButton = thisFragment.mapCentreButton;
                } else if (index == thisFragment.currentLocationButton.getId()) {
                    // Current location only calls fetchCurrentLocation here; this branch writes no
                    // map centre value.
                    thisFragment.fetchCurrentLocation();
                    thisFragment.explanationText.setText(R.string.current_location_text);
                    thisFragment.checkedButton = thisFragment.currentLocationButton;
                } else if (index == thisFragment.homeWorkButton.getId()) {
                    // With a saved home, the centre becomes "home". Without one, a dialog that
                    // cannot be cancelled offers to add a home, and its buttons are handled by
                    // HomeDialogListener kinds 0 and 1. The text and checkedButton update in both
                    // cases.
                    thisFragment.pendingFlag = true;

                    if (FavouriteLocationManager.getHomeLocation(thisFragment.requireContext()) != null) {
                        FavouriteManager.getInstance().setMapCentre(thisFragment.getContext(), "home");
                    } else {
                        var mdb = new MaterialAlertDialogBuilder(thisFragment.requireContext());
                        mdb.setTitle(thisFragment.getString(R.string.add_home));
                        mdb.setMessage(thisFragment.getString(R.string.add_home_explain));
                        mdb.setNegativeButton(thisFragment.getString(R.string.close), new HomeDialogListener(thisFragment, 0));
                        mdb.setPositiveButton(thisFragment.getString(R.string.add_home), new HomeDialogListener(thisFragment, 1));
                        mdb.setCancelable(false);
                        mdb.show();
                    }
                    thisFragment.explanationText.setText(R.string.home_text);
                    thisFragment.checkedButton = thisFragment.homeWorkButton;
                } else if (index == thisFragment.selectedStationButton.getId()) {
                    thisFragment.pendingFlag = false;
                    thisFragment.explanationText.setText(R.string.selected_station_text);
                    // When a station is stored (not -1) and the centre is not already "station",
                    // the centre is switched and the method returns early, so checkedButton is not
                    // updated and the reset below is skipped.
                    if ((FavouriteManager.getInstance().getMapCentreStation(thisFragment.getContext()) != -1) && (!FavouriteManager.getInstance().getMapCentre(thisFragment.getContext()).equals("station"))) {
                        FavouriteManager.getInstance().setMapCentre(thisFragment.getContext(), "station");
                        return;
                    } else if (((thisFragment.checkedButton == thisFragment.selectedStationButton) || (FavouriteManager.getInstance().getMapCentreStation(thisFragment.getContext()) == -1)) || (thisFragment.checkedButton != thisFragment.selectedStationButton)) {
                        thisFragment.selectedStationButton.setOnClickListener(new SearchClickListener(thisFragment, 1));
                    }
                    thisFragment.checkedButton = thisFragment.selectedStationButton;
                }
                // Any choice except selected station clears the station label and writes -1, the
                // value the station branch compares against, to MapCentreStation in
                // LineNotificationPrefs.
                if (index != thisFragment.selectedStationButton.getId()) {
                    thisFragment.selectedStationText.setText("");
                    FavouriteManager.getInstance();
                    SharedPreferences sharedPref = thisFragment.getContext().getSharedPreferences("LineNotificationPrefs", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putInt("MapCentreStation", -1);
                    editor.apply();
                }
                break;
            }
            default: {
                var thisFragment = (NotificationSettingsFragment2) owner;

                String[] days;
                // Times default to the single "All+Day" entry; only peak times use
                // RUSH_HOUR_TIMES.
                final String[] times = new String[]{"All+Day"};
                LineNotificationManager.NotificationPreference preference;

                var radioButton = (RadioButton) group.findViewById(checkedId);

                int radio247Id = thisFragment.radio247.getId();

                // The custom edit button is hidden first and only shown again for the custom
                // choice.
                thisFragment.customEditButton.setVisibility(View.GONE);
                // Each fixed choice saves its days and times before setting the text: all days for
                // 24/7, weekdays, weekend days, and weekdays with rush-hour times for peak.
                if (radioButton.getId() == radio247Id) {
                    preference = LineNotificationManager.NotificationPreference.ALL;
                    days = LineNotificationManager.ALL_DAYS;
                    thisFragment.title = "247";
                    LineNotificationManager.getInstance().saveDaysAndTimes(days, times, thisFragment.getContext());
                    thisFragment.alertsExplanation.setText(R.string.send_alerts_for_pinned_lines_all);
                } else if (radioButton.getId() == thisFragment.radioWeekdays.getId()) {
                    preference = LineNotificationManager.NotificationPreference.WEEKDAY;
                    days = LineNotificationManager.WEEKDAYS;
                    thisFragment.title = "Weekdays";
                    LineNotificationManager.getInstance().saveDaysAndTimes(days, times, thisFragment.getContext());
                    thisFragment.alertsExplanation.setText(R.string.send_alerts_for_pinned_lines_weekdays);
                } else if (radioButton.getId() == thisFragment.radioWeekends.getId()) {
                    preference = LineNotificationManager.NotificationPreference.WEEKEND;
                    days = LineNotificationManager.WEEKEND_DAYS;
                    thisFragment.title = "Weekend";
                    LineNotificationManager.getInstance().saveDaysAndTimes(days, times, thisFragment.getContext());
                    thisFragment.alertsExplanation.setText(R.string.send_alerts_for_pinned_lines_weekends);
                } else if (radioButton.getId() == thisFragment.radioPeakTimes.getId()) {
                    preference = LineNotificationManager.NotificationPreference.PEAK;
                    days = LineNotificationManager.WEEKDAYS;
                    thisFragment.title = "PeakTimes";
                    LineNotificationManager.getInstance().saveDaysAndTimes(days, LineNotificationManager.RUSH_HOUR_TIMES, thisFragment.getContext());
                    thisFragment.alertsExplanation.setText(R.string.send_alerts_for_pinned_lines_peak);
                } else {
                    // Any id that matches none of the four buttons counts as custom, and this
                    // branch saves no days or times.
                    preference = LineNotificationManager.NotificationPreference.CUSTOM;
                    thisFragment.customEditButton.setVisibility(View.VISIBLE);
                    thisFragment.title = "Custom";
                    thisFragment.alertsExplanation.setText(R.string.send_alerts_for_pinned_lines_all);
                }

                // The server sync and the analytics event, which carries title as its option, only
                // run for choices other than custom.
                if (preference != LineNotificationManager.NotificationPreference.CUSTOM) {
                    LineNotificationManager.getInstance().syncWithServer(thisFragment.getContext());

                    if (thisFragment.title != null) {

                        Bundle bundle = new Bundle();
                        bundle.putString("option", thisFragment.title);
                        Analytics.logBundleEvent(bundle, "LineStatus_Notifications_Options_Done");
                    }
                }

                // The preference is saved last in every case, custom included.
                LineNotificationManager.getInstance().saveNotificationPreference(preference, thisFragment.getContext());
            }
        }
    }
}
