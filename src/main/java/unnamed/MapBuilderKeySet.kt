/*
 * Acts as a live key view over a HeadedLinkedMap: size, lookup, iteration and removal all go
 * straight to the backing map.
 */
package unnamed

internal class MapBuilderKeySet<K, V>(private val builder: HeadedLinkedMap<K, V>) : SizedAbstractSet<K>(), MutableSet<K> {

    override val size: Int get() =

        builder.size

    override fun iterator(): MutableIterator<K> =

        KeyIterator(builder)

    override fun contains(element: K): Boolean =

        builder.containsKey(element)

    /**
     * A key cannot be added without a value, so add always throws.
     */
    override fun add(element: K): Boolean =

        throw UnsupportedOperationException()

    override fun remove(element: K): Boolean {

        return if (builder.containsKey(element)) {

            builder.remove(element)

            true

        } else false
    }

    override fun clear() {

        builder.clear()
    }
}
