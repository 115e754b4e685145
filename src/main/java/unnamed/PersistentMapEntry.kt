/*
 * Provides a mutable map entry whose setValue updates its own value, writes the new value back
 * through the parent iterator's put and returns the previous value.
 */
package unnamed

class PersistentMapEntry<K, V>(
        private val parentIterator: MutableMapEntryIterator<K, V>,
        key: K, value: V
) : ReadOnlyEntry<K, V>(key, value), MutableMap.MutableEntry<K, V> {

    override var value: V = value

    override fun setValue(newValue: V): V {
        val oldValue = value
        value = newValue
        parentIterator.put(key, newValue)
        return oldValue
    }
}
