/*
 * Sorts mutable lists in place, by natural order or by a comparator; lists of zero or one element
 * are left untouched.
 */
package unnamed

import java.util.Collections

fun <T : Comparable<T>> MutableList<T>.sortInPlace() {
    if (size > 1) Collections.sort(this)
}

fun <T> MutableList<T>.sortInPlaceWith(comparator: Comparator<in T>) {
    if (size > 1) Collections.sort(this, comparator)
}
