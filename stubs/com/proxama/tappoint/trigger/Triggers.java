// Stand-in for the Proxama TapPoint SDK (not served here): switches beacon monitoring on and off (no beacon is scanned here).
package com.proxama.tappoint.trigger;

import android.content.Context;

public final class Triggers {
    private static final Triggers INSTANCE = new Triggers();

    public boolean monitoring;

    private Triggers() {
    }

    public static Triggers getTriggersManager(Context context) {
        return INSTANCE;
    }

    public void startMonitoring() {
        monitoring = true;
    }

    public void stopMonitoring() {
        monitoring = false;
    }
}
