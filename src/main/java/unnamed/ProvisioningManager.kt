/*
 * Registers a module for a lock that is not standalone. It reads the lock's capabilities from the
 * remote repository, then asks the connected device for its host lock info, uploads that info to
 * the lock record, and finally updates the lock's capabilities. Each step returns a Result, and
 * the steps are chained so that a failed step ends the flow with that failure. Repository failures
 * are logged and replaced with API_FAILURE errors. The whole flow runs on the IO dispatcher.
 */
package unnamed

import com.tallevo.device.communication.command.GetUnityHostLockInfoCommand
import com.tallevo.device.communication.model.UnityHostLockInfo
import com.tallevo.device.core.model.DeviceId
import com.tallevo.error.AugustError
import com.tallevo.error.AugustInternalOperationException
import com.tallevo.model.data.capabilities.LockCapabilitiesResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ProvisioningManager(
    private val lockProvisioningScanner: ProvisioningScanner,
    private val remoteDataRepo: HouseLockRepo,
    private val connectionService: DeviceConnectionService,
) {
    /**
     * Possible outcomes are the capabilities on success, SETTING_VALUE_IS_NULL when features is
     * missing, NO_UPDATE_NEEDED for a lock that is not explicitly non-standalone, or the first
     * failing step's error.
     */
    suspend fun finalizeModuleRegistration(deviceId: DeviceId): Result<LockCapabilitiesResponse, AugustError> =
        withContext(Dispatchers.IO) {
            val lockCapabilityRequiredForLockId = getLockCapabilities(deviceId.id)
            if (lockCapabilityRequiredForLockId.isSuccess) {
                // A successful lookup is treated as always carrying a value, so the non-null
                // assertion is only reached on success.
                val lockCapabilitiesInfo = lockCapabilityRequiredForLockId.value!!
                // A null features object stops the flow before any device command or update is
                // sent.
                val lockCapabilities = lockCapabilitiesInfo.features
                    ?: return@withContext Failure(
                        AugustInternalOperationException(
                            AugustInternalOperationException.ErrorCode.SETTING_VALUE_IS_NULL,
                            "isStandalone Property is null in Lock Capabilities Cannot Register Unity Module for Lock ${deviceId.id}",
                        ),
                    )

                // Only a lock explicitly marked as non-standalone gets its module registered
                return@withContext if (lockCapabilities.standalone == false) {
                    // The device command goes through the retrying commander connection registered
                    // for DeviceConnection, so the device must be reachable through
                    // connectionService.
                    val unityHostLockInfoNotification = connectionService.getConnectionManager(deviceId)
                        .getConnection<RetryingDeviceCommander>(connectionType(DeviceConnection::class))
                        .execute(GetUnityHostLockInfoCommand())

                    unityHostLockInfoNotification.flatMap {
                        updateHostLockInfoToLock(deviceId.id, it.info)
                    }.flatMap {
                        // This step uses the lock from the initial capabilities response, not the
                        // LockModel returned by the host-info update.
                        updateLockCapabilities(lockCapabilitiesInfo.lock)
                    }.map {
                        // A successful result is the capabilities read at the start; the
                        // capabilities update's response is discarded.
                        lockCapabilities
                    }.recoverWith {
                        // Errors that are already AugustError pass through unchanged. Any other
                        // throwable becomes a GENERAL_FAILURE that keeps its message and cause.
                        Failure(it as? AugustError ?: AugustInternalOperationException(AugustInternalOperationException.ErrorCode.GENERAL_FAILURE, it.message, it))
                    }
                } else {
                    // Reached when standalone is true or null, because the check compares against
                    // false explicitly.
                    Failure(
                        AugustInternalOperationException(
                            AugustInternalOperationException.ErrorCode.NO_UPDATE_NEEDED,
                            "No Need to Register the Module it a Standalone Lock for lockID ${deviceId.id}",
                        ),
                    )
                }
            } else {
                // The failure from getLockCapabilities is re-wrapped as a new Failure with the
                // same cause.
                return@withContext Failure(lockCapabilityRequiredForLockId.cause!!)
            }
        }

    /**
     * Converts the repository response with toResult. On failure it logs the original cause and
     * returns a generic API_FAILURE, so callers never see the underlying error.
     */
    suspend fun getLockCapabilities(lockId: String): Result<LockWithCapabilities, AugustError> {
        val lockCapabilitiesApiResponse = remoteDataRepo.getLockCapabilitiesFromLockId(lockId)
        val mappedLockCapabilities = lockCapabilitiesApiResponse.toResult()
        return if (mappedLockCapabilities.isFailure) {
            AppLogger2.error(TAG, "Get LockCapabilities Failed for Lock ID $lockId : ", mappedLockCapabilities.cause)
            Failure(
                AugustInternalOperationException(
                    AugustInternalOperationException.ErrorCode.API_FAILURE,
                    "Lock Capabilities Api Failed for Lock $lockId",
                ),
            )
        } else {
            Success(mappedLockCapabilities.getOrThrow())
        }
    }

    suspend fun updateHostLockInfoToLock(
        lockID: String,
        unityHostLockInfo: UnityHostLockInfo,
    ): Result<LockModel, AugustError> {
        // Builds the body {"hostLockInfo": {"productID": productId, "productTypeID": productType}}
        // from the device-reported info.
        val unityObject = JsonObject().apply {
            addProperty("productID", unityHostLockInfo.productId)
            addProperty("productTypeID", unityHostLockInfo.productType)
        }

        val lockObject = JsonObject().apply {
            add("hostLockInfo", unityObject)
        }

        // Sends a partial lock update containing only hostLockInfo. Failures follow the same
        // log-and-replace pattern as getLockCapabilities.
        val updateLockApiResponse = remoteDataRepo.updateLock(lockID, lockObject)
        val mappedUpdateHostRequest = updateLockApiResponse.toResult()
        return if (mappedUpdateHostRequest.isFailure) {
            AppLogger2.error(TAG, "UpdateHost Lock Info API Failed due to", mappedUpdateHostRequest.cause)
            Failure(
                AugustInternalOperationException(
                    AugustInternalOperationException.ErrorCode.API_FAILURE,
                    "Upload HostLock Info Api Failed for Lock $lockID",
                ),
            )
        } else {
            Success(mappedUpdateHostRequest.getOrThrow())
        }
    }

    suspend fun updateLockCapabilities(lock: LockModel): Result<LockCapabilitiesResponse, AugustError> {
        // Asks the repository to refresh the capabilities for this lock model. It runs after the
        // host lock info upload in the registration flow.
        val updateLockCapabilities = remoteDataRepo.updateCapabilitiesWithHostLockInfo(lock)
        val mappedUpdateHostCapabilitiesRequest = updateLockCapabilities.toResult()
        return if (mappedUpdateHostCapabilitiesRequest.isFailure) {
            AppLogger2.error(TAG, "UpdateHost Lock Capabilities API Failed due to", mappedUpdateHostCapabilitiesRequest.cause)
            Failure(
                AugustInternalOperationException(
                    AugustInternalOperationException.ErrorCode.API_FAILURE,
                    "Upload Lock Capabilities Api Failed for Lock ${lock.lockId}",
                ),
            )
        } else {
            Success(mappedUpdateHostCapabilitiesRequest.getOrThrow())
        }
    }

    /**
     * TAG labels every error this class writes through AppLogger2.
     */
    private companion object {
        private const val TAG = "ProvisioningManager"
    }
}
