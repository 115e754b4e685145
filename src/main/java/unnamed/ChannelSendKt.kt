package unnamed

import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.channels.ChannelResult
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.runBlocking

/**
 * Synchronously attempts to send the [element] to the channel.
 *
 * If [trySend][SendChannel.trySend] fails, the element is [sent][SendChannel.send] to the channel using
 * runBlocking, and a failure of that send is returned as a closed result.
 */
@OptIn(InternalCoroutinesApi::class)
fun <E> SendChannel<E>.trySendBlocking(element: E): ChannelResult<Unit> {
  val result = trySend(element)
  if (result.isSuccess) {
    return ChannelResult.success(Unit)
  }
  // This runs only when trySend fails. It blocks the calling thread until the send completes, and
  // a close or cancellation becomes a closed result.
  return runBlocking {
    try {
      send(element)
      ChannelResult.success(Unit)
    } catch (t: Throwable) {
      ChannelResult.closed(t)
    }
  }
}
