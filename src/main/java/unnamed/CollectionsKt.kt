/*
 * Adds an in-place reverse for mutable lists and collects Comparable elements into a TreeSet.
 */
package unnamed

import java.util.SortedSet
import java.util.TreeSet

fun <T> MutableList<T>.reverseInPlace() = this.reverse()

inline fun <T : Comparable<T>> Iterable<T>.toSortedSet(): SortedSet<T> {
    return toCollection(TreeSet<T>())
}
