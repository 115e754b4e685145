/*
 * Presents a HashTrieMap's entries as a set without copying, so size, membership and iteration
 * always reflect the map.
 */
package unnamed

class MapEntrySetView<K, V>(@JvmField val map: HashTrieMap<K, V>) : BaseSet<Map.Entry<K, V>>(), ExtendedSet<Map.Entry<K, V>> {
  override val size: Int get() = map.size

  override fun contains(element: Map.Entry<K, V>): Boolean {
    return EntryMatcher.containsEntry(map, element)
  }

  /**
   * Iteration walks the map's root node directly.
   */
  override fun iterator(): Iterator<Map.Entry<K, V>> = EntriesIterator(map.node())
}
