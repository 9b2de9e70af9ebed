// Stand-in for the InMobi mediation adapter (not served here): holds the consent object handed to InMobi.
package com.google.ads.mediation.inmobi;

import org.json.JSONObject;

public final class InMobiConsent {
    private static JSONObject consentObj;

    private InMobiConsent() {
    }

    public static void updateGDPRConsent(JSONObject consent) {
        consentObj = consent;
    }
}
