package de.pellatec.truth.external;

import android.content.Context;
import android.util.Log;

import de.pellatec.truth.LocationSource;
import de.pellatec.truth.LocationUpdater;
import de.pellatec.truth.SetupFailure;

/**
 * Entry point of the geo-truth component, called by the host app: b() when it holds a location
 * permission, a() when it does not (or the component is switched off remotely).
 */
public final class a_2 {
    private a_2() {
    }

    /** Switches the component off: location updates, if any, stop. */
    public static void a() {
        LocationSource source = LocationUpdater.sharedInstance;
        if (source != null) {
            source.stop();
        }
    }

    /** Creates the component from its configuration and starts its location updates. */
    public static void b() {
        // The host's calls carry no context: the component finds the running application.
        Context context = null;
        try {
            context = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            Log.w("geo-truth", "no application", e);
        }
        if (context == null) {
            return;
        }
        LocationSource source = LocationUpdater.Companion.getInstance(context);
        if (source instanceof SetupFailure) {
            Log.w("geo-truth", ((SetupFailure) source).message);
        }
        // register returns at once, so it needs no continuation.
        source.register(null);
    }
}
