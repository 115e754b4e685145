/*
 * Suspending bridges from RxJava sources to coroutines. Each one subscribes with an observer that
 * resumes the suspended caller on the source's terminal signal, success or error. It also ties the
 * subscription's Disposable to coroutine cancellation, so cancelling the caller disposes the
 * upstream work.
 */
package unnamed

import io.reactivex.CompletableObserver
import io.reactivex.CompletableSource
import io.reactivex.SingleObserver
import io.reactivex.SingleSource
import io.reactivex.disposables.Disposable
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

public suspend fun CompletableSource.awaitCompletion(): Unit = suspendCancellableCoroutine { cont: CancellableContinuation<Unit> ->
    this@awaitCompletion.subscribe(object : CompletableObserver {
        override fun onSubscribe(d: Disposable) {
            // Registered in onSubscribe, before any terminal event, so a cancellation during the
            // wait disposes the subscription.
            cont.disposeOnCancellation(d)
        }

        override fun onComplete() {
            cont.resume(Unit)
        }

        override fun onError(e: Throwable) {
            // The error is rethrown to the caller of awaitCompletion.
            cont.resumeWithException(e)
        }
    })
}

public suspend fun <T> SingleSource<T>.awaitSingle(): T = suspendCancellableCoroutine { cont: CancellableContinuation<T> ->
    this@awaitSingle.subscribe(object : SingleObserver<T> {
        override fun onSubscribe(d: Disposable) {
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
public fun CancellableContinuation<*>.disposeOnCancellation(d: Disposable): Unit =
    invokeOnCancellation { d.dispose() }
