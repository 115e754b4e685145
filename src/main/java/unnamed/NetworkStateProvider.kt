/*
 * One instance per process wraps ConnectivityManager, built from the application context.
 * getNetworkState reads the state once; observeNetworkState turns default-network callbacks into a
 * flow, recomputing through currentState except on a lost network (OFFLINE) or a blocked one
 * (BLOCKED), and drops repeats of the same state.
 */
package unnamed

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * The phone's internet connectivity, read from ConnectivityManager: ONLINE when the default network
 * has validated internet access, BLOCKED when the app's access to it is blocked, OFFLINE otherwise.
 */
class NetworkStateProvider private constructor(context: Context) {
    private val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    suspend fun getNetworkState(): ConnectivityState = currentState()

    /** The current state first, then every change, until the collector stops. */
    fun observeNetworkState(): Flow<ConnectivityState> = callbackFlow {
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                trySend(currentState())
            }

            override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
                trySend(currentState())
            }

            override fun onBlockedStatusChanged(network: Network, blocked: Boolean) {
                // An unblocked network is recomputed rather than assumed online, since it may
                // still lack validated internet.
                trySend(if (blocked) ConnectivityState.BLOCKED else currentState())
            }

            override fun onLost(network: Network) {
                trySend(ConnectivityState.OFFLINE)
            }
        }
        // Sent before registering so a collector gets a value even when no callback follows;
        // distinctUntilChanged drops the duplicate if one does.
        trySend(currentState())
        connectivityManager.registerDefaultNetworkCallback(callback)
        // Keeps the flow open until the collector cancels, then unregisters the callback.
        awaitClose { connectivityManager.unregisterNetworkCallback(callback) }
    }.distinctUntilChanged()

    @Suppress("DEPRECATION")
    private fun currentState(): ConnectivityState {
        // Checked first, so a blocked network reads BLOCKED whatever its capabilities.
        if (connectivityManager.activeNetworkInfo?.detailedState == NetworkInfo.DetailedState.BLOCKED) {
            return ConnectivityState.BLOCKED
        }
        val capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
        // Both capabilities are needed: a network with internet that is not yet validated, such as
        // one behind a sign-in portal, reads OFFLINE, and null capabilities read OFFLINE too.
        val online = capabilities != null &&
            capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
            capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        return if (online) ConnectivityState.ONLINE else ConnectivityState.OFFLINE
    }

    companion object {
        @Volatile
        private var instance: NetworkStateProvider? = null

        @JvmStatic
        fun getInstance(context: Context): NetworkStateProvider =
            instance ?: synchronized(this) {
                // Checked again inside the lock so two racing first calls build only one instance.
                instance ?: NetworkStateProvider(context.applicationContext).also { instance = it }
            }
    }
}
