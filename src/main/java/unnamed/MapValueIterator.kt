/*
 * Yields a HeadedLinkedMap's values through an entry iterator that starts at its head, and passes
 * removal to that iterator as well.
 */
package unnamed

internal class MapValueIterator<K, V>(map: HeadedLinkedMap<K, V>) : MutableIterator<V> {
    override fun next(): V = entries.next().value

    val entries = PersistentMapIterator(map.head, map)

    override fun hasNext(): Boolean = entries.hasNext()

    override fun remove() {
        entries.remove()
    }
}
