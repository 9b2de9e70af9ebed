/*
 * Drives repeated interstitial showings from the listener callbacks that InterstitialCallback
 * fires. A dismissal raises an ad count kept in SharedPreferences and, while the count stays
 * within maxAdsPerPeriod, starts an AdCountDownTimer for the next refresh; once the count goes
 * over the cap, the running timer is cancelled. A failed show retries after 5 seconds up to four
 * times, then falls back to the normal refresh interval. Retries and timers need a live activity
 * in activityRef and a non-null listener. showCampaignNow sends the request to
 * InterstitialCampaign with this object as listener.
 */
package ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.CountDownTimer;

import androidx.fragment.app.FragmentActivity;

import app.station.AdsListener;
import ads.AdsAnalytics;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Manages the refresh lifecycle of admob interstitial campaigns and handles interval logic.
 *
 * <p>This class ensures that interstitial content is shown at set intervals, respects advertising
 * frequency configurations, and coordinates with foreground/background Activity states and retry
 * logic.
 */
public final class InterstitialRefreshManager implements AdvertListener {

  public static final int STABLE = 0;

  /**
   * Must hold a FragmentActivity, since showCampaignNow casts its referent to one; it also serves
   * as the Context for the period preferences.
   */
  public WeakReference activityRef;

  /**
   * Consecutive failed shows since the last reset; reaching 5 resets it to 0.
   */
  public long retryCount = 0;

  public boolean interstitialShown = false;

  public long refreshLimitSeconds = 5400;

  /**
   * Ads allowed per period; a dismissal whose new count exceeds it stops further refresh timers.
   */
  public long maxAdsPerPeriod = 2;

  /**
   * Seconds to the next refresh; 0 is treated as 5 wherever it is used.
   */
  public long refreshIntervalSeconds = 60;

  public AdCountDownTimer refreshTimer;

  public AdsListener listener;

  // Callback for when the interstitial failed to show.
  @Override
  public final void onShown() {
    AdLogger.logDebug("e0", "onInterstitialFailed");
    AdLogger.reportLog("e0", "onInterstitialFailed");
    if (activityRef != null && activityRef.get() != null && listener != null) {
      // If we've been unable to load a new ad, retry after a short delay
      AdLogger.logDebug("e0", "onInterstitialFailed interstitialAdRetryLimit = " + 5);
      retryCount++;
      AdLogger.logDebug("e0", "onInterstitialFailed retryCount [" + retryCount + "]");
      AdLogger.reportLog("e0", "onInterstitialFailed retryCount [" + retryCount + "]");
      // The count is raised before this test, so failures 1 through 4 each schedule a retry, and
      // the fifth resets the count and waits a full refresh interval instead.
      if (retryCount < 5) {
        AdLogger.logDebug("e0", "onInterstitialFailed - Retry count < retry limit");
        AdLogger.reportLog("e0", "onInterstitialFailed - Retry count < retry limit");
        // A fresh one-shot java.util.Timer runs the retry on its own background thread after 5000
        // ms and is cancelled in finally, so that thread ends even if the task throws.
        final Timer timer = new Timer();
        final RetryTimerTask retryTask = new RetryTimerTask(this, 1);
        timer.schedule(
            new TimerTask() {
              @Override
              public void run() {
                try {
                  retryTask.run();
                } finally {
                  timer.cancel();
                }
              }
            },
            5000);
      } else {
        retryCount = 0;
        AdLogger.logDebug("e0", "onInterstitialFailed Retry count is over or equal to the limit");
        AdLogger.reportLog("e0", "onInterstitialFailed Retry count is over or equal to the limit");
        long interval = refreshIntervalSeconds;
        if (interval == 0) {
          interval = 5;
        }
        startTimerToNextRefresh(interval);
      }
    } else {
      AdLogger.logDebug("e0", "onInterstitialFailed null activity or listener");
    }
  }

  // Callback for when an impression occurs.
  @Override
  public final void onHidden() {
    AdLogger.logDebug("e0", "onInterstitialShown");
    AdLogger.reportLog("e0", "onInterstitialShown");
    interstitialShown = true;
  }

