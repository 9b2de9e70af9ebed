/*
 * Runs a delayed retry for whichever object it was built with, with the mode saying how to treat
 * that object. It executes on a Timer thread and rechecks that the host still has an activity and
 * a listener allowing ads. It then logs the retry count and hands the real work to the UI thread
 * through ActionDispatchTask or DeferredTask.
 */
package ads.consent;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import ads.AdsAnalytics;
import app.callbacks.ActionDispatchTask;
import app.marker.DeferredTask;

import arrival.board.ArrivalBoardView;

import java.util.TimerTask;

public final class RetryTimerTask extends TimerTask {

    /**
     * Host of any type. run casts it according to mode, so a mode that does not match the host's
     * class throws ClassCastException.
     */
    public final Object target;
    public final int mode;

    public RetryTimerTask(Object host, int mode) {
        super();
        this.mode = mode;
        this.target = host;
    }

    @Override
    public void run() {
        switch (mode) {
            // Mode 0 is the RefreshManager retry scheduled by onShown. It dispatches
            // ActionDispatchTask 17 on the UI thread and skips silently when the activity is
            // destroyed.
            case 0: {
                RefreshManager inst0 = (RefreshManager) target;
                if (inst0.activityRef == null || inst0.activityRef.get() == null || inst0.listener == null
                        || !inst0.listener.canShowAds()) {
                    return;
                }
                AdLogger.logDebug("j", "onInterstitialFailed Timer Show ad");
                AdLogger.reportLog("j", "onInterstitialFailed Timer Show ad");
                if (!inst0.activityRef.get().isDestroyed()) {
                    Bundle bundle0 = new Bundle();
                    bundle0.putLong("count", inst0.retryCount);
                    bundle0.putString("type", "blended");
                    AdsAnalytics.logEvent(bundle0, "Ads_Interstitial_Refresh_Retry");
                    inst0.activityRef.get().runOnUiThread(new ActionDispatchTask(this, 17));
                }
                break;
            }
            // Mode 1 does the same for InterstitialRefreshManager, with type "normal" and dispatch
            // code 18, casting its activity reference to FragmentActivity before use.
            case 1: {
                InterstitialRefreshManager inst1 = (InterstitialRefreshManager) target;
                if (inst1.activityRef == null || inst1.activityRef.get() == null || inst1.listener == null
                        || !inst1.listener.canShowAds()) {
                    return;
                }
                AdLogger.logDebug("e0", "onInterstitialFailed Timer Show ad");
                AdLogger.reportLog("e0", "onInterstitialFailed Timer Show ad");
                if (!((FragmentActivity) inst1.activityRef.get()).isDestroyed()) {
                    Bundle bundle1 = new Bundle();
                    bundle1.putLong("count", inst1.retryCount);
                    bundle1.putString("type", "normal");
                    AdsAnalytics.logEvent(bundle1, "Ads_Interstitial_Refresh_Retry");
                    ((FragmentActivity) inst1.activityRef.get()).runOnUiThread(new ActionDispatchTask(this, 18));
                }
                break;
            }
            // Any other mode treats the host as an ArrivalBoardView and posts DeferredTask 12
            // through its context, which must be an Activity for the cast to hold.
            default: {
                ArrivalBoardView inst2 = (ArrivalBoardView) target;
                if (inst2.getContext() != null) {
                    ((Activity) inst2.getContext()).runOnUiThread(new DeferredTask(this, 12));
                    return;
                }
                return;
            }
        }
    }
}
