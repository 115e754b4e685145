/*
 * Exposes a HashTrieMap's keys as a set whose size, membership and iteration all read the map.
 */
package unnamed

class MapKeySet<K, V>(val map: HashTrieMap<K, V>) : BaseSet<K>(), ExtendedSet<K> {
    override fun contains(element: K): Boolean {
        return map.containsKey(element)
    }

    override val size: Int get() = map.size

    override fun iterator(): Iterator<K> {
        return TrieNodeBuilder(map.rootNode())
    }

}
