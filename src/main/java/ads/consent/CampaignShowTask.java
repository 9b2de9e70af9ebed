/*
 * Runnable that either decides whether an interstitial may be shown (type 0) or shows it (any
 * other type). The type-0 check reads shared AdStateTracker flags, GDPR consent and the last
 * campaign time in the "c0" preferences. When it allows a show, it posts a new type-1 task to the
 * activity's UI thread, and that task calls InterstitialCampaign.showCampaignNow with an empty
 * source. Every refusal is logged and reported.
 */
package ads.consent;

import androidx.fragment.app.FragmentActivity;

import ads.AdsAnalytics;

import java.util.Date;

public final class CampaignShowTask implements Runnable {

    public final           FragmentActivity     activity;
    public final           InterstitialCampaign listener;
    public final           AdvertListener  callback;
    /**
     * 0 selects the eligibility check; any other value shows directly.
     */
    public final           int type;


    public CampaignShowTask(InterstitialCampaign listener, FragmentActivity activity, AdvertListener callback, int type) {
        this.type = type;
        this.listener = listener;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (type){
            // Reached for every type but 0, including the type 1 posted below; showCampaignNow
            // itself returns early for a null or destroyed activity.
            default:
                listener.showCampaignNow(activity, callback,"");
                break;
            case 0:
                // A null activity ends the type-0 check without logging or showing anything.
                if (activity == null) {
                    break;
                }
                AdLogger.logDebug("c0", "shouldShowInterstitial");
                boolean shouldShow = false;
                if (activity.isDestroyed()) {
                    AdLogger.logDebug("c0", "shouldShowInterstitial activity destoryed, skip");
                } else if (!AdStateTracker.getInstance().adsRemoved
                        && !AdStateTracker.getInstance().adsFlagged
                        && GdprConsent.getInstance().isConsentGranted(activity)) {
                    // Shown only when ads are neither removed nor flagged and consent is granted;
                    // any of these failing goes to the final else branch.
                    long lastCampaignTime = activity.getSharedPreferences("c0", 0).getLong("LAST_CAMPAIGN_TIME", 0L);
                    int backOff = AdsAnalytics.interstitialBackOff;
                    AdLogger.logDebug("c0", "getInterstitialBackOff [" + backOff + "]");
                    // No time stored yet: calls saveLastInterstitialTime and declines this time.
                    if (lastCampaignTime == 0L) {
                        AdLogger.logDebug("c0",
                                "First launch, giving the user " + backOff
                                + " minutes before showing campaign");
                        InterstitialCampaign.saveLastInterstitialTime(activity);
                        AdLogger.logDebug("c0", "shouldShowInterstitial, false");
                        AdLogger.reportLog("c0", "shouldShowInterstitial, false");
                    } else {
                        // Whole seconds, truncated: a campaign 90500 ms ago gives 90, which passes
                        // a backoff of 60 because the test below uses >=.
                        long secondsSinceLast = (new Date().getTime() - new Date(lastCampaignTime).getTime()) / 1000L;
                        AdLogger.logDebug("c0", Long.toString(secondsSinceLast) + " seconds since last campaign");
                        AdLogger.logDebug("c0", backOff + " second backoff is set");
                        boolean backOffPassed = secondsSinceLast >= backOff;
                        AdLogger.logDebug("c0", "shouldShowInterstitial, " + backOffPassed);
                        // Even with the backoff passed, a show within the last 30 seconds refuses.
                        if (InterstitialCampaign.hasJustShownInterstitial(activity)) {
                            AdLogger.logDebug("c0", "interstitial has only just been shown");
                            AdLogger.logDebug("c0", "shouldShowInterstitial, false");
                            AdLogger.reportLog("c0", "shouldShowInterstitial, false");
                        } else {
                            AdLogger.reportLog("c0", "shouldShowInterstitial, " + backOffPassed);
                            shouldShow = backOffPassed;
                        }
                    }
                } else {
                    if (!GdprConsent.getInstance().isConsentGranted(activity)) {
                        AdLogger.logDebug("c0", "interstitial blocked because no GDPR consent granted");
                    }
                    // Clearing adsFlagged means a flag blocks only the one check that sees it; the
                    // next check can pass if the other conditions hold.
                    if (AdStateTracker.getInstance().adsFlagged) {
                        AdLogger.logDebug("c0", "reset suppress flag");
                        AdStateTracker.getInstance().adsFlagged = false;
                    }
                    AdLogger.logDebug("c0", "shouldShowInterstitial, false");
                    AdLogger.reportLog("c0", "shouldShowInterstitial, false");
                }
                if (shouldShow) {
                    AdLogger.reportLog("c0", "showCampaignIfAllowed true");
                    // runOnUiThread runs the task at once when already on the UI thread, otherwise
                    // it posts it.
                    activity.runOnUiThread(new CampaignShowTask(listener, activity, callback, 1));
                } else {
                    AdLogger.reportLog("c0", "showCampaignIfAllowed false");
                }
                break;

        }

    }
}
