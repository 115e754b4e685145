/*
 * Requests an Android network matching a NetworkRequest and lets a caller block until the system
 * offers one or the attempt fails. Construction immediately registers a ConnectivityCallback on a
 * private HandlerThread. The callback filters offered networks through the condition functions,
 * optionally binds the process to the accepted one, and completes resultFuture with either a
 * NetworkWrapper or a RequestFailureReason. awaitResult blocks on that future and turns its
 * exceptions into failure outcomes. close may be called by the owner or by the callbacks; it
 * unbinds, unregisters the callback, stops the thread and cancels any still-pending result, at
 * most once.
 */
package unnamed

import android.content.Context
import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Handler
import android.os.HandlerThread
import androidx.compose.runtime.internal.StabilityInferred
import java.io.Closeable
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicBoolean

@StabilityInferred(parameters = 0)
class ConnectivityRequester(
    private val mConnectivityManager: ConnectivityManager,
    private val mNetworkRequested: NetworkRequest,
    private val mTimeoutMs: Int,
    private val bindTraffic: Boolean,
    private vararg val mConditions: (Network) -> Network?,
) : Closeable {

    companion object {
        private val LOG = LoggerProvider.l(ConnectivityRequester::class.java.simpleName)
    }

    /**
     * Looks up ConnectivityManager from the application context; a null lookup throws
     * IllegalStateException before any request is registered.
     */
    constructor(
        context: Context,
        networkRequest: NetworkRequest,
        timeoutMs: Int,
        bindTraffic: Boolean,
        vararg conditions: (Network) -> Network?,
    ) : this(
        context.applicationContext.getSystemService(ConnectivityManager::class.java)
            ?: throw IllegalStateException("Connectivity manager is null.  Cannot proceed."),
        networkRequest, timeoutMs, bindTraffic, *conditions
    )

    /**
     * Set when a network is accepted; onUnavailable checks it so a late unavailable callback
     * cannot report NETWORK_NOT_FOUND after success.
     */
    @Volatile
    private var networkFound = false

    /**
     * Guards close so its teardown runs at most once, even when the owner and a callback both call
     * it.
     */
    private val closed = AtomicBoolean(false)

    /**
     * Started before the init block runs, so callbacks arrive on this thread, not on the thread
     * blocked in awaitResult.
     */
    private val handlerThread = HandlerThread(ConnectivityRequester::class.simpleName).apply { start() }
    private val handler = Handler(handlerThread.looper)

    /**
     * Completed by the first callback outcome or cancelled by close; awaitResult blocks on it.
     */
    private val resultFuture = SettableFuture<OperationOutcome<NetworkWrapper, RequestFailureReason, Throwable>>()
    private val closedSignal = SettableFuture<Unit>()
    private val networkCallback = ConnectivityCallback()

    init {
        LOG.C("Requesting Network: timeout=$mTimeoutMs, request=$mNetworkRequested")
        // Zero or negative means no timeout: the request waits until a network appears or close
        // runs. With 5000, the platform calls onUnavailable after five seconds without a match.
        if (mTimeoutMs <= 0) {
            mConnectivityManager.requestNetwork(mNetworkRequested, networkCallback, handler)
        } else {
            mConnectivityManager.requestNetwork(mNetworkRequested, networkCallback, handler, mTimeoutMs)
        }
    }

    override fun close() {
        if (closed.compareAndSet(false, true)) {
            LOG.C("Closing")
            // Only a requester that bound traffic clears the process binding; passing null to
            // bindProcessToNetwork removes it.
            if (bindTraffic) {
                if (mConnectivityManager.bindProcessToNetwork(null)) {
                    LOG.C("bindProcessToNetwork clear network binding success")
                } else {
                    LOG.D("bindProcessToNetwork clear network binding failed")
                }
            }
            mConnectivityManager.unregisterNetworkCallback(networkCallback)
            handlerThread.quitSafely()
            // Cancelling an unfinished result releases any thread blocked in awaitResult.
            if (!resultFuture.isDone) {
                resultFuture.cancel(false)
            }
            closedSignal.set(Unit)
        }
    }

    /**
     * Blocks the calling thread until the outcome is known; interruption, cancellation and other
     * exceptions become INTERRUPTED, CANCELLED and UNKNOWN outcomes instead of being thrown.
     */
    fun awaitResult(): OperationOutcome<NetworkWrapper, RequestFailureReason, Throwable> {
        try {
            return resultFuture.get()
        } catch (e: InterruptedException) {
            return OperationOutcome(RequestFailureReason.INTERRUPTED, e)
        } catch (e: CancellationException) {
            return OperationOutcome(RequestFailureReason.CANCELLED, e)
        } catch (e: Exception) {
            return OperationOutcome(RequestFailureReason.UNKNOWN, e)
        } finally {
            LOG.C("Finished")
        }
    }

    inner class ConnectivityCallback : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            LOG.b("Callback: onAvailable ($network)")
            // When conditions are given, the network is accepted only if one of them returns non-null
            val foundNetwork = if (mConditions.isEmpty() || mConditions.any { cond -> cond(network) != null }) network else null
            // The process is bound only to an accepted network; a failed bind is logged, but the
            // network is still reported as found.
            if (bindTraffic && foundNetwork != null) {
                if (mConnectivityManager.bindProcessToNetwork(network)) {
                    LOG.C("bindProcessToNetwork bind success")
                } else {
                    LOG.D("bindProcessToNetwork bind failure: invalid network")
                }
            }
            if (foundNetwork != null) {
                LOG.C("Network Found")
                networkFound = true
                resultFuture.set(OperationOutcome(NetworkWrapper(foundNetwork, this@ConnectivityRequester)))
            } else {
                LOG.D("Failed to connect to the required network")
                resultFuture.set(
                    OperationOutcome(
                        RequestFailureReason.NETWORK_NOT_FOUND,
                        TimeoutException("Failed to connect to the specified network"),
                    ),
                )
                // A rejected network ends the request: close unregisters the callback, so no other
                // network is tried.
                close()
            }
        }

        override fun onBlockedStatusChanged(network: Network, blocked: Boolean) {
            super.onBlockedStatusChanged(network, blocked)
            LOG.b("Callback: onBlockedStatusChanged(blocked=$blocked, net=$network)")
        }

        override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities)
            LOG.b("Callback: onCapabilitiesChanged(caps=REDACTED, net=$network)")
        }

        override fun onLinkPropertiesChanged(network: Network, linkProperties: LinkProperties) {
            super.onLinkPropertiesChanged(network, linkProperties)
            LOG.b("Callback: onLinkPropertiesChanged(props=REDACTED, net=$network)")
        }

        override fun onLosing(network: Network, maxMsToLive: Int) {
            super.onLosing(network, maxMsToLive)
            LOG.b("Callback: onLosing(maxMsToLive=$maxMsToLive, net=$network)")
        }

        /**
         * Losing the network, even after it was returned, tears the requester down.
         */
        override fun onLost(network: Network) {
            super.onLost(network)
            LOG.b("Callback: onLost($network)")
            LOG.C("Lost Connection to network unexpectedly")
            closedSignal.set(Unit)
            close()
        }

        override fun onUnavailable() {
            super.onUnavailable()
            LOG.b("Callback: onUnavailable")
            // After a successful find, a later unavailable signal is ignored.
            if (!networkFound) {
                LOG.f("Could not connect to a specified network")
                resultFuture.set(
                    OperationOutcome(
                        RequestFailureReason.NETWORK_NOT_FOUND,
                        TimeoutException("Could not find any available networks matching the network request criteria"),
                    ),
                )
                closedSignal.set(Unit)
                close()
            }
        }
    }
}
