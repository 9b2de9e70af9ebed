/*
 * Holds one of several unrelated roles, chosen by the kind passed to a constructor. The untyped
 * slots first and second carry the state for that role: a pooled-key bitmap map, a lock plus a
 * registry of work tokens, two atomic counters, a scheduled task to cancel, an encoder wrapper, a
 * byte-array source, or a billing reconnect callback. Each method casts the slots to the types its
 * role expects, so only the methods matching the constructor used can be called without a
 * ClassCastException.
 */
package app.work;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import androidx.room.v_2;
import androidx.work.impl.w_2;

import com.bumptech.glide.load.EncodeStrategy;
import com.google.common.base.Preconditions;
import com.melvovio.billing.BillingManager;

import kotlin.jvm.internal.Intrinsics;
import g5.i2_2;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.billing.BillingTask;
import app.push.TokenCallback;

public final class BitmapPoolAdapter implements j3.j_2, g3.j_2, TokenCallback {
    /**
     * Read only by toString, which prints an AttributeStrategy dump for kind 7.
     */
    public int kind;
    public Object first;
    public Object second;

    public BitmapPoolAdapter(int kindArg, Object firstArg, Object secondArg) {
        this.kind = kindArg;
        this.first = firstArg;
        this.second = secondArg;
    }

    /**
     * The argument is ignored, so both slots stay null and any method that casts them fails.
     */
    public BitmapPoolAdapter(Object firstArg) {
        this.kind = 3;
    }

    public BitmapPoolAdapter(Object secondArg, Object firstArg, int kindArg) {
        this.kind = kindArg;
        this.first = firstArg;
        this.second = secondArg;
    }

    /**
     * Kind 0 keeps the database in first and a Logger built from this adapter and the database,
     * with mode 3, in second.
     */
    public BitmapPoolAdapter(v_2 db) {
        this.kind = 0;
        this.first = db;
        this.second = new Logger(this, db, 3);
    }

    /**
     * Kind 7 pairs a key pool with a bitmap map for the a, b and removeLast calls. Kind 15 creates
     * two counters for resetCounters. Any other kind gets a lock object and an insertion-ordered
     * map, used by the work-token methods.
     */
    public BitmapPoolAdapter(int kindArg) {
        this.kind = kindArg;
        if (kindArg != 7) {
            if (kindArg != 15) {
                this.first = new Object();
                this.second = new LinkedHashMap();
                return;
            }
            this.first = new AtomicLong();
            this.second = new AtomicLong();
            return;
        }
        this.first = new j3.c_2(0);
        this.second = new AccessibilityBinding(8);
    }

    /**
     * The int is ignored; the two-argument constructor already sets kind 14.
     */
    public BitmapPoolAdapter(i2_2 timerRunnable, ScheduledFuture scheduledFuture, int ignored) {
        this(timerRunnable, scheduledFuture);
        this.kind = 14;
    }

    public BitmapPoolAdapter(i2_2 timerRunnable, ScheduledFuture future) {
        this.kind = 14;
        // A null runnable or future throws NullPointerException naming the argument.
        this.first = (i2_2) Preconditions.checkNotNull(timerRunnable, "runnable");
        this.second = (ScheduledFuture) Preconditions.checkNotNull(future, "future");
    }

    public BitmapPoolAdapter() {
        // Kind 15 allocates the two AtomicLong counters; the assignment after it repeats the value
        // already set.
        this(15);
        this.kind = 15;
    }

    /**
     * Formats size and config, for example 100, 50 and ARGB_8888 give "[100x50], ARGB_8888".
     */
    public static String describeBitmap(int width, int height, Bitmap.Config config) {
        StringBuilder builder = new StringBuilder("[");
        builder.append(width);
        builder.append("x");
        builder.append(height);
        builder.append("], ");
        builder.append(config);
        return builder.toString();
    }

    @Override
    public final void a(Bitmap bitmap) {
        j3.c_2 keyPool = (j3.c_2) this.first;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap.Config config = bitmap.getConfig();
        // A key is taken from the pool and filled in instead of allocating one per stored bitmap.
        j3.b_2 key = (j3.b_2) keyPool.g();
        key.b = width;
        key.c = height;
        key.d = config;
        ((AccessibilityBinding) this.second).put(key, bitmap);
    }

    @Override
    public final Bitmap b(int width, int height, Bitmap.Config config) {
        // The lookup key comes from the same pool and carries the requested size and config, so it
        // can match a key stored by a.
        j3.b_2 key = (j3.b_2) ((j3.c_2) this.first).g();
        key.b = width;
        key.c = height;
        key.d = config;
        return (Bitmap) ((AccessibilityBinding) this.second).get(key);
    }

    @Override
    public final String c(Bitmap bitmap) {
        return describeBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
    }

    @Override
    public final void onTokenReceived(String str) {
        ((TokenCallback) this.first).onTokenReceived(str);
    }

    @Override
    public final String e(int width, int height, Bitmap.Config config) {
        return describeBitmap(width, height, config);
    }

    @Override
    public final int f(Bitmap bitmap) {
        return z3.m_2.c(bitmap);
    }

