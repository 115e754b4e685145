/*
 * Builds a ReceiveHandler from a source's receive handle and a listener holder, callable as a
 * two-argument function.
 */
package unnamed

object ReceiveListenerFactory : Function2<ReceiveHandleSource, ListenerHolder, ReceiveHandler> {
    override operator fun invoke(
        source: ReceiveHandleSource,
        listenerHolder: ListenerHolder
    ): ReceiveHandler {
        val handle = source.receiveHandle()
        return  ReceiveHandler(listenerHolder, handle)
    }
}
