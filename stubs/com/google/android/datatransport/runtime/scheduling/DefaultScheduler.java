// Stand-in for Google datatransport (its scheduling step, which transport-runtime 3.1.8 holds only as a private lambda): no events are sent here.
package com.google.android.datatransport.runtime.scheduling;

import com.google.android.datatransport.TransportScheduleCallback;
import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;

public class DefaultScheduler {
    public static void a(DefaultScheduler self, TransportContext context, TransportScheduleCallback callback, EventInternal event) {
    }
}
