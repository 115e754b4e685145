package unnamed

interface ComparableRange2<T : Comparable<T>> {
    /**
     * The minimum value in the range.
     */
    val start: T

    /**
     * The end of the range; this value itself is not contained in the range.
     */
    val endInclusive: T

    operator fun contains(value: T): Boolean {
        return value >= start && value < endInclusive
    }

    /**
     * A start equal to endInclusive is empty: start 3, endInclusive 3 contains nothing.
     */
    fun isEmpty(): Boolean = start >= endInclusive
}
