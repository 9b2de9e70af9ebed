/*
 * Coordinates Google's UMP consent flow and keeps the state shared with the listener classes.
 * requestConsent stores the ConsentInformation and starts an update; its ConsentSuccessListener
 * may load a form into consentForm. showConsentForm later displays that form with a
 * ConsentFormDismissListener, which saves the grant. Grant history, the last grant time and a
 * session counter live in the "GDPR" preferences, which reset clears along with UMP state.
 */
package ads.consent;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.fragment.app.FragmentActivity;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

import ads.AdsAnalytics;
import app.image3.EventCounter;
import kotlin.jvm.internal.Intrinsics;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public final class ConsentManager
{
    public static ConsentManager instance;

    public static final String TAG = ConsentManager.class.getSimpleName();

    // Collects the IAB TCF entries stored in the default shared preferences
    public static LinkedHashMap getIabTcfPreferences(Context context)
    {
        Intrinsics.checkNotNullParameter(context, "context");
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        Map<String, ?> all = sharedPreferences.getAll();
        Intrinsics.checkNotNull(all, "sharedPreferences.all");
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        for(Map.Entry entry : all.entrySet())
        {
            // The third argument makes the prefix match ignore case; when no key matches, the
            // result is an empty map.
            if(kotlin.text.StringsKt.startsWith((String) entry.getKey(), "IABTCF", true))
            {
                linkedHashMap.put(entry.getKey(), entry.getValue());
            }
        }
        return linkedHashMap;
    }

    public final EventCounter eventCounter = new EventCounter(17);

    /**
     * Set by requestConsent and read by every listener class; null before the first requestConsent
     * call.
     */
    public ConsentInformation consentInformation;

    /**
     * Filled by ConsentSuccessListener when a form loads; showConsentForm returns false while it
     * is null.
     */
    public ConsentForm consentForm;

    /**
     * If UMP returns no ConsentInformation, no listener is created and the callback is never
     * called.
     */
    public void requestConsent(FragmentActivity activity, ConsentCallback consentCallback)
    {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(consentCallback, "listener");
        String str = TAG;
        AdLogger.logDebug(str, "adConsentCheck");
        AdLogger.reportLog(str, "check consent");
        ConsentRequestParameters build = new ConsentRequestParameters.Builder().build();
        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(activity);
        this.consentInformation = consentInformation;
        if(consentInformation != null)
        {
            ConsentSuccessListener consentSuccessListener = new ConsentSuccessListener(this, activity, consentCallback);
            ConsentFailureListener consentFailureListener = new ConsentFailureListener(consentCallback, this);
            consentInformation.requestConsentInfoUpdate(activity, build, consentSuccessListener, consentFailureListener);
        }
    }

    /**
     * Returns false and shows nothing until both a form and consent information exist. Otherwise
     * it logs a show event with days since the last grant, sessions since then and a running
     * count, shows the form and returns true.
     */
    public boolean showConsentForm(Activity activity, ConsentCallback consentCallback)
    {
        Intrinsics.checkNotNullParameter(activity, "activity");
        ConsentForm consentForm = this.consentForm;
        if(consentForm == null || this.consentInformation == null)
        {
            return false;
        }
        String str = TAG;
        AdLogger.logDebug(str, "adConsentCheck loadForm required");
        AdLogger.reportLog(str, "adConsentCheck loadForm required");
        Bundle bundle = new Bundle();
        SharedPreferences sharedPreferences = activity.getSharedPreferences("GDPR", 0);
        long lastConsentTime = sharedPreferences.getLong("google_consent_date_last", 0L);
        // Whole days, truncated: a grant 36 hours ago is 129600000 ms, which divided by 86400000
        // gives 1; a stored 0 means no grant yet and reports 0 days.
        bundle.putLong("days", lastConsentTime == 0 ? 0L : (System.currentTimeMillis() - lastConsentTime) / 86400000);
        bundle.putLong("sessions", sharedPreferences.getLong("sessions_since_consent", 0L));
        this.eventCounter.getClass();
        bundle.putLong("count", EventCounter.incrementCount(activity, "Ads_consent_show_form"));
        AdsAnalytics.logEvent(bundle, "Ads_consent_show_form");
        AdLogger.reportLog(str, "show consent form");
        ConsentForm consentForm2 = this.consentForm;
        if(consentForm2 != null)
        {
            // The dismiss listener gets the same callback, so the caller hears onConsentReady or
            // onConsentError once the form closes.
            consentForm2.show(activity, new ConsentFormDismissListener(this, activity, consentCallback));
        }
        return true;
    }

    /**
     * Writes nothing when consentInformation is null. Otherwise it stores the UMP status, extends
     * the grant history, records the grant time in milliseconds and resets the session counter,
     * all in one apply.
     */
    public void saveConsentGrantData(Activity activity)
    {
        String str = TAG;
        AdLogger.logDebug(str, "saveConsentGrantData");
        SharedPreferences sharedPreferences = activity.getSharedPreferences("GDPR", 0);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        Date time = Calendar.getInstance().getTime();
        // Locale.ROOT keeps the digits and zone text independent of the user's locale.
        String format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss ZZZ", Locale.ROOT).format(time);
        Intrinsics.checkNotNull(format, "simpleDateFormat.format(now)");
        ConsentInformation consentInformation = this.consentInformation;
        if(consentInformation != null)
        {
            edit.putInt("google_consent", consentInformation.getConsentStatus());
            // The first grant stores one timestamp; each later grant appends ", " and the new one,
            // so the history keeps every grant in order.
            if(Intrinsics.areEqual(sharedPreferences.getString("google_consent_date", ""), ""))
            {
                edit.putString("google_consent_date", format);
                AdLogger.logDebug(str, "saveConsentGrantData consent time ".concat(format));
            }
            else
            {
                AdLogger.logDebug(str, "saveConsentGrantData append new time ".concat(format));
                edit.putString("google_consent_date", sharedPreferences.getString("google_consent_date", "") + ", " + format);
            }
            AdLogger.reportLog(str, "Save consent date ".concat(format));
            edit.putLong("google_consent_date_last", System.currentTimeMillis());
            edit.putLong("sessions_since_consent", 0L);
            edit.apply();
        }
    }

    /** Forgets the consent given: the UMP state and the "GDPR" preferences, so consent is asked again. */
    public void reset(Context context)
    {
        AdLogger.reportLog(TAG, "reset consent state");
        UserMessagingPlatform.getConsentInformation(context).reset();
        context.getSharedPreferences("GDPR", 0).edit().clear().apply();
    }

    /** Offers the stored IAB TCF entries to send by email, one "key = value" a line. */
    public void emailTCF(Context context)
    {
        StringBuilder body = new StringBuilder();
        for(Object entry : getIabTcfPreferences(context).entrySet())
        {
            body.append(((Map.Entry) entry).getKey()).append(" = ").append(((Map.Entry) entry).getValue()).append("\n");
        }
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "TCF");
        intent.putExtra(android.content.Intent.EXTRA_TEXT, body.toString());
        context.startActivity(android.content.Intent.createChooser(intent, "Email TCF"));
    }
}
