/*
 * Declares a range with inclusive start and end over comparable values.
 */
package unnamed

interface ClosedRange<T : Comparable<T>> {
    val endInclusive: T
    val start: T
    val isEmpty: Boolean
}
