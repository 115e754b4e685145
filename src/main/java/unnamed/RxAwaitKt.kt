package unnamed

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Suspends until the source completes, then resumes with Unit; an error resumes by throwing it.
 */
public suspend fun ts3.awaitCompletion(): Unit = suspendCancellableCoroutine { cont: CancellableContinuation<Unit> ->
    this@awaitCompletion.subscribe(object : os3 {
        override fun onSubscribe(d: pw5) {
            // Cancelling the awaiting coroutine disposes the subscription.
            cont.disposeOnCancellation(d)
        }

        override fun onComplete() {
            cont.resume(Unit)
        }

        override fun onError(e: Throwable) {
            cont.resumeWithException(e)
        }
    })
}

/**
 * Suspends until the source emits its single value and returns it; an error is thrown instead.
 */
public suspend fun <T> z8g<T>.awaitSingle(): T = suspendCancellableCoroutine { cont: CancellableContinuation<T> ->
    this@awaitSingle.subscribe(object : n8g<T> {
        override fun onSubscribe(d: pw5) {
            cont.disposeOnCancellation(d)
        }

        override fun onSuccess(t: T & Any) {
            cont.resume(t)
        }

        override fun onError(error: Throwable) {
            cont.resumeWithException(error)
        }
    })
}

/** Disposes [d] when this continuation is cancelled. */
public fun CancellableContinuation<*>.disposeOnCancellation(d: pw5): Unit =
    invokeOnCancellation { d.dispose() }
