/*
 * A context holder whose coroutine context is always the empty context, so it has no job or
 * dispatcher.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

object EmptyCoroutineScope : CoroutineContextHolder{
    override val coroutineContext: CoroutineContext
        get() = EmptyCoroutineContext
}
