package config;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.Handler;
import android.os.Looper;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's remote settings. The remote service can't be had, so the values are the defaults in
 * R.xml.remote_config_defaults (set in defaultsXml before the first getInstance()).
 */
public final class RemoteConfig {
    public static int defaultsXml;
    private static RemoteConfig instance;

    private final Map<String, String> values = new HashMap<>();
    private boolean loaded;

    public static synchronized RemoteConfig getInstance() {
        if (instance == null) {
            instance = new RemoteConfig();
        }
        return instance;
    }

    private synchronized void ensureLoaded() {
        if (loaded) {
            return;
        }
        Context context = metrics.AnalyticsUserProperties.getInstance().contextRef == null ? null
                : metrics.AnalyticsUserProperties.getInstance().contextRef.get();
        if (context == null || defaultsXml == 0) {
            return;
        }
        try (XmlResourceParser parser = context.getResources().getXml(defaultsXml)) {
            String key = null;
            String tag = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                    if ("entry".equals(tag)) {
                        key = null;
                    } else if ("value".equals(tag) && key != null) {
                        values.put(key, "");
                    }
                } else if (event == XmlPullParser.TEXT) {
                    if ("key".equals(tag)) {
                        key = parser.getText().trim();
                    } else if ("value".equals(tag) && key != null) {
                        values.put(key, parser.getText());
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    tag = null;
                }
            }
            loaded = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Runs the task once the values are ready, posted to the main thread as a fetch's completion listener is. */
    public void execute(Runnable task) {
        ensureLoaded();
        new Handler(Looper.getMainLooper()).post(task);
    }

    /** Reloads the values and then runs the task. */
    public void fetch(Runnable task) {
        refresh();
        execute(task);
    }

    public synchronized void refresh() {
        loaded = false;
        values.clear();
        ensureLoaded();
    }

    /** "" for a key the defaults don't hold. */
    public synchronized String getString(String key) {
        ensureLoaded();
        String value = values.get(key);
        return value == null ? "" : value;
    }

    public boolean getBoolean(String key) {
        String value = getString(key).trim();
        return value.equalsIgnoreCase("true") || value.equals("1");
    }

    /** 0 for a missing or non-numeric value. */
    public long getLong(String key) {
        try {
            return (long) Double.parseDouble(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