    /**
     * The flag on the runnable is set before the future is cancelled with false, so a run already
     * in progress is not interrupted.
     */
    public final void cancelFuture() {
        ((i2_2) this.first).c = true;
        ((ScheduledFuture) this.second).cancel(false);
    }

    public final boolean hasWork(WorkGenerationalId workGenerationalId) {
        // All registry access locks on first, so hasWork, removeWork, removeAllForWorkSpec and
        // getOrCreateWork see one another's changes.
        synchronized (this.first) {
            return ((Map) this.second).containsKey(workGenerationalId);
        }
    }

    @Override
    public final boolean i(Object obj, File file, g3.h_2 options) {
        // Unwraps the resource to the bitmap of its BitmapDrawable, wraps that with the object in
        // first, and lets the encoder in second write it to the file.
        return ((g3.j_2) this.second).i(new p3.d_2(((BitmapDrawable) ((i3.a0_2) obj).get()).getBitmap(), (j3.d_2) this.first), file, options);
    }

    @Override
    public final EncodeStrategy j(g3.h_2 options) {
        return ((g3.j_2) this.second).j(options);
    }

    public final byte[] getByteArray(int size) {
        Object obj = this.second;
        // With no pool in second a fresh array of the exact size is allocated; otherwise the pool
        // supplies one for the size.
        return ((j3.h_2) obj) == null ? new byte[size] : (byte[]) ((j3.h_2) obj).c(byte[].class, size);
    }

    public final void onBillingSetupFinished(c3.e_2 billingResult) {
        BillingManager billingManager = (BillingManager) this.second;
        Runnable runnable = (Runnable) this.first;
        billingManager.getClass();
        Log.d("BillingManager", "onBillingSetupFinished. Setup finished. Response code: " + billingResult.a);
        // Response code 0 marks the service connected, resets the retry delay to 1000 ms and runs
        // the pending callback if there is one.
        if (billingResult.a == 0) {
            billingManager.serviceConnected = true;
            billingManager.reconnectDelayMs = 1000L;
            if (runnable != null) {
                runnable.run();
                return;
            }
            return;
        }
        Log.e("BillingManager", "startServiceConnection" + billingResult.b);
        // The retry is posted with the current delay, and the delay is doubled only afterwards.
        // Failed attempts wait 1000, 2000, 4000 … 512000 ms; the next doubling, 1024000, is capped
        // to 900000, which then repeats.
        billingManager.handler.postDelayed(new BillingTask(billingManager, runnable, 1), billingManager.reconnectDelayMs);
        billingManager.reconnectDelayMs = Math.min(billingManager.reconnectDelayMs * 2, 900000L);
    }

    @Override
    public final Bitmap removeLast() {
        return (Bitmap) ((AccessibilityBinding) this.second).removeLast();
    }

    public final w_2 removeWork(WorkGenerationalId workGenerationalId) {
        Intrinsics.checkNotNullParameter(workGenerationalId, "id");
        synchronized (this.first) {
            // Returns null when the id has no token.
            return (w_2) ((Map) this.second).remove(workGenerationalId);
        }
    }

    public final List removeAllForWorkSpec(String str) {
        List removed;
        Intrinsics.checkNotNullParameter(str, "workSpecId");
        synchronized (this.first) {
            Map map = (Map) this.second;
            // Matches are first collected into a separate map, then removed, so the registry is
            // not changed while its entry set is being iterated.
            LinkedHashMap linkedHashMap = new LinkedHashMap();
            for (Object obj : map.entrySet()) {
                if (Intrinsics.areEqual(((WorkGenerationalId) ((Map.Entry) obj).getKey()).workSpecId, str)) {
                    linkedHashMap.put(((Map.Entry) obj).getKey(), ((Map.Entry) obj).getValue());
                }
            }
            Iterator it = linkedHashMap.keySet().iterator();
            while (it.hasNext()) {
                ((Map) this.second).remove((WorkGenerationalId) it.next());
            }
            // Every generation of the spec is removed. For ids (a,0), (a,1) and (b,0) with "a",
            // two tokens are returned and (b,0) stays.
            removed = kotlin.collections.p_2.o0((Iterable) linkedHashMap.values());
        }
        return removed;
    }

    @Override
    public final String toString() {
        switch (this.kind) {
            case 7:
                StringBuilder builder = new StringBuilder("AttributeStrategy:\n  ");
                builder.append(this.second);
                return builder.toString();
            default:
                return super.toString();
        }
    }

    public final void resetCounters() {
        ((AtomicLong) this.first).set(0L);
        ((AtomicLong) this.second).set(0L);
    }

    public final w_2 getOrCreateWork(WorkGenerationalId workGenerationalId) {
        w_2 token;
        // The lookup and insert share one lock, so two threads asking for the same id get the same
        // token.
        synchronized (this.first) {
            Map map = (Map) this.second;
            Object obj = map.get(workGenerationalId);
            if (obj == null) {
                obj = new w_2(workGenerationalId);
                map.put(workGenerationalId, obj);
            }
            token = (w_2) obj;
        }
        return token;
    }
}
