/*
 * Decides when a blended-mode interstitial may be shown and drives its load, show and dismiss
 * callbacks through one shared instance. Callers such as userInteraction and RefreshManager go
 * through canShowBlendedModeInterstitial, which combines the blocked flag, a configurable backoff
 * and a 30-second recent-show window. Both time checks read LAST_CAMPAIGN_TIME from the "h"
 * preferences. showCampaignNow and preLoadCampaign, once past a per-key RequestThrottle, hand a
 * PreloadOrShowTask to RemoteConfig, while preloadAction creates or reuses the InterstitialManager
 * kept in the interstitial field. The AdvertHost callbacks then update that field, report
 * analytics and queue InitTask work on the shared cached thread pool.
 */
package ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import ads.AdsAnalytics;
import config.RemoteConfig;
import app.loader.InitTask;

import com.melvovio.advertising.BlendedInterstitialManager;

import java.util.Date;
import java.util.concurrent.ThreadPoolExecutor;

import uk.co.teldera.isubway.ui.HomeActivity;

public final class BlendedInterstitialController implements AdvertHost {

    /**
     * Cached pool shared by every instance: it reuses idle threads and creates new ones on demand,
     * so each InitTask queued by show and attach runs off the calling thread without waiting
     * behind the others.
     */
    public static final ThreadPoolExecutor executor;
    public static BlendedInterstitialController instance;
    /**
     * Current ad manager. load and preloadAction set it, and pause and show clear it, so a null
     * here makes the next preloadAction build a fresh one.
     */
    public InterstitialManager interstitial;
    public HomeListener homeListener;

    static {
        executor = (ThreadPoolExecutor) java.util.concurrent.Executors.newCachedThreadPool();
    }

    /**
     * Rate limiter shared by preLoadCampaign, preloadAction and showCampaignNow, each checked
     * under its own method name as the key.
     */
    public final RequestThrottle retryGuard = new RequestThrottle();
    public ConnectivityLiveData campaign = null;
    /**
     * Set only by userInteraction on BLOCKED_MODE and cleared by every other interaction type;
     * while it is true, isLoaded and canShowBlendedModeInterstitial both refuse.
     */
    public boolean blocked = false;

    /**
     * Creates the instance on the first call and returns the same object afterwards, so the fields
     * above act as process-wide state.
     */
    public static BlendedInterstitialController getInstance() {
        if (instance == null) {
            instance = new BlendedInterstitialController();
        }
        return instance;
    }

    /**
     * True once more time has passed since LAST_CAMPAIGN_TIME than the backoff from RefreshManager
     * allows. A missing timestamp reads as 0, so diff equals the current epoch time and the check
     * passes on first use.
     */
    public static boolean isBackoffElapsed(Context activityContext) {
        final SharedPreferences lastTime = activityContext.getSharedPreferences("h", Context.MODE_PRIVATE);
        final long lastSeen = lastTime.getLong("LAST_CAMPAIGN_TIME", 0);
        final Date lastSeenDate = new Date();
        final Date lastSeenLogDate = new Date(lastSeen);
        // With a campaign stored 700,000 ms ago and the default backoff, 700,000 > 600,000, so
        // this returns true; at 500,000 ms it returns false.
        final long diff = lastSeenDate.getTime() - lastSeenLogDate.getTime();
        AdLogger.logDebug("h", "BACKOFF MILLI'S -------- " + diff + " vs " + RefreshManager.getInstance().getBackoffMillis(activityContext) * 1000);
        // The stored backoff is multiplied by 1000 before it is compared with a millisecond
        // difference, so the default 600 gives 600,000 ms. The comparison is strict, so a
        // difference exactly equal to it does not count as elapsed.
        if (diff > (RefreshManager.getInstance().getBackoffMillis(activityContext) * 1000)) {

            AdLogger.logDebug("h", "BACKOFF ----- back off has elapsed");
            return true;
        }
        AdLogger.logDebug("h", "BACKOFF ----- back off has NOT elapsed");
        return false;
    }

