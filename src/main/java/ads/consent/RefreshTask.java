/*
 * AdBannerManager uses this one Runnable both for deferred banner creation and for its periodic
 * refresh loop. In refresh mode each run first checks the manager's AdView and ends the loop by
 * removing the banner once ads are removed. Otherwise it requests an ad when ads may show and
 * consent is granted, then re-posts the manager's current refreshTask on its handler.
 */
package ads.consent;

import android.content.Context;
import android.os.Handler;
import android.view.View;

// Mode 0 initialises the banner; any other mode refreshes the advert and reschedules itself
public final class RefreshTask implements Runnable
{
    public final int mode;
    public final AdBannerManager owner;

    public RefreshTask(AdBannerManager adBannerManager, int i) {
        this.mode = i;
        this.owner = adBannerManager;
    }
    @Override
    public final void run() {
        int i = this.mode;
        AdBannerManager adBannerManager = this.owner;
        switch (i) {
            case 0:
                adBannerManager.initBanner();
                return;
            default:
                adBannerManager.getClass();
                AdLogger.logDebug("y", "startAdvertRefreshHandler run()");
                View view = adBannerManager.adView;
                // Without an AdView or its context, the task returns without re-posting, which
                // ends the loop.
                if (view != null) {
                    if (view.getContext() != null) {
                        if (!AdStateTracker.getInstance().adsRemoved) {
                            // A pause only skips the request; the loop keeps running, so requests
                            // resume on a later run.
                            if (AdStateTracker.getInstance().shouldShowAds()) {
                                GdprConsent gdprConsent = GdprConsent.getInstance();
                                Context context = adBannerManager.adView.getContext();
                                gdprConsent.getClass();
                                if (GdprConsent.isConsentGranted(context)) {
                                    AdLogger.logDebug("y", "startAdvertRefreshHandler requestAdvert");
                                    AdLogger.reportLog("y", "ad refresh request");
                                    adBannerManager.requestAdvert();
                                }
                            }
                            // Re-posts the manager's field, so the reference that onPause and
                            // onDestroy remove is the one kept pending; a null field ends the
                            // loop.
                            RefreshTask refreshTask = adBannerManager.refreshTask;
                            if (refreshTask != null) {
                                Handler handler = adBannerManager.handler;
                                GdprConsent gdprConsent = GdprConsent.getInstance();
                                Context context = adBannerManager.adView.getContext();
                                gdprConsent.getClass();
                                int i3 = adBannerManager.refreshSeconds;
                                // Without consent the next run is 2 s away; with consent and
                                // refreshSeconds 0 it is 22 s; otherwise refreshSeconds, e.g. 30
                                // gives a 30000 ms delay.
                                if (!GdprConsent.isConsentGranted(context)) {
                                    AdLogger.logDebug("y", "getRefreshTime [pre GDPR]");
                                    i3 = 2;
                                } else if (i3 == 0) {
                                    i3 = 22;
                                } else {
                                    AdLogger.logDebug("y", "getRefreshTime [" + i3 + "]");
                                }
                                handler.postDelayed(refreshTask, i3 * 1000);
                            }
                        } else {
                            // Ads removed: the banner is taken down and no new run is posted, so
                            // the loop ends for good.
                            AdLogger.logDebug("y", "startAdvertRefreshHandler remove ads purchased");
                            adBannerManager.checkBannerShouldDisplay();
                        }
                    }
                }
                return;
        }
    }
}
