// Stand-in for a Vungle SDK internal (not served here): only the members the app's merged dispatchers name; the SDK step has no effect here.
package com.vungle.ads.internal.load;

public class BaseAdLoader {
    public static void a(BaseAdLoader self, a_2 request) {
    }
}
