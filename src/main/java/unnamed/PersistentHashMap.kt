/*
 * A read-only map backed by a hash trie whose stored values are wrapped in Link. Lookups and size
 * delegate to the trie, and get unwraps link.value. The key, entry and value views are freshly
 * constructed on every access. equals compares trie nodes directly when the other map's structure
 * is known, and hashCode keeps AbstractMap's entry-based hash.
 */
package unnamed

internal class PersistentHashMap<K, V>(
    val firstKey: Any?,
    private val lastKey: Any?,
    val hashMap: HashTrieNode<K, Link<V>>,
) : AbstractMap<K, V>() {

    override fun containsKey(key: K) = hashMap.containsKey(key)

    private fun createEntryIterator(): ExtendedSet<Map.Entry<K, V>> =
        MapEntriesView(this)

    override val entries: Set<Map.Entry<K, V>>
        get() = createEntryIterator()

    override val keys: ExtendedSet<K>
        get() = MapKeysView(this)

    override val values: MutableCollectionSet<V>
        get() = MapValuesView(this)

    override val size: Int
        get() = hashMap.size

    override fun get(key: K): V? {
        return hashMap[key]?.value
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is Map<*, *>) return false
        // A size mismatch returns false before any node walk.
        if (size != other.size) return false

        // When both sides hold Link values, the branches compare the .value of each. When the
        // other side stores plain values, they compare a.value against them.
        return when (other) {
            is PersistentHashMap<*, *> -> hashMap.node.equalsWith(other.hashMap.node) { a, b ->
                a.value == b.value
            }
            is HeadedLinkedMap<*, *> -> hashMap.node
                .equalsWith(other.nodes.node) { a, b -> a.value == b.value }
            is HashTrieNode<*, *> -> hashMap.node.equalsWith(other.node) { a, b ->
                a.value == b
            }
            is PersistentOrderedMap<*, *> -> hashMap.node.equalsWith(other.node) { a, b ->
                a.value == b
            }
            else -> super.equals(other)
        }
    }

    override fun hashCode(): Int {
        return super.hashCode()
    }

    companion object {
        /**
         * EmptyObject fills both key slots when there are no entries.
         */
        val EMPTY =
            PersistentHashMap<Any, Any>(EmptyObject, EmptyObject, HashTrieNode.emptyOf())
    }
}
