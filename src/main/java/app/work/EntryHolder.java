/*
 * Like BitmapPoolAdapter, holds a kind tag and two untyped slots whose meaning depends on the
 * constructor used. The roles include decoding animated images, building escaped quoted string
 * encodings, reacting to subchannel state changes, forwarding load results, reading and writing
 * Room preference rows, keeping a model-type registry, posting results to a handler, releasing
 * per-key locks into a small pool, sending billing log records, and merging window insets from
 * children. Each method casts first and second to its own role's types, so a mismatched
 * construction fails with a ClassCastException.
 */
package app.work;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.ImageDecoder;
import android.graphics.Rect;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.z0_2;
import androidx.core.view.b0_2;
import androidx.core.view.h1_2;
import androidx.core.view.r2_2;
import androidx.lifecycle.e0_2;
import androidx.room.v_2;
import androidx.work.impl.WorkDatabase;

import com.google.android.gms.internal.play_billing.zzb;
import com.google.android.gms.internal.play_billing.zzfb;
import com.google.android.gms.internal.play_billing.zzff;
import com.google.android.gms.internal.play_billing.zzfm;
import com.google.android.gms.internal.play_billing.zzfy;
import com.google.android.gms.internal.play_billing.zzfz;

import g5.g0_2;
import g5.i0_2;
import g5.w0_2;
import g5.x0_2;
import g5.y_2;

import io.grpc.ConnectivityState;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlinx.coroutines.z_2;

import m3.c0_2;
import m3.w_2;

import m5.a0_2;

import okhttp3.Call;

import okio.ByteString;

import app.push.PushHandler;
import app.push.TokenCallback;

public final class EntryHolder implements b0_2, com.bumptech.glide.load.data.d_2, TokenCallback, x0_2 {
    public int kind;
    public Object first;
    /**
     * Final, so each constructor sets it exactly once; kind 12 leaves it null.
     */
    public final Object second;

    public EntryHolder(int kindArg, Object firstArg, Object secondArg) {
        this.kind = kindArg;
        this.first = firstArg;
        this.second = secondArg;
    }

    /**
     * Takes its arguments in reverse order compared with the first constructor.
     */
    public EntryHolder(Object secondArg, Object firstArg, int kindArg) {
        this.kind = kindArg;
        this.second = secondArg;
        this.first = firstArg;
    }

    /**
     * Kind 4: second is a sender built from the context, and first is client info attached to each
     * log record when it is non-null.
     */
    public EntryHolder(Context context, zzfm clientInfo) {
        this.kind = 4;
        this.second = new z0_2(context);
        this.first = clientInfo;
    }

    public EntryHolder(int kindArg) {
        this.kind = kindArg;
        // Kind 9 gives an ordered name list and a map of lists for the type registry. Kind 12
        // leaves both slots null. Every other kind gives a lock map and a lock pool for
        // releaseLock.
        switch (kindArg) {
            case 9:
                this.first = new ArrayList();
                this.second = new HashMap();
                break;
            case 12:
                this.second = null;
                break;
            default:
                this.first = new HashMap();
                this.second = new k3.c_2(0);
                break;
        }
    }

    public EntryHolder(androidx.appcompat.app.e_2 host) {
        this(new c0_2(host));
        this.kind = 7;
    }

    public EntryHolder(final AccessibilityBinding binding, int ignored) {
        // The int is ignored; the delegated constructor already sets kind 13.
        this(binding);
        this.kind = 13;
    }

    public EntryHolder(WorkDatabase database) {
        this.kind = 0;
        this.first = database;
        // Kind 0 keeps the database in first and a Logger built from this holder with mode 1 in
        // second.
        this.second = new Logger(this, database, 1);
    }

    public EntryHolder(c0_2 holder) {
        this.kind = 7;
        this.second = new e0_2(4);
        this.first = holder;
    }

