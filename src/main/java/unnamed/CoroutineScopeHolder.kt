package unnamed

import kotlin.coroutines.CoroutineContext

/**
 * Holder class of a [CoroutineScope]
 *
 * @property coroutineContext   The [CoroutineContext] of the scope.
 */
class CoroutineScopeHolder(
    override val coroutineContext: CoroutineContext
) : CoroutineScope {
    /**
     * The given context is wrapped as-is with no Job added, so cancellation depends on what the
     * context already holds.
     */
    override fun toString(): String = "CoroutineScope(coroutineContext=$coroutineContext)"
}
