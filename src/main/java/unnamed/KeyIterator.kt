/*
 * Iterates over the keys of a HeadedLinkedMap by running a PersistentMapIterator from the map's
 * head and returning its current key after each step.
 */
package unnamed

class KeyIterator<K, V>(
    map: HeadedLinkedMap<K, V>
) : MutableIterator<K> {
    @JvmField
    val delegate = PersistentMapIterator(map.head, map)

    override fun hasNext(): Boolean = delegate.hasNext()

    override fun next(): K = delegate.next().let { delegate.currentKey }

    override fun remove() = delegate.remove()
}
