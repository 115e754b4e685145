/*
 * A Unit coroutine that passes its uncaught failures to handleCoroutineException along with its
 * own context.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

open class ExceptionHandlingCoroutine(
    parentContext: CoroutineContext, active: Boolean
) : AbstractCoroutine<Unit>(parentContext, true, active) {
    override fun handleJobException(exception: Throwable): Boolean {
        handleCoroutineException(context, exception)
        // Returning true marks the failure as handled here.
        return true
    }
}
