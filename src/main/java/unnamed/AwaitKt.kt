package unnamed

/**
 * Suspends until all given deferreds are complete.
 */
suspend fun <T> Collection<Deferred<T>>.awaitAll(): List<T> {
  // An empty collection returns at once, without building an awaiter.
  if (isEmpty()) return emptyList()
  return AwaitAllDeferreds<T>(this.toTypedArray()).await()
}

/**
 * Suspends until every job in this collection has completed.
 */
suspend fun Collection<Job>.joinAll(): Unit = forEach { it.join() }
