/*
 * Combines mutable map, lookup and read-write iteration contracts, and requires toMap.
 */
package unnamed

internal interface MapView2<K : Any, V> : MutableMap<K, V>, LookupMap<K, V>, ReadWriteIterator {
    override fun toMap(): Map<K, V>
}
