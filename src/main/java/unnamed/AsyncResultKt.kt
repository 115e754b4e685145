package unnamed

fun <T, E> SyncCall<rse<T, E>>.withTimeout(timeoutMillis: Long, onTimeout: () -> E): SyncCall<rse<T, E>> {
    return object : SyncCall<rse<T, E>> {
        /**
         * A null from the timed wait becomes onTimeout's error.
         */
        override suspend fun await(): rse<T, E> =
            u4h.e(timeoutMillis) {
                this@withTimeout.await()
            }
                ?: bte.a(onTimeout())
    }
}
