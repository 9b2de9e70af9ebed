/*
 * Receives the consent flow's outcome: an error, readiness, or a status change after form load.
 */
package ads.consent;

import com.google.android.ump.ConsentInformation;

public interface ConsentCallback
{
    void onConsentError(Exception exception);

    void onConsentReady(ConsentInformation consentInformation);

    void onConsentStatusChanged(ConsentInformation consentInformation);
}
