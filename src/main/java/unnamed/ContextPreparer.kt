/*
 * Contract to prepare an Android Context with data; may throw RuntimeException.
 */
package unnamed

import android.content.Context

interface ContextPreparer<T : Context, D : Any> {
    @Throws(RuntimeException::class)
    fun prepare(context: T, data: D)
}
