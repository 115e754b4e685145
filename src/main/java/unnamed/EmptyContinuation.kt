package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Empty continuation that does nothing.
 */
object EmptyContinuation : Continuation<Any> {
    /**
     * An empty context, so no dispatcher or job is attached. Every result, failure included, is
     * dropped.
     */
    override val context: CoroutineContext = EmptyCoroutineContext

    /**
     * Does nothing with the result.
     */
    override fun resumeWith(result: Result<Any>) {
        // Do nothing
    }
}
