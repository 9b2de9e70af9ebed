// Stand-in for Google's User Messaging Platform (not served here): the consent form, a dialog whose answer is kept as the consent status and the IAB TCF purpose strings; closing it reports dismissal. A form shows once: a later show reports an error.
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

public final class ConsentForm {
    private final ConsentInformation information;
    private boolean shown;

    ConsentForm(ConsentInformation information) {
        this.information = information;
    }

    public void show(final Activity activity, final OnConsentFormDismissedListener listener) {
        if (shown) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onConsentFormDismissed(new FormError(4, "The consent form was already shown")));
            return;
        }
        shown = true;
        new AlertDialog.Builder(activity)
                .setTitle("Your privacy")
                .setMessage("We and our partners use data to show you ads. Do you consent to ads personalised with your data?")
                .setCancelable(false)
                .setPositiveButton("Consent", (dialog, which) -> answer(activity, true, listener))
                .setNegativeButton("Do not consent", (dialog, which) -> answer(activity, false, listener))
                .show();
    }

    /** Purposes 1 to 10, one flag each: all given, or none. */
    private void answer(Activity activity, boolean consent, final OnConsentFormDismissedListener listener) {
        String purposes = consent ? "1111111111" : "0000000000";
        SharedPreferences tcf = PreferenceManager.getDefaultSharedPreferences(activity);
        tcf.edit().putInt("IABTCF_gdprApplies", 1)
                .putString("IABTCF_PurposeConsents", purposes)
                .putString("IABTCF_PurposeLegitimateInterests", purposes)
                .apply();
        information.setConsentStatus(ConsentInformation.ConsentStatus.OBTAINED);
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onConsentFormDismissed(null));
        }
    }

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }
}
