package unnamed

abstract class MainDispatcherBase : CoroutineDispatcherBase() {
    abstract val immediate: MainDispatcherBase

    // Names this dispatcher when it is the main dispatcher or the main dispatcher's immediate variant
    val dispatcherName: String? get() {
        val main = mainDispatcher()
        if (this === main) return "Dispatchers.Main"
        // If the main dispatcher has no immediate variant, only the main check can match.
        val immediate = try { main.immediate } catch (e: UnsupportedOperationException) { null }
        if (this === immediate) return "Dispatchers.Main.immediate"
        return null
    }

    override fun limitedParallelism(parallelism: Int, name: String?): CoroutineDispatcherBase {
        parallelism.requirePositiveParallelism()
        // Parallelism is only validated; it imposes no limit here.
        return namedOrSelf(name)
    }

    /**
     * Falls back to the class name and hex address when not a main dispatcher.
     */
    override fun toString(): String = dispatcherName ?: "${simpleName}@${hexAddress}"
}
