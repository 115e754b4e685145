package unnamed

/**
 * A sync request in flight (DeviceSyncService.requestSync): await() suspends until its result is
 * in. A fun interface, so a result that is known at once is `SyncCall { result }`.
 */
fun interface SyncCall<T> {
    suspend fun await(): T
}
