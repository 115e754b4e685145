/*
 * Wraps a read-only map so that every Map operation, including equals, hashCode and toString, goes
 * straight to it, while lookup falls back to the default function for keys the map lacks.
 */
package unnamed

internal class DefaultReadOnlyMap<K : Any, out V>(
  override val map: Map<K, V>,
  val default: (key: K) -> V,
) : LookupMap<K, V> {
    override val entries: Set<Map.Entry<K, V>> get() = map.entries

    override val keys: Set<K> get() = map.keys

    override fun containsKey(key: K): Boolean = map.containsKey(key)

    override fun containsValue(value: @UnsafeVariance V): Boolean = map.containsValue(value)

    override val size: Int get() = map.size

    override val values: Collection<V> get() = map.values

    override fun equals(other: Any?): Boolean = map.equals(other)

    override fun get(key: K): V? = map[key]

    override fun hashCode(): Int = map.hashCode()

    override fun isEmpty(): Boolean = map.isEmpty()

    override fun lookup(key: K): V {
        return when(val value = map[key]) {
            // A null from the map is ambiguous: containsKey separates a stored null, which is
            // returned as is, from an absent key, which goes to default.
            null -> if (map.containsKey(key)) {
                @Suppress("UNCHECKED_CAST")
                value as V
            } else {
                default(key)
            }

            else -> value
        }
    }

    override fun toString(): String = map.toString()
}
