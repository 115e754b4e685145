package unnamed

internal class MapEntryIterator3<K, V>(
    private val parentIterator: MutableMapEntryIterator<K, V>
) : BaseIterator<K, V, MutableMap.MutableEntry<K, V>>() {
    // Keys and values are stored side by side in the table.
    @Suppress("UNCHECKED_CAST")
    override fun next(): MutableMap.MutableEntry<K, V> {
        requireCondition(hasNextKey())
        // Each entry spans two slots: from index 4, the key is table[4], the value is table[5],
        // and index becomes 6.
        index += 2
        return PersistentMapEntry(parentIterator, table[index - 2] as K, table[index - 1] as V)
    }
}
