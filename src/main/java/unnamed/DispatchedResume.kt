/*
 * Runnable that resumes the stored continuation with Unit, undispatched, on the given dispatcher.
 */
package unnamed

import kotlin.Unit

class DispatchedResume(val dispatcher: CoroutineDispatcher, val continuation: CancellableContinuation<Unit>) : Runnable {
    override fun run() {
        with(continuation) {
            dispatcher.resumeUndispatched(Unit)
        }
    }
}
