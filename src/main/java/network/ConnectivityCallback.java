package network;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import ads.consent.ConnectivityLiveData;

/**
 * Hears the system's default-network changes; the kind picks the listener (2: ConnectivityLiveData,
 * which then publishes the connection state again).
 */
public final class ConnectivityCallback extends ConnectivityManager.NetworkCallback {
    public final Object owner;
    public final int kind;

    public ConnectivityCallback(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onAvailable(Network network) {
        changed();
    }

    @Override
    public void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
        changed();
    }

    @Override
    public void onLost(Network network) {
        changed();
    }

    private void changed() {
        switch (kind) {
            case 2:
                ((ConnectivityLiveData) owner).updateConnection();
                return;
            default:
                throw new IllegalStateException("no listener of kind " + kind);
        }
    }
}