  // Callback for after ad is dismissed
  @Override
  public final void onRefresh() {
    AdLogger.logDebug("e0", "onInterstitialDismissed");
    AdLogger.reportLog("e0", "onInterstitialDismissed");
    // Does nothing beyond logging when the activity was never set or has been collected.
    if (activityRef != null && activityRef.get() != null) {
      long numberOfAdsThisPeriod =
          ((Context) (((Context) this.activityRef.get())))
              .getSharedPreferences("AdvertisingPreferences", 0)
              .getLong("NumberOfAdsForInterstitialPeriod", 0L);
      // If this was the first advert of the backoff period, store its date.
      if (numberOfAdsThisPeriod == 1L) {
        // The date is written only when the stored count read above is 1, that is, on the
        // dismissal that takes it to 2.
        AdLogger.logDebug(
            "e0",
            "onInterstitialDismissed Ad dismissed - First ad of backoff period seen, update the date"
                + " of the primary ad");
        Context context = (Context) (((Context) this.activityRef.get()));
        long date = (new Date()).getTime();
        context
            .getSharedPreferences("AdvertisingPreferences", 0)
            .edit()
            .putLong("DateOfPrimaryInterstitialForPeriod", date)
            .apply();
      }
      ++numberOfAdsThisPeriod;
      setNumberOfAdsThisPeriod((Context) this.activityRef.get(), numberOfAdsThisPeriod);
      AdLogger.logDebug(
          "e0",
          "onInterstitialDismissed numberOfAdsThisPeriod ["
              + numberOfAdsThisPeriod
              + "] max ["
              + maxAdsPerPeriod
              + "]");
      // With maxAdsPerPeriod at 2, a stored 0 or 1 becomes 1 or 2 and starts the timer, while a
      // stored 2 becomes 3 and cancels the running timer.
      if (numberOfAdsThisPeriod <= maxAdsPerPeriod) {
        AdLogger.logDebug(
            "e0", "onInterstitialDismissed User has not seen max number of ads this backoff period");
        long interval = refreshIntervalSeconds;
        if (interval == 0) {
          interval = 5;
        }
        startTimerToNextRefresh(interval);
      } else {
        AdLogger.logDebug(
            "e0", "onInterstitialDismissed User has seen max number of ads this backoff period");
        if (refreshTimer != null) {
          refreshTimer.cancel();
        }
      }

      return;
    }
    AdLogger.logDebug("e0", "onInterstitialDismissed null activity, abort");
  }

  public final void setNumberOfAdsThisPeriod(Context context, long count) {
    AdLogger.reportLog("e0", "setNumberOfAdsThisPeriod [" + count + "]");
    SharedPreferences sharedPreferences =
        context.getSharedPreferences("AdvertisingPreferences", 0);
    // apply() updates the in-memory preferences at once and writes to disk in the background.
    sharedPreferences.edit().putLong("NumberOfAdsForInterstitialPeriod", count).apply();
  }

  public final void showCampaignNow() {
    AdLogger.logDebug("e0", "showCampaignNow");
    AdLogger.reportLog("e0", "showCampaignNow");
    AdStateTracker adState = AdStateTracker.getInstance();

    // While ads are paused, only a background request event is logged; no retry or timer is
    // started from here.
    if (!adState.adsPaused) {
      AdsAnalytics.logEvent("Ads_Interstitial_Refresh_Req");
      if (activityRef != null && activityRef.get() != null) {
        AdLogger.reportLog("e0", "showCampaignNow in foreground");
        InterstitialCampaign interstitialCampaign = InterstitialCampaign.getInstance();
        Context context = (Context) this.activityRef.get();
        interstitialCampaign.showCampaignNow(
            (FragmentActivity) context,
            this,
            "Refresh");
      }
    } else {
      AdLogger.reportLog("e0", "showCampaignNow in background");
      AdsAnalytics.logEvent("Ads_Interstitial_Refresh_Background_Req");
    }
  }

  public final void startTimerToNextRefresh(long seconds) {
    AdLogger.logDebug("e0", "startTimerToNextRefresh");
    CountDownTimer timer;
    // The old timer is cancelled even when no new one can be started below, so a missing activity
    // or listener stops refreshing.
    if (refreshTimer != null) {
      timer = refreshTimer;
      timer.cancel();
    }

    if (activityRef != null && activityRef.get() != null && listener != null) {
      // For example, 60 seconds becomes a 60000 ms countdown passed to AdCountDownTimer along with
      // this object.
      long millis = seconds * 1000;
      AdLogger.logDebug("e0", "startTimerToNextRefresh interstitialRefresh [" + millis + "]");
      AdLogger.reportLog("e0", "startTimerToNextRefresh interstitialRefresh [" + millis + "]");
      AdsAnalytics.logEvent("Ads_Interstitial_Refresh_Count_Start");
      refreshTimer = new AdCountDownTimer(0, millis, this);
      timer = refreshTimer;
      timer.start();
    } else {
      AdLogger.logDebug("e0", "startTimerToNextRefresh null activity or listener, abort");
    }
  }
}
