/*
 * Builds the seven weekday circle buttons of NotificationSettingsFragment once the circle row has
 * been laid out, sizing each from the row's measured width, and then unregisters itself.
 */
package app.station;

import android.view.View;
import android.view.ViewTreeObserver;

import com.teldera.tube.Market.R;

public final class WeekdayLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final NotificationSettingsFragment fragment;
    public final View view;

    public WeekdayLayoutListener(NotificationSettingsFragment notificationSettingsFragment, View view) {
        this.fragment = notificationSettingsFragment;
        this.view = view;
    }

    @Override
    public final void onGlobalLayout() {
        NotificationSettingsFragment fragment = this.fragment;
        int measuredWidth = fragment.circlesLayout.getMeasuredWidth();
        View view = this.view;
        // getString needs the fragment attached to an activity, so a detached fragment skips the
        // button setup.
        if (fragment.getActivity() != null) {
            // Each circle is one eighth of the row width, which leaves spare room beyond the
            // seven; an 800 px row gives 100 px circles using 700 px.
            int i = measuredWidth / 8;
            fragment.setupCircleButton(view, R.id.circle_monday, "monday", fragment.getString(R.string.monday_abv), i);
            fragment.setupCircleButton(view, R.id.circle_tuesday, "tuesday", fragment.getString(R.string.tuesday_abv), i);
            fragment.setupCircleButton(view, R.id.circle_wednesday, "wednesday", fragment.getString(R.string.wednesday_abv), i);
            fragment.setupCircleButton(view, R.id.circle_thursday, "thursday", fragment.getString(R.string.thursday_abv), i);
            fragment.setupCircleButton(view, R.id.circle_friday, "friday", fragment.getString(R.string.friday_abv), i);
            fragment.setupCircleButton(view, R.id.circle_saturday, "saturday", fragment.getString(R.string.saturday_abv), i);
            fragment.setupCircleButton(view, R.id.circle_sunday, "sunday", fragment.getString(R.string.sunday_abv), i);
        }
        // Removal runs even when setup was skipped, so the listener fires at most once per
        // registration.
        fragment.circlesLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
