/*
 * Contract for factories that create a MainDispatcherBase, identified by key and ranked by
 * priority. create receives the full factory list and may throw reflection exceptions.
 */
package unnamed

import java.lang.reflect.InvocationTargetException

interface ExpressionFactory {
    @Throws(
        IllegalAccessException::class,
        InstantiationException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class
    )
    fun create(allFactories: List<ExpressionFactory>): MainDispatcherBase

    val key: String
    val priority: Int
}
