/*
 * Yields map entries from a trie buffer in which each key directly precedes its value.
 */
package unnamed

internal class EntryIterator<K, V> :
    TrieNodeBaseIterator<K, V, Map.Entry<K, V>>() {
    override fun next(): Map.Entry<K, V> {
        assert(hasNextKey())
        index += 2
        @Suppress("UNCHECKED_CAST")
        return MapEntry(buffer[index - 2] as K, buffer[index - 1] as V)
    }
}
