// Stand-in for the InMobi SDK (not served here): only the members the app's merged dispatchers name; there is no SDK to start here.
package com.inmobi.sdk;

import android.content.Context;
import org.json.JSONObject;

public final class InMobiSdk {
    private InMobiSdk() {
    }

    public static void a(Context context, SdkInitializationListener listener, String accountId, JSONObject consent) {
    }

    public static void c(SdkInitializationListener listener, String error) {
    }
}
