package unnamed

import android.os.IInterface
import java.util.concurrent.ConcurrentHashMap

/**
 * Runs [action] on the client with a callback bound to the completion source, then drops the pending entry
 */
class ServiceRequestTask<T : IInterface>(
        val action: Function3<in ServiceClient, in T, in StatusResultCallback, *>,
        val service: T,
        val pending: ConcurrentHashMap<Any, Any>,
        val requestKey: String
) : TaskAction<ServiceClient, uxg<*>> {

    override fun accept(clientImpl: ServiceClient, completionSource: uxg<*>) {
        // The callback reports the result into completionSource.
        val callBack = StatusResultCallback(completionSource)
        action(clientImpl, this.service, callBack)
        // The entry is removed only after action returns; if action throws, it stays in pending.
        pending.remove(requestKey)
    }
}
