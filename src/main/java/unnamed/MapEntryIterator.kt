/*
 * Walks a HeadedLinkedMap from its head, wrapping each link with the inner iterator's current key
 * and builder nodes in a MapEntry; hasNext and remove delegate.
 */
package unnamed

internal class MapEntryIterator<K, V>(
  map: HeadedLinkedMap<K, V>
) : MutableIterator<MutableMap.MutableEntry<K, V>> {

  val iterator = PersistentMapIterator(map.head, map)

  override fun next(): MutableMap.MutableEntry<K, V> {
    val links = iterator.next()
    return MapEntry(iterator.builder.nodes, iterator.currentKey, links)
  }

  override fun hasNext(): Boolean = iterator.hasNext()

  override fun remove() {
    iterator.remove()
  }
}
