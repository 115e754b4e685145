/*
 * Completes a JobSupport-based deferred result with either a value or an exception. Both complete
 * calls go through makeCompleting, and await and getCompleted cast the stored state back to T.
 */
package unnamed

/**
 * Default implementation of [ResultListener2] on top of [JobSupport].
 */
class CompletableDeferredImpl<T>(parent: Job?) : JobSupport(true), ResultListener2<T> {
    /**
     * Links this job to parent right at construction.
     */
    init { initParentJob(parent) }
    override val onCancelComplete get() = true
    override fun getCompleted(): T = getCompletedInternal() as T
    override suspend fun await(): T {
        return awaitInternal() as T
    }
    /**
     * The result is what makeCompleting reports, so a later call can return false.
     */
    override fun complete(value: T): Boolean = makeCompleting(value)
    override fun completeExceptionally(exception: Throwable): Boolean =
        makeCompleting(CompletedExceptionally(exception))
}
