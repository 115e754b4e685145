/*
 * Adapts channels to flows; emitAll forwards every received element and then cancels the channel,
 * passing on any failure raised while receiving or emitting.
 */
package unnamed

fun <T> ReceiveChannel<T>.consumeAsFlow(): Flow<T> =
    ChannelAsFlow(this, consume = true)

fun <T> ReceiveChannel<T>.receiveAsFlow(): Flow<T> =
    ChannelAsFlow(this, consume = false)

suspend fun <T> FlowCollector<T>.emitAll(channel: ReceiveChannel<T>): Unit =
    emitAllImpl(channel, consume = true)

private suspend fun <T> FlowCollector<T>.emitAllImpl(channel: ReceiveChannel<T>, consume: Boolean) {
    ensureActive()
    var cause: Throwable? = null
    try {
        for (element in channel) emit(element)
    } catch (e: Throwable) {
        cause = e
        throw e
    } finally {
        // With consume set, this runs on success as well.
        if (consume) channel.cancelConsumed(cause)
    }
}
