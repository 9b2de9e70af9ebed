// Stand-in for Firebase Performance Monitoring (not served here): starts traces that report to the device log.
package com.google.firebase.perf;

import com.google.firebase.perf.metrics.Trace;

public final class FirebasePerformance {
    private FirebasePerformance() {
    }

    public static Trace startTrace(String name) {
        return new Trace(name);
    }
}
