package com.bradalia.luna.network.http

import com.bradalia.luna.alarms.model.SecurityArea
import com.bradalia.luna.model.SetupResourcesResponse
import com.bradalia.luna.model.credential.SyncRequestResult
import com.bradalia.luna.utils.Result
import java.util.concurrent.CancellationException
import unnamed.ApiEmpty
import unnamed.ApiFailure
import unnamed.ApiResponse
import unnamed.ApiSuccess
import unnamed.Dispatcher
import unnamed.Logger4
import unnamed.MessageResponse
import unnamed.NetworkInformationResponse
import unnamed.Outcome
import unnamed.RandomCredentialResponse
import unnamed.SessionKeyRequest
import unnamed.SessionKeyResponse
import unnamed.asThrowable
import unnamed.toSecurityArea

// Suspend calls that fetch alarm credentials, firmware, network and security-area data from
// the API and turn each response into a Result.
class AugustAPIClientWrapper(
    private var api: LunaApiService,
) {

    suspend fun getRandomCredentialByAlarmId(
        alarmId: String,
        userId: String
    ): Result<RandomCredentialResponse> {
        val response = try {
            ApiResponse.fromResponse(api.getAlarmRandomCredential(alarmId, userId))
        } catch (e: CancellationException) {
            // Cancellation is rethrown before the general catch so that a cancelled coroutine
            // stops. Otherwise it would become an ApiFailure and be reported as a network error.
            // Every call below keeps this same order.
            throw e
        } catch (e: Exception) {
            ApiResponse.fromError(e, null)
        }
        // A response with no body counts as a failure, not a success with null. So a Success
        // always carries a body.
        return when (response) {
            is ApiSuccess -> Result.Success(response.body)
            is ApiEmpty -> Result.Failure(Exception("Error getting random credential for alarm user"))
            is ApiFailure -> Result.Failure(
                asThrowable(response.error, "Error getting random credential for alarm user")
            )
        }
    }

    suspend fun triggerFirmwareUpdate(alarmId: String): Result<MessageResponse> {
        val response = try {
            ApiResponse.fromResponse(api.requestAlarmFirmwareUpdate(alarmId))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.fromError(e, null)
        }
        return when (response) {
            is ApiSuccess -> Result.Success(response.body)
            is ApiEmpty -> Result.Failure(Exception("Error triggering firmware update"))
            is ApiFailure -> Result.Failure(
                asThrowable(response.error, "Error triggering firmware update")
            )
        }
    }

    suspend fun getAlarmNetworkInformation(alarmId: String): Result<NetworkInformationResponse> {
        val response = try {
            ApiResponse.fromResponse(api.getAlarmNetwork(alarmId))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.fromError(e, null)
        }
        // Both failure messages include the alarmId, so a failed lookup can be traced to its
        // alarm.
        return when (response) {
            is ApiSuccess -> Result.Success(response.body)
            is ApiEmpty -> Result.Failure(Exception("Empty response while getting network information for alarmId: $alarmId"))
            is ApiFailure -> Result.Failure(
                asThrowable(response.error, "Error getting network information for alarmId: $alarmId")
            )
        }
    }

    suspend fun getSessionKey(
        deviceBleResponse: SessionKeyRequest,
        serialNumber: String
    ): Result<SessionKeyResponse> {
        val response = try {
            ApiResponse.fromResponse(
                api.requestBleSessionKey(
                    deviceBleResponse,
                    serialNumber
                )
            )
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.fromError(e, null)
        }
        // Unlike the other calls, both failure paths return an IllegalStateException. For
        // ApiFailure, the converted error becomes its cause.
        return when (response) {
            is ApiSuccess -> Result.Success(response.body)
            is ApiEmpty -> Result.Failure(IllegalStateException("Error obtaining session key"))
            is ApiFailure -> Result.Failure(
                IllegalStateException(asThrowable(response.error, "Error obtaining session key"))
            )
        }
    }

    /**
     * This call returns an Outcome from wrapResult rather than a Result. Callers match on a
     * different type than for the other calls.
     */
    suspend fun triggerRemotePinSync(lockId: String): Outcome<SyncRequestResult, Throwable> =
        wrapResult {
            api.syncLockPinCodes(lockId)
        }

    suspend fun getAlarmSecurityArea(alarmId: String, areaId: String): Result<SecurityArea> {
        val response = try {
            ApiResponse.fromResponse(api.getAlarmArea(alarmId = alarmId, areaId = areaId))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.fromError(e, null)
        }
        // The body goes through toSecurityArea, so callers receive a SecurityArea instead of
        // response.body itself.
        return when (response) {
            is ApiSuccess -> Result.Success(toSecurityArea(response.body))
            is ApiEmpty -> Result.Failure(Exception("Error getting security area details for alarm device"))
            is ApiFailure ->
                Result.Failure(
                    asThrowable(response.error, "Error getting security area details for alarm device")
                )
        }
    }

    /**
     * The deviceIdentifier is passed through unchanged to the setup-resources request.
     */
    suspend fun getSetupResources(deviceIdentifier: String): Result<SetupResourcesResponse> {
        val response = try {
            ApiResponse.fromResponse(api.getDeviceSetupResources(deviceIdentifier))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.fromError(e, null)
        }
        // Here the empty case fails with an Error, not an Exception. Code that catches only
        // Exception will not catch it if it is rethrown.
        return when (response) {
            is ApiSuccess -> Result.Success(response.body)
            is ApiFailure -> Result.Failure(asThrowable(response.error, "send api error - setup-resources"))
            is ApiEmpty -> Result.Failure(Error("send api empty - setup-resources"))
            else -> Result.Failure(Error("Invalid State"))
        }
    }

    companion object {
        var requestCounter: Long = 0
        val data: Logger4 = Logger4("AugustAPIClientWrapper")
        val dispatcher: Dispatcher = Dispatcher()
    }
}
