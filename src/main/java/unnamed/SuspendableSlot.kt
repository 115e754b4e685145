package unnamed

import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * A slot on which a single coroutine can suspend until [wakeWaiter] resumes it.
 *
 * The state is `null` while the slot is free, [EMPTY_STATE] while it is taken with nothing pending,
 * a suspended continuation while a coroutine waits, or [CANCELLED_STATE] while a wake-up is pending.
 */
class SuspendableSlot : FlowJobFactory<Flow<*>>() {
    private val state = AtomicReference<Any?>(null)

    override fun matchesFlow(flow: Flow<*>): Boolean {
        // Only a free slot can be claimed. A slot that is taken, has a waiter or has a pending
        // wake-up is refused.
        if (state.get() != null) return false

        state.set(EMPTY_STATE)
        return true
    }

    suspend fun acquire() = suspendCancellableCoroutine<Unit> {
        // The continuation is stored only over EMPTY_STATE. Any other state fails the swap, so the
        // caller resumes at once instead of suspending.
        if (!state.compareAndSet(EMPTY_STATE, it)) {
            // a wake-up is already pending, so resume immediately
            it.resume(Unit)
        }
        // otherwise it stays suspended until wakeWaiter() resumes it
    }

    override fun createCollectors(flow: Flow<*>): Array<Continuation<Unit>> {
        // Frees the slot
        state.set(null)

        return EmptyObserverHolder.EMPTY_OBSERVERS
    }

    /**
     * Resumes the waiting coroutine if there is one, otherwise marks a wake-up as pending.
     */
    fun wakeWaiter() {
        while (true) {
            // A free (null) slot has no one to wake, so the wake-up is dropped.
            when (val current = state.get() ?: break) {
                CANCELLED_STATE -> break
                // A failed compareAndSet means another thread changed the state, so the loop reads
                // it again.
                EMPTY_STATE -> if (state.compareAndSet(current, CANCELLED_STATE)) break
                else -> if (state.compareAndSet(current, EMPTY_STATE)) {
                    (current as Continuation<Unit>).resume(Unit)
                    break
                }
            }
        }
    }

    /**
     * This resets the state of the slot and returns whether it was in the [CANCELLED_STATE]
     */
    fun clearIfCancelled(): Boolean {
        // The !! throws if the slot was free (null).
        return state.getAndSet(EMPTY_STATE)!! == CANCELLED_STATE
    }
}
