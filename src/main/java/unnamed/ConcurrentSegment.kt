package unnamed

import kotlinx.atomicfu.atomic

import kotlin.coroutines.CoroutineContext

/**
 * Base class for list segments that track cleaned slots and the pointers to them.
 */
abstract class ConcurrentSegment<S : ConcurrentSegment<S>>(
    @JvmField val id: Long,
    prev: S?,
    pointers: Int
) : Segment<S>(prev), SegmentMarker {
    // Upper 16 bits hold the pointer count, lower bits the number of cleaned slots.
    private val cleanedAndPointers = atomic(pointers shl 16)
    /**
     * Removed only when no pointers remain and exactly maxSlots slots are cleaned; the tail never
     * counts.
     */
    override val isRemoved: Boolean get() = cleanedAndPointers.value == maxSlots && !isTail

    /**
     * Number of cleaned slots, with no pointers left, at which this segment counts as removed.
     */
    protected abstract val maxSlots: Int

    /**
     * Handles cancellation of the cell at [index].
     */
    abstract fun onCancellation(index: Int, cause: Throwable?, context: CoroutineContext)

    /**
     * Increments the number of cleaned slots and removes this segment once the value reaches [maxSlots].
     */
    fun onSlotCleaned() {
        // The increment that lands exactly on maxSlots triggers removal, and only while the
        // pointer count is zero.
        if (cleanedAndPointers.incrementAndGet() == maxSlots)
            remove()
    }

    /**
     * Increments the number of pointers unless this segment is already removed, in which case it returns false.
     */
    fun tryIncPointers(): Boolean {
        while (true) {
            val cur = cleanedAndPointers.value
            // Refusing here keeps a removed segment from gaining a pointer again; a failed
            // compareAndSet retries.
            if (cur == maxSlots && !isTail) return false
            if (cleanedAndPointers.compareAndSet(cur, cur + POINTERS_SHIFT)) return true
        }
    }

    /**
     * Decrements the number of pointers and returns true if this segment is now logically removed.
     */
    fun tryRemovePointer(): Boolean {
        // Example: one pointer plus maxSlots cleaned is 65536 + maxSlots; subtracting leaves
        // maxSlots, so removed.
        val cur = cleanedAndPointers.addAndGet(-POINTERS_SHIFT)
        return cur == maxSlots && !isTail
    }

}

/**
 * One pointer unit; cleaned counts must stay below this so they never carry into pointer bits.
 */
private const val POINTERS_SHIFT = 1 shl 16
