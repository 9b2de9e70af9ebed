// Stand-in for the Proxama TapPoint SDK (not served here): trigger events go to the device log (no reporting server here).
package com.proxama.tappoint.reporting;

import android.content.Context;
import android.util.Log;

public final class Reporting {
    private static final Reporting INSTANCE = new Reporting();

    private Reporting() {
    }

    public static Reporting getReportingManager(Context context) {
        return INSTANCE;
    }

    public void reportTriggerEvent(TriggerEventType eventType, String triggerId) {
        Log.i("TapPoint", "trigger event " + eventType + " " + triggerId);
    }
}
