// Stand-in for Firebase Performance Monitoring (not served here): a timed trace; stopping it logs its duration.
package com.google.firebase.perf.metrics;

import android.os.SystemClock;
import android.util.Log;

public final class Trace {
    private final String name;
    private final long startMillis;

    public Trace(String name) {
        this.name = name;
        this.startMillis = SystemClock.elapsedRealtime();
    }

    public void stop() {
        Log.i("FirebasePerformance", "trace " + name + " took " + (SystemClock.elapsedRealtime() - startMillis) + " ms");
    }
}