    /**
     * Reports whether the last campaign time lies within the past 30,000 ms. A stored value of 0
     * or less, as when nothing has been saved, skips the check and returns false; a timestamp in
     * the future gives a negative diff, which also counts as recent.
     */
    public static boolean hasJustShownInterstitial(Context context) {
        // Get latest campaign time
        AdLogger.logDebug("h", "hasJustShownInterstitial check we've not just shown an interstitial");
        final SharedPreferences pref = context.getSharedPreferences("h", Context.MODE_PRIVATE);
        final Long lastSeen = pref.getLong("LAST_CAMPAIGN_TIME", 0);
        if (lastSeen > 0) {
            long currentTimestamp = new Date().getTime();
            final Date lastCampaign = new Date(lastSeen);
            final long diff = currentTimestamp - lastCampaign.getTime();
            // A campaign stored 12,000 ms ago gives diff 12,000 and returns true; one stored
            // 45,000 ms ago falls through to false.
            if (diff < 30000) {
                AdLogger.logDebug("h", "hasJustShownInterstitial shown in last 30 seconds");
                return true;
            } else {
                AdLogger.logDebug("h", "hasJustShownInterstitial not shown recently (diff " + diff + "s)");
            }
        }
        return false;
    }

    /**
     * Failure callback: it drops the current manager so the next preloadAction creates a new one,
     * then reports a failed-interstitial event tagged as blended.
     */
    @Override
    public void pause() {
        AdLogger.logDebug("h", "onInterstitialFailed");
        this.interstitial = null;
        Bundle bundle = new Bundle();
        bundle.putString("type", "blended");
        AdLogger.reportLog("h", "onInterstitialFailed");
        AdsAnalytics.logEvent(bundle, "Ads_Interstitial_Failed");
    }

    /**
     * Ready callback: it stores the delivered manager before checking the activity, so the ad is
     * kept even when the activity has gone. It is shown at once only when the caller passes
     * isOnline and isLoaded allows ads; otherwise only a hold event is logged and the ad stays
     * cached in the field.
     */
    @Override
    public void load(FragmentActivity activity, InterstitialManager in, boolean isOnline) {
        Bundle bundle = new Bundle();
        bundle.putString("type", "blended");
        AdsAnalytics.logEvent(bundle, "Ads_Interstitial_Ready");
        AdLogger.reportLog("h", "onInterstitialReady");
        interstitial = in;
        if (activity == null || activity.isDestroyed()) {
            AdLogger.logInfo("h", "onInterstitialReady activity has died");
            return;
        }

        if (isOnline && isLoaded()) {
            AdLogger.reportLog("h", "onInterstitialReady - show");
            interstitial.showLoadedAd(activity);
        } else {
            AdsAnalytics.logEvent(bundle, "Ads_Interstitial_Hold");
        }
    }

    /**
     * Shown callback: it clears the held manager because its ad is used, queues InitTask with code
     * 4 on the shared pool and logs an impression.
     */
    @Override
    public void show(FragmentActivity activity) {
        AdLogger.logDebug("h", "onInterstitialShown");
        AdLogger.reportLog("h", "onInterstitialShown");
        interstitial = null;
        AdLogger.logDebug("h", "saveLastInterstitialTime");
        executor.execute(new InitTask(activity, 4));
        Bundle bundle = new Bundle();
        bundle.putString("type", "blended");
        AdsAnalytics.logEvent(bundle, "Ads_Interstitial_Impressed");
    }

    /**
     * Dismiss callback: it queues the same InitTask code 4 as show but leaves the interstitial
     * field untouched, then logs a closed event.
     */
    @Override
    public void attach(FragmentActivity activity) {
        AdLogger.logDebug("h", "onInterstitialDismissed");
        AdLogger.reportLog("h", "onInterstitialDismissed");
        AdLogger.logDebug("h", "saveLastInterstitialTime");
        executor.execute(new InitTask(activity, 4));
        Bundle bundle = new Bundle();
        bundle.putString("type", "blended");
        AdsAnalytics.logEvent(bundle, "Ads_Interstitial_Closed");
    }

    /**
     * Always reports ready, whatever the state held here.
     */
    @Override
    public boolean isReady() {
        return true;
    }

    /**
     * Combines the global AdStateTracker switch with the local blocked flag; it does not look at
     * whether an ad is actually held.
     */
    @Override
    public boolean isLoaded() {
        return AdStateTracker.getInstance().shouldShowAds() && !blocked;
    }

