package de.pellatec.truth;

import android.app.PendingIntent;
import android.os.Looper;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Location client whose calls all complete with a null result.
 */
public final class NullLocationClient implements LocationClient2 {

    @Override
    public final Task getLastLocation() {
        return Tasks.forResult(null);
    }

    @Override
    public final Task getCurrentLocation(int i, CancellationToken ct) {
        return Tasks.forResult(null);
    }

    @Override
    public final Task requestLocationUpdates(TimingParams request, LocationUpdateCallback callback, Looper looper) {
        return Tasks.forResult(null);
    }

    @Override
    public final Task requestPendingLocationUpdates(TimingParams request, PendingIntent pendingIntent) {
        return Tasks.forResult(null);
    }

    @Override
    public final Task removeLocationUpdates(LocationCallback callback) {
        return Tasks.forResult(null);
    }

    @Override
    public final Task removeLocationUpdates(PendingIntent pendingIntent) {
        return Tasks.forResult(null);
    }
}
