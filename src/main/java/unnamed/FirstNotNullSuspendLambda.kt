/*
 * Suspends until the flow emits a non-null value and returns it; if the flow completes without
 * one, first throws NoSuchElementException.
 */
package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

@Suppress("UNCHECKED_CAST")
suspend fun <T : Any> Flow<T?>.firstNotNull(): T = first { it != null } as T