    /**
     * The checks run in a fixed order and stop at the first refusal: blocked, null context,
     * backoff, then the 30-second window. The last one only matters when the backoff is under 30
     * seconds. For example, with a backoff of 10 (10,000 ms) and a campaign 20,000 ms ago, the
     * backoff check passes but the recent-show check still refuses.
     */
    public boolean canShowBlendedModeInterstitial(Context activityContext) {
        if (blocked) {
            AdLogger.logDebug("h", "canShowBlendedModeInterstitial - blocker in place");
            AdLogger.reportLog("h", "canShowBlendedModeInterstitial - blocked");
            return false;
        }

        // Checked after blocked, so a blocked state is reported even without a context, and before
        // the preference reads that need one.
        if (activityContext == null) {
            AdLogger.logDebug("h", "canShowBlendedModeInterstitial - context null");
            return false;
        }

        if (!isBackoffElapsed(activityContext)) {
            AdLogger.logDebug("h", "canShowBlendedModeInterstitial - backoff not elapsed");
            AdLogger.reportLog("h", "canShowBlendedModeInterstitial - in backoff");
            return false;
        }

        if (hasJustShownInterstitial(activityContext)) {
            AdLogger.logDebug("h", "canShowBlendedModeInterstitial - hasJustShownInterstitial");
            AdLogger.reportLog("h", "canShowBlendedModeInterstitial - too soon");
            return false;
        }

        AdLogger.reportLog("h", "canShowBlendedModeInterstitial - allowed");
        return true;
    }

    public HomeListener getHomeListener() {
        return this.homeListener;
    }


    /**
     * Preloads through the remote-config path once the activity is alive and the call is not
     * throttled. A throttled call is dropped, not deferred.
     */
    public void preLoadCampaign(@Nullable FragmentActivity activity, RefreshManager manager) {
        AdLogger.logDebug("h", "preLoadCampaign");
        if (activity == null || activity.isDestroyed()) {
            AdLogger.logDebug("h", "preLoadCampaign activity was dead, abort");
            return;
        }

        boolean limited = retryGuard.isRateLimited("preLoadCampaign");
        if (limited) {
            AdLogger.logDebug("h", "preLoadCampaign called too quickly, abort");
            return;
        }
        AdLogger.reportLog("h", "preLoadCampaign - preload interstitial blended");
        // Passes this controller and the RefreshManager as listener with the fixed source
        // "refresh" and mode 1, where showCampaignNow passes the caller's listener and mode 0.
        RemoteConfig.getInstance().execute(new PreloadOrShowTask(this,  "refresh", activity, manager, 1));
    }

    /**
     * Requests an ad for the held manager, creating one if none exists. The throttle is checked
     * before anything else, and the activity is handed to loadInterstitial without a liveness
     * check.
     */
    public void preloadAction(FragmentActivity activity, AdvertListener listener, Bundle bundle, boolean isConnection) {
        AdLogger.logDebug("h", "preloadAction, from connection online [" + isConnection + "]");

        boolean limited = retryGuard.isRateLimited("preloadAction");

        if (limited) {
            AdLogger.logDebug("h", "preloadAction called too quickly, abort");
            return;
        }

        if (this.interstitial == null) {
            AdLogger.logDebug("h", "preloadAction create new interstitial");
            AdLogger.reportLog("h", "preloadAction - request new interstitial");
            this.interstitial = new InterstitialManager(this);
        }

        // There are three outcomes. With no ad and no load running, a load starts on the existing
        // manager. A held ad whose cache has expired is discarded by building a new manager and
        // loading into it. Everything else, either a load in progress or a fresh ad already held,
        // is skipped.
        if (this.interstitial.interstitialAd == null && !this.interstitial.loading) {
            AdLogger.logDebug("h", "preloadAction get new interstitial");
            AdLogger.reportLog("h", "preloadAction - request interstitial from existing");
            AdsAnalytics.logEvent(bundle,"Ads_Interstitial_Request_New");
            this.interstitial.loadInterstitial(activity, listener);

        } else if (this.interstitial.interstitialAd != null && this.interstitial.isCacheExpired()) {
            AdLogger.logDebug("h", "preloadAction old ad. get new interstitial");
            AdLogger.reportLog("h", "preloadAction - old ad. get new interstitial");
            // Replacing the manager rather than reloading the old one drops the expired ad
            // together with the old manager's state.
            this.interstitial = new InterstitialManager(this);
            this.interstitial.loadInterstitial(activity, listener);

        } else {
            AdLogger.logDebug("h", "preloadAction skip preload, already loading");
            AdLogger.reportLog("h", "preloadAction - skip, already loading");
            AdsAnalytics.logEvent(bundle,"Ads_Interstitial_Preload_Skip");
        }
    }

