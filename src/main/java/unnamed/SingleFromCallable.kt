/*
 * Turns a callable that returns a Task into a Single: each subscription runs the callable and
 * relays the task's success or failure to the observer. The emitter hands itself to the observer
 * when it is constructed, so onSubscribe happens before the callable runs. Once disposed, the
 * emitter drops any later result or error.
 */
package unnamed

import java.util.concurrent.Callable
import java.util.concurrent.atomic.AtomicBoolean

internal class SingleFromCallable<T>(
  private val callable: Callable<Task<T>>
) : Single<T>() {

  override fun subscribeActual(observer: SingleObserver<in T>) {
    val emitter = SingleEmitter(observer)
    callable.call()
      .addOnSuccessListener(emitter)
      .addOnFailureListener(emitter)
  }

  private class SingleEmitter<T>(
    private val observer: SingleObserver<in T>
  ) : Disposable, SuccessCallback<T>, ErrorCallback {

    private val disposed = AtomicBoolean()

    override fun isDisposed(): Boolean {
      return disposed.get()
    }

    override fun dispose() {
      disposed.compareAndSet(false, true)
    }

    init {
      observer.onSubscribe(this)
    }

    override fun onSuccess(result: T) {
      if (!disposed.get()) {
        observer.onSuccess(result)
      }
    }

    override fun onError(e: Exception) {
      if (!disposed.get()) {
        observer.onError(e)
      }
    }
  }
}
