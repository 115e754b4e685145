/*
 * A job cancellation node that resumes a waiting Unit continuation once cancellation is reported;
 * isRemovable is always false.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class ResumeUnitContinuation(continuation: Continuation<Unit>) : JobCancellationNode() {
    private val continuation: Continuation<Unit> = continuation

    override fun isRemovable(): Boolean {
        return false
    }

    override fun onCancelled(cause: Throwable?) {
        this.continuation.resume(Unit)
    }
}
