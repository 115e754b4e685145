/*
 * One node of a Segment chain holding SEGMENT_SIZE atomically updated cells, with id and previous
 * node passed to the base. When a waiter at a slot is cancelled, its cell is set to BROKEN and
 * onSlotCleaned is called.
 */
package unnamed

import java.util.concurrent.atomic.AtomicReferenceArray

import kotlin.coroutines.CoroutineContext

internal class SemaphoreSegment(id: Long, prev: SemaphoreSegment?, pointers: Int) :
    Segment<SemaphoreSegment>(id, prev, pointers) {
    val cells: AtomicReferenceArray<Any?> = AtomicReferenceArray(SEGMENT_SIZE)
    override val numberOfSlots: Int get() = SEGMENT_SIZE
    override fun onCancellation(index: Int, cause: Throwable?, context: CoroutineContext) {
        cells.set(index, BROKEN)
        onSlotCleaned()
    }
    override fun toString(): String = "SemaphoreSegment[id=$id, hashCode=${hashCode()}]"
}
