/*
 * Bridges a callback-style Call into a suspended coroutine: a response or failure resumes the
 * continuation, and invoke, used as a cancellation handler, cancels the call.
 */
package unnamed

import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class CallResumeCallback(
        private val call: Call,
        private val continuation: CancellableContinuation<Response>,
) : CallCallback, Function1<Throwable?, Unit> {
    override fun onResponse(call: Call, response: Response) {
        continuation.resume(response)
    }

    override fun onFailure(call: Call, e: IOException) {
        // Skipped for cancelled calls, so the failure that cancel() in invoke triggers is not
        // reported as an error.
        if (!call.isCanceled()) {
            continuation.resumeWithException(e)
        }
    }

    override fun invoke(cause: Throwable?) {
        try {
            call.cancel()
        } catch (_: Throwable) {
            // Cancellation failures are ignored.
        }
    }
}
