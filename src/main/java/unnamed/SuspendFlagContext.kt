/*
 * Coroutine context element holding a mutable active flag, false at first; its companion Key lets
 * code look it up in a coroutine context.
 */
package unnamed

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

internal class SuspendFlagContext : AbstractCoroutineContextElement(SuspendFlagContext) {
    var active = false

    companion object Key : CoroutineContext.Key<SuspendFlagContext>
}
