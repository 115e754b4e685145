/*
 * Range membership and emptiness computed from the bounds alone.
 */
package unnamed

fun <T : Comparable<T>> contains(closedRange: ClosedRange<T>, value: T): Boolean {
    return value >= closedRange.start && value <= closedRange.endInclusive
}

fun <T : Comparable<T>> isEmpty(closedRange: ClosedRange<T>): Boolean {
    // Equal bounds hold one value.
    return closedRange.start > closedRange.endInclusive
}
