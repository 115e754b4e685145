package unnamed

/**
 * Light-weight suspend lazy value that is resolved by awaiting a deferred value.
 */
@JvmInline
internal value class DeferredSuspendLazy<T>(
    private val deferred: kotlinx.coroutines.Deferred<T>
) : SuspendValueProvider<T> {

    /**
     * Every call awaits the same deferred, so later calls return the value from the first
     * completion.
     */
    override suspend fun awaitValue(): T {
        return deferred.await()
    }
}
