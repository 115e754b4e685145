package unnamed

import kotlinx.coroutines.CoroutineDispatcher

/**
 * Throws IllegalArgumentException when the value is zero or negative, for example 0.
 */
fun Int.requirePositiveParallelism() {
    require(this >= 1) { "Expected positive parallelism level, but got $this" }
}

/**
 * Wraps the dispatcher in a named one when [name] is given, else returns it unchanged.
 */
fun CoroutineDispatcher.b(
    name: String?,
): CoroutineDispatcher = if (name != null) fgc(this, name) else this
