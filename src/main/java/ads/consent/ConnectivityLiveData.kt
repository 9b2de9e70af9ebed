/*
 * Publishes whether the default network offers internet capability as a LiveData of NetworkState.
 * It checks once when the first observer becomes active, then registers a ConnectivityCallback for
 * the default network, and unregisters it when the last observer leaves, so onActive and
 * onInactive must alternate.
 */
package ads.consent

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData

import com.melvovio.advertising.NetworkState

import network.ConnectivityCallback

class ConnectivityLiveData(context: FragmentActivity) : LiveData<NetworkState>() {

    val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    lateinit var networkCallback: ConnectivityCallback

    companion object {
        const val INITIAL_VALUE = 0
    }

    override fun onActive() {
        AdLogger.logDebug("ConnectivityLiveData", "onActive")

        updateConnection()

        networkCallback = ConnectivityCallback(this, 2)
        connectivityManager.registerDefaultNetworkCallback(networkCallback)
    }

    override fun onInactive() {
        AdLogger.logDebug("ConnectivityLiveData", "onInactive")
        // Needs onActive() to have run first, because reading networkCallback earlier throws as it is
        // lateinit.
        connectivityManager.unregisterNetworkCallback(networkCallback)
    }

    fun updateConnection() {
        val network = connectivityManager.activeNetwork
        val actNw = connectivityManager.getNetworkCapabilities(network)
        // A null capabilities result, as with no active network, counts as DISCONNECTED.
        val isConnected = actNw != null && actNw.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        // postValue hands the value to the main thread, so this can run on a callback thread;
        // rapid calls may keep only the last value.
        postValue(if (isConnected) NetworkState.CONNECTED else NetworkState.DISCONNECTED)
    }

}
