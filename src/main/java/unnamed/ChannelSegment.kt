/*
 * Holds the elements and slot states of one fixed-size segment of a BufferedChannel, packed side
 * by side in a single atomic array. Slot i keeps its element at array index 2i and its state at
 * 2i+1, so every accessor doubles the slot index. When a waiting sender or receiver is cancelled,
 * onCancellation moves the slot's state to an interrupted marker and clears the element. It then
 * calls onSlotCleaned, which reports receiver slots to the channel and calls incPointers.
 */
package unnamed

import java.util.concurrent.atomic.AtomicReferenceArray
import kotlin.coroutines.CoroutineContext

internal class ChannelSegment<E>(
    id: Long,
    prev: ChannelSegment<E>?,
    private val _channel: BufferedChannel<E>?,
    pointers: Int
) : ConcurrentSegment<ChannelSegment<E>>(id, prev, pointers) {
    /**
     * Throws if the segment was built with a null channel, so only segments given a channel may
     * reach code that reads this.
     */
    val channel: BufferedChannel<E> get() = _channel!!
    override val maxSlots: Int get() = SEGMENT_SIZE
    /**
     * Twice the slot count, because each slot uses two entries: slot 3 keeps its element at index
     * 6 and its state at index 7.
     */
    val slots = AtomicReferenceArray<Any?>(SEGMENT_SIZE * 2)

    fun getElement(index: Int) = slots[index * 2] as E
    fun storeElement(index: Int, element: E) { slots[index * 2] = element }
    fun casState(index: Int, from: Any?, to: Any?) = slots.compareAndSet(index * 2 + 1, from, to)
    fun getState(index: Int): Any? = slots[index * 2 + 1]
    fun setState(index: Int, value: Any?) { slots[index * 2 + 1] = value }
    fun getAndSetState(index: Int, update: Any?): Any? = slots.getAndSet(index * 2 + 1, update)

    override fun onCancellation(index: Int, cause: Throwable?, context: CoroutineContext) {
        // Indices at or above SEGMENT_SIZE denote a cancelled sender.
        val isSender = index >= SEGMENT_SIZE
        // A sender index of SEGMENT_SIZE + 2 maps back to slot 2.
        val i = if (isSender) index - SEGMENT_SIZE else index
        // Read before the loop, so the element can still go to the undelivered handler after
        // clearElement has nulled the slot.
        val element = getElement(i)
        while (true) {
            val state = getState(i)
            when (state) {
                is Waiter, is WaiterEB -> {
                    // Try to cancel the slot
                    if (casState(i, state, if (isSender) INTERRUPTED_SEND else INTERRUPTED_RCV)) {
                        clearElement(i)
                        onSlotCleaned(i, !isSender)
                        // Only a cancelled sender reports its element as undelivered.
                        if (isSender) {
                            channel.onUndeliveredElement?.callUndeliveredElement(element, context)
                        }
                        return
                    }
                }
                // The slot was already marked interrupted, so only the element is cleared and
                // reported.
                INTERRUPTED_SEND, INTERRUPTED_RCV -> {
                    clearElement(i)
                    // Only a cancelled sender reports its element as undelivered.
                    if (isSender) {
                        channel.onUndeliveredElement?.callUndeliveredElement(element, context)
                    }
                    return
                }
                // A resumption is in progress; read the state again.
                RESUMING_BY_RCV, RESUMING_BY_EB -> { }
                // These states leave the slot untouched, because the element is no longer waiting
                // for a peer.
                BUFFERED, DONE_RCV, CHANNEL_CLOSED -> return
                else -> error("unexpected state: $state")
            }
        }
    }

    fun clearElement(index: Int) {
        setElement(index, null)
    }

    fun setElement(index: Int, value: Any?) {
        slots[index * 2] = value
    }

    /**
     * Retrieves an element located in slot [index] and clears the slot.
     */
    fun retrieveElement(index: Int): E = getElement(index).also { clearElement(index) }

    fun onSlotCleaned(index: Int, receiver: Boolean) {
        if (receiver) {
            // Converts the slot to a channel-wide index: if SEGMENT_SIZE were 32, segment 2 slot 5
            // would give 69.
            channel.onSlotClosed(id * SEGMENT_SIZE + index)
        }
        incPointers()
    }
}
