/*
 * Fetches user credentials from the API and caches them in an AtomicReference, so later calls skip
 * the request. Failed or empty responses go through DefaultApiResponseMapper. Only an outcome with
 * non-null data is cached, so any other outcome leaves the next call to fetch again.
 */
package unnamed

import com.bradalia.luna.model.credentials.CredentialsData
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.runBlocking

class UserCredentialsRepository(private val mApi: AugustAPIClientWrapper) {
    private val cachedCredentials = AtomicReference<CredentialsData>()

    @Throws(InterruptedException::class)
    fun getCredentialsBlocking(): OperationOutcome<CredentialsData, Int, Throwable> {
        // Blocks the calling thread until the suspend loader finishes; an interrupt surfaces as
        // InterruptedException.
        return runBlocking { getCredentials() }
    }

    @Suppress("UNCHECKED_CAST")
    suspend fun getCredentials(): OperationOutcome<CredentialsData, Int, Throwable> {
        val credentials = cachedCredentials.get()
        if (credentials != null) {
            return OperationOutcome(credentials)
        }
        val response = mApi.getCredentials()
        val mapError = DefaultApiResponseMapper<CredentialsData>()
        val result: OperationOutcome<CredentialsData, Int, Throwable> = when (response) {
            is ApiFailure -> mapError(response)
            is ApiSuccess -> OperationOutcome(response.body)
            is ApiEmpty -> mapError(response)
        }
        // Cache the credentials once they were loaded successfully
        val loaded = result.data
        // Concurrent first calls can each fetch; the last success stored wins.
        if (loaded != null) {
            cachedCredentials.set(loaded)
        }
        return result
    }
}
