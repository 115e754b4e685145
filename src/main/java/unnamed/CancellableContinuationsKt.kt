package unnamed

fun CancellableCall<*>.disposeOnCancel(handle: Disposable) {
    c(kx5(handle))
}

/**
 * Returns a cancellable continuation for [delegate], reusing the cached one of a
 * dispatched call when its state can be reset.
 */
fun <T> b(delegate: SuspendedCall<in T>): CancellableContinuation2<T> {
    // A delegate that is not a dispatched call always gets a fresh continuation in mode 1.
    if (delegate !is DispatchedCall<*>) {
        return CancellableContinuation2(delegate, 1)
    }

    @Suppress("UNCHECKED_CAST")
    val reuseLater = (delegate as DispatchedCall<T>).claimReusableContinuation()

    // Try re-using cached instance
    if (reuseLater != null) {
        // A cached continuation is returned only if its state resets successfully.
        if (reuseLater.resetForReuse()) return reuseLater
    }

    // With no cached continuation or a failed reset, a new one is created in mode 2.
    return CancellableContinuation2(delegate, 2)
}

/**
 * Registers [handler] to run on cancellation; only the built-in continuation type is supported.
 */
fun <T> CancellableCall<in T>.c(handler: CancellationCallback) {
    // Any other implementation throws UnsupportedOperationException.
    if (this !is CancellableContinuation2<*>) {
        throw UnsupportedOperationException("third-party implementation of CancellableContinuation is not supported")
    }

    (this as CancellableContinuation2<*>).registerCancelHandler(handler)
}
