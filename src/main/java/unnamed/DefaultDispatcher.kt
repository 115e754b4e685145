/*
 * A single shared dispatcher built on the scheduler with fixed pool settings. It refuses closing
 * and only creates a limited view when the requested parallelism is below the core pool size.
 */
package unnamed

object DefaultDispatcher : SchedulerCoroutineDispatcher(
    corePoolSize = CORE_POOL_SIZE,
    maxPoolSize = MAX_POOL_SIZE,
    idleWorkerKeepAliveNs = IDLE_WORKER_KEEP_ALIVE_NS,
    schedulerName = DEFAULT_SCHEDULER_NAME
) {
    override fun close() {
        throw UnsupportedOperationException("Dispatchers.Default cannot be closed")
    }

    /**
     * checkParallelism() runs first for both branches. A request at or above CORE_POOL_SIZE gets
     * this dispatcher, named through namedOrThis, since no smaller limit applies; only smaller
     * values build a limited view in super.
     */
    override fun limitedParallelism(parallelism: Int, name: String?): CoroutineDispatcher {
        parallelism.checkParallelism()
        return if (parallelism >= CORE_POOL_SIZE) namedOrThis(name) else super.limitedParallelism(
            parallelism,
            name
        )
    }

    override fun toString(): String = "Dispatchers.Default"
}
