package unnamed

import com.bradalia.luna.model.credentials.CredentialsData
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.runBlocking

class UserCredentialsRepository(private val mApi: AugustAPIClientWrapper) {
    private val cachedCredentials = AtomicReference<CredentialsData>()

    /**
     * Blocks the calling thread until getCredentials returns.
     */
    @Throws(InterruptedException::class)
    fun getCredentialsBlocking(): OperationOutcome<CredentialsData, LoadStatus, Throwable> {
        return runBlocking { getCredentials() }
    }

    @Suppress("UNCHECKED_CAST")
    suspend fun getCredentials(): OperationOutcome<CredentialsData, LoadStatus, Throwable> {
        // A cached value skips the network call; nothing in this class clears it, so later calls
        // keep returning it.
        val credentials = cachedCredentials.get()
        if (credentials != null) {
            return OperationOutcome(credentials)
        }
        val response = mApi.getCredentials()
        val mapError: Function1<ApiResult<CredentialsData>, Any?> = ApiErrorMapper()
        val result: OperationOutcome<CredentialsData, LoadStatus, Throwable> = when (response) {
            is ApiResultError -> mapError(response) as OperationOutcome<CredentialsData, LoadStatus, Throwable>
            is ApiResultSuccess -> OperationOutcome(response.data)
            is ApiResultException -> mapError(response) as OperationOutcome<CredentialsData, LoadStatus, Throwable>
        }
        // Cache the credentials once they were loaded successfully
        val loaded = result.successOrNull()
        // Only successful loads are cached, so a failed load is retried on the next call.
        if (loaded != null) {
            cachedCredentials.set(loaded as CredentialsData)
        }
        return result
    }
}
