/*
 * Lazily builds one ImageLoader and caches it; getComponent skips locking once a value is cached,
 * while resolveComponent takes the first source that is available.
 */
package unnamed

import android.content.Context

object AppComponentProvider {
    @JvmField
    var componentProvider: ValueProvider2? = null

    @JvmField
    var cachedComponent: ImageLoader? = null

    @JvmStatic
    fun getComponent(context: Context): ImageLoader = cachedComponent ?: resolveComponent(context)

    @Synchronized
    fun resolveComponent(context: Context): ImageLoader {
        // Check again under the lock so that callers racing past the fast path all get the first
        // result.
        cachedComponent?.let { return it }
        val component = componentProvider?.value
            ?: (context.applicationContext as? ValueProvider2)?.value
            ?: context.createWifiManagerCompat()
        componentProvider = null
        cachedComponent = component
        return component
    }
}
