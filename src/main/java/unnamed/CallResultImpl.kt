package unnamed

/**
 * A call's result: [data] for a success (null when the response had no body), or [errorCode] with
 * its [error] for a failure. Reading [throwable] of a result without an error throws, as reading
 * the missing side of the Result family does.
 */
class CallResultImpl<T>(
    override val data: T?,
    override val errorCode: Int? = null,
    private val error: Throwable? = null,
) : CallResult<T> {
    override val throwable: Throwable
        get() = error ?: throw NoSuchElementException("The call did not fail")
}
