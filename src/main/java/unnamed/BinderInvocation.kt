/*
 * Adapts a call on a service client into a task action: when run, it wraps the completion source
 * in a completion callback tied to the listener map and callback id, then hands client, binder and
 * callback to the invoker.
 */
package unnamed

import android.os.IInterface
import java.util.concurrent.ConcurrentHashMap

internal class BinderInvocation(
    private val invoker: PaddingContent,
    private val binder: IInterface?,
    private val listeners: ConcurrentHashMap<String, ErrorReporter>,
    private val callbackId: String
) : TaskAction {
    /**
     * Both casts throw ClassCastException if the arguments are not of the expected types.
     */
    override fun accept(clientImpl: Any, completionSource: Any) {
        val completionCallback = InteractionClient.CompletionCallback(
            listeners,
            callbackId,
            completionSource as ErrorReporter
        )
        invoker.invoke(clientImpl as ServiceClient, binder, completionCallback)
    }
}
