package app.image3;

import android.content.Context;
import android.content.SharedPreferences;

import ads.consent.ConsentHelper;
import ads.consent.ConsentManager;
import ads.consent.DebugNotifier;

/**
 * The ad code's shared helpers (consent manager, consent helper, debug notifier) and its event
 * counters: each ad event name counts up in the "AdEventCounts" preferences, and the count goes
 * out with the event.
 */
public final class EventCounter {
    public final int kind;

    public EventCounter(int kind) {
        this.kind = kind;
    }

    public EventCounter(int kind, int flags) {
        this.kind = kind;
    }

    /** Adds one to the count of this event and returns the new count. */
    public static int incrementCount(Context context, String event) {
        SharedPreferences prefs = context.getSharedPreferences("AdEventCounts", Context.MODE_PRIVATE);
        int count = prefs.getInt(event, 0) + 1;
        prefs.edit().putInt(event, count).apply();
        return count;
    }

    public static ConsentManager getConsentManager() {
        if (ConsentManager.instance == null) {
            ConsentManager.instance = new ConsentManager();
        }
        return ConsentManager.instance;
    }

    public static ConsentHelper getConsentHelper() {
        if (ConsentHelper.instance == null) {
            ConsentHelper.instance = new ConsentHelper();
        }
        return ConsentHelper.instance;
    }

    /** Makes sure the consent helper exists before its static members are used. */
    public static void prepare() {
        getConsentHelper();
    }

    public static DebugNotifier getDebugNotifier() {
        if (DebugNotifier.instance == null) {
            DebugNotifier.instance = new DebugNotifier();
        }
        return DebugNotifier.instance;
    }
}
