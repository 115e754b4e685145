/*
 * Keeps cache entries in memory under string keys, in a SimpleArrayMap that only open creates;
 * open ignores its client and server arguments, and any other call made first fails because the
 * map is still uninitialized. Close and clear just empty the map, so the cache stays usable
 * afterwards.
 */
package unnamed

import androidx.collection.SimpleArrayMap
import java.util.Enumeration

class InMemoryCache : Cache {

    lateinit var map: SimpleArrayMap<String, CacheEntry3>

    override fun put(key: String, value: CacheEntry3) {
        map.put(key, value)
    }

    override fun keys(): Enumeration<Any> {
        // Keys are copied into a list first, so the enumeration does not walk the live map.
        val indices = 0 until map.size()
        val keys = ArrayList<String>()
        for (i in indices) {
            keys.add(map.keyAt(i))
        }

        return KeyEnumeration(keys.iterator())
    }

    override fun open(clientId: String, serverURI: String) {
        map = SimpleArrayMap()
    }

    override fun clear() {
        close()
    }

    override fun close() {
        map.clear()
    }

    override fun get(key: String): CacheEntry3? {
        return map[key]
    }

    override fun contains(key: String): Boolean {
        return map.containsKey(key)
    }

    override fun remove(key: String) {
        map.remove(key)
    }

    class KeyEnumeration(private val iterator: Iterator<String>) : Enumeration<Any> {
        override fun hasMoreElements(): Boolean {
            return iterator.hasNext()
        }

        override fun nextElement(): Any {
            return iterator.next()
        }

    }
}
