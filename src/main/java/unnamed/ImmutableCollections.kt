/*
 * Copies a list or map into a read-only form, using empty or singleton instances for sizes zero
 * and one and a copied collection otherwise.
 */
package unnamed

internal fun <T> List<T>.toImmutableList(): List<T> = when (size) {
    0 -> emptyList()
    1 -> java.util.Collections.singletonList(first())
    else -> java.util.Collections.unmodifiableList(ArrayList(this))
}

/**
 * Larger maps keep their iteration order because they are copied into a LinkedHashMap before being
 * wrapped.
 */
internal fun <K, V> Map<K, V>.toImmutableMap(): Map<K, V> = when (size) {
    0 -> emptyMap()
    1 -> entries.first().let { entry -> java.util.Collections.singletonMap(entry.key, entry.value) }
    else -> java.util.Collections.unmodifiableMap(LinkedHashMap(this))
}
