package unnamed

import kotlin.coroutines.CoroutineContext

/**
 * R is declared in, so a SelectInstance<Any> can be used where a SelectInstance<String> is expected.
 */
interface SelectInstance<in R> {
    val context: CoroutineContext

    fun f(clauseObject: Any, result: Any?): Boolean

    fun d(internalResult: Any?): Unit
}
