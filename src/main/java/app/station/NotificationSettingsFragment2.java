/*
 * Settings screen for line status alert schedules. onCreateView inflates the layout, keeps
 * references to the radio buttons and labels, wires FragmentClickListener and RadioCheckListener,
 * and records in preferences that the user has viewed it. Each onResume logs analytics, then
 * rebuilds the screen from LineNotificationManager: with monitored lines it checks the radio
 * matching the stored preference, inferring one from the stored days and times when that
 * preference is OFF; with none it hides the choices and shows the alerts-off text. The back key
 * and the toolbar both go through navigateToMap, whose target depends on the static
 * isNotifyFromMenu flag.
 */
package app.station;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.analytics.Analytics;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.teldera.tube.Market.R;

import uk.co.teldera.isubway.model.linestatus.LineNotificationManager;
import uk.co.teldera.isubway.model.linestatus.LineNotificationManager.NotificationPreference;
import uk.co.teldera.isubway.utils.AppUtils;

/**
 * NotificationSettingsFragment provides a view for user configuration of notifications for line status updates
 */
public class NotificationSettingsFragment2 extends BaseNavFragment {

    /**
     * Static, so one value is shared by every instance; navigateToMap reads it to choose between
     * its two destination screens.
     */
    public static boolean isNotifyFromMenu;
    //views
    public RadioGroup radioGroup;
    public RadioButton radio247;
    public RadioButton radioWeekdays;
    public RadioButton radioWeekends;
    public RadioButton radioPeakTimes;
    public RadioButton radioCustom;
    public MaterialButton customEditButton;
    public TextView alertsExplanation;
    public TextView alertsOff;

    public String title;

    public NotificationSettingsFragment2() { }

