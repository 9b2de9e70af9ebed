/*
 * Collects what later sizing needs from a Context. It keeps the ActivityManager and a
 * MultiDelegate built from the display metrics, and drops scaleFactor from 1 to 0 on devices that
 * report low RAM.
 */
package app.image;

import android.app.ActivityManager;
import android.content.Context;

import app.location.MultiDelegate;

public final class MemorySizeCalculator {


    public final ActivityManager activityManager;

    public final MultiDelegate bitmapPool;

    /** Set to 0 on low-RAM devices. */
    public float scaleFactor = 1.0f;
    public final Context context;

    public MemorySizeCalculator(Context context) {
        this.context = context;
        // getSystemService is cast unchecked, and the low-RAM check below relies on it being
        // non-null.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        this.activityManager = activityManager;
        this.bitmapPool = new MultiDelegate(context.getResources().getDisplayMetrics(), 4);
        if (activityManager.isLowRamDevice()) {
             scaleFactor = 0f ;
        }


    }

}
