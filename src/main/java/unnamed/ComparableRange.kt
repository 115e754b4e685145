package unnamed

/**
 * A range of comparable values.
 */
public interface ComparableRange<T : Comparable<T>> : BoundedRange<T> {
    /**
     * Checks whether the specified [value] belongs to the range.
     */
    public operator fun contains(value: T): Boolean

    /**
     * Returns true if this range is empty.
     */
    public override fun isEmpty(): Boolean

    /**
     * Compares [a] and [b] using this range's ordering.
     */
    public fun isOrdered(a: T, b: T): Boolean
}
