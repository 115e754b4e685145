/*
 * Receiving side of a channel: suspending and non-suspending receives, a select clause, iteration
 * and cancellation.
 */
package unnamed

import java.util.concurrent.CancellationException

interface ReceivingChannel<E> {
    fun tryReceive(): Any

    suspend fun receive(): E

    suspend fun receiveCatching(): ReceiveResult<E>

    fun onReceiveCatching(): ReceiveClause<ReceiveResult<E>>

    operator fun iterator(): SuspendingIterator<E>

    fun cancel(cause: CancellationException?)
}
