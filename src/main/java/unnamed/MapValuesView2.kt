/*
 * Live mutable view over a BackingMap's values: reads, removal, clearing and iteration go straight
 * to the map, so changes show on both sides. Adding is unsupported because a bare value has no
 * key. Bulk removal and retention call checkIsMutable on the map first, then use the inherited
 * implementations.
 */
package unnamed

class MapValuesView2<V>(
    val backing: BackingMap<*, V>,
) : AbstractValueCollection<V>(), MutableCollection<V> {

    override fun add(element: V): Boolean {
        throw UnsupportedOperationException()
    }

    override fun addAll(elements: Collection<V>): Boolean {
        throw UnsupportedOperationException()
    }

    override fun clear() {
        backing.clear()
    }

    override fun contains(element: V): Boolean = backing.containsValue(element)

    override val size: Int
        get() = backing.size

    override fun isEmpty(): Boolean = backing.isEmpty()

    override fun iterator(): kotlin.collections.MutableIterator<V> = backing.valueIterator()

    override fun remove(element: V): Boolean = backing.removeValue(element)

    override fun removeAll(elements: Collection<V>): Boolean {
        backing.checkIsMutable()
        return super<AbstractValueCollection>.removeAll(elements)
    }

    override fun retainAll(elements: Collection<V>): Boolean {
        backing.checkIsMutable()
        return super<AbstractValueCollection>.retainAll(elements)
    }
}
