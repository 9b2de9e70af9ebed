/*
 * Acts as many small strategy objects at once, with the int kind picking each behaviour. Kinds
 * select named thread pools and a scheduler, size lookup on three container types, identity
 * mapping, a no-op run, fixed toString labels and a constant port. The static createGeoTruth turns
 * a config string resource into a LocationUpdater, or into a SetupFailure when the string is blank
 * or fails to parse. getInstance caches that result.
 */
package de.pellatec.truth;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.teldera.tube.Market.R;

import core.Callback;
import core.ConfigParser;
import core.SizedBlock;
import core.SizedBuffer;
import core.SizedSequence;

import functions.Condition;
import functions.Mapper;
import functions.Operation;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import kotlin.Result;

import rpc.DefaultPortSource;
import rpc.ResourceFactory;
import rpc.ThreadFactories;

public final class MultiTypeHandler implements LocationFormatter, Callback, ResourceFactory, DefaultPortSource, Operation, Mapper, Condition {
    public int kind;

    public MultiTypeHandler() {
        this.kind = 3;
    }

    public MultiTypeHandler(int i, int i2) {
        // Keeps i only when it is 2, 27, 28 or 29, and turns anything else into 1. So (5, x) gives
        // kind 1 and (28, x) gives kind 28.
        this((i == 2 || i == 27 || i == 28 || i == 29) ? i : 1);
    }

    /**
     * Cached pools create threads on demand and reuse idle ones. Kind 16 names threads
     * grpc-default-executor-N; any other kind uses grpc-okhttp-N.
     */
    public ExecutorService newExecutor() {
        switch (this.kind) {
            case 16:
                return Executors.newCachedThreadPool(ThreadFactories.create("grpc-default-executor-%d"));
            default:
                return Executors.newCachedThreadPool(ThreadFactories.create("grpc-okhttp-%d"));
        }
    }

    @Override
    public String describeLocation(Location l) {
        l.getLatitude();
        l.getLongitude();
        return null;
    }

    @Override
    public int getPort() {
        return 443;
    }

    @Override
    public boolean isSupported(Object value) {
        // Only kind 23 rejects, and the value itself is never examined.
        switch (kind) {
            case 23:
                return false;
            default:
                return true;
        }
    }

    public int sizeOf(Object obj) {
        // The object must match the kind's container: SizedSequence for 5, SizedBuffer for 6 and
        // SizedBlock otherwise. A mismatch throws ClassCastException.
        switch (this.kind) {
            case 5:
                return ((SizedSequence) obj).size();
            case 6:
                return ((SizedBuffer) obj).size();
            default:
                return ((SizedBlock) obj).size();
        }
    }

    @Override
    public Object apply(Object obj) {
        return obj;
    }

    @Override
    public void run() {
    }

    @Override
    public String toString() {
        // Only kinds 4, 16, 21 and 24 have fixed labels; the rest fall back to Object's form.
        switch (this.kind) {
            case 4:
                return "service config is unused";
            case 16:
                return "grpc-default-executor";
            case 21:
                return "EmptyAction";
            case 24:
                return "IdentityFunction";
            default:
                return super.toString();
        }
    }

    public MultiTypeHandler(int i) {
        this.kind = i;
    }

    public MultiTypeHandler(SourceTag sourceTag) {
        this(8);
    }

    public MultiTypeHandler(SizedBuffer work) {
        this(6);
    }

    public MultiTypeHandler(Object instance) {
        this();
    }

    public Object createScheduler() {
        // Kind 16 returns the cached executor, and kind 17 a one-thread scheduled pool with
        // threads named grpc-timer-N. Every other kind also gets the cached executor.
        switch (this.kind) {
            case 16:
                return newExecutor();
            case 17:
                {
                    ScheduledExecutorService service = Executors.newScheduledThreadPool(1, ThreadFactories.create("grpc-timer-%d"));
                    // The policy setter is looked up reflectively and skipped when it is missing.
                    try {
                        // With this policy on, cancelled tasks leave the work queue at once
                        // instead of waiting out their delay.
                        service.getClass().getMethod("setRemoveOnCancelPolicy", boolean.class)
                                .invoke(service, Boolean.TRUE);
                    } catch (NoSuchMethodException e) {
                    } catch (RuntimeException e) {
                        throw e;
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                    // The wrapper exposes only ScheduledExecutorService methods, so callers cannot
                    // cast it back and change the pool's settings.
                    return Executors.unconfigurableScheduledExecutorService(service);
                }
            default:
                return newExecutor();
        }
    }

    public static LocationSource createGeoTruth(Context context) {
        final String b64Config = context.getString(R.string.gt_config);
        if (kotlin.text.StringsKt.isBlank(b64Config)) {
            return new SetupFailure(
                "gt_config was not specified"
            );
        }
        Object parsed;
        // Any Throwable from parsing, not only exceptions, becomes a failure result instead of
        // propagating.
        try {
            parsed = ConfigParser.parse(b64Config);
        } catch (Throwable ex) {
            parsed = kotlin.ResultKt.createFailure(ex);
        }
        final Throwable e = parsed instanceof Result.Failure ? ((Result.Failure) parsed).exception : null;
        if (e == null) {
            StringTriple config = (StringTriple) parsed;
            // The application context is passed so the updater does not keep the caller's context,
            // such as an Activity, alive.
            return new LocationUpdater(context.getApplicationContext(), config);
        }
        Log.e("geo-truth", "config blob could not be created", e);
        return new SetupFailure("config blob could not be created");
    }

    /**
     * Locks on this handler. The first call builds the source and stores it in
     * LocationUpdater.sharedInstance, and later calls return it and ignore their context. A
     * SetupFailure is cached too, so a failed setup is not retried.
     */
    public synchronized LocationSource getInstance(Context context) {
        LocationSource localInstance = LocationUpdater.sharedInstance;
        if (localInstance == null) {
            localInstance = createGeoTruth(context);
            MultiTypeHandler companion = LocationUpdater.Companion;
            LocationUpdater.sharedInstance = localInstance;
        }
        return localInstance;
    }
}
