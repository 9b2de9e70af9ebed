package ads.consent;

import android.text.format.DateFormat;
import android.util.Log;

import com.melvovio.advertising.adlogs.AdLogManager;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Every level call is added to debugLog even while logcat output is suppressed. suppressLogcat
 * starts as true.
 */
public abstract class AdLogger {
    /**
     * No code here ever removes entries from either list.
     */
    public static final ArrayList memoryLog = new ArrayList();
    public static final ArrayList debugLog = new ArrayList();
    public static boolean suppressLogcat = true;
    /**
     * Method for showing an error entry
     * @param TAG log tag
     * @param message log message
     */
    public static void logError(String TAG,String message){
        if(!suppressLogcat) Log.e(TAG,message);
        appendLogEntry(TAG,"e",message);
    }
    /**
     * Method for showing an info entry
     * @param TAG log tag
     * @param message log message
     */
    public static void logInfo(String TAG,String message){
        if(!suppressLogcat) Log.i(TAG,message);
        appendLogEntry(TAG,"i",message);
    }
    /**
     * Method for showing a debug entry
     * @param TAG log tag
     * @param message log message
     */
    public static void logDebug(String TAG,String message){
        if(!suppressLogcat) Log.d(TAG,message);
        appendLogEntry(TAG,"d",message);
    }
    /**
     * Method for adding a timestamped entry to the memory log, also shown in logcat unless suppressed
     * @param message log message
     */
    public static void logMemoryEntry(String message){
        try {
            // Entry form is "[14:02:11] message", with a time of day but no date.
            String currentTime = DateFormat.format("HH:mm:ss", Calendar.getInstance().getTime()).toString();
            memoryLog.add("["+currentTime+"] "+message);
            if(!suppressLogcat) Log.d("**ADLOG**",message);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Method for appending a log entry with prefixes
     * @param type log category
     * @param message log message
     * @param TAG log TAG
     */
    public static void appendLogEntry(String TAG,String type,String message){
        // Formatting or list failures are printed and swallowed, so logging never throws to the
        // caller.
        try {
            String currentTime = DateFormat.format("HH:mm:ss", Calendar.getInstance().getTime()).toString();
            // For example "[14:02:11][d] c0: showCampaignNow source[]".
            debugLog.add("["+currentTime+"]["+type+"] "+ TAG +": "+message);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Method for reporting a log entry to the ad log registry
     * @param message log message
     * @param TAG log tag
     */
    public static void reportLog(String TAG,String message){
        // Goes only to the registry, not to the memory lists or logcat. Any failure, including a
        // null registry, is printed and swallowed.
        try {
            AdLogManager.Companion.getInstance().getLogger().write("[" + TAG + "] " + message);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
