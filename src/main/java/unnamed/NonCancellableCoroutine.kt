/*
 * Coroutine whose override of S returns false for every cause.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

internal class NonCancellableCoroutine<T>(
    context: CoroutineContext,
    uCont: Continuation<in T>,
) : w7f<T>(context, uCont) {
    override fun S(cause: Throwable): Boolean = false
}
