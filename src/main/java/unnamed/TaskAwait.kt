/*
 * Suspends a coroutine until a Play services Task finishes, then returns its result or throws its
 * failure. A task that is already complete is handled without suspending; otherwise a completion
 * listener resumes the coroutine.
 */
package unnamed

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun <T> Task<T>.await(): T = awaitWithCancellation(null)

suspend fun <T> Task<T>.awaitWithCancellation(resourceHolder: ResourceHolder?): T = if (isComplete) {
    val e = exception
    // The exception is checked before isCanceled, so a failed task throws its own exception rather
    // than a CancellationException.
    if (e != null) {
        throw e
    } else if (isCanceled) {
        throw CancellationException("Task $this was cancelled normally.")
    } else {
        result
    }
} else {
    suspendCancellableCoroutine { cont ->
        addOnCompleteListener(
            DirectExecutor,
            OnCompleteListener { task ->
                val e = task.exception
                if (e == null) {
                    if (task.isCanceled) {
                        // A cancelled task cancels the waiting coroutine, which the caller sees as
                        // a CancellationException.
                        cont.cancel()
                    } else {
                        cont.resume(task.result)
                    }
                } else {
                    cont.resumeWithException(e)
                }
            }
        )
        if (resourceHolder != null) {
            // Cancelling the waiting coroutine resets the holder; the task itself is not cancelled
            // here.
            cont.invokeOnCancellation { resourceHolder.reset() }
        }
    }
}
