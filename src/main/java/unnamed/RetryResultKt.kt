package unnamed

import com.github.michaelbull.retry.ContinueRetrying
import com.github.michaelbull.retry.RetryFailure
import com.github.michaelbull.retry.RetryInstruction
import com.github.michaelbull.retry.StopRetrying
import com.github.michaelbull.retry.context.RetryStatus
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * kotlin-retry's retryResult over unnamed.Result: the policy sees the attempt count and the delays
 * so far in its RetryStatus, as the library's own loop hands them on.
 */
suspend fun <V, E> retryResult(
    shouldRetry: suspend (RetryFailure<E>) -> RetryInstruction,
    block: suspend () -> Result<V, E>
): Result<V, E> {
    var attempt = 0
    var previousDelay = 0L
    var cumulativeDelay = 0L
    // Loops until block succeeds or shouldRetry says stop. A success returns at once.
    while (true) {
        val r = block()
        if (r.isSuccess) return r
        // Keeps the latest failure so it can be returned when retrying stops.
        val mostRecentFailure = r
        @Suppress("UNCHECKED_CAST")
        val reason = RetryFailure(r.error)
        val instruction = withContext(RetryStatus(attempt, previousDelay, cumulativeDelay)) { shouldRetry(reason) }
        // count this attempt
        attempt++
        when (instruction) {
            // stop retrying and hand back the last failure
            StopRetrying -> return mostRecentFailure
            // retry at once
            ContinueRetrying -> {
                previousDelay = 0L
                continue
            }

            else -> {
                delay(instruction.delayMillis)
                previousDelay = instruction.delayMillis
                cumulativeDelay += instruction.delayMillis
            }
        }
    }
}
