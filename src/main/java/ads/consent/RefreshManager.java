/*
 * Drives timed refreshes of the blended interstitial for one activity, held through a weak
 * reference, using listener callbacks from the ad flow. A failure schedules up to four retries
 * five seconds apart on a Timer, then falls back to showTimedInterstitial. A dismissal counts the
 * ad in the "AdvertisingPreferencesBlended" preferences and posts a follow-up to the main thread
 * after four seconds. checkRefreshState gates a refresh on the activity, the AdsListener, the
 * recent-show window, a one-shot suppression flag and the controller's backoff. Methods that use
 * activityRef or listener return early while they are unset.
 */
package ads.consent;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import ads.AdsAnalytics;
import app.callbacks.ActionDispatchTask;
import app.station.AdsListener;

import com.melvovio.advertising.BlendedInterstitialManager;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.Timer;

import uk.co.teldera.isubway.ui.HomeActivity;

public final class RefreshManager implements AdvertListener {

    /**
     * Pending retry, kept so that a new failure can cancel it and only one retry waits at a time.
     */
    public RetryTimerTask retryTask;
    public AdsListener listener;
    /**
     * Weak so this singleton does not keep a finished activity alive; every use re-reads get() and
     * may see null.
     */
    public WeakReference<FragmentActivity> activityRef;
    /**
     * Created on the first retry and reused afterwards; its background thread runs RetryTimerTask.
     */
    public Timer timer;
    /**
     * Consecutive failures since the last reset; it goes back to 0 when the limit of 5 is reached.
     */
    public long retryCount = 0L;
    public boolean shownOnResume = false;
    public static RefreshManager instance;


    /**
     * Read from the "AdvertisingPreferencesBlended" preferences, in seconds, and 600 when never set.
     * BlendedInterstitialController multiplies this value by 1000 before comparing.
     */
    public static long getBackoffMillis(Context context) {
        return context.getSharedPreferences("AdvertisingPreferencesBlended", Context.MODE_PRIVATE)
                .getLong("InterstitialBackoff", 600L);
    }

    /**
     * Creates the instance on first use, so the retry count, timer and flags are shared by every
     * caller.
     */
    public static RefreshManager getInstance() {
        if (instance == null) {
            instance = new RefreshManager();
        }
        return instance;
    }

    /**
     * Callback that only marks the next checkRefreshState call to return without refreshing.
     */
    @Override
    public void onHidden() {
        AdLogger.logDebug("j", "onInterstitialShown");
        shownOnResume = true;
    }

    /**
     * Failure callback. Without a live activity and a listener, failures are neither counted nor
     * retried.
     */
    @Override
    public void onShown() {
        AdLogger.logDebug("j", "onInterstitialFailed");
        if (activityRef == null || activityRef.get() == null || listener == null) {
            AdLogger.logDebug("j", "onInterstitialFailed null activity or listener");
            return;
        }

        AdLogger.logDebug("j", "onInterstitialFailed interstitialAdRetryLimit = 5");

        // Failures 1 to 4 each schedule a retry. The fifth brings the count to 5, resets it to 0
        // and calls showTimedInterstitial straight away.
        retryCount++;
        AdLogger.logDebug("j", "onInterstitialFailed retryCount [" + retryCount + "]");
        AdLogger.reportLog("j", "onInterstitialFailed retryCount [" + retryCount + "]");

        if (retryCount < 5){
            AdLogger.logDebug("j", "onInterstitialFailed - Retry count < retry limit");
            // A TimerTask cannot be scheduled twice, so the old one is cancelled and a fresh
            // mode-0 RetryTimerTask is built for each retry.
            if (retryTask != null) {
                retryTask.cancel();
            }
            retryTask = new RetryTimerTask(this, 0);
            if (timer == null) {
                timer = new Timer();
            }
            // The 5,000 ms delay runs on the Timer's thread; the task moves to the UI thread
            // itself.
            timer.schedule(retryTask, 5000);

        } else {
            retryCount = 0;
            AdLogger.logDebug("j", "onInterstitialFailed Retry count is over or equal to the limit");
            AdLogger.reportLog("j", "onInterstitialFailed Retry count is over or equal to the limit");
            showTimedInterstitial();
        }
    }