    public EntryHolder(final AccessibilityBinding builder) {
        this.kind = 13;
        // For kind 13, first is shown by toString as the url.
        this.first = (k5.a_2) builder.first;
        this.second = new c3.n_2((b2.c_2) builder.second, 0);
    }

    public EntryHolder(z1.h_2 parent) {
        this.kind = 2;
        this.second = parent;
        // A scratch Rect reused by every onApplyWindowInsets call, so that method is not safe to
        // run from two threads on one instance.
        this.first = new Rect();
    }

    /**
     * Decodes through ImageDecoder with a listener built from the target size and options. Any
     * result other than an AnimatedImageDrawable raises IOException naming what was decoded.
     */
    public static p3.x_2 decodeAnimated(ImageDecoder.Source source, int width, int height, g3.h_2 options) throws IOException {
        Drawable decodeDrawable = ImageDecoder.decodeDrawable(source, new o3.b_2(width, height, options));
        if (decodeDrawable instanceof AnimatedImageDrawable)
            return new p3.x_2((AnimatedImageDrawable) decodeDrawable, 2);
        throw new IOException("Received unexpected drawable type for animated image, failing: ".concat(String.valueOf(decodeDrawable)));
    }

    public static EntryHolder encodeStrings(String... strArr) {
        try {
            // Keeps the IOException handler valid for the compiler.
            if (false) {
                throw (IOException) null;
            }
            ByteString[] encoded = new ByteString[strArr.length];
            x6.i_2 buffer = new x6.i_2();
            for (int index = 0; index < strArr.length; index++) {
                String str = strArr[index];
                String[] replacements = com.airbnb.lottie.parser.moshi.a_2.g;
                buffer.e0(34);
                int length = str.length();
                int last = 0;
                for (int pos = 0; pos < length; pos++) {
                    char ch = str.charAt(pos);
                    String replacement;
                    if (ch < '\u0080') {
                        replacement = replacements[ch];
                        if (replacement == null) {
                            continue;
                        }
                    } else if (ch == '\u2028') {
                        replacement = "\\u2028";
                    } else {
                        if (ch != '\u2029') {
                            continue;
                        }
                        replacement = "\\u2029";
                    }
                    // Unchanged runs are copied in one call from last up to the current position,
                    // not one character at a time.
                    if (last < pos) {
                        buffer.B0(last, pos, str);
                    }
                    buffer.C0(replacement);
                    last = pos + 1;
                }
                if (last < length) {
                    buffer.B0(last, length, str);
                }
                buffer.e0(34);
                // Drops the leading quote; the escaped text and closing quote remain.
                buffer.readByte();
                encoded[index] = buffer.l0();
            }
            // The input array is cloned, so later changes to the caller's array do not reach this
            // holder.
            return new EntryHolder(3, (String[]) strArr.clone(), t0.a_2.m(encoded));
        } catch (IOException exception) {
            // The buffer is in memory, so an IOException here is treated as impossible.
            throw new AssertionError(exception);
        }
    }

    @Override
    public final void b(y_2 stateInfo) {
        a0_2 outer = (a0_2) this.second;
        w0_2 subchannel = (w0_2) this.first;
        HashMap map = outer.d;
        g0_2 addresses = subchannel.a();
        // Updates from a subchannel that is no longer the one stored for its address are ignored.
        if (map.get(new g0_2(addresses.a, g5.c_2.b)) != subchannel) {
            return;
        }
        ConnectivityState state = stateInfo.a;
        ConnectivityState transientFailure = ConnectivityState.TRANSIENT_FAILURE;
        ConnectivityState idle = ConnectivityState.IDLE;
        // Either a failure or a drop to IDLE notifies the outer balancer through c.e().
        if (state == transientFailure || state == idle) {
            outer.c.e();
        }
        if (stateInfo.a == idle) {
            subchannel.f();
        }
        m5.y_2 subchannelData = a0_2.f(subchannel);
        ConnectivityState previousState = ((y_2) subchannelData.a).a;
        ConnectivityState connecting = ConnectivityState.CONNECTING;
        // A failure state sticks. After TRANSIENT_FAILURE, a CONNECTING or IDLE update is not
        // stored and does not call g; READY or another failure is stored and triggers g.
        if (!previousState.equals(transientFailure) || (!state.equals(connecting) && !state.equals(idle))) {
            subchannelData.a = stateInfo;
            outer.g();
        }
    }

