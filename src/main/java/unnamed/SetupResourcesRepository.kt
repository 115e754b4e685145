/*
 * Loads setup resources through the API client wrapper and caches successful responses per device
 * id. getSetupResources checks the cache under a mutex, then calls fetchSetupResources, which
 * finds a serial number from the device type before the network call. Failures are logged and
 * never cached.
 */
package unnamed

import androidx.collection.LruCache
import com.bradalia.luna.model.SetupResourcesResponse
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import com.bradalia.luna.utils.Result
import com.tallevo.device.core.model.DeviceId
import com.tallevo.device.core.model.DeviceType
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class SetupResourcesRepository(
    private val apiClientWrapper: AugustAPIClientWrapper,
    val lockRepository: LockRepository
) {
    /**
     * Holds at most 16 entries, so caching a 17th device evicts the least recently used one.
     */
    private val setupResourcesCache = LruCache<DeviceId, SetupResourcesResponse>(16)
    private val mutex = Mutex()

    companion object {
        private val LOG = AppLoggerFactory.getLogger("SetupResourcesRepository")
    }

    suspend fun fetchSetupResourcesForIdentifier(deviceIdentifier: String): Result<SetupResourcesResponse> = apiClientWrapper.getSetupResources(deviceIdentifier)

    suspend fun fetchSetupResources(deviceId: DeviceId): Result<SetupResourcesResponse> {
        return when (deviceId.type) {
            DeviceType.LOCK -> {
                // This is null when the lock repository has no data or no serial number, which
                // reaches the error below.
                lockRepository.getLockData(deviceId)?.serialNumber
            }
            DeviceType.KEYPAD -> {
                deviceId.id
            }
            DeviceType.BRIDGE,
            DeviceType.DOORBELL -> throw UnsupportedOperationException()
        }?.let { serialNumber ->
            apiClientWrapper.getSetupResources(serialNumber)
        } ?: error("Can't determine device serial number")
    }

    suspend fun getSetupResources(deviceId: DeviceId): Result<SetupResourcesResponse> {
        // The lock is held across the fetch, so concurrent calls wait their turn and a later call
        // for the same device reads the cached value instead of fetching again.
        mutex.withLock {
            setupResourcesCache[deviceId]?.let {
                return Result.Success(it)
            }
            val response = fetchSetupResources(deviceId)
            when (response) {
                is Result.Success -> {
                    setupResourcesCache.put(deviceId, response.value)
                }
                is Result.Failure -> {
                    AppLogger.logError("Can't fetch setup resources", response.error)
                }
            }
            return response
        }
    }
}
