/*
 * Records up to n thread-context elements together with the values they saved. Restoring runs in
 * reverse saving order, so the element applied last is undone first.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

internal class ThreadContextSnapshot(val context: CoroutineContext, n: Int) {
    private var savedCount = 0
    private val savedValues = arrayOfNulls<Any>(n)
    private val savedElements = arrayOfNulls<ThreadContextElement<Any?>>(n)

    @Suppress("UNCHECKED_CAST")
    fun saveElement(element: ThreadContextElement<*>, value: Any?) {
        savedValues[savedCount] = value
        // The post-increment stores each element in the same slot as its value. A call past n
        // exceeds the arrays.
        savedElements[savedCount++] = element as ThreadContextElement<Any?>
    }

    fun restoreAll(context: CoroutineContext) {
        // Restore in reverse order of saving
        for (i in savedElements.indices.reversed()) {
            savedElements[i]!!.restoreThreadContext(context, savedValues[i])
        }
    }
}
