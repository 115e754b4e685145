package unnamed

/**
 * A flow of [T] that also exposes a list of items.
 */
interface ListFlow<T> : Flow2<T> {
    /**
     * Returns the current list of items.
     */
    fun items(): List<T>

    /**
     * Collects the values of this flow into [collector].
     */
    override suspend fun collect(collector: Collector<T>)
}
