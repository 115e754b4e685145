package unnamed

/**
 * A null parent gives a job with no parent.
 */
class IgnoringExceptionHandler(parent: Job2?) : JobBase(parent) {
    // Never takes over handling of the failure.
    override fun handleFailure(cause: Throwable): Boolean {
        return false
    }
}
