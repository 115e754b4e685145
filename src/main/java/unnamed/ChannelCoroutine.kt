package unnamed

import kotlin.coroutines.CoroutineContext

class ChannelCoroutine<E>(
    parentContext: CoroutineContext, channel: EventChannel<E>
) : BaseChannelCoroutine<E>(parentContext, channel, true, true), ProducerScope<E> {
    // The failure is reported only if the channel did not take it as its close cause and nobody handled it.
    override fun onCancelled(cause: Throwable, handled: Boolean) {
        if (!innerChannel.close(cause) && !handled) handleCoroutineException(context, cause)
    }
    /**
     * Normal completion closes the channel with no cause, so receivers see an ordinary end rather
     * than a failure.
     */
    override fun onCompleted(value: Unit) {
        innerChannel.close()
    }
    override val isActive get() = super.isActive
}
