/*
 * Handles the success points of the UMP consent flow for ConsentManager. After an info update, it
 * either loads the consent form with a new instance of itself and a ConsentFailureListener as load
 * callbacks, or marks consent as not required in analytics and reports ready. After a form loads,
 * it stores the form in ConsentManager, reports the status change and branches on the consent
 * status.
 */
package ads.consent;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;
import com.melvovio.advertising.ConsentDetector;

import ads.AdsAnalytics;
import app.image3.EventCounter;
import kotlin.jvm.internal.Intrinsics;

public final class ConsentSuccessListener implements
        ConsentInformation.OnConsentInfoUpdateSuccessListener,
        UserMessagingPlatform.OnConsentFormLoadSuccessListener
{
    public final ConsentManager manager;

    public final Activity activity;

    public final ConsentCallback listener;

    /**
     * Used for the info update; the same three fields as the other constructor, in a different
     * argument order.
     */
    public ConsentSuccessListener(ConsentManager consentManager, FragmentActivity activity, ConsentCallback consentCallback)
    {
        this.manager = consentManager;
        this.activity = activity;
        this.listener = consentCallback;
    }

    /**
     * Used when loading a form; the callback may be null, as after a form is dismissed.
     */
    public ConsentSuccessListener(ConsentManager consentManager, ConsentCallback consentCallback, Activity activity)
    {
        this.manager = consentManager;
        this.listener = consentCallback;
        this.activity = activity;
    }

    /**
     * The nested negated checks test the status in the order required, obtained, not required,
     * unknown; a null or any other value falls through every branch and returns silently.
     */
    @Override
    public final void onConsentFormLoadSuccess(ConsentForm form)
    {
        ConsentManager manager = this.manager;
        Intrinsics.checkNotNullParameter(manager, "this$0");
        Activity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "$activity");
        Intrinsics.checkNotNullParameter(form, "form");
        manager.consentForm = form;
        String TAG = ConsentManager.TAG;
        ConsentInformation consentInformation = manager.consentInformation;
        AdLogger.logDebug(TAG, "loadConsentForm loadForm loaded [" + (consentInformation != null ? Integer.valueOf(consentInformation.getConsentStatus()) : null) + "]");
        ConsentInformation consentInformation2 = manager.consentInformation;
        AdLogger.reportLog(TAG, "loadConsentForm loadForm loaded [" + (consentInformation2 != null ? Integer.valueOf(consentInformation2.getConsentStatus()) : null) + "]");
        ConsentCallback consentCallback = this.listener;
        if(consentCallback != null)
        {
            // Runs on every load after the form is stored, so the callback can already call
            // showConsentForm.
            consentCallback.onConsentStatusChanged(manager.consentInformation);
        }
        ConsentInformation consentInformation3 = manager.consentInformation;
        Integer valueOf = consentInformation3 != null ? Integer.valueOf(consentInformation3.getConsentStatus()) : null;
        // consent status: 0 unknown, 1 not required, 2 required, 3 obtained
        if(valueOf == null || valueOf.intValue() != 2)
        {
            if(valueOf == null || valueOf.intValue() != 3)
            {
                if(valueOf == null || valueOf.intValue() != 1)
                {
                    if(valueOf != null && valueOf.intValue() == 0)
                    {
                        AdLogger.logDebug(TAG, "loadConsentForm loadForm unknown");
                        AdLogger.reportLog(TAG, "loadForm unknown");
                        if(consentCallback != null)
                        {
                            consentCallback.onConsentReady(manager.consentInformation);
                            return;
                        }
                        return;
                    }
                    return;
                }
                // Not required: analytics gets the NOT_REQUIRED configuration without reading the
                // activity, then the flow is reported ready.
                AdLogger.logDebug(TAG, "loadConsentForm loadForm not required");
                AdLogger.reportLog(TAG, "loadForm not required");
                if(!activity.isDestroyed())
                {
                    String helperTag = ConsentHelper.TAG;
                    EventCounter.prepare();
                    AdsAnalytics.setUserProperties(ConsentHelper.toConsentString(ConsentDetector.AdConfiguration.NOT_REQUIRED));
                }
                if(consentCallback != null)
                {
                    consentCallback.onConsentReady(manager.consentInformation);
                    return;
                }
                return;
            }
            // Obtained: the actual ad configuration is read from the activity, only while it is
            // alive, and set as user properties before reporting ready.
            AdLogger.logDebug(TAG, "loadConsentForm loadForm obtained");
            AdLogger.reportLog(TAG, "loadForm obtained");
            if(!activity.isDestroyed())
            {
                String helperTag = ConsentHelper.TAG;
                EventCounter.prepare();
                ConsentDetector.AdConfiguration configuration = ConsentHelper.getAdConfiguration(activity);
                AdLogger.logDebug(TAG, "loadForm obtained. config = " + configuration);
                EventCounter.prepare();
                AdsAnalytics.setUserProperties(ConsentHelper.toConsentString(configuration));
            }
            if(consentCallback != null)
            {
                consentCallback.onConsentReady(manager.consentInformation);
                return;
            }
            return;
        }
        // Required: only logs and never calls onConsentReady; the flow completes when the form is
        // shown through showConsentForm and the dismiss listener reports ready.
        AdLogger.logDebug(TAG, "loadConsentForm loadForm required");
        AdLogger.reportLog(TAG, "loadForm required");
    }

    /**
     * A null callback makes Intrinsics throw before the try; inside it, any exception from
     * checking or loading goes to onConsentError.
     */
    @Override
    public final void onConsentInfoUpdateSuccess()
    {
        ConsentManager consentManager = this.manager;
        Intrinsics.checkNotNullParameter(consentManager, "this$0");
        Activity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "$activity");
        ConsentCallback consentCallback = this.listener;
        Intrinsics.checkNotNullParameter(consentCallback, "$listener");
        String str = ConsentManager.TAG;
        AdLogger.logDebug(str, "adConsentCheck onConsentInfoUpdateSuccess");
        try
        {
            ConsentInformation consentInformation = consentManager.consentInformation;
            boolean formAvailable = consentInformation != null && consentInformation.isConsentFormAvailable();
            if(formAvailable)
            {
                AdLogger.logDebug(str, "adConsentCheck onConsentInfoUpdateSuccess isConsentFormAvailable");
                AdLogger.logDebug(str, "adConsentCheck loadForm");
                ConsentSuccessListener consentSuccessListener = new ConsentSuccessListener(consentManager, consentCallback, activity);
                ConsentFailureListener consentFailureListener = new ConsentFailureListener(consentCallback, consentManager);
                // The result comes back through onConsentFormLoadSuccess or the failure listener,
                // both reporting to the same callback.
                UserMessagingPlatform.loadConsentForm(activity, consentSuccessListener, consentFailureListener);
                return;
            }
            if(!activity.isDestroyed())
            {
                String helperTag = ConsentHelper.TAG;
                EventCounter.prepare();
                AdsAnalytics.setUserProperties(ConsentHelper.toConsentString(ConsentDetector.AdConfiguration.NOT_REQUIRED));
            }
            AdLogger.logDebug(str, "adConsentCheck onConsentInfoUpdateSuccess no form available");
            AdLogger.reportLog(str, "check consent no form");
            consentCallback.onConsentReady(consentManager.consentInformation);
        }
        catch(Exception exception)
        {
            consentCallback.onConsentError(exception);
        }
    }
}
