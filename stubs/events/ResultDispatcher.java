// Stand-in for a Vungle SDK internal (not served here): only the members the app's merged dispatchers name; the SDK step has no effect here.
package events;

import java.io.Serializable;

public final class ResultDispatcher {
    public static void dispatch(ResultDispatcher self, Serializable value) {
    }
}
