/*
 * Iterates a persistent hash map builder's keys using eight trie-node key iterators.
 */
package unnamed

internal class SegmentedMapBuilder<K, V>(builder: PersistentHashMapBuilder<K, V>) :
    PersistentHashMapBuilderBaseIterator<K, V, K>(
        builder,
        Array(8)
        { TrieNodeKeysIterator<K, V>() }
    )
