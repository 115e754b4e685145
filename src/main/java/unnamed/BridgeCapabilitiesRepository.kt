/*
 * Keeps bridge capability entities in an in-memory map, saves them through the DAO and fetches
 * missing ones from the capabilities API. getBridgeCapabilities checks the map first. On a miss it
 * calls getBridgeCapabilitiesAndUpdate, which fetches through getBridgeCapabilitiesFromAPI and
 * stores the entity via updateBridgeCapabilities, then it reads the result back from the map.
 * Every write and delete touches both the map and the DAO, so the two stay in step. The Rx method
 * offers the same lookup as a Single.
 */
package unnamed

import com.bradalia.luna.model.capability.CapabilitiesInput
import com.bradalia.luna.model.capability.response.deviceCapabilities.BridgeCapabilitiesResponse
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import com.bradalia.luna.utils.Result
import io.reactivex.Single
import kotlinx.coroutines.rx2.rxSingle

class BridgeCapabilitiesRepository(private val bridgeCapabilitiesDao: CapabilitiesDao, private val augustAPIClientWrapper: AugustAPIClientWrapper) {
    /**
     * Filled from the DAO on first access only. associateBy keys the entries by serial number, so
     * if two rows share a serial the later row wins.
     */
    private val cache: MutableMap<String, BridgeCapabilitiesEntity> by lazy {
        bridgeCapabilitiesDao.getAllCapabilities().associateBy { it.bridgeSerialNumber }.toMutableMap()
    }

    companion object {
        private val LOGGER = LoggerProvider.getLogger(BridgeCapabilitiesRepository::class.simpleName)
    }

    suspend fun deleteBridgeCapabilities(bridgeSerialNumber: String) {
        // filter builds a separate map, so removing from cache inside forEach does not change the
        // map being iterated. A serial that is not in the cache deletes nothing from the DAO.
        cache.filter { it.key == bridgeSerialNumber }
            .forEach {
                cache.remove(it.key)
                bridgeCapabilitiesDao.deleteCapabilities(it.value)
            }
    }

    private suspend fun updateBridgeCapabilities(bridgeCapabilitiesEntity: BridgeCapabilitiesEntity?, bridgeSerialNumber: String) {
        when (bridgeCapabilitiesEntity) {
            null -> deleteBridgeCapabilities(bridgeSerialNumber)
            else -> {
                bridgeCapabilitiesDao.insertCapabilities(bridgeCapabilitiesEntity)
                // Reads the row back after the insert so the cache holds what the DAO stored
                // rather than the object passed in.
                cache[bridgeSerialNumber] = bridgeCapabilitiesDao.getCapabilities(bridgeSerialNumber)
            }
        }
    }

    suspend fun getBridgeCapabilities(bridgeSerialNumber: String?): Result<BridgeCapabilitiesEntity> {

        // Null and empty serials both fail before the cache is touched, so they never trigger the
        // lazy DAO load.
        if(bridgeSerialNumber == null){
            return Result.Failure(IllegalArgumentException("bridge Serial Number is null "))
        } else if (bridgeSerialNumber.isEmpty()){
            return Result.Failure(IllegalArgumentException("bridge Serial Number is null "))
        }

        //first search on local cache
        if (cache.containsKey(bridgeSerialNumber)) {
            return when (val cachedBridgeCapabilities = cache[bridgeSerialNumber]) {
                null -> Result.Failure(IllegalArgumentException("cache not contain $bridgeSerialNumber"))
                else -> Result.Success(cachedBridgeCapabilities)
            }
        }

        //second search to api server and update into local cache
        return when (val updateResult = getBridgeCapabilitiesAndUpdate(bridgeSerialNumber)) {
            is Result.Success -> when (val currentBridgeCapabilities = cache[bridgeSerialNumber]) {
               // Reached only if the API update succeeded but the cache still has no entry for
               // this serial.
               null -> Result.Failure(IllegalStateException("API update success,but local database do not have capability"))
               else -> Result.Success(currentBridgeCapabilities)
            }
            is Result.Failure -> updateResult
        }
    }

    /**
     * rxSingle runs the suspend lookup when the Single is subscribed and emits its Result as the
     * single value.
     */
    fun getBridgeCapabilitiesRx(bridgeSerialNumber: String?): Single<Result<BridgeCapabilitiesEntity>> =
        rxSingle { getBridgeCapabilities(bridgeSerialNumber) }

    suspend fun getBridgeCapabilitiesAndUpdate(bridgeSerialNumber: String): Result<Unit> {
        return when (val apiResult = getBridgeCapabilitiesFromAPI(bridgeSerialNumber)) {
            is Result.Success -> {
                val currentDeviceCapabilities: BridgeCapabilitiesResponse = apiResult.value
                // The entity built here is never null, so this call always takes the insert branch
                // and never the delete branch.
                updateBridgeCapabilities(BridgeCapabilitiesEntity(bridgeSerialNumber, currentDeviceCapabilities), bridgeSerialNumber)
                Result.Success(Unit)
            }
            is Result.Failure -> Result.Failure(Throwable("Bridge Capabilities is null due to ${apiResult.exception.localizedMessage}"))
        }
    }

    private suspend fun getBridgeCapabilitiesFromAPI(bridgeSerialNumber: String): Result<BridgeCapabilitiesResponse> {
        val currentBridgeCapabilities = augustAPIClientWrapper.getDeviceCapabilities(
            CapabilitiesInput(
            "bridge",
            serialNumber = bridgeSerialNumber
        )
        )
        // Maps the three API outcomes to a Result. A success whose bridge field is null still
        // counts as a failure, as do errors and empty responses.
        return when (currentBridgeCapabilities){
            is ApiSuccess -> {
                when (val bridgeCapabilitiesResponse = currentBridgeCapabilities.body.bridge){
                    null -> Result.Failure(Error("bridgeCapabilitiesResponse is null from Server "))
                    else -> Result.Success(bridgeCapabilitiesResponse)
                }
            }
            is ApiFailure -> Result.Failure(Throwable(currentBridgeCapabilities.error.localizedMessage))
            is ApiEmpty -> Result.Failure(Throwable("apiResult is Empty "))
        }
    }
}
