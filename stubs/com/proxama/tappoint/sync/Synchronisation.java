// Stand-in for the Proxama TapPoint SDK (not served here): a campaign sync needs the campaign server, which is not here, so it fails.
package com.proxama.tappoint.sync;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.proxama.tappoint.error.ApiError;

public final class Synchronisation {
    private static final Synchronisation INSTANCE = new Synchronisation();

    private Synchronisation() {
    }

    public static Synchronisation getSyncManager(Context context) {
        return INSTANCE;
    }

    public void synchronise(final SyncListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onSyncFailure(ApiError.SERVER_UNREACHABLE));
    }
}
