package unnamed

/*
 * Chaining over [Result]: a success hands its value on, a failure its error; the other side passes
 * through unchanged.
 */

/** Runs [action] with the value of a success and returns this result. */
inline fun <V, E> Result<V, E>.onSuccess(action: (V) -> Unit): Result<V, E> {
    @Suppress("UNCHECKED_CAST")
    if (isSuccess) action(value)
    return this
}

/** Runs [action] with the error of a failure and returns this result. */
inline fun <V, E> Result<V, E>.onFailure(action: (E) -> Unit): Result<V, E> {
    @Suppress("UNCHECKED_CAST")
    if (isFailure) action(error)
    return this
}

@Suppress("UNCHECKED_CAST")
inline fun <V, E, U> Result<V, E>.map(transform: (V) -> U): Result<U, E> =
    if (isSuccess) Success(transform(value)) else this as Result<U, E>

@Suppress("UNCHECKED_CAST")
inline fun <V, E, F> Result<V, E>.mapError(transform: (E) -> F): Result<V, F> =
    if (isFailure) Failure(transform(error)) else this as Result<V, F>

/** The result of [transform] on the value of a success; a failure is returned as is. */
@Suppress("UNCHECKED_CAST")
inline fun <V, E, U> Result<V, E>.flatMap(transform: (V) -> Result<U, E>): Result<U, E> =
    if (isSuccess) transform(value) else this as Result<U, E>

/** The result of [transform] on the error of a failure; a success is returned as is. */
@Suppress("UNCHECKED_CAST")
inline fun <V, E, F> Result<V, E>.recoverWith(transform: (E) -> Result<V, F>): Result<V, F> =
    if (isFailure) transform(error) else this as Result<V, F>

/** Runs [block]: its value as a success, a thrown error as a failure; cancellation is rethrown. */
inline fun <V> runSuspendCatching(block: () -> V): Result<V, Throwable> =
    try {
        Success(block())
    } catch (e: kotlin.coroutines.cancellation.CancellationException) {
        throw e
    } catch (e: Throwable) {
        Failure(e)
    }
