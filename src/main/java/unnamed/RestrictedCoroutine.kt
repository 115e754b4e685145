/*
 * Base for continuations whose context is always EmptyCoroutineContext. Construction throws
 * IllegalArgumentException if a non-null completion carries any other context.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * 受限协程
 */
internal abstract class RestrictedCoroutine(completion: Continuation<Any?>?) : BaseContinuationImpl(completion) {

    init {
        if (completion != null) require(completion.context === EmptyCoroutineContext) { "Coroutines with restricted suspension must have EmptyCoroutineContext" }
    }

    override val context: CoroutineContext get() = EmptyCoroutineContext
}
