/*
 * Declares factory methods that take compute lambdas and return caching maps, functions or state
 * holders built around them, plus methods that create empty maps or stores.
 */
package unnamed

interface MemoizerFactory {
    fun <K, V> memoizedMap(compute: (K) -> V): ValueMatcher<K, V>

    fun <T> lazyState(compute: () -> T): NullableSupplier<T>

    fun <K, V> newMap(): GetOrComputeMap<K, V>

    fun <T> computeValue(compute: () -> T): T

    /**
     * The transform lambda may be null; onChange receives values of the same type T that compute
     * produces.
     */
    fun <T> derivedState(compute: () -> T, transform: ((Boolean) -> T)?, onChange: (T) -> Unit): ConditionSupplier<T>
    fun <K, V> newSnapshotMap(): KeyValueStore<K, V>

    fun <K, V> memoizedFunction(compute: (K) -> V): CachingFunction<K, V>

    fun <T> state(compute: () -> T): ConditionSupplier<T>

    fun <T : Any> stateWithDefault(compute: () -> T, default: T): ConditionSupplier<T>
}
