package unnamed

/**
 * Skips values whose key is equivalent to the key of the last emitted value.
 */
class DistinctFlow<T>(
    @JvmField val upstream: Flow<T>,
    @JvmField val keySelector: (T) -> Any?,
    @JvmField val areEquivalent: (Any?, Any?) -> Boolean
) : Flow<T> {

    override suspend fun collect(collector: FlowCollector<T>) {
        // A sentinel instead of null, so a first key of null still counts as new and is emitted.
        var previousKey: Any? = Sentinels.nullSentinel
        upstream.collect { value ->
            val key = keySelector(value)
            val previousHolderValue = previousKey
            if (previousHolderValue === Sentinels.nullSentinel || !areEquivalent(previousHolderValue, key)) {
                // Updated only on emit, so comparison is against the last emitted key, not the
                // last seen.
                previousKey = key
                collector.emit(value)
            }
        }
    }
}
