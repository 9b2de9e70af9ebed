// Stand-in for Google datatransport (transport-api not served; transport-runtime 3.1.8 lacks the member named): the scheduling callback type the app's merged dispatchers name.
package com.google.android.datatransport;

public interface TransportScheduleCallback {
}
