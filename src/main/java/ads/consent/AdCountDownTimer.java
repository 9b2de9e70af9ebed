/*
 * Runs one deferred action when a countdown ends, chosen by kind. Kind 0 treats target as an
 * InterstitialRefreshManager: it shows a campaign through it only if its activity reference, the
 * referenced activity and its listener are all non-null and that activity is not destroyed, then
 * cancels the owner's refreshTimer. Any other kind treats target as an OnboardingPrivacyFragment,
 * calls onBillingReady and then removes its billingListener from BillingHandler.
 */
package ads.consent;

import android.os.CountDownTimer;

import androidx.fragment.app.FragmentActivity;

import com.melvovio.subscription.library.BillingHandler;
import ads.AdsAnalytics;
import onboarding.OnboardingPrivacyFragment;
import uk.co.teldera.isubway.utils.AppUtils;

public final class AdCountDownTimer extends CountDownTimer {

    public final int kind;
    public final Object target;

    public AdCountDownTimer(int kind, long millisInFuture, Object target) {
        // Ticks every 1000 ms, but onTick does nothing, so only the final onFinish matters.
        super(millisInFuture, 1000);
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onTick(long millisUntilFinished) { }

    @Override
    public final void onFinish() {
        switch (kind){
            default:
                // Any exception here, including a target of the wrong type, is printed and
                // swallowed; if onBillingReady throws, the listener stays registered.
                try {
                    AppUtils.log("h", "CountDownTimer finish");
                    ((OnboardingPrivacyFragment) target).onBillingReady();
                    BillingHandler.getInstance().removeListener(((OnboardingPrivacyFragment) target).billingListener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            case 0:
                AdLogger.logDebug("e0","interstitialCountDownTimer onFinish");
                AdLogger.reportLog("e0","interstitialCountDownTimer onFinish");

                AdsAnalytics.logEvent("Ads_Interstitial_Refresh_Count_Finish");
                InterstitialRefreshManager owner = (InterstitialRefreshManager) target;
                if(owner.activityRef == null || owner.activityRef.get() == null || owner.listener == null ) {

                    AdLogger.logDebug("e0","interstitialCountDownTimer skipped ad, null activity or listener");
                } else if(!((FragmentActivity) owner.activityRef.get()).isDestroyed()){
                    AdLogger.logDebug("e0","interstitialCountDownTimer Show ad");
                    AdLogger.reportLog("e0","interstitialCountDownTimer Show ad");
                    owner.showCampaignNow();
                } else {
                    AdLogger.logDebug("e0","interstitialCountDownTimer skipped ad, destroyed activity");
                }
                // Cancelled whether or not the ad was shown.
                if(owner.refreshTimer != null){
                    owner.refreshTimer.cancel();
                }
                break;
        }
    }
}
