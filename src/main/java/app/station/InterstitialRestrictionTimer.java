/*
 * A ten-second CountDownTimer, ticking once a second, that ends an interstitial restriction by
 * clearing HomeActivity's interstitialRestricted flag when it finishes. Nothing happens until a
 * caller invokes start(), and the ticks do no work, so only the finish matters.
 */
package app.station;

import android.os.CountDownTimer;

import uk.co.teldera.isubway.ui.HomeActivity;
import uk.co.teldera.isubway.utils.AppUtils;

public final class InterstitialRestrictionTimer extends CountDownTimer {

    public final int type;

    public final HomeActivity activity;

    public InterstitialRestrictionTimer(HomeActivity activity, int type) {
        super(10000L, 1000L);
        this.type = type;
        this.activity = activity;
    }

    @Override
    public void onTick(long l) {



    }

    @Override
    public void onFinish() {

        // Both branches log and clear the same flag, so the type value given at construction does
        // not change the outcome.
        switch (this.type) {
            case 0: {
                AppUtils.log("HomeActivity", "interstitial restriction lifted");
                this.activity.interstitialRestricted = false;
                break;
            }
            default: {
                AppUtils.log("HomeActivity", "interstitial restriction lifted");
                this.activity.interstitialRestricted = false;
                break;
            }
        }

    }

}
