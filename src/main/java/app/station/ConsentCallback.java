/*
 * Receives the outcome of the consent flow for HomeActivity and moves the app on to ads. A ready
 * result and an error result both clear the activity's consentPending flag. If AdsManager is not
 * yet ready, they register the activity as its ready listener and fetch the ad config;
 * onPostConsentFlow is called directly only when ads are already ready. A status change may show
 * the consent form, either because the activity is waiting for one or because consent is still
 * required. waitingForConsentForm records whether that attempt failed.
 */
package app.station;

import com.google.android.ump.ConsentInformation;

import ads.consent.ConsentManager;
import app.transit.AdPolicy;
import app.transit.AdsManager;
import uk.co.teldera.isubway.ui.HomeActivity;
import uk.co.teldera.isubway.utils.AppUtils;

public final class ConsentCallback implements ads.consent.ConsentCallback {
    public final HomeActivity activity;

    public ConsentCallback(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    @Override
    public final void onConsentReady(ConsentInformation consentInformation) {
        AppUtils.logInfo("HomeActivity", "onConsentHandled");
        if (consentInformation != null) {
            AppUtils.logInfo("HomeActivity", "onConsentHandled [" + consentInformation.isConsentFormAvailable() + "][" + consentInformation.getConsentStatus() + "]");
        }
        HomeActivity homeActivity = this.activity;
        // A destroyed activity is left untouched, so a late callback does nothing beyond logging.
        if (!homeActivity.isDestroyed()) {
            homeActivity.consentPending = false;
            // onPostConsentFlow is called from here only when AdsManager already reports ready;
            // otherwise this path ends once the config fetch has been started.
            if (!AdsManager.ready) {
                AppUtils.logInfo("HomeActivity", "onConsentHandled startAds");
                AdsManager.setReadyListener(homeActivity);
                AdsManager.fetchConfig(homeActivity);
                return;
            }
            AppUtils.logInfo("HomeActivity", "onConsentHandled ready for ads");
            homeActivity.onPostConsentFlow();
        }
    }

    @Override
    public final void onConsentStatusChanged(ConsentInformation consentInformation) {
        if (consentInformation != null) {
            AppUtils.logInfo("HomeActivity", "onConsentFormReady [" + consentInformation.isConsentFormAvailable() + "][" + consentInformation.getConsentStatus() + "]");
            // Subscribed users and test devices never get a form from this callback.
            if (!AppUtils.isSubscribed() && !AppUtils.isTestDevice()) {
                HomeActivity homeActivity = this.activity;
                boolean z = homeActivity.waitingForConsentForm;
                ConsentCallback consentCallback = homeActivity.consentCallback;
                ConsentManager consentManager = homeActivity.consentManager;
                if (z && !homeActivity.isDestroyed()) {
                    AppUtils.logInfo("HomeActivity", "onConsentFormReady showing waiting consent form");
                    // showConsentForm returns whether the form was shown; storing its negation
                    // keeps the activity waiting when showing fails, so a later status change
                    // tries again.
                    homeActivity.waitingForConsentForm = !consentManager.showConsentForm(homeActivity, consentCallback);
                } else if (!AdPolicy.isExempt()) {
                    // Status 2 is the UMP SDK's REQUIRED value, so the form is shown only when one
                    // is available and consent is still needed.
                    if (consentInformation.isConsentFormAvailable() && consentInformation.getConsentStatus() == 2) {
                        AppUtils.logInfo("HomeActivity", "onConsentFormReady showing because we still require consent");
                        homeActivity.waitingForConsentForm = !consentManager.showConsentForm(homeActivity, consentCallback);
                    }
                }
            }
        }
    }

    @Override
    public final void onConsentError(Exception exc) {
        AppUtils.logInfo("HomeActivity", "onConsentError");
        AppUtils.logInfo("HomeActivity", "onConsentError [" + exc.getMessage() + "]");
        HomeActivity homeActivity = this.activity;
        // Errors follow the same path as success, so a failed consent check still lets ads start.
        if (!homeActivity.isDestroyed()) {
            homeActivity.consentPending = false;
            if (!AdsManager.ready) {
                AppUtils.logInfo("HomeActivity", "onConsentError startAds");
                AdsManager.setReadyListener(homeActivity);
                AdsManager.fetchConfig(homeActivity);
                return;
            }
            AppUtils.logInfo("HomeActivity", "onConsentError ready for ads");
            homeActivity.onPostConsentFlow();
        }
    }
}