    /**
     * The view fields set here are read by onResume, which the fragment lifecycle runs after
     * onCreateView, so they are bound before use.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {

        RadioGroup radios  = null;

        View view  = inflater.inflate(R.layout.fragment_notification_settings, container, false);
        MaterialToolbar toolbar  = view.findViewById(R.id.notification_settings_toolbar);

        toolbar.setNavigationOnClickListener(new FragmentClickListener(this, 0));

        TextView pinAddView  = view.findViewById(R.id.add_pinned_lines);

        pinAddView.setOnClickListener(new FragmentClickListener(this, 1));

        this.radioGroup = radios = view.findViewById(R.id.radio_group);
        this.radio247 = view.findViewById(R.id.radio_button_247);
        this.radioWeekdays = view.findViewById(R.id.radio_button_weekdays);
        this.radioWeekends = view.findViewById(R.id.radio_button_weekends);
        this.radioPeakTimes = view.findViewById(R.id.radio_button_peak_times);
        this.radioCustom = view.findViewById(R.id.radio_button_custom);
        this.customEditButton = view.findViewById(R.id.radio_button_custom_edit);
        this.alertsExplanation = view.findViewById(R.id.line_status_alerts_explanation);
        this.alertsOff = view.findViewById(R.id.line_status_alerts_off);
        this.customEditButton.setOnClickListener(new FragmentClickListener(this, 2));
        // The group listener is attached before onResume checks a button, so that programmatic
        // check also reaches it, as RadioGroup reports any change of its checked child.
        radios.setOnCheckedChangeListener(new RadioCheckListener(this, 1));

        // getContext() is null when the fragment is not attached; the viewed flag is then not
        // written on this pass.
        if (this.getContext() != null) {

            String VIEWED_NOTIFICATION_SETTINGS_KEY = "HasUserViewedNotificationSettings";

            // Mode 0 is Context.MODE_PRIVATE; apply() writes the flag in the background without
            // blocking the UI thread.
            SharedPreferences subscriptionPrefs  = this.getContext().getSharedPreferences("ConsumerFlowPreferences", 0);
            SharedPreferences.Editor editor  = subscriptionPrefs.edit();

            editor.putBoolean(VIEWED_NOTIFICATION_SETTINGS_KEY, true);

            editor.apply();

        }

        return view;
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        AppUtils.onScreenResumed(this.getActivity());
        Analytics.logEvent("Menu - Service Status - Notification Options");
        Bundle bundle = new Bundle();
        bundle.putString("is_forced", "false");
        Analytics.logBundleEventAlt(bundle, "LineStatus_Notifications_Options");
        Analytics.logFragmentScreenView(this, "Menu - Service Status - Notification Options");
        // Lines and preference are read afresh on each resume, so changes made on the custom
        // settings screen show when the user comes back here.
        String[] lines  = LineNotificationManager.getInstance().getMonitoredLines(this.getContext());
        NotificationPreference prefs  = LineNotificationManager.getInstance().getNotificationPreference(this.getContext());
        if (lines.length > 0) {

            // OFF with lines pinned is treated as no explicit choice and resolved from the stored
            // schedule. Example: times holding only All+Day with days saturday, sunday gives
            // WEEKEND; five days starting monday and ending friday gives WEEKDAY, with the middle
            // three unchecked; any seven days gives ALL; any other times list gives CUSTOM.
            if (prefs == NotificationPreference.OFF) {
                String[] days = LineNotificationManager.getInstance().getMonitorDays(this.getContext());
                String[] times  = LineNotificationManager.getInstance().getMonitorTimes(this.getContext());

                if (times.length == 1 && "All+Day".equals(times[0])) {
                    if (days.length == 7) {
                        prefs = NotificationPreference.ALL;
                    } else if (days.length == 2 && days[0].equals("saturday") && days[1].equals("sunday")) {
                        prefs = NotificationPreference.WEEKEND;
                    } else if (days.length == 5 && days[0].equals("monday") && days[4].equals("friday")) {
                        prefs = NotificationPreference.WEEKDAY;
                    } else {
                        prefs = NotificationPreference.CUSTOM;
                    }
                } else {
                    prefs = NotificationPreference.CUSTOM;
                }
            }

            // Visibility is reset before the branch so only the custom branch re-shows the edit
            // button; without this, a button shown on an earlier resume would stay visible after
            // the schedule changed.
            this.radioGroup.setVisibility(View.VISIBLE);
            this.customEditButton.setVisibility(View.GONE);
            this.alertsOff.setVisibility(View.GONE);

            if (prefs == NotificationPreference.ALL) {
                this.radio247.setChecked(true);
                this.alertsExplanation.setText(this.getString(R.string.send_alerts_for_pinned_lines_all));
            } else if (prefs == NotificationPreference.WEEKDAY) {
                this.radioWeekdays.setChecked(true);
                this.alertsExplanation.setText(this.getString(R.string.send_alerts_for_pinned_lines_weekdays));
            } else if (prefs == NotificationPreference.WEEKEND) {
                this.radioWeekends.setChecked(true);
                this.alertsExplanation.setText(this.getString(R.string.send_alerts_for_pinned_lines_weekends));
            } else if (prefs == NotificationPreference.PEAK) {
                this.radioPeakTimes.setChecked(true);
                this.alertsExplanation.setText(this.getString(R.string.send_alerts_for_pinned_lines_peak));
            } else {
                this.radioCustom.setChecked(true);
                this.customEditButton.setVisibility(View.VISIBLE);
                this.alertsExplanation.setText(this.getString(R.string.send_alerts_for_pinned_lines_all));
            }

        } else {
            // With no monitored lines the schedule choices are hidden and the alerts-off text
            // takes their place.
            this.alertsExplanation.setText(this.getString(R.string.add_pinned_lines_to_use));
            this.radioGroup.setVisibility(View.GONE);
            this.customEditButton.setVisibility(View.GONE);
            this.alertsOff.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Returns true to report the back press as consumed, after sending the user to navigateToMap's
     * destination.
     */
    @Override
    public final boolean handleBack() {
        this.navigateToMap();
        return true;
    }

    /**
     * The destination is chosen by isNotifyFromMenu: the fragment tagged o2 when set,
     * LineStatusFragment otherwise.
     */
    @Override
    public final void navigateToMap() {

        if (isNotifyFromMenu) {
            this.getHomeActivity().switchFragment("o2", null, null);
        } else {
            this.getHomeActivity().switchFragment("LineStatusFragment", null, null);
        }

    }



}
