package com.melvovio.advertising;

import android.content.Context;
import android.os.CountDownTimer;

import ads.consent.RefreshManager;

/**
 * The blended interstitial back-off: its length in seconds (as HomeDeferredAction stores it for the
 * refresh manager) and the countdown that BlendedInterstitialManager cancels once it has run out.
 */
public final class CampaignBackoff {
    public static CampaignBackoff instance;
    public CountDownTimer countDownTimer;

    public static CampaignBackoff getInstance() {
        if (instance == null) {
            instance = new CampaignBackoff();
        }
        return instance;
    }

    public long getBackoffSeconds(Context context) {
        return RefreshManager.getBackoffMillis(context);
    }
}
