/*
 * Helpers for running suspend blocks in order and for waiting on a Lockable. launchSequence starts
 * its job undispatched, so the block enters coroutineSequence.execute at once on the caller's
 * thread. awaitRepeated never returns without suspending: if the lock is taken at once, it resumes
 * through the dispatcher instead.
 */
package unnamed

import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.coroutines.resume

public fun CoroutineContextHolder.launchSequence(
    coroutineSequence: CoroutineSequence,
    block: suspend CoroutineContextHolder.() -> Unit
): JobHandle = launch(start = StartMode.UNDISPATCHED) {
    coroutineSequence.execute(block)
}

public suspend fun Lockable.awaitOnce() = awaitIfSuspended()

public suspend fun Lockable.awaitRepeated() = suspendAndResume()

internal suspend fun Lockable.awaitIfSuspended() {
    lock(null)
}

internal suspend fun Lockable.suspendAndResume() {
    suspendCoroutineUninterceptedOrReturn<Unit> { cont ->
        // Start undispatched; if it finished without suspending, resume through the dispatcher
        if ((Lockable::awaitIfSuspended).startCoroutineUninterceptedOrReturn(this, cont) !== COROUTINE_SUSPENDED) {
            cont.intercepted().resume(Unit)
        }
        // Both branches return COROUTINE_SUSPENDED, so the caller continues only through cont,
        // either from the started lock call or from the dispatched resume above.
        COROUTINE_SUSPENDED
    }
}
