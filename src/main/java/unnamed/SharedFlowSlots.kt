/*
 * Keeps a growable array of reusable collector slots, locking on this object while allocating or
 * freeing them. freeSlot resumes the continuations the slot returns. The subscription-count flow
 * exists only after subscriptionCount is first read, and it is adjusted outside the lock.
 */
package unnamed

import kotlin.coroutines.resume

@Suppress("UNCHECKED_CAST")
abstract class SharedFlowSlots<S : FlowSlot<*>> {
    var slots: Array<S?>? = null
        private set
    private var nextIndex = 0
    var allocatedCount = 0
        private set
    private var subscriptionCountState: IntCounterFlow? = null
    abstract fun createSlot(): S
    abstract fun createSlotArray(size: Int): Array<S?>
    /**
     * Starts from the current allocatedCount so the later plus-one and minus-one updates keep it
     * accurate.
     */
    val subscriptionCount: InteractionClientProvider<Int>
        get() = synchronized(this) { subscriptionCountState ?: IntCounterFlow(allocatedCount).also { subscriptionCountState = it } }
    fun allocateSlot(): S {
        val (slot, subscriptionCount) = synchronized(this) {
            val slots0 = slots
            val slotArray = when {
                slots0 == null -> createSlotArray(2).also { slots = it }
                // When full the array doubles: with two of two slots allocated, it becomes a
                // size-four copy whose new entries stay null until createSlot fills them.
                allocatedCount >= slots0.size -> slots0.copyOf(2 * slots0.size).also { slots = it }
                else -> slots0
            }
            var index = nextIndex
            var found: S
            // Walk the array from the last position, wrapping around, until a slot accepts this flow
            do {
                found = slotArray[index] ?: createSlot().also { slotArray[index] = it }
                index = if (index + 1 >= slotArray.size) 0 else index + 1
            } while (!(found as FlowSlot<Any>).matchesFlow(this))
            nextIndex = index
            allocatedCount++
            Pair(found, subscriptionCountState)
        }
        subscriptionCount?.tryAdd(1)
        return slot
    }

    fun freeSlot(slot: S) {
        val (subscriptionCount, cs) = synchronized(this) {
            allocatedCount--
            val subscriptionCount = subscriptionCountState
            if (allocatedCount == 0) nextIndex = 0 // reset position on reaching zero slots
            subscriptionCount to (slot as FlowSlot<Any>).createCollectors(this)
        }
        // Resumed after leaving the lock, with null entries skipped.
        for (c in cs) c?.resume(Unit)
        subscriptionCount?.tryAdd(-1)
    }
}
