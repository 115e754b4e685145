/*
 * Declares a thread-state coroutine element that can copy itself and combine with another element.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

interface ContextualState<State: Any?> : ThreadStateElement<State> {
    fun plusOverwriting(overwritingElement: CoroutineContext.Element): CoroutineContext
    fun copyState(): ContextualState<State>
}
