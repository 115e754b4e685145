/*
 * Declares a read-only map that also offers lookup by key and conversion to a plain Map.
 */
package unnamed

interface LookupMap<K, out V> : Map<K, V> {
    fun toMap(): Map<K, V>
    fun lookup(key: K): V?
}
