package unnamed

import kotlin.coroutines.CoroutineContext

/**
 * R is declared in, so a udf<Any> can be used where a udf<String> is expected.
 */
interface udf<in R> {
    val context: CoroutineContext

    fun f(clauseObject: Any, result: Any?): Boolean

    fun d(internalResult: Any?): Unit
}
