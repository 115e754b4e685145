package unnamed

/**
 * Returns a set containing all elements of the original set except the elements contained in the given [elements] collection.
 *
 * The returned set preserves the element iteration order of the original set.
 */
public inline operator fun <T> Set<T>.minus(elements: Iterable<T>): Set<T> {
    val other = elements.convertToListIfNotCollection()
    // When nothing is to be removed, a copy is returned instead of this instance.
    if (other.isEmpty())
        return this.toSet()
    // A Set gives direct membership checks, so this set is filtered in its own order.
    if (other is Set)
        return this.filterNotTo(LinkedHashSet<T>()) { it in other }
    // Duplicates in elements do no harm to removeAll.
    val result = LinkedHashSet<T>(this)
    result.removeAll(other)
    return result
}

/**
 * Returns a set containing all elements of the original set except the given [element].
 *
 * The returned set preserves the element iteration order of the original set.
 */
public inline operator fun <T> Set<T>.minus(element: T): Set<T> {
    val result = LinkedHashSet<T>(mapCapacity(this.size))

    var removed = false
    // Once the element is dropped, the flag short-circuits further equals calls.
    return this.filterTo(result) { if (!removed && it == element) { removed = true; false } else true }
}

/**
 * Returns a set containing all elements both of the original set and the given [elements] collection.
 *
 * The returned set preserves the element iteration order of the original set.
 */
public inline operator fun <T> Set<T>.plus(elements: Iterable<T>): Set<T> {
    // Sizes the set from both sizes when known, e.g. 3 plus a 4-element list gives 7; otherwise it
    // uses twice this size.
    val result = LinkedHashSet<T>(mapCapacity(elements.collectionSizeOrNull()?.let { this.size + it } ?: (this.size * 2)))
    result.addAll(this)
    // Existing elements keep their place, and new ones follow in iteration order.
    result.addAll(elements)
    return result
}

/**
 * Returns a set containing all elements of the original set and then the given [element].
 *
 * The returned set preserves the element iteration order of the original set.
 */
public inline operator fun <T> Set<T>.plus(element: T): Set<T> {
    val result = LinkedHashSet<T>(mapCapacity(this.size + 1))
    result.addAll(this)
    result.add(element)
    return result
}
