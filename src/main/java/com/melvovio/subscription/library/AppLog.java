/*
 * Collects debug and error messages. When releaseMode is false, each message goes to Android
 * logcat. It is also stamped with the time and level, kept in the in-memory logEntries list and,
 * if logFile is set, appended to that file. When releaseMode is true, nothing is logged or stored.
 */
package com.melvovio.subscription.library;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public abstract class AppLog {

    public static final ArrayList<String> logEntries = new ArrayList<>();

    public static boolean releaseMode = true; //disables the android logging

    /** Set by BillingHandler.enablePersistentLogging: each entry is also appended to this file. */
    public static java.io.File logFile;

    /**
     * Builds entries such as "[14:05:09][d] k: price = ..." and adds each one to logEntries before
     * the file write. If that write fails, the entry stays in the list, and the exception is
     * caught and printed instead of reaching the caller.
     */
    public static void record(String tag, String level, String string) {
        try
        {
            if (!releaseMode) {
                Date currentTime = Calendar.getInstance().getTime();
                SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                String timeString = timeFormatter.format(currentTime);
                String entry = "[" + timeString + "][" + level + "] " + tag + ": " + string;
                logEntries.add(entry);
                if (logFile != null) {
                    try (java.io.FileWriter writer = new java.io.FileWriter(logFile, true)) {
                        writer.write(entry + "\n");
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void debug(String tag, String string) {
        if (!releaseMode) {
            Log.d(tag, string);
        }
        record(tag, "d", string);
    }

    public static void error(String tag, String string) {
        if (!releaseMode) {
            Log.e(tag, string);
        }
        record(tag, "e", string);
    }
}
