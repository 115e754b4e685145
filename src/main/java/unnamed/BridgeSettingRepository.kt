/*
 * Turns bridge-related API calls into Result values: remote lock commands, offline-notification
 * settings and bridge disconnection. Each method makes one API call. Only factoryReset also
 * changes local state: it updates each given lock through bridgeRepository after the disconnect
 * succeeds.
 */
package unnamed

import com.bradalia.luna.model.Bridge
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.bridge.RemoteLockStatus
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import com.bradalia.luna.utils.Result
import org.slf4j.LoggerFactory

class BridgeSettingRepository(
    private val bridgeRepository: BridgeRepository,
    private val mApi: AugustAPIClientWrapper
) {

    suspend  fun getRemoteData(lock: Lock, bridgeOperation: Bridge.BridgeOperation, keepAlive: Boolean, isSetup: Boolean): Result<RemoteLockStatus> {
         return try {
            val lockId = lock.id
            // If this synchronous call throws, the exception becomes a Failure instead of
            // propagating to the caller.
            val data = mApi.sendRemoteCommandSync(lock, bridgeOperation, keepAlive, isSetup, false, false)
            Result.Success(RemoteLockStatus(lockId, data))
        } catch (exception: Exception) {
            Result.Failure(exception)
        }
    }

    suspend fun checkOfflineNotificationsEnabled(bridgeId: String): Result<Boolean> {
      // Notifications count as enabled when the returned value is non-empty, so an empty value
      // maps to false.
      return when (val result = mApi.checkOfflineNotificationsEnabled(bridgeId)) {
            is Result.Success -> Result.Success(result.value.isNotEmpty())
            is Result.Failure -> Result.Failure(result.error)
        }
    }

    suspend fun updateOfflineNotifications(isChecked: Boolean, bridgeId: String):Result<Unit> {
     // A failure is rewrapped in an Error built from the original error.
     return when (val result = mApi.updateOfflineNotifications(isChecked, bridgeId)) {
            is Result.Success -> Result.Success(Unit)
            is Result.Failure  -> Result.Failure(Error(result.error))
        }
    }

    suspend fun factoryReset(lockList:List<Lock>, bridgeId: String):Result<Unit> {
      // An empty API response counts as success. Locks are updated only after a successful
      // disconnect, so a failed disconnect leaves them untouched.
      return when (val apiResponse =mApi.disconnectBridge(bridgeId)) {
            is ApiSuccess, is ApiEmpty -> {
                lockList.forEach {
                    // Each lock in the list is updated with null.
                    bridgeRepository.update(it, null)
                }
                Result.Success(Unit)
            }
            is ErrorResponse, is ApiFailure -> Result.Failure(Error(apiResponse.message))
        }
    }


    companion object {
        private val LOG = LoggerFactory.getLogger(BridgeSettingRepository::class.simpleName)
    }
}
