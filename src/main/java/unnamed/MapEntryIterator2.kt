/*
 * Yields the map's entries in MapCursor order from firstKey, each key and value wrapped in a
 * ReadOnlyEntry.
 */
package unnamed

class MapEntryIterator2<K, V>(map: OrderedPersistentMap<K, V>):
    Iterator<Map.Entry<K, V>>
{

    private val iterator = MapCursor(map.firstKey, map.hashMap)

    override fun hasNext(): Boolean = iterator.hasNext()
    override fun next(): Map.Entry<K, V> = ReadOnlyEntry(iterator.key(), iterator.next().value)
}
