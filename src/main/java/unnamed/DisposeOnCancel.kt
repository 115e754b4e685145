package unnamed

/**
 * Ties a Disposable to cancellation. The cause passed to b is ignored.
 */
class DisposeOnCancel(
    private val handle: Disposable
) : CancellationHandler {

    // Disposes the handle once cancellation is reported.
    override fun b(cause: Throwable?) {
        handle.dispose()
    }

    override fun toString(): String {
        return "DisposeOnCancel[$handle]"
    }
}
