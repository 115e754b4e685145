package unnamed

abstract class PrioritizedItem : Comparable<PrioritizedItem> {
    abstract fun getKey(): SortKey
    abstract fun isPreferred(): Boolean

    /**
     * With equal keys, only a non-preferred item compared to a preferred one returns 1. Every
     * other case returns the key comparison.
     */
    override fun compareTo(other: PrioritizedItem): Int =
        getKey().compareTo(other.getKey()).let { keyComparisonResult ->
            // fallback: if and only if the keys are equal, prefer the preferred
            if (keyComparisonResult == 0 && !isPreferred() && other.isPreferred()) 1 else keyComparisonResult
        }
}
