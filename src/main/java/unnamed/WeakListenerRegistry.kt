/*
 * Calls each registered two-argument listener with the new and old values whenever onChange runs.
 * Listeners are held weakly, and each call is logged.
 */
package unnamed

import java.util.Collections
import java.util.WeakHashMap

/**
 * Registry for weak references to listeners.
 * Thread-safe with synchronized access.
 */
class WeakListenerRegistry<T, V> : TokenRegister<T, V, Boolean> where T : (V, V) -> Unit {

    /**
     * Listeners are weak keys, so once a listener is no longer reachable elsewhere, its entry can
     * disappear. The Int values are not read here.
     */
    val listeners: MutableMap<T, Int> = Collections.synchronizedMap(WeakHashMap<T, Int>(2))

    override fun onChange(
        newValue: V,
        oldValue: V
    ) {
        // Safely iterate over the listeners
        synchronized(listeners) {
            // Iterating a synchronizedMap requires holding its lock, so the loop runs inside
            // synchronized. Listeners are called while that lock is held. The log records only
            // whether each value is null, not the value itself.
            listeners.forEach { (listener, _) ->
                listener(newValue, oldValue)
                AppLogger2.debug(
                    tag = "Update Token",
                    string = "$listener new=${if (newValue != null) "valid" else "null"} , old=${if (oldValue != null) "valid" else "null"}"
                )
            }
        }
    }
}
