package app.station;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import uk.co.teldera.isubway.ui.HomeActivity;

/**
 * The ad debug status on the home screen: after an interaction it counts down 4 s in the status
 * view, then hides it.
 */
public final class BlendedAdTimer extends CountDownTimer {
    public final HomeActivity activity;
    public final TextView status;

    public BlendedAdTimer(HomeActivity activity, TextView status) {
        super(4000L, 1000L);
        this.activity = activity;
        this.status = status;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        status.setText("Ad " + (millisUntilFinished / 1000L));
    }

    @Override
    public void onFinish() {
        status.setVisibility(View.GONE);
    }
}
