/*
 * Wraps a SyncCall so that await gives up after timeoutMillis and returns Failure(onTimeout()) in
 * place of the result.
 */
package unnamed

import kotlinx.coroutines.withTimeoutOrNull

fun <T, E> SyncCall<Result<T, E>>.withTimeout(timeoutMillis: Long, onTimeout: () -> E): SyncCall<Result<T, E>> {
    return object : SyncCall<Result<T, E>> {
        override suspend fun await(): Result<T, E> =
            withTimeoutOrNull(timeoutMillis) {
                this@withTimeout.await()
            }
                ?: Failure(onTimeout())
    }
}
