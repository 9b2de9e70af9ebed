package de.pellatec.truth;

import android.app.PendingIntent;
import android.os.Looper;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.Task;

/**
 * Abstraction over the Play Services location API.
 */
public interface LocationClient2 {

    Task getLastLocation();

    Task getCurrentLocation(int i, CancellationToken ct);

    Task requestLocationUpdates(TimingParams request, LocationUpdateCallback callback, Looper looper);

    Task requestPendingLocationUpdates(TimingParams request, PendingIntent pendingIntent);

    Task removeLocationUpdates(LocationCallback callback);

    Task removeLocationUpdates(PendingIntent pendingIntent);

}
