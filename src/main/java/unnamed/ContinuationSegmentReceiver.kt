/*
 * Wraps a channel receive continuation as a Waiter, so cancellation is registered against the
 * segment slot it waits in.
 */
package unnamed

class ContinuationSegmentReceiver<E>(
    cont: CancellableContinuation<in ChannelResult<E>>
) : Waiter {
    @JvmField
    @Suppress("UNCHECKED_CAST")
    val cont: CancellableContinuation<ChannelResult<E>> = cont as CancellableContinuation<ChannelResult<E>>

    override fun invokeOnCancellation(segment: Segment<*>, index: Int) {
        cont.invokeOnCancellation(segment, index)
    }
}
