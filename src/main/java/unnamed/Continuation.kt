package unnamed

import kotlin.coroutines.CoroutineContext

/**
 * Each resume arrives through resumeWith as either a value or a failure.
 */
public interface Continuation<in T> {
    /**
     * The context of the coroutine that corresponds to this continuation.
     */
    public val context: CoroutineContext

    /**
     * Resumes the execution of the corresponding coroutine passing [result] as the return value of the last suspension point.
     */
    public fun resumeWith(result: kotlin.Result<T>)
}
