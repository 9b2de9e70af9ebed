/*
 * Lets the user pick which days and time slots line notifications cover. onCreate copies the saved
 * days and times from LineNotificationManager into two mutable lists. onCreateView sets the five
 * slot checkboxes and the all-day switch from those lists, and the listeners it attaches keep the
 * lists in step through toggleTime. The weekday circle buttons are built later by
 * WeekdayLayoutListener via setupCircleButton, once the circle row has been measured. The done
 * button is enabled only while both lists are non-empty.
 */
package app.station;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.teldera.tube.Market.R;

import java.util.ArrayList;
import java.util.Arrays;

import app.analytics.Analytics;
import arrival.board.NavigationListener;
import uk.co.teldera.isubway.model.linestatus.LineNotificationManager;
import uk.co.teldera.isubway.ui.view.CircleButton;
import uk.co.teldera.isubway.utils.AppUtils;

public class NotificationSettingsFragment extends BaseNavFragment implements NavigationListener {
    public static final int DEFAULT_STATE = 0;
    /**
     * Day keys such as "monday", matched by setupCircleButton; the list starts from the saved
     * days.
     */
    public ArrayList selectedDays;
    /**
     * Time slot keys such as "Midday" or "All+Day"; toggleTime never adds a duplicate.
     */
    public ArrayList selectedTimes;
    public CheckBox earlyMorningCheckBox;
    public CheckBox rushAmCheckBox;
    public CheckBox middayCheckBox;
    public CheckBox rushPmCheckBox;
    public CheckBox lateEveningCheckBox;
    public Button doneButton;
    public LinearLayout circlesLayout;

    @Override
    public final void navigateToMap() {
        getHomeActivity().switchFragment("NotificationSettings", null, null);
    }

    /**
     * Alpha 125 of 255 greys the button out; for example, one time and no day keeps it disabled
     * until a day is picked.
     */
    public final void updateDoneButton() {
        if (this.selectedTimes.size() == 0) {
            this.doneButton.getBackground().setAlpha(125);
            this.doneButton.setEnabled(false);
        } else if (this.selectedDays.size() == 0) {
            this.doneButton.getBackground().setAlpha(125);
            this.doneButton.setEnabled(false);
        } else {
            this.doneButton.getBackground().setAlpha(255);
            this.doneButton.setEnabled(true);
        }
    }

    /**
     * Marks the button selected when its day key is in selectedDays, and sizes it as a
     * width-by-width square so all seven circles match.
     */
    public final void setupCircleButton(View view, int buttonId, String day, String text, int width) {
        CircleButton button = (CircleButton) view.findViewById(buttonId);
        if (selectedDays.contains(day)) {
            button.setSelected(true);
        } else {
            button.setSelected(false);
        }
        button.setTextSize(18.0f);
        button.setText(text);
        button.setId(day);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
        button.setLayoutParams(params);
        button.setOnPressListener(this);
    }

    /**
     * Unchecks and disables all five slot boxes, leaving the all-day switch as the only active
     * time choice.
     */
    public final void clearTimeChecks() {
        rushAmCheckBox.setChecked(false);
        middayCheckBox.setChecked(false);
        rushPmCheckBox.setChecked(false);
        earlyMorningCheckBox.setChecked(false);
        lateEveningCheckBox.setChecked(false);
        earlyMorningCheckBox.setEnabled(false);
        lateEveningCheckBox.setEnabled(false);
        rushAmCheckBox.setEnabled(false);
        middayCheckBox.setEnabled(false);
        rushPmCheckBox.setEnabled(false);
    }

