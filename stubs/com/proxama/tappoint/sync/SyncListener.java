// Stand-in for the Proxama TapPoint SDK (not served here): the result of a campaign sync.
package com.proxama.tappoint.sync;

import com.proxama.tappoint.error.ApiError;

public interface SyncListener {
    void onSyncSuccess(SyncResult syncResult);

    void onSyncFailure(ApiError apiError);
}