    /**
     * Dismiss callback: it counts the ad toward the current period and posts ActionDispatchTask 16
     * to the main looper after 4,000 ms.
     */
    @Override
    public void onRefresh() {
        AdLogger.logDebug("j", "onInterstitialDismissed");
        if (activityRef == null || activityRef.get() == null) {
            AdLogger.logDebug("j", "onInterstitialDismissed null activity, abort");
            return;
        }

        // A missing count reads 0. The period start is stamped with now only when the stored count
        // is exactly 1. For example, 0 becomes 1; 1 stamps the date and becomes 2; 2 becomes 3
        // without a stamp.
        long numberOfAds = activityRef.get().
                getSharedPreferences("AdvertisingPreferencesBlended", Context.MODE_PRIVATE)
                .getLong("NumberOfAdsForInterstitialPeriod", 0);

        if (numberOfAds == 1) {
            AdLogger.logDebug("j", "onInterstitialDismissed Ad dismissed - First ad of backoff period seen, update the date of the primary ad");

            long epoch = new Date().getTime();
            activityRef.get().
                    getSharedPreferences("AdvertisingPreferencesBlended", Context.MODE_PRIVATE)
                    .edit()
                    .putLong("DateOfPrimaryInterstitialForPeriod", epoch)
                    .apply();
        }

        numberOfAds++;

        setNumberOfAdsThisPeriod(activityRef.get(), numberOfAds);

        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new ActionDispatchTask(this, 16), 4000);
    }

    /**
     * Guards run in order and any one of them stops the refresh: activity, listener, the
     * listener's permission, a campaign within the last 30 seconds, then the onHidden flag.
     */
    public void checkRefreshState() {
        AdLogger.logDebug("j", "checkRefreshState");
        if (activityRef == null || activityRef.get() == null) {
            AdLogger.logError("j", "checkRefreshState null activity, abort");
            return;
        }

        if (listener == null) {
            AdLogger.logError("j", "checkRefreshState null listener, abort");
            return;
        }

        if (!listener.canShowAds()) {
            AdLogger.logError("j", "checkRefreshState permission to show declined, abort");
            return;
        }

        if (BlendedInterstitialController.hasJustShownInterstitial(activityRef.get())) {
            AdLogger.logError("j", "checkRefreshState have shown one too recently, skip");
            return;
        }

        // A flag set by onHidden suppresses exactly one refresh.
        if (shownOnResume) {
            AdLogger.logDebug("j", "checkRefreshState has see onResume interstitial, abort");
            shownOnResume = false;
            return;
        }

        long epoch = new Date().getTime();

        long timeSinceFirstAdInBackoffPeriodSeen = activityRef.get().
                getSharedPreferences("AdvertisingPreferencesBlended", Context.MODE_PRIVATE)
                .getLong("DateOfPrimaryInterstitialForPeriod", -1);

        AdLogger.logDebug("j", "checkRefreshState adBackoff [" + getBackoffMillis(activityRef.get()) + "]");

        // -1 marks a user with no period yet. The start is stamped 5 ms in the past and the count
        // set to 1, and this call returns without showing.
        if (timeSinceFirstAdInBackoffPeriodSeen == -1) {

            AdLogger.logDebug("j", "checkRefreshState First time user");

            AdLogger.logDebug("j", "checkRefreshState Reset number of interstitials for backoff period");
            activityRef.get().
                    getSharedPreferences("AdvertisingPreferencesBlended", Context.MODE_PRIVATE)
                    .edit()
                    .putLong("DateOfPrimaryInterstitialForPeriod", (epoch - 5))
                    .apply();
            setNumberOfAdsThisPeriod(activityRef.get(), 1);

            AdLogger.logDebug("j", "checkRefreshState, abort");

            return;
        }


        epoch = new Date().getTime();

        // Only logged. The decision below uses isBackoffElapsed, which reads LAST_CAMPAIGN_TIME
        // from the "h" preferences rather than this period start.
        long timeSinceLastTime = epoch - timeSinceFirstAdInBackoffPeriodSeen;

        AdLogger.logDebug("j", "checkRefreshState timeSinceFirstAdInBackoffPeriodSeen [" + timeSinceLastTime + "]");

        if (BlendedInterstitialController.getInstance().isBackoffElapsed(activityRef.get())) {
            // Showing also needs the activity at least RESUMED; otherwise nothing is stored and a
            // later call has to try again.
            if (activityRef.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                AdLogger.logDebug("j", "checkRefreshState Backoff has elapsed");
                AdLogger.logDebug("j", "checkRefreshState Reset number of interstitials for backoff period");

                // Starting a new period resets the count to 1 before the show request.
                setNumberOfAdsThisPeriod(activityRef.get(), 1);
                AdsAnalytics.logEvent("Ads_Interstitial_Refresh_Req_Immediate");

                AdLogger.logDebug("j", "checkRefreshState Show ad now");
                showTimedInterstitial();
            } else {
                AdLogger.logDebug("j", "checkRefreshState Activity not in resumed state even though backoff met");
            }
        } else {
            AdLogger.logDebug("j", "checkRefreshState User has seen max number of ads for this backoff period");
        }
    }

    /**
     * Asks the controller for permission, then notifies the home listener with TIMER. It requests
     * an immediate show with source "Refresh" and this object as listener, so the callbacks come
     * back here. When AdStateTracker reports ads paused, only a background analytics event is
     * logged.
     */
    public void showTimedInterstitial() {
        if (activityRef == null ||
                activityRef.get() == null ||
                listener == null) {
            AdLogger.logDebug("j", "interstitialCountDownTimer skipped ad, null activity or listener");
            return;
        }
        if (activityRef.get().isDestroyed()) {
            AdLogger.logDebug("j", "interstitialCountDownTimer skipped ad, destroyed activity");
            return;
        }

        if (BlendedInterstitialController.getInstance().canShowBlendedModeInterstitial(activityRef.get())) {
            AdLogger.logDebug("j", "interstitialCountDownTimer Show ad");
            if (BlendedInterstitialController.getInstance().getHomeListener() != null) {
                ((HomeActivity) BlendedInterstitialController.getInstance().getHomeListener()).triggerInteractionType(BlendedInterstitialManager.InteractionType.TIMER);
            }
            Bundle bundle = new Bundle();
            bundle.putString("trigger", "timer");
            bundle.putString("type", "blended");
            AdsAnalytics.logEvent(bundle,"Blended_Ads_Trigger");

            AdLogger.reportLog("j", "interstitialCountDownTimer showCampaignNow");

            AdLogger.logDebug("j", "refreshmanager showCampaignNow");
            if (!AdStateTracker.getInstance().adsPaused) {
                AdLogger.logDebug("j", "refreshmanager showCampaignNow - is in foreground");
                AdLogger.reportLog("j", "refreshmanager showCampaignNow - is in foreground");
                AdsAnalytics.logEvent("Ads_Interstitial_Refresh_Req");
                AdLogger.logDebug("j", "refreshmanager showCampaignNow - should trigger show campaign now");
                BlendedInterstitialController.getInstance().showCampaignNow(activityRef.get(), this, "Refresh");
            } else {
                AdLogger.logDebug("j", "refreshmanager showCampaignNow - is not in foreground");
                AdLogger.reportLog("j", "refreshmanager showCampaignNow - is in background, skip");
                AdsAnalytics.logEvent("Ads_Interstitial_Refresh_Background_Req");
            }
        }
    }

    /**
     * Stores the count with apply, so the write is asynchronous; onRefresh and checkRefreshState
     * call it with the new value.
     */
    public void setNumberOfAdsThisPeriod(Context context, long num){
        AdLogger.reportLog("j", "setNumberOfAdsThisPeriod [" + num + "]");
        context.getSharedPreferences("AdvertisingPreferencesBlended", Context.MODE_PRIVATE)
                .edit()
                .putLong("NumberOfAdsForInterstitialPeriod", num)
                .apply();
    }
}
