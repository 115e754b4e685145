/*
 * Abstract slot that a flow acquires and releases, release returning continuations.
 */
package unnamed

import kotlin.coroutines.Continuation

abstract class FlowSlot<F> {
    abstract fun acquire(flow: F): Boolean

    abstract fun release(flow: F): Array<Continuation<Unit>>
}
