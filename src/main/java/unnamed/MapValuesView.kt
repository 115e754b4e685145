/*
 * A collection view over the values of a PersistentHashMap, where size, membership checks and
 * iteration all read through to that map.
 */
package unnamed

class MapValuesView<K, V>(@JvmField val map: PersistentHashMap<K, V>) : AbstractValuesCollection<V>(), MutableCollectionSet<V> {

  override val size: Int
    get() = map.size

  override fun contains(element: V): Boolean {
    return map.containsValue(element)
  }

  override fun iterator(): Iterator<V> {
    return MapValuesIterator(map)
  }
}
