/*
 * Exposes a map builder's values as a mutable collection: size, contains and clear go straight to
 * the builder, and iteration uses MutableValuesIterator.
 */
package unnamed

class MapValuesCollection<K, V>(
    val builder: nfd<K, V>
) : AbstractValueCollection<V>(), MutableCollection<V> {
    override fun clear() {
        this.builder.clear()
    }

    override fun contains(element: V): Boolean = this.builder.containsValue(element)

    override val size: Int
        get() = builder.size

    override fun iterator(): MutableIterator<V> = MutableValuesIterator<K, V>(this.builder)


    override fun add(element: V): Boolean {
        // A bare value has no key, so add always throws.
        throw UnsupportedOperationException()
    }
}
