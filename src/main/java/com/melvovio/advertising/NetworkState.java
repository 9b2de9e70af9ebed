package com.melvovio.advertising;

/** Whether the device has an internet-capable network, as ConnectivityLiveData publishes it. */
public enum NetworkState {
    CONNECTED,
    DISCONNECTED
}
