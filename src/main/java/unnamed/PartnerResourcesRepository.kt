/*
 * Fetches a partner's feature resources from the API and caches each one by feature type, for one
 * partner at a time. A mutex serializes lookups, so the cache and cachedPartnerId change together.
 * Asking for a different partner clears the cache first.
 */
package unnamed

import com.bradalia.luna.network.http.AugustAPIClientWrapper
import com.bradalia.luna.network.http.model.PartnerFeatureResources
import com.tallevo.foundation.exception.AugustException
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class PartnerResourcesRepository(private val apiClient: AugustAPIClientWrapper) {

    private val cache: HashMap<PartnerFeatureResources.FeatureType<*>, PartnerFeatureResources> = HashMap()
    private val mutex = Mutex()
    private var cachedPartnerId: String? = null

    @Suppress("UNCHECKED_CAST")
    suspend fun <T : PartnerFeatureResources> getFeatureResources(
        partnerId: String,
        featureKey: PartnerFeatureResources.FeatureType<T>
    ): Result<T, Throwable> {
        val feature = mutex.withLock {
            if (cachedPartnerId != partnerId) {
                cache.clear()
                cachedPartnerId = partnerId
            }
            // On a miss, the whole list is fetched but only the requested feature is stored, so
            // other feature types fetch again later. The network call runs while the mutex is
            // held.
            cache[featureKey] ?: run {
                val response = apiClient.getPartnerFeatureResources(partnerId)
                if (!response.isSuccess) {
                    // Returning here exits the function with the API error, caches nothing and
                    // releases the mutex.
                    return Failure(response.error)
                }
                val found = response.value.firstOrNull { it.featureName == featureKey.featureName }
                    ?: return Failure(Exception("Partner feature not found: ${featureKey.featureName}"))
                cache[featureKey] = found
                found
            }
        }

        val result: Result<T, Throwable> = Success(feature as T)
        return if (result.isFailure) {
            Failure(AugustException("Can't get partner feature resources", result.error))
        } else {
            result
        }
    }

    companion object
}
