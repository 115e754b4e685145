/*
 * Runs blocking code in a coroutine context so that a thread interrupt surfaces as cancellation.
 * runBlockingInterruptibly hands s89.o(context) to the object from o2h before calling block, calls
 * its x() afterwards, and rethrows InterruptedException as CancellationException with the
 * interrupt as cause.
 */
package unnamed

import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

public suspend fun <T> runInterruptible(context: CoroutineContext = EmptyCoroutineContext, block: () -> T): T = withContext(context) {
    blockingInterruptible(coroutineContext, block)
}

@PublishedApi
internal fun <T> blockingInterruptible(context: CoroutineContext, block: () -> T): T {
    return runBlockingInterruptibly(context, block)
}

@PublishedApi
internal fun <T> runBlockingInterruptibly(context: CoroutineContext, block: () -> T): T {
    try {
        val currentThreadBlockingJob = o2h()
        currentThreadBlockingJob.A(s89.o(context))
        try {
            return block()
        } finally {
            // Sitting in finally, x() runs whether block returns or throws.
            currentThreadBlockingJob.x()
        }
    } catch (interruptedException: InterruptedException) {
        throw CancellationException("Blocking call was interrupted due to parent cancellation")
            .apply { initCause(interruptedException) }
    }
}
