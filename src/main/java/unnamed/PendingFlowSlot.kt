/*
 * A reusable slot: matchesFlow claims it only while pendingIndex is -1, storing the value taken
 * from the flow, and createCollectors frees it again, clearing continuation, before handing the
 * stored index back to the flow.
 */
package unnamed

import kotlin.coroutines.Continuation

class PendingFlowSlot : FlowJobFactory<p0g<*>>() {
    @JvmField
    var continuation: Continuation<Unit>? = null

    // -1 while the slot is free
    @JvmField
    var pendingIndex = -1L

    override fun matchesFlow(flow: p0g<*>): Boolean {
        if (pendingIndex >= 0L)
            return false

        pendingIndex = flow.X()
        return true
    }

    override fun createCollectors(flow: p0g<*>): Array<Continuation<Unit>> {
        val index = pendingIndex
        pendingIndex = -1L
        continuation = null
        return flow.W(index)
    }
}
