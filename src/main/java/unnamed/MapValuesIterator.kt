/*
 * Read-only iterator over a map's values, walking a MapCursor built from the map's d() and e() and
 * returning each entry's e().
 */
package unnamed

class MapValuesIterator<K, V>(map: egd<K, V>) : MutableIterator<V> {
    val entryIterator: MapCursor<K, V> = MapCursor(map.d(), map.e())

    override fun hasNext(): Boolean = this.entryIterator.hasNext()

    override fun next(): V = this.entryIterator.next().e()

    /**
     * Removal always throws, whatever the position.
     */
    override fun remove() {
        throw UnsupportedOperationException("Operation is not supported for read-only collection")
    }
}
