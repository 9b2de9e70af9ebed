// Stand-in for the InMobi SDK (not served here): only the members the app's merged dispatchers name; the unified-id steps have no effect here.
package com.inmobi.unifiedId;

public final class InMobiUnifiedIdService {
    public static void a(InMobiUserDataModel model) {
    }

    public static void b(InMobiUnifiedIdInterface callback) {
    }
}
