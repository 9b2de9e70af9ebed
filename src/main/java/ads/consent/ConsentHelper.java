/*
 * Reads the stored TCF consent strings from the default shared preferences and reduces them to an
 * AdConfiguration; it can also purge the stored TC string. getAdConfiguration picks a tier from
 * purposes 1, 3 and 4 of the consent string. It then returns NONE unless purposes 2, 7, 9 and 10
 * each have consent or legitimate interest. toConsentString maps a configuration to a label by its
 * ordinal.
 */
package ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import ads.AdsAnalytics;

import com.melvovio.advertising.ConsentDetector;

import kotlin.NoWhenBranchMatchedException;

public final class ConsentHelper {

    public static final String TAG = ConsentHelper.class.getSimpleName();
    public static ConsentHelper instance;

    /**
     * Removes only the IABTCF_TCString key, written asynchronously by apply. Any exception is
     * logged rather than thrown, so callers never see a failure.
     */
    public static void deleteTcfString(final Context appContext) {
        final String TAG = ConsentHelper.TAG;

        try {
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(appContext);
            AdLogger.logDebug(TAG, "deleteTCFString called");
            AdLogger.logDebug(TAG, "TCF String has been deleted as out of date");
            sharedPrefs.edit().remove("IABTCF_TCString").apply();
            AdsAnalytics.logEvent("Ads_consent_purge");
            AdLogger.reportLog(TAG, "Delete TCF String");
        } catch (Exception ex) {
            AdLogger.logError(TAG, "TCF String date check failed: " + ex.getMessage());
        }
    }

    public static ConsentDetector.AdConfiguration getAdConfiguration(Context context) {
        final String TAG = ConsentHelper.TAG;

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);

        // Each string holds one '0' or '1' per purpose, with index i for purpose i+1. The ten-zero
        // default means no purpose is granted when a key is missing.
        String purpConsent = sharedPrefs.getString("IABTCF_PurposeConsents", "0000000000");
        if (purpConsent == null) {
            purpConsent = "0000000000";
        }

        String purpLegit = sharedPrefs.getString("IABTCF_PurposeLegitimateInterests", "0000000000");
        if (purpLegit == null) {
            purpLegit = "0000000000";
        }

        sharedPrefs.getString("IABTCF_VendorConsents", "0");

        // Strings shorter than ten characters return NONE before any charAt, since index 9 is read
        // below.
        if (purpConsent.length() < 10 || purpLegit.length() < 10) {
            return ConsentDetector.AdConfiguration.NONE;
        }

        ConsentDetector.AdConfiguration adConfig;
        int adPositionZero = '1';

        int purpConsentAtZero = purpConsent.charAt(0);
        int purpConsentAtTwo = purpConsent.charAt(2);
        int purpConsentAtThree = purpConsent.charAt(3);
        // For example, consent "1100001011" has '1' at index 0 but '0' at 2 and 3, so the tier is
        // NONPERSONALIZED. Indices 1, 6, 8 and 9 are all '1', so that tier is returned.
        if (purpConsentAtZero == adPositionZero
                && purpConsentAtTwo == adPositionZero
                && purpConsentAtThree == adPositionZero) {
            adConfig = ConsentDetector.AdConfiguration.ALL;
        } else if (purpConsentAtZero == adPositionZero) {
            adConfig = ConsentDetector.AdConfiguration.NONPERSONALIZED;
        } else {
            adConfig = ConsentDetector.AdConfiguration.LIMITED;
        }

        boolean hasConsent = false;
        // Each of these four purposes may be satisfied by either string. The all-zero defaults
        // therefore end in NONE, whatever tier was chosen above.
        if ((purpConsent.charAt(1) == '1' || purpLegit.charAt(1) == '1')
                && (purpConsent.charAt(6) == '1' || purpLegit.charAt(6) == '1')
                && (purpConsent.charAt(8) == '1' || purpLegit.charAt(8) == '1')
                && (purpConsent.charAt(9) == '1' || purpLegit.charAt(9) == '1')) {
            hasConsent = true;
        }

        if (!hasConsent) {
            AdLogger.reportLog(TAG, "Adconfig detected as NONE");
            return ConsentDetector.AdConfiguration.NONE;
        } else {
            AdLogger.reportLog(TAG, "Adconfig detected as " + adConfig.name());
            return adConfig;
        }
    }

    /**
     * Reordering or adding constants in AdConfiguration changes the result, and any ordinal above
     * 5 throws NoWhenBranchMatchedException.
     */
    public static String toConsentString(ConsentDetector.AdConfiguration config) {
        // Mapped by declaration order of AdConfiguration
        switch (config.ordinal()) {
            case 0:
                return "FULL";
            case 1:
            case 2:
            case 3:
            case 4:
                return "LIMITED";
            case 5:
                return "NOT_REQUIRED";
            default:
                throw new NoWhenBranchMatchedException();
        }
    }
}
