/*
 * Handles both UMP failure points, the info update and the form load. Each is logged, and
 * onConsentReady is still reported with whatever ConsentInformation ConsentManager holds. As a
 * result, a failure never stops the caller's flow.
 */
package ads.consent;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import kotlin.jvm.internal.Intrinsics;

public final class ConsentFailureListener implements ConsentInformation.OnConsentInfoUpdateFailureListener, UserMessagingPlatform.OnConsentFormLoadFailureListener
{
    public final ConsentCallback listener;
    public final ConsentManager manager;

    public ConsentFailureListener(ConsentCallback consentCallback, ConsentManager consentManager)
    {
        this.listener = consentCallback;
        this.manager = consentManager;
    }

    /**
     * The callback may be null here, as when the form is reloaded after a dismissal; the failure
     * is then only logged.
     */
    @Override
    public final void onConsentFormLoadFailure(FormError formError)
    {
        ConsentManager consentManager = this.manager;
        Intrinsics.checkNotNullParameter(consentManager, "this$0");
        Intrinsics.checkNotNullParameter(formError, "formError");
        String str = ConsentManager.TAG;
        AdLogger.logError(str, "adConsentCheck OnConsentFormLoadFailureListener [" + formError.getMessage() + "]");
        AdLogger.reportLog(str, "loadForm error");
        ConsentCallback consentCallback = this.listener;
        if(consentCallback != null)
        {
            consentCallback.onConsentReady(consentManager.consentInformation);
        }
    }

    /**
     * Intrinsics throws when the callback is null, so this path needs one; requestConsent and
     * ConsentSuccessListener pass callbacks they have already checked.
     */
    @Override
    public final void onConsentInfoUpdateFailure(FormError formError)
    {
        ConsentCallback consentCallback = this.listener;
        Intrinsics.checkNotNullParameter(consentCallback, "$listener");
        ConsentManager consentManager = this.manager;
        Intrinsics.checkNotNullParameter(consentManager, "this$0");
        Intrinsics.checkNotNullParameter(formError, "formError");
        String str = ConsentManager.TAG;
        AdLogger.logDebug(str, "onConsentInfoUpdateFailure [" + formError.getMessage() + "]");
        AdLogger.reportLog(str, "check consent error");
        consentCallback.onConsentReady(consentManager.consentInformation);
    }
}
