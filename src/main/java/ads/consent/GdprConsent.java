/*
 * Persists and checks GDPR consent in the private "GDPR" preferences, using a "consent" flag and a
 * "consentdate" string. Consent counts as granted only when the flag is true and a date is stored.
 * saveConsentGrant writes both on the first grant, and with forceOverwrite it appends each later
 * grant's timestamp to the stored dates.
 */
package ads.consent;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class GdprConsent {
    public static  GdprConsent instance;
    public final ArrayList entries= new ArrayList<>();
    /**
     * Method that gets instance of the class and makes sure it's not null
     * @return GdprConsent instance
     */
    public static GdprConsent getInstance(){
        if(instance == null) instance = new GdprConsent();
        return instance;
    }
    public static boolean isConsentGranted(Context context){
        SharedPreferences prefs = context.getSharedPreferences("GDPR",Context.MODE_PRIVATE);
        boolean consentFlag = prefs.getBoolean("consent",false);
        String consentdate = prefs.getString("consentdate",null);
        return (consentFlag && consentdate != null);
    }


    public static void saveConsentGrant(Context context, boolean forceOverwrite) {
        AdLogger.logDebug("a0","saveConsentGrantData");
        SharedPreferences prefs = context.getSharedPreferences("GDPR",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        Date today = Calendar.getInstance().getTime();
        // Locale.ROOT keeps the digits and the zone offset independent of the device locale.
        DateFormat df =
                new SimpleDateFormat("dd-MM-yyyy HH:mm:ss ZZZ", Locale.ROOT);
        String reportDate = df.format(today);

        // Not yet granted: stores the flag and the first date and stops, whatever forceOverwrite
        // says.
        if(!GdprConsent.isConsentGranted(context)) {

            editor.putBoolean("consent",true);
            editor.putString("consentdate",reportDate);
            // apply updates the in-memory preferences at once and writes them to disk
            // asynchronously.
            editor.apply();

            AdLogger.logDebug("a0","saveConsentGrantData consent time "+reportDate);
            return;
        }

        AdLogger.logDebug("a0","saveConsentGrantData consent already set, won't overwrite");

        if(!forceOverwrite) return;
        AdLogger.logDebug("a0","saveConsentGrantData consent needs to be set again, append new date");
        // Since consent was granted, a date is normally stored, so "A" becomes "A, B"; the "None"
        // default applies only if no date is found.
        String now = context.getSharedPreferences("GDPR",Context.MODE_PRIVATE).getString("consentdate","None");
        now += ", "+reportDate;

        editor.putString("consentdate",now);
        editor.apply();
    }

}
