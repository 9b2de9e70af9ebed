package de.pellatec.truth

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Handler
import connectivity.SystemConnectivityProvider
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

@Suppress("EXPERIMENTAL_API_USAGE")
internal class NetworkCallbackRegistrar(
    private val connectivity: ConnectivityProvider,
    private val monitor: NetworkStatusMonitor,
) {

    suspend fun ProducerScope<Network?>.register() {
        val handler = LocationChannelHolder(this@register)

        // VPN networks that provide internet access
        val request = NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_VPN)
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .removeCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
            .build()

        // A failure to register closes the producer with that cause instead of throwing out of
        // register.
        runCatching {
            // Callbacks run on the monitor's looper, which is created on first access of
            // lazyState.
            val looperHandler = Handler(monitor.lazyState.value)
            ((connectivity as SystemConnectivityProvider).connectivityManager as ConnectivityManager?)
                ?.registerNetworkCallback(
                    request,
                    handler.handler,
                    looperHandler
                )
        }.onFailure { close(it) }

        // Suspends until the channel closes, then unregisters the same callback object that was
        // passed to register.
        awaitClose {
            ((connectivity as SystemConnectivityProvider).connectivityManager as ConnectivityManager?)
                ?.unregisterNetworkCallback(handler.handler)
        }
    }
}
