// Stand-in for Google datatransport (transport-runtime 3.1.8 lacks the member the app names): a type the app's merged dispatchers name.
package com.google.android.datatransport.runtime;

public class EventInternal {
}
