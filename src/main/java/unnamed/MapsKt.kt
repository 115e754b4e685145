package unnamed

import java.util.Collections
import java.util.Comparator
import java.util.SortedMap
import java.util.TreeMap

fun <K, V> build(builder: MutableMap<K, V>): Map<K, V> {
    // Throws ClassCastException unless the builder came from createMapBuilder.
    return (builder as MapBuilder<K, V>).build()
}

fun <K, V> createMapBuilder(): MutableMap<K, V> = MapBuilder<K, V>()

/**
 * Initial capacity for a hash map expected to hold [expectedSize] entries.
 */
fun mapCapacity(expectedSize: Int): Int = when {
    expectedSize < 0 -> expectedSize
    // Small sizes get one spare slot: 0 gives 1, 2 gives 3.
    expectedSize < 3 -> expectedSize + 1
    // Sized for load factor 0.75: 12 gives 12 / 0.75 + 1 = 17, so no resize.
    expectedSize < 1073741824 -> ((expectedSize / 0.75F) + 1.0F).toInt()
    else -> Int.MAX_VALUE
}

/**
 * Returns an immutable map containing only the specified [pair] as its single entry.
 */
fun <K, V> singletonMapOf(pair: Pair<K, V>): Map<K, V> = Collections.singletonMap(pair.first, pair.second)

/**
 * Returns an immutable map holding the first entry of this map.
 */
fun <K, V> Map<out K, V>.toSingletonMap(): Map<K, V> =
    with(entries.iterator().next()) { Collections.singletonMap(key, value) }

/**
 * Returns a new [SortedMap] with the entries of this map, ordered by [comparator].
 */
fun <K, V> Map<out K, V>.toSortedMap(comparator: Comparator<in K>): SortedMap<K, V> {
    // Keys equal under comparator overwrite earlier entries.
    return TreeMap<K, V>(comparator).apply { putAll(this@toSortedMap) }
}
