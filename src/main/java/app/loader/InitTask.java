/*
 * Runs a single start-up step picked by an action code. Action 0 starts a one-thread executor that
 * runs action 1, and action 1 installs the default SKUs. Action 3 calls od.e. Actions 4 and 5
 * store the current time under LAST_CAMPAIGN_TIME in two separate preference files. Every other
 * code, including 2, starts the ad SDKs: it sets up logging, saves the consent grant, passes GDPR
 * status to several ad networks, initialises Mobile Ads once, marks ads as ready and notifies a
 * waiting HomeActivity.
 */
package app.loader;

import android.content.Context;
import android.content.SharedPreferences;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.google.ads.mediation.inmobi.InMobiConsent;
import com.google.android.gms.ads.MobileAds;
import com.google.android.ump.ConsentInformation;
import com.inmobi.media.od;
import com.melvovio.advertising.ConsentDetector;
import com.vungle.ads.VunglePrivacySettings;

import java.util.Date;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import ads.consent.AdInitState;
import ads.consent.AdLogger;
import ads.consent.AdmobInitListener;
import ads.consent.BlendedInterstitialController;
import ads.consent.ConsentHelper;
import ads.consent.ConsentManager;
import ads.consent.GdprConsent;
import ads.consent.InterstitialCampaign;

import ads.AdsAnalytics;
import app.executor.TaskExecutor;
import app.skus.DefaultSkus;
import app.station.HomeDeferredAction;
import app.transit.AdsManager;

import org.json.JSONException;
import org.json.JSONObject;

import app.image3.EventCounter;

import uk.co.teldera.isubway.ui.HomeActivity;
import uk.co.teldera.isubway.utils.AppUtils;

public final class InitTask implements Runnable {
    public final int action;
    public final Context context;

    public InitTask(Context context, int action) {
        this.action = action;
        this.context = context;
    }

    @Override
    public final void run() {
        int index = this.action;
        Context context = this.context;
        switch(index) {
            case 0:
                // Re-runs this task as action 1 on a single background thread
                ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue());
                executor.execute(new InitTask(context, 1));
                return;
            case 1:
                DefaultSkus.install(context, new TaskExecutor(12), DefaultSkus.callback, false);
                return;
            case 3:
                od.e(context);
                return;
            case 4: {
                BlendedInterstitialController controller = BlendedInterstitialController.instance;
                // A null context skips the write, and both branches return without going further.
                if (context != null) {
                    SharedPreferences prefs = context.getSharedPreferences("h", 0);
                    // apply writes in the background, so the time, in milliseconds since the
                    // epoch, may reach disk after run returns.
                    prefs.edit().putLong("LAST_CAMPAIGN_TIME", new Date().getTime()).apply();
                    return;
                }
                return;
            }
            case 5: {
                InterstitialCampaign controller = InterstitialCampaign.instance;
                if (context != null) {
                    SharedPreferences prefs = context.getSharedPreferences("c0", 0);
                    // This is the same write as action 4, but into file c0, so the two campaigns
                    // keep separate last-run times.
                    prefs.edit().putLong("LAST_CAMPAIGN_TIME", new Date().getTime()).apply();
                    return;
                }
                return;
            }
            // Reached by action 2 and by any code not listed above.
            default:
                AdsManager.setAdmobKeys();
                app.util2.AppUtils u2 =  new app.util2.AppUtils();
                // Each run of this branch replaces the current analytics helper with a new
                // instance.
                AdsAnalytics.current = u2;
                com.melvovio.advertising.adlogs.AdLogManager.Companion.getInstance().init(context);
                AdLogger.reportLog("d2", "Init");
                AtomicBoolean flag = AdInitState.initialized;
                AdLogger.logDebug("g0", "initialiseSdks");
                AdLogger.reportLog("g0", "initialiseSdks");

                String s = ConsentManager.TAG;
                // consentInformation may be null, and that case takes the else branch below, the
                // same as status 1.
                ConsentInformation consentInformation = EventCounter.getConsentManager().consentInformation;

                String tag = ConsentHelper.TAG;
                EventCounter.prepare();
                ConsentDetector.AdConfiguration adConfig = ConsentHelper.getAdConfiguration(context);
                // The ad SDKs start once the consent flow is over, whatever its answer, so this is
                // where the grant that the banner and the start-up interstitial wait for is saved.
                GdprConsent.saveConsentGrant(context, false);

                Object data = new JSONObject();
                // Any status except 1 sets gdpr to "1". Only with configuration ALL are Vungle and
                // AppLovin told consent is given and gdpr_consent_available added, giving
                // {"gdpr":"1","gdpr_consent_available":true}. Otherwise the data stays
                // {"gdpr":"1"}.
                if (consentInformation != null && consentInformation.getConsentStatus() != 1) {
                    try {
                        ((JSONObject) data).put("gdpr", "1");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (adConfig == ConsentDetector.AdConfiguration.ALL) {
                        boolean flag2 = true;
                        VunglePrivacySettings.setGDPRStatus(flag2, "1.0.0");
                        AppLovinPrivacySettings.setHasUserConsent(flag2, context);
                        try {
                            ((JSONObject) data).put("gdpr_consent_available", true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Here AppLovin is always told consent is given, and the data becomes
                    // {"gdpr":"0"}.
                    AppLovinPrivacySettings.setHasUserConsent(true, context);
                    try {
                        ((JSONObject) data).put("gdpr", "0");
                    } catch (JSONException e3) {
                        // A JSON failure in this branch is rethrown unchecked and stops the rest
                        // of start-up, while the two puts above only print the trace.
                        throw new RuntimeException(e3);
                    }
                }
                // InMobi receives the consent data on every path, and it always holds the gdpr
                // key.
                InMobiConsent.updateGDPRConsent((JSONObject) data);
                AtomicBoolean flag4 = AdInitState.initialized;
                // Initialise the Mobile Ads SDK only once
                if (!flag4.getAndSet(true)) {
                    AdmobInitListener listener = new AdmobInitListener();
                    MobileAds.initialize(context, listener);
                }

                AppUtils.logInfo("f", "calling onAdsReady if possible");
                // ready stays true after this run, while the listener is cleared below, so this
                // branch notifies a listener at most once.
                AdsManager.ready = true;
                HomeActivity readyListener = AdsManager.readyListener;
                if (readyListener != null) {
                    try {
                        HomeActivity activity = (HomeActivity) readyListener;
                        AppUtils.logInfo("HomeActivity", "onAdsReady called");
                        // runOnUiThread runs the action at once only if already on the UI thread.
                        // Otherwise checkAds may run first.
                        activity.runOnUiThread(new HomeDeferredAction(activity, 10));
                        activity.checkAds();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The listener is cleared even when there was none or the notification failed.
                AdsManager.readyListener = null;
                com.bumptech.glide.c_2.F(context, null);

        }

    }
}
