/*
 * Adapts the Google Play services connection-failure callback by passing the ConnectionResult
 * unchanged to the static t6_2.a, with no other handling.
 */
package app.callbacks;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.inmobi.media.t6_2;

public final class ConnectionFailedHandler implements GoogleApiClient.OnConnectionFailedListener {
    @Override
    public final void onConnectionFailed(ConnectionResult result) {
        t6_2.a(result);
    }
}
