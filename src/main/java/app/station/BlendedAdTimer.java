package app.station;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.teldera.tube.Market.R;

import uk.co.teldera.isubway.ui.HomeActivity;

/**
 * Four-second countdown with one-second ticks that only acts when it finishes.
 */
public final class BlendedAdTimer extends CountDownTimer {
    public final TextView timerText;
    public final HomeActivity activity;

    public BlendedAdTimer(HomeActivity activity, TextView timerText) {
        super(4000L, 1000L);
        this.activity = activity;
        this.timerText = timerText;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
    }

    @Override
    public final void onFinish() {
        timerText.setText("Blended ad timer - not active");
        timerText.setBackgroundColor(activity.getColor(R.color.cardview_light_background));
        // Clears the activity's reference so it no longer holds a finished timer.
        activity.blendedAdTimer = null;
    }
}
