/*
 * Exposes a HeadedLinkedMap's values as a live collection: size, lookup, clear and iteration all
 * go to the map. add always throws, because a value cannot be added without a key.
 */
package unnamed

internal class ValueCollectionView<K, V>(
    val builder: HeadedLinkedMap<K, V>
) : AbstractValueCollection<V>(), MutableCollection<V>  {
    override fun add(element: V): Boolean =
        throw UnsupportedOperationException()

    override fun clear() {
        builder.clear()
    }

    override fun contains(element: V): Boolean =
        builder.containsValue(element)

    override fun iterator(): MutableIterator<V> =
        MapValueIterator(builder)

    override val size: Int get() = builder.size
}
