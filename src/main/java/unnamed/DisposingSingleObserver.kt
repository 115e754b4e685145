package unnamed

/**
 * Disposes itself on the first success or error event.
 */
class DisposingSingleObserver<T : Any> : DisposableResultObserver<T>() {
    /**
     * The value is ignored. The only effect of either event is dispose().
     */
    override fun onSuccess(value: T) {
        dispose()
    }

    override fun onError(e: Throwable) {
        dispose()
    }

}
