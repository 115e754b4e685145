package unnamed

/**
 * An API call's outcome as the invitation flow reads it: the error code and its cause for a failed
 * call, the body for a successful one.
 */
interface CallResult<T> {
    val errorCode: Int?
    val throwable: Throwable
    val data: T?
}
