package unnamed

import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap

/**
 * Holds one runtime per class loader. Values are weak, so a runtime nothing else uses can be
 * collected and is later recreated.
 */
private val classLoaderCache: ConcurrentMap<ClassLoaderKey, WeakReference<ModuleRuntime>> = ConcurrentHashMap()

/**
 * Returns a live runtime for this class's loader. Racing callers may each create one, but all of
 * them return the runtime that was published.
 */
internal fun Class<*>.scopeFor(): ModuleRuntime {
    val cl = resolveClassLoader()

    val key = ClassLoaderKey(cl)
    // fast path: check for existing, live runtime
    classLoaderCache[key]?.let { existingRef ->
        val existing = existingRef.get()
        if (existing != null) return existing
        // stale ref: remove it
        classLoaderCache.remove(key, existingRef)
    }

    // no live runtime: create a new one (no caching yet)
    val newRuntime = ModuleRuntime.create(cl)

    try {
        while (true) {
            // attempt to publish it
            val existingRef = classLoaderCache.putIfAbsent(key, WeakReference(newRuntime))
            if (existingRef == null) {
                // we were the ones who cached it
                return newRuntime
            }

            // another thread cached another runtime; check if theirs is alive
            val otherRuntime = existingRef.get()
            if (otherRuntime != null) {
                // use the other thread’s runtime
                return otherRuntime
            }

            // their ref is stale, so try to remove it and loop again
            classLoaderCache.remove(key, existingRef)
        }
    } finally {
        // reset the key's extra reference once lookup is done
        key.strongRef = null
    }
}
