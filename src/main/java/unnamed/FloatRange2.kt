/*
 * Closed Float range in which all empty ranges are equal and hash to -1, while non-empty ranges
 * compare by both bounds.
 */
package unnamed

/**
 * A range of values of type `Float`.
 */
class FloatRange2(
    override val start: Float,
    override val endInclusive: Float
) : ComparableRange<Float> {

    override fun contains(value: Float): Boolean = value >= start && value <= endInclusive

    override fun comparesLessThanOrEqual(a: Float, b: Float) = a <= b

    /**
     * Written as a negation so that a NaN bound also makes the range empty.
     */
    override fun isEmpty(): Boolean = !(start <= endInclusive)

    override fun equals(other: Any?): Boolean {
        return other is FloatRange2 && (isEmpty() && other.isEmpty() ||
                start == other.start && endInclusive == other.endInclusive)
    }


    override fun hashCode(): Int {
        return if (isEmpty()) -1 else 31 * start.hashCode() + endInclusive.hashCode()
    }

    override fun toString() = "$start..$endInclusive"
}