    public final void toggleTime(String timeConstant, boolean isChecked) {
        AppUtils.logDebug("NotificationCustomSettingsFragment", "toggleTime " + timeConstant + ", " + isChecked);
        // Adds only when checked and absent and removes only when unchecked and present, so a
        // repeated event with the same state changes nothing; the done button is rechecked either
        // way.
        if (selectedTimes.contains(timeConstant) && !isChecked) {
            selectedTimes.remove(timeConstant);
            AppUtils.logDebug("NotificationCustomSettingsFragment", "toggleTime remove");
        } else if (!selectedTimes.contains(timeConstant) && isChecked) {
            selectedTimes.add(timeConstant);
            AppUtils.logDebug("NotificationCustomSettingsFragment", "toggleTime add");
        }
        updateDoneButton();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lists are loaded only when a context is available; copying into ArrayList is what
        // allows the later add and remove calls, since the Arrays.asList wrapper is fixed-size.
        if (getContext() != null) {
            selectedDays = new ArrayList(Arrays.asList(LineNotificationManager.getInstance().getMonitorDays(getContext())));
            selectedTimes = new ArrayList(Arrays.asList(LineNotificationManager.getInstance().getMonitorTimes(getContext())));
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification_custom_settings, container, false);
        ((MaterialToolbar) view.findViewById(R.id.notification_options_toolbar)).setNavigationOnClickListener(new NotificationSettingsClickListener(this, DEFAULT_STATE));
        circlesLayout = (LinearLayout) view.findViewById(R.id.notification_circles_layout);
        ViewTreeObserver vto = circlesLayout.getViewTreeObserver();
        // Circle sizes depend on the row's measured width, which is not known until layout, so
        // their setup is deferred to a global layout listener.
        vto.addOnGlobalLayoutListener(new WeekdayLayoutListener(this, view));
        earlyMorningCheckBox = (CheckBox) view.findViewById(R.id.early_morning_checkbox);
        rushAmCheckBox = (CheckBox) view.findViewById(R.id.rush_am_checkbox);
        middayCheckBox = (CheckBox) view.findViewById(R.id.midday_checkbox);
        rushPmCheckBox = (CheckBox) view.findViewById(R.id.rush_pm_checkbox);
        lateEveningCheckBox = (CheckBox) view.findViewById(R.id.late_evening_checkbox);
        MaterialSwitch allDayCheckBox = (MaterialSwitch) view.findViewById(R.id.all_day_checkbox);
        // All+Day takes priority: when it is present the individual boxes are cleared and
        // disabled, whatever other slots are saved.
        if (selectedTimes.contains("All+Day")) {
            allDayCheckBox.setChecked(true);
            clearTimeChecks();
        } else {
            allDayCheckBox.setChecked(false);
            if (selectedTimes.contains("Early+Morning")) {
                earlyMorningCheckBox.setChecked(true);
            } else {
                earlyMorningCheckBox.setChecked(false);
            }
            if (selectedTimes.contains("Rush+Hour+AM")) {
                rushAmCheckBox.setChecked(true);
            } else {
                rushAmCheckBox.setChecked(false);
            }
            if (selectedTimes.contains("Midday")) {
                middayCheckBox.setChecked(true);
            } else {
                middayCheckBox.setChecked(false);
            }
            if (selectedTimes.contains("Rush+Hour+PM")) {
                rushPmCheckBox.setChecked(true);
            } else {
                rushPmCheckBox.setChecked(false);
            }
            if (selectedTimes.contains("Late+Evening")) {
                lateEveningCheckBox.setChecked(true);
            } else {
                lateEveningCheckBox.setChecked(false);
            }
        }
        // Listeners are attached only after the initial states are set, so restoring the
        // checkboxes above does not call toggleTime.
        earlyMorningCheckBox.setOnCheckedChangeListener(new TimeSlotCheckedListener(this, 3));
        rushAmCheckBox.setOnCheckedChangeListener(new TimeSlotCheckedListener(this, 4));
        middayCheckBox.setOnCheckedChangeListener(new TimeSlotCheckedListener(this, 5));
        rushPmCheckBox.setOnCheckedChangeListener(new TimeSlotCheckedListener(this, 6));
        lateEveningCheckBox.setOnCheckedChangeListener(new TimeSlotCheckedListener(this, 7));
        allDayCheckBox.setOnCheckedChangeListener(new TimeSlotCheckedListener(this, 8));
        doneButton = (Button) view.findViewById(R.id.done_button);
        Button cancelButton = (Button) view.findViewById(R.id.cancel_button);
        // The cancel handler gets a bundle recording whether notifications were opened from the
        // menu, read from NotificationSettingsFragment2's static flag.
        Bundle checkBundle = new Bundle();
        checkBundle.putBoolean("from_settings", NotificationSettingsFragment2.isNotifyFromMenu);
        doneButton.setOnClickListener(new NotificationSettingsClickListener(this, 1));
        cancelButton.setOnClickListener(new app.callbacks.ClickActionListener(17, this, checkBundle));
        return view;
    }

    @Override
    public final void onPause() {
        int i = Analytics.ANALYTICS_FLAGS;
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Each resume logs the screen view and hides any keyboard left open.
        Analytics.logEvent("Notification Settings Screen");
        Analytics.logFragmentScreenView(this, "Menu - Service Status - Notification Options");
        AppUtils.hideKeyboard(getActivity());
    }
}
