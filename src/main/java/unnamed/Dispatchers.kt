/*
 * Exposes dispatchers as JVM statics: Default and Unconfined are set once at initialization, while
 * IO is re-read on each access.
 */
package unnamed

import kotlinx.coroutines.CoroutineDispatcher

public object Dispatchers {
    @JvmStatic
    public val Default: CoroutineDispatcher = z15

    @JvmStatic
    public fun getMain(): g5b = i5b.a

    @JvmStatic
    public val IO: CoroutineDispatcher get() = z05

    @JvmStatic
    public val Unconfined: CoroutineDispatcher = smh
}
