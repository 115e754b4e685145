/*
 * Caches bitmaps per key through weak references, so the cache never keeps a bitmap alive. Each
 * key holds a largest-first list that set inserts into and get scans. Cleared entries stay until
 * trimToSize sweeps them, which happens on trim-memory signals and on every eleventh get or set.
 * Public operations are synchronized on the instance.
 */
package unnamed

import android.content.ComponentCallbacks2
import android.graphics.Bitmap
import androidx.annotation.VisibleForTesting
import coil.memory.MemoryCache
import java.lang.ref.WeakReference

class BitmapMemoryCache : WeakBitmapCache {

    /**
     * Lists stay in descending size order, and a key is dropped once none of its bitmaps is
     * reachable.
     */
    private val cache = LinkedHashMap<MemoryCache.Key, ArrayList<BitmapEntry>>()
    private var operationCount = 0

    @VisibleForTesting
    class BitmapEntry(
        val identityHashCode: Int,
        val bitmapRef: WeakReference<Bitmap>,
        val extras: Map<String, Any>,
        val size: Int,
    )

    @Synchronized
    override fun trimMemory(level: Int) {
        /**
         * Sweeps on running-low and more severe levels, but not on the UI-hidden level.
         */
        if (level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW && level != ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            trimToSize()
        }
    }

    @Synchronized
    override fun get(key: MemoryCache.Key): MemoryCache.Value? {
        val entries = cache[key] ?: return null
        // Yields the largest still-reachable bitmap and skips cleared entries without removing
        // them.
        val value = entries
            .asSequence()
            .mapNotNull { entry ->
                entry.bitmapRef.get()?.let { bitmap ->
                    MemoryCache.Value(
                        bitmap = bitmap,
                        extras = entry.extras,
                    )
                }
            }
            .firstOrNull()
        trimIfNeeded()
        return value
    }

    @Synchronized
    override fun set(key: MemoryCache.Key, bitmap: Bitmap, extras: Map<String, Any>, size: Int) {
        val entries = cache.getOrPut(key) { ArrayList() }

        val identityHashCode = System.identityHashCode(bitmap)
        val entry = BitmapEntry(identityHashCode, WeakReference(bitmap), extras, size)

        // Entries are kept in descending order of size.
        var added = false
        for (i in entries.indices) {
            val e = entries[i]
            if (size < e.size) continue
            added = true

            // Only the same bitmap object replaces an entry; otherwise the new one goes before the
            // first entry no larger than it, so sizes 300,100 plus 200 give 300,200,100.
            if (e.identityHashCode == identityHashCode && e.bitmapRef.get() === bitmap) {
                entries[i] = entry
            } else {
                entries.add(i, entry)
            }
            break
        }
        if (!added) entries += entry

        trimIfNeeded()
    }

    @VisibleForTesting
    fun trimToSize() {
        operationCount = 0
        val iterator = cache.values.iterator()
        while (iterator.hasNext()) {
            val entries = iterator.next()

            if (entries.size <= 1) {
                val bitmap = entries.firstOrNull()?.bitmapRef?.get()
                if (bitmap == null) iterator.remove()
                continue
            }

            var removed = 0
            for (i in entries.indices) {
                // Each removal shifts later elements left, so for cleared A, live B and cleared C,
                // j runs 0,0,1 and only B remains.
                val j = i - removed
                if (entries[j].bitmapRef.get() == null) {
                    entries.removeAt(j)
                    removed++
                }
            }
            if (entries.isEmpty()) iterator.remove()
        }
    }

    private fun trimIfNeeded() {
        // The old count is compared before incrementing, so every eleventh call sweeps.
        if (operationCount++ >= 10) {
            trimToSize()
        }
    }

    companion object
}
