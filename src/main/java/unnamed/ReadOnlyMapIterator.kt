/*
 * Yields a map's keys, one per step, through a cursor.
 */
package unnamed

class ReadOnlyMapIterator<out K, out V>(map: egd<K, V>) : Iterator<K> {
    private val cursor = MapCursor(map.d(), map.e())

    override fun hasNext() = cursor.hasNext()

    override fun next(): K {
        // Read the key before advancing, because next moves past it.
        val result = cursor.currentKey
        cursor.next()
        return result as K
    }
}
