package unnamed

import android.net.Network
import java.io.Closeable

/**
 * A network that a ConnectivityRequester found, with the request that holds it: closing the
 * wrapper closes that request (unbinds the process and unregisters the callback).
 */
class NetworkWrapper(val network: Network, private val request: Closeable) : Closeable by request
