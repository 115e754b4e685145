package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first

/** Emits only the non-null elements for which [predicate] returns `true`. */
fun <T> Flow<T>.filterNotNull(predicate: (T) -> Boolean): Flow<T> =
    filter { it != null && predicate(it) }

/** Suspends until the first non-null element for which [predicate] returns `true` and returns it. */
suspend fun <T : Any> Flow<T?>.firstNotNull(predicate: (T) -> Boolean): T =
    first { it != null && predicate(it) } as T
