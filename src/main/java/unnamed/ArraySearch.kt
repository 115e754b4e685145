/*
 * Binary search over a sorted IntArray range, returning the match index or -(insertion point + 1),
 * plus a helper that turns that result into a plain insertion index.
 */
package unnamed

fun IntArray.binarySearch(msec: Int, fromIndex: Int, toIndex: Int): Int {
    var low = fromIndex
    var high = toIndex - 1

    while (low <= high) {
        val mid = (low + high).ushr(1) // safe from overflows
        val midVal = this[mid]

        if (midVal < msec) {
            low = mid + 1
        } else if (midVal > msec) {
            high = mid - 1
        } else {
            return mid
        }
    }
    return -(low + 1)
}

/** Index of the first sorted key greater than [pos]. */
fun KeyedTable.findSearchIndex(pos: Int): Int {
    val searchIndex = keys().binarySearch(pos + 1, 0, items().size)

    return if (searchIndex >= 0) {
        searchIndex
    } else {
        // inv() maps -(low + 1) back to low, e.g. -3 becomes 2.
        searchIndex.inv()
    }
}
