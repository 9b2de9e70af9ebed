/*
 * Runs after the user closes the UMP consent form, and only while the activity lives. It records
 * the grant through ConsentManager, counts and logs the close, and sets analytics user properties
 * from the resulting ad configuration. It then preloads a fresh form with no callback, refreshes
 * remote config and finally calls onConsentReady. Any exception in these steps goes to
 * onConsentError instead. If the activity is already destroyed, nothing happens and the callback
 * is never called.
 */
package ads.consent;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.melvovio.advertising.ConsentDetector;

import ads.AdsAnalytics;
import config.RemoteConfig;
import app.image3.EventCounter;
import kotlin.jvm.internal.Intrinsics;

public final class ConsentFormDismissListener implements ConsentForm.OnConsentFormDismissedListener
{
    public final Activity activity;

    public final ConsentManager manager;

    public final ConsentCallback listener;

    public ConsentFormDismissListener(ConsentManager consentManager, Activity activity, ConsentCallback consentCallback)
    {
        this.activity = activity;
        this.manager = consentManager;
        this.listener = consentCallback;
    }

    @Override
    public final void onConsentFormDismissed(FormError formError)
    {
        ConsentCallback consentCallback = this.listener;
        Activity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "$activity");
        ConsentManager consentManager = this.manager;
        Intrinsics.checkNotNullParameter(consentManager, "this$0");
        String str = ConsentManager.TAG;
        // formError is null on a normal dismissal, so the log then shows [null].
        AdLogger.logDebug(str, "adConsentCheck onConsentFormDismissed [" + formError + "]");
        AdLogger.reportLog(str, "adConsentCheck onConsentFormDismissed [" + formError + "]");
        if(!activity.isDestroyed())
        {
            try
            {
                consentManager.saveConsentGrantData(activity);
                Bundle bundle = new Bundle();
                consentManager.eventCounter.getClass();
                bundle.putLong("count", EventCounter.incrementCount(activity, "Ads_consent_closed_form"));
                AdsAnalytics.logEvent(bundle, "Ads_consent_closed_form");
                // Checked again before reading the activity's configuration; if it was destroyed
                // meanwhile, user properties are skipped but the remaining steps still run.
                if(!activity.isDestroyed())
                {
                    String helperTag = ConsentHelper.TAG;
                    EventCounter.prepare();
                    ConsentDetector.AdConfiguration configuration = ConsentHelper.getAdConfiguration(activity);
                    EventCounter.prepare();
                    AdsAnalytics.setUserProperties(ConsentHelper.toConsentString(configuration));
                }
                AdLogger.logDebug(str, "adConsentCheck loadForm");
                // ConsentSuccessListener stores the reloaded form in ConsentManager. With null
                // callbacks this load reports nothing back, so onConsentReady below is the only
                // notification from this dismissal.
                ConsentSuccessListener consentSuccessListener = new ConsentSuccessListener(consentManager, null, activity);
                ConsentFailureListener consentFailureListener = new ConsentFailureListener(null, consentManager);
                UserMessagingPlatform.loadConsentForm(activity, consentSuccessListener, consentFailureListener);
                RemoteConfig.getInstance().refresh();
                AdLogger.logDebug(str, "adConsentCheck onConsentFormDismissed notify handled");
                AdLogger.reportLog(str, "adConsentCheck onConsentFormDismissed notify handled");
                if(consentCallback != null)
                {
                    consentCallback.onConsentReady(consentManager.consentInformation);
                }
            }
            catch(Exception exception)
            {
                if(consentCallback != null)
                {
                    consentCallback.onConsentError(exception);
                }
            }
        }
    }
}
