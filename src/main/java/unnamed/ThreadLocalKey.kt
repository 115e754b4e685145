/*
 * Two keys are equal when they wrap the same ThreadLocal instance.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

internal data class ThreadLocalKey(private val threadLocal: ThreadLocal<*>) : CoroutineContext.Key<ThreadLocalElement<*>>
