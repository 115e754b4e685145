package unnamed

import kotlinx.coroutines.flow.Flow

/**
 * Creates a new flow that propagates deduplicated values.
 *
 * Distinct values are determined using [equals]. A [ValueProvider] is returned unchanged.
 */
fun <T> Flow<T>.distinct(): Flow<T> = if (this is ValueProvider<*>) this else distinctImpl(this, IDENTITY_FN, EQUALS_FN)

/**
 * Creates a new flow that propagates deduplicated values.
 *
 * Distinct values are determined using return value from the given [areEquivalent] function.
 */
fun <T> Flow<T>.distinctWith(areEquivalent: (T, T) -> Boolean): Flow<T> =
    @Suppress("UNCHECKED_CAST")
    distinctImpl(this, IDENTITY_FN, areEquivalent as (Any?, Any?) -> Boolean)

/**
 * Creates a new flow that propagates deduplicated values chosen by the provided [keySelector] projection.
 *
 * Distinct values are determined using [equals].
 */
fun <T, K> Flow<T>.distinctBy(keySelector: (T) -> K): Flow<T> =
    distinctImpl(this, keySelector, EQUALS_FN)

/**
 * Returns [source] itself if it is already a [DistinctFlow] using the same [keySelector] and [areEquivalent]
 * functions; otherwise wraps it in a new [DistinctFlow].
 */
fun <T> distinctImpl(
        source: Flow<T>,
        keySelector: (T) -> Any?,
        areEquivalent: (Any?, Any?) -> Boolean
): Flow<T> {
    if (source is DistinctFlow<*>) {
        // Functions are compared by reference, not behaviour, so two identical-looking lambdas
        // still add a second filtering layer.
        if (source.keySelector === keySelector && source.areEquivalent === areEquivalent) {
            // Don't need to filter for duplicates again on the back half
            @Suppress("UNCHECKED_CAST")
            return source as Flow<T>
        }
    }
    return DistinctFlow(source, keySelector, areEquivalent)
}

/**
 * These are single shared instances, so the identity check in distinctImpl matches them; for
 * example, flow.distinct().distinct() returns the first DistinctFlow.
 */
private val IDENTITY_FN = { value: Any? -> value }
private val EQUALS_FN = { a: Any?, b: Any? -> a == b }