    @Override
    public final void c(Exception exc) {
        i3.e0_2 outer = (i3.e0_2) this.second;
        w_2 loadData = (w_2) this.first;
        w_2 currentLoad = outer.h;
        // The identity check drops errors from a load that has since been replaced.
        if (currentLoad != null && currentLoad == loadData) {
            ((i3.e0_2) this.second).c.a(((i3.e0_2) this.second).i, exc, ((w_2) this.first).c, ((w_2) this.first).c.d());
        }
    }

    @Override
    public final void f(Object obj) {
        i3.e0_2 outer = (i3.e0_2) this.second;
        w_2 loadData = (w_2) this.first;
        w_2 currentLoad = outer.h;
        if (currentLoad != null && currentLoad == loadData) {
            i3.e0_2 generator = (i3.e0_2) this.second;
            w_2 load = (w_2) this.first;
            i3.n_2 cacheStrategy = generator.b.p;
            // Non-null data whose source the cache strategy accepts is kept in generator.g and
            // handed back through c.e(). Null or unaccepted data goes straight to c.b with the
            // load's key.
            if (obj != null && cacheStrategy.a(load.c.d())) {
                generator.g = obj;
                generator.c.e();
                return;
            }
            ((i3.e0_2) this.second).c.b(((w_2) this.first).a, obj, ((w_2) this.first).c, ((w_2) this.first).c.d(), ((i3.e0_2) this.second).i);
        }
    }

    public final Long getLongPreference(String str) {
        // The single placeholder is bound to the key. The result is null when no row matches or
        // when long_value is SQL NULL.
        androidx.room.x_2 query = androidx.room.x_2.e(1, "SELECT long_value FROM Preference where `key`=?");
        query.Q(1, str);
        ((v_2) this.first).b();
        Cursor cursor = z_2.u((v_2) this.first, query);
        try {
            Long value = null;
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                value = Long.valueOf(cursor.getLong(0));
            }
            return value;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * A bucket name is added to the order list only once, and its list is created on first
     * request.
     */
    public final synchronized List getOrCreateList(String str) {
        if (!((List) this.first).contains(str))
            ((List) this.first).add(str);

        List list = (List) ((Map) this.second).get(str);
        if (list == null) {
            list = new ArrayList();
            ((Map) this.second).put(str, list);
        }
        return list;
    }

    /**
     * Buckets are scanned in registration order. An entry counts when its model type is a
     * supertype of modelClass and its result type is a subtype of resultClass. Repeated result
     * types are skipped, so the first bucket that lists one fixes its position.
     */
    public final synchronized ArrayList getRegisteredTypes(Class modelClass, Class resultClass) {
        ArrayList types;
        types = new ArrayList();
        for (String str : (List<String>) this.first) {
            List list = (List) ((Map) this.second).get(str);
            if (list != null) {
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    u3.c_2 entry = (u3.c_2) it.next();
                    if (entry.a.isAssignableFrom(modelClass) && resultClass.isAssignableFrom(entry.b) && !types.contains(entry.b)) {
                        types.add(entry.b);
                    }
                }
            }
        }
        return types;
    }

    public final void runInTransaction(Preference preference) {
        ((v_2) this.first).b();
        ((v_2) this.first).c();
        try {
            ((androidx.room.d_2) this.second).f(preference);
            ((v_2) this.first).o();
        } finally {
            ((v_2) this.first).k();
        }
    }

