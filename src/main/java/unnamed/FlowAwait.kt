package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull

/** The first value matching [predicate] within [timeoutMillis]; when the time runs out, the flow's next (a state flow's current) value. */
suspend fun <T> Flow<T>.awaitFirst(timeoutMillis: Long, predicate: suspend (T) -> Boolean): T =
    withTimeoutOrNull(timeoutMillis) { first(predicate) } ?: first()

/** The first value matching [predicate] within [timeoutMillis], or null when none arrives in time. */
suspend fun <T> Flow<T>.awaitFirstOrNull(timeoutMillis: Long, predicate: suspend (T) -> Boolean): T? =
    withTimeoutOrNull(timeoutMillis) { first(predicate) }

/** The first value, within [timeoutMillis] when one is given; running out of time throws TimeoutCancellationException. */
suspend fun <T> Flow<T>.firstWithin(timeoutMillis: Long?): T =
    if (timeoutMillis == null) first() else withTimeout(timeoutMillis) { first() }
