package com.bradalia.luna.network.http

import com.bradalia.luna.alarms.model.UserHouse
import com.bradalia.luna.cameras.settings.dto.CameraFirmware
import com.bradalia.luna.model.SuccessResponse
import com.bradalia.luna.model.settings.accessManagement.pandorafingerprint.PandoraExternalAssociatedPinsResponse
import com.bradalia.luna.utils.Result
import java.util.concurrent.CancellationException
import unnamed.AlarmFirmwareInfo
import unnamed.ApiEmpty
import unnamed.ApiFailure
import unnamed.ApiResponse
import unnamed.ApiSuccess
import unnamed.iya
import unnamed.lrb
import unnamed.orDefault
import unnamed.toUserHouse

/**
 * Wraps LunaApiService calls so that no exception except cancellation escapes. Network errors come
 * back as a failure value.
 */
class AugustAPIClientWrapper(
    private val api: LunaApiService,
) {
    suspend fun checkFirmwareUpdate(alarmId: String): Result<AlarmFirmwareInfo> {
        val response = try {
            ApiResponse.of(api.getAlarmFirmwareInfo(alarmId))
        } catch (e: CancellationException) {
            // Rethrow so coroutine cancellation keeps propagating. Kotlin's CancellationException
            // is this same JVM type. Without this, the Exception catch below would turn a cancel
            // into an ordinary failure.
            throw e
        } catch (e: Exception) {
            // Any other thrown exception becomes an ApiFailure, so the when below handles thrown
            // errors and error responses the same way.
            ApiResponse.error(e, null)
        }
        // An empty body counts as a failure, not a success with no data. Callers can tell it from
        // an error response only by the message.
        return when (response) {
            is ApiSuccess -> Result.Success(response.data)
            is ApiEmpty -> Result.Failure(Exception("Error checking for firmware update"))
            is ApiFailure -> Result.Failure(response.error.orDefault("Error checking for firmware update"))
        }
    }

    suspend fun getExternalAssociatedPins(
        keypadId: String,
        managedUserId: String?,
        xType: String?,
    ): Result<List<PandoraExternalAssociatedPinsResponse>> {
        val response = try {
            ApiResponse.of(
                api.getKeypadExternalCredentialMappings(
                    keypadID = keypadId,
                    userID = managedUserId,
                    externalMappingType = xType,
                ),
            )
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.error(e, null)
        }
        return when (response) {
            is ApiSuccess -> Result.Success(response.data)
            is ApiFailure -> Result.Failure(
                Error(response.error).orDefault("send api error - getExternalAssociatedPins"),
            )
            is ApiEmpty -> Result.Failure(Error("send api empty - getExternalAssociatedPins"))
        }
    }

    /**
     * Returns the raw ApiResponse instead of Result, so callers must handle the ApiEmpty case
     * themselves.
     */
    suspend fun removeUserFromRule(ruleId: String, userId: String): ApiResponse<SuccessResponse> =
        try {
            ApiResponse.of(api.deleteRuleUser(ruleId, userId))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.error(e, null)
        }

    suspend fun checkForFirmwareUpdate(doorbellID: String): ApiResponse<CameraFirmware> =
        try {
            ApiResponse.of(api.getDoorbellFirmware(doorbellID))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.error(e, null)
        }

    suspend fun getHouseInfo(houseId: String): Result<UserHouse> {
        val response = try {
            ApiResponse.of(api.getHouse(houseId))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.error(e, null)
        }
        return when (response) {
            is ApiSuccess -> Result.Success(response.data.toUserHouse())
            is ApiEmpty -> Result.Failure(Exception("Error getting user houses"))
            is ApiFailure -> Result.Failure(response.error.orDefault("Error getting user houses"))
        }
    }

    suspend fun requestDVRVideo(doorbellId: String, eventId: String): Result<String> {
        val response = try {
            // The event id is sent as the createdAt parameter.
            ApiResponse.of(
                api.getDoorbellVideoClip(
                    doorbellId = doorbellId,
                    createdAt = eventId,
                ),
            )
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.error(e, null)
        }
        return when (response) {
            is ApiSuccess -> Result.Success(response.data.H("transactionID").v().orEmpty())
            is ApiFailure -> Result.Failure(
                Error(response.error).orDefault("Error requesting for dvr video"),
            )
            is ApiEmpty -> Result.Failure(Error("send api empty - requestDVRVideo"))
        }
    }

    suspend fun checkOfflineNotificationsEnabled(bridgeId: String): Result<List<Any>> {
        val response = try {
            ApiResponse.of(api.getBridgeNotifications(bridgeId))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.error(e, null)
        }
        return when (response) {
            is ApiSuccess -> Result.Success(response.data)
            is ApiEmpty -> Result.Failure(Error("check offline notification enabled empty"))
            is ApiFailure -> Result.Failure(response.error.orDefault("check offline notification enabled error"))
        }
    }

    private companion object {
        private lateinit var logger: lrb

        private lateinit var dispatcher: iya

        @JvmStatic
        private var requestCounter: Long = 0L
    }
}