    public final void postMessage(g0.f_2 result) {
        // A zero code posts the success path with the value in result.a; any other code posts the
        // failure path with that code.
        if (result.b == 0) {
            ((Handler) this.second).post(new g0.a_2(this, 0, (y2.b_2) this.first, result.a));
        } else {
            ((Handler) this.second).post(new c.d_2(this, (y2.b_2) this.first, result.b, 5));
        }
    }

    /**
     * Each call undoes one acquisition. With a count of 2 the lock stays mapped with 1; with a
     * count of 1 it reaches 0 and is removed. A held count below 1 throws.
     */
    public final void releaseLock(String str) {
        k3.b_2 lock;
        synchronized (this) {
            Object obj = ((Map) this.first).get(str);
            i0_2.o(obj);
            lock = (k3.b_2) obj;
            int held = lock.b;
            if (held < 1)
                throw new IllegalStateException("Cannot release a lock that is not held, safeKey: " + str + ", interestedThreads: " + lock.b);

            int remaining = held - 1;
            lock.b = remaining;
            if (remaining == 0) {
                k3.b_2 removed = (k3.b_2) ((Map) this.first).remove(str);
                if (!removed.equals(lock))
                    throw new IllegalStateException("Removed the wrong lock, expected to remove: " + lock + ", but actually removed: " + removed + ", safeKey: " + str);

                k3.c_2 lockPool = (k3.c_2) this.second;
                synchronized (lockPool.a) {
                    // The pool keeps at most 10 spare locks; further ones are dropped.
                    if (lockPool.a.size() < 10)
                        lockPool.a.offer(removed);
                }
            }
        }
        // Unlocking happens after the synchronized block, so the map lock is not held while the
        // key's lock is released.
        lock.a.unlock();
    }

    public final void logMetric(zzfb zzfbVar) {
        try {
            zzfy builder = zzfz.zzv();
            if (this.first != null) builder.zzk((zzfm) this.first);
            builder.zzi(zzfbVar);
            ((z0_2) this.second).b((zzfz) builder.zzc());
        } catch (Throwable unused) {
            // Any failure while building or sending is swallowed and logged, so logging never
            // breaks the caller.
            zzb.zzj("BillingLogger", "Unable to log.");
        }
    }

    public final void logEvent(zzff zzffVar) {
        try {
            zzfy builder = zzfz.zzv();
            if (this.first != null) builder.zzk((zzfm) this.first);
            builder.zzj(zzffVar);
            ((z0_2) this.second).b((zzfz) builder.zzc());
        } catch (Throwable unused) {
            zzb.zzj("BillingLogger", "Unable to log.");
        }
    }

    @Override
    public final r2_2 onApplyWindowInsets(View view, r2_2 insets) {
        r2_2 applied = h1_2.j(view, insets);
        boolean consumed = applied.a.m();
        ViewGroup viewGroup = (z1.h_2) this.second;
        // If the view consumed the insets, children are not consulted.
        if (consumed)
            return applied;

        Rect rect = (Rect) this.first;
        rect.left = applied.c();
        rect.top = applied.e();
        rect.right = applied.d();
        rect.bottom = applied.b();
        int childCount = viewGroup.getChildCount();
        // Each child gets the insets, and each side keeps the smallest value seen. With a view
        // left of 20 and children returning 20 and 0, left becomes 0.
        for (int index = 0; index < childCount; index++) {
            r2_2 childInsets = h1_2.b(viewGroup.getChildAt(index), applied);
            rect.left = Math.min(childInsets.c(), rect.left);
            rect.top = Math.min(childInsets.e(), rect.top);
            rect.right = Math.min(childInsets.d(), rect.right);
            rect.bottom = Math.min(childInsets.b(), rect.bottom);
        }
        return applied.g(rect.left, rect.top, rect.right, rect.bottom);
    }

    @Override
    public final String toString() {
        switch (this.kind) {
            case 13:
                return "Request{url=" + ((k5.a_2) this.first) + '}';
            default:
                return super.toString();
        }
    }
}
