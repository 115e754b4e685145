package unnamed

abstract class PrioritizedItem : Comparable<PrioritizedItem> {
    abstract fun getKey(): SortKey
    abstract fun isPreferred(): Boolean

    /**
     * With equal keys, a non-preferred item compared to a preferred one returns 1 and the reverse
     * returns -1. Every other case returns the key comparison.
     */
    override fun compareTo(other: PrioritizedItem): Int =
        getKey().compareTo(other.getKey()).let { keyComparisonResult ->
            // fallback: if and only if the keys are equal, prefer the preferred
            if (keyComparisonResult == 0) other.isPreferred().compareTo(isPreferred()) else keyComparisonResult
        }
}
