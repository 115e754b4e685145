/*
 * Set factories that keep insertion order in LinkedHashSets sized by mapCapacity, plus a helper
 * that swaps empty and one-element sets for smaller forms.
 */
package unnamed

fun <T> emptySet(): Set<T> = EmptySet
fun <T> linkedSetOf(vararg elements: T): LinkedHashSet<T> = elements.toCollection(LinkedHashSet(mapCapacity(elements.size)))

fun <T> setOf(vararg elements: T): Set<T> = elements.toCollection(LinkedHashSet(mapCapacity(elements.size)))
fun <T> Set<T>.optimizeReadOnlySet(): Set<T> = when (size) {
    0 -> emptySet()
    1 -> setOf(this.iterator().next())
    else -> this
}

fun <T> setOfVarargs(vararg elements: T): Set<T> = elements.toSet()
/**
 * Null elements are dropped before the set is built.
 */
fun <T : Any> mutableSetOf(vararg elements: T?): Set<T> = elements.filterNotNullTo(LinkedHashSet<T>())