    /**
     * Shows immediately through the same task type as preLoadCampaign, passing the caller's
     * listener and source tag. Dead activities and throttled calls are dropped with only a debug
     * log.
     */
    public void showCampaignNow(@Nullable FragmentActivity activity, AdvertListener listener, String source) {
        AdLogger.logDebug("h", "showCampaignNow source[" + source + "]");
        if (activity == null || activity.isDestroyed()) {
            AdLogger.logDebug("h", "showCampaignNow activity was dead, abort");
            return;
        }
        boolean limited = retryGuard.isRateLimited("showCampaignNow");
        if (limited) {
            AdLogger.logDebug("h", "showCampaignNow called too quickly, abort");
            return;
        }

        AdLogger.reportLog("h", "showCampaignNow interstitial blended");
        RemoteConfig.getInstance().execute(new PreloadOrShowTask(this, source, activity, listener, 0));
    }

    /**
     * Updates the blocked state for the interaction and, for minor or major interactions,
     * shows a campaign when the backoff rules allow it.
     */
    public void userInteraction(@Nullable FragmentActivity activity, BlendedInterstitialManager.InteractionType type, AdvertListener listener) {
        // Every type other than BLOCKED_MODE clears the block. This runs before the show branches,
        // so a minor or major interaction is never refused by the blocked check inside
        // canShowBlendedModeInterstitial.
        if (type == BlendedInterstitialManager.InteractionType.BLOCKED_MODE) {
            AdLogger.logDebug("h", "userInteraction - blocker in place");
            AdLogger.reportLog("h", "userInteraction - block mode triggered");
            this.blocked = true;
        } else {
            AdLogger.logDebug("h", "userInteraction - blocker removed");
            AdLogger.reportLog("h", "userInteraction - block mode removed");
            this.blocked = false;
        }

        if (type == BlendedInterstitialManager.InteractionType.MINOR_INTERACTION) {
            Bundle bundle = new Bundle();
            bundle.putString("type", "blended");
            bundle.putString("trigger", "interaction");
            AdLogger.reportLog("h", "userInteraction - minor interaction");
            AdsAnalytics.logEvent(bundle, "Blended_Ads_Trigger");
            // The registered listener is cast to HomeActivity here, so it must be one for this
            // call to succeed.
            if (getHomeListener() != null) {
                ((HomeActivity) getHomeListener()).triggerInteractionType(BlendedInterstitialManager.InteractionType.MINOR_INTERACTION);
            }

            // Shows only when backoff and the recent-show window allow it; the trigger analytics
            // and home notification above happen regardless.
            if (canShowBlendedModeInterstitial(activity)) {
                AdLogger.logDebug("h", "userInteraction - major - can show ad");
                showCampaignNow(activity, listener, "interaction");
            }
        }
        // A major interaction follows the same steps as a minor one, though its analytics bundle
        // carries only the trigger key and not the type.
        if (type == BlendedInterstitialManager.InteractionType.MAJOR_INTERACTION) {
            Bundle bundle = new Bundle();
            bundle.putString("trigger", "interaction");
            AdLogger.reportLog("h", "userInteraction - major interaction");
            AdsAnalytics.logEvent(bundle,"Blended_Ads_Trigger");
            if (getHomeListener() != null) {
                ((HomeActivity) getHomeListener()).triggerInteractionType(BlendedInterstitialManager.InteractionType.MAJOR_INTERACTION);
            }
            if (canShowBlendedModeInterstitial(activity)) {
                AdLogger.logDebug("h", "userInteraction - major - can show ad");
                showCampaignNow(activity, listener, "interaction");
            }
        }
    }
}
