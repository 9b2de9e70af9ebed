// Stand-in for the AppLovin SDK (not served here): no mediation debugger exists here, so opening it only logs.
package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

public final class AppLovinSdk {
    private static AppLovinSdk instance;

    private AppLovinSdk() {
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public void showMediationDebugger() {
        Log.i("AppLovinSdk", "no mediation debugger in the stand-in");
    }

    /** The stand-in has nothing to set up, so it is ready at once. */
    public boolean isInitialized() {
        return true;
    }

    public void showCreativeDebugger() {
        Log.i("AppLovinSdk", "no creative debugger in the stand-in");
    }
}
