package com.melvovio.advertising.adlogs;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The ad log kept for the debug menu: while "loggingEnabled" is set in the AdLogPrefs
 * preferences, each line written is appended, with its time, to a file of the day under the
 * cache directory "adlog".
 */
public final class AdLogManager {
    public static AdLogManager instance;
    public static final Companion Companion = new Companion();

    public WeakReference<Context> contextRef = new WeakReference<>(null);
    public final Logger logger = new Logger();

    public static final class Companion {
        public AdLogManager getInstance() {
            if (instance == null) {
                instance = new AdLogManager();
            }
            return instance;
        }
    }

    public void init(Context context) {
        setContext(context);
    }

    public void setContext(Context context) {
        contextRef = new WeakReference<>(context.getApplicationContext());
    }

    public void setLoggingEnabled(Context context, boolean enabled) {
        setContext(context);
        context.getSharedPreferences("AdLogPrefs", Context.MODE_PRIVATE).edit().putBoolean("loggingEnabled", enabled).apply();
    }

    public Logger getLogger() {
        return logger;
    }

    public final class Logger {
        public void write(String line) {
            Context context = contextRef.get();
            if (context == null) {
                return;
            }
            SharedPreferences prefs = context.getSharedPreferences("AdLogPrefs", Context.MODE_PRIVATE);
            if (!prefs.getBoolean("loggingEnabled", false)) {
                return;
            }
            Date now = new Date();
            File dir = new File(context.getCacheDir(), "adlog");
            dir.mkdirs();
            File file = new File(dir, "adlog_" + new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(now) + ".txt");
            try (FileWriter writer = new FileWriter(file, true)) {
                writer.write(new SimpleDateFormat("HH:mm:ss", Locale.ROOT).format(now) + " " + line + "\n");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /** Shows today's ad log, or says there is none. */
    public void show(Context context) {
        File file = new File(new File(context.getCacheDir(), "adlog"), "adlog_" + new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date()) + ".txt");
        String text = "No ad log today";
        if (file.exists()) {
            try {
                text = new String(java.nio.file.Files.readAllBytes(file.toPath()), java.nio.charset.StandardCharsets.UTF_8);
            } catch (IOException e) {
                text = e.toString();
            }
        }
        new androidx.appcompat.app.AlertDialog.Builder(context).setTitle("Ad logs").setMessage(text)
                .setPositiveButton(android.R.string.ok, null).show();
    }
}
