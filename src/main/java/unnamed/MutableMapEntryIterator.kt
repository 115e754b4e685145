/*
 * Iterates a HashMapBuilder's entries as mutable entries by forwarding next, hasNext and remove to
 * one MutableHashMapIterator, and adds put, which forwards to that iterator's setValue.
 */
package unnamed

/**
 * Entry iterator that also provides a `put` method
 * for changing the values.
 */
internal class MutableMapEntryIterator<K, V>(
    builder: HashMapBuilder<K, V>
) : MutableIterator<MutableMap.MutableEntry<K, V>> {
    /**
     * Created once from the builder and eight MapEntryIterator3 objects, each constructed with
     * this outer iterator; every call below goes through it.
     */
    private val hashMapIterator = MutableHashMapIterator(
        builder,
        Array(8) { MapEntryIterator3(this) }
    )

    override fun next(): MutableMap.MutableEntry<K, V> = hashMapIterator.next()

    fun put(key: K, newValue: V) {
        hashMapIterator.setValue(key, newValue)
    }

    override fun hasNext(): Boolean = hashMapIterator.hasNext()

    override fun remove() {
        hashMapIterator.remove()
    }
}
