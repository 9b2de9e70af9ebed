package metrics;

import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * The user properties sent with analytics (device, health-check id, purchase state), and the
 * application context they are read with.
 */
public final class AnalyticsUserProperties {
    private static AnalyticsUserProperties instance;

    public WeakReference<Context> contextRef;
    public String healthCheckId;
    public String deviceId;
    public boolean subscriber;
    public boolean premium;
    public boolean adsOnly;

    public static synchronized AnalyticsUserProperties getInstance() {
        if (instance == null) {
            instance = new AnalyticsUserProperties();
        }
        return instance;
    }
}
