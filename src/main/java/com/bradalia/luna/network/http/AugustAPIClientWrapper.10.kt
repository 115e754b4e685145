package com.bradalia.luna.network.http

import com.bradalia.luna.alarms.model.AlarmDevice
import com.bradalia.luna.alarms.model.AlarmHub
import com.bradalia.luna.alarms.model.SecurityArea
import com.bradalia.luna.model.Bridge
import com.bradalia.luna.model.announcement.AnnouncementAlertResponse
import com.bradalia.luna.model.augustaccess.Token
import com.bradalia.luna.utils.Result
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import unnamed.ApiEmpty
import unnamed.ApiFailure
import unnamed.ApiResponse
import unnamed.ApiSuccess
import unnamed.JsonObject
import unnamed.Logger4
import unnamed.orDefault
import unnamed.toAlarmHubs
import unnamed.toSecurityArea

/**
 * Each method wraps one LunaApiService call. ApiSuccess becomes Result.Success, while both
 * ApiFailure and ApiEmpty become Result.Failure, so a response without a body is never reported as
 * a success.
 */
class AugustAPIClientWrapper(@JvmField var api: LunaApiService) {
    companion object {
        private val logger = Logger4.forClass(AugustAPIClientWrapper::class.java)
        @JvmField
        var requestCounter = 0L
        @JvmField
        val dispatcher = Dispatchers.IO
    }

    // Alarm Hub APIs

    suspend fun getUserAlarms(): Result<List<AlarmHub>> {
        return when (val response = try {
            ApiResponse.from(api.getAlarmsMine())
        } catch (e: CancellationException) {
            // This must come before the generic catch so that coroutine cancellation still
            // propagates. Catching it as Exception would turn a cancelled call into an ApiFailure.
            // Kotlin's CancellationException is an alias of this class.
            throw e
        } catch (e: Exception) {
            // Network and parsing exceptions become a failure response here, so callers get a
            // Result instead of an exception.
            ApiResponse.error(e, null)
        }) {
            is ApiSuccess -> Result.Success(response.body.toAlarmHubs())
            is ApiFailure -> Result.Failure(response.error.orDefault("Error getting user alarms"))
            is ApiEmpty -> Result.Failure(Exception("Error getting user alarms"))
        }
    }

    suspend fun getAllAlarmDevices(alarmId: String): Result<List<AlarmDevice>> {
        return when (val response = try {
            ApiResponse.from(api.getAlarmDevices(alarmId))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.error(e, null)
        }) {
            is ApiSuccess -> Result.Success(response.body)
            is ApiFailure -> Result.Failure(
                response.error.orDefault(
                    "Empty response getting all devices associated with alarmId: $alarmId",
                ),
            )

            is ApiEmpty -> Result.Failure(
                Exception("Empty response getting all devices associated with alarmId: $alarmId"),
            )
        }
    }

    suspend fun updateAlarmHub(
        alarmHub: AlarmHub,
        updatedProperties: JsonObject,
    ): Result<AlarmDevice> {
        return when (val response = try {
            ApiResponse.from(api.updateAlarm(alarmHub.b(), updatedProperties))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.error(e, null)
        }) {
            is ApiSuccess -> Result.Success(response.body)
            is ApiFailure -> Result.Failure(
                response.error.orDefault("Error updating alarm hub, ${response.code}"),
            )

            is ApiEmpty -> Result.Failure(
                Exception("Error Updating alarm hub, ${response.code}"),
            )
        }
    }

    suspend fun updateAlarmSecurityArea(
        alarmId: String,
        areaId: String,
        updatedProperties: JsonObject,
    ): Result<SecurityArea> {
        return when (val response = try {
            ApiResponse.from(api.updateAlarmArea(alarmId, areaId, updatedProperties))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.error(e, null)
        }) {
            is ApiSuccess -> {
                Result.Success(response.body.toSecurityArea())
            }

            is ApiFailure -> Result.Failure(
                response.error.orDefault("Error updating alarm security area"),
            )

            is ApiEmpty -> Result.Failure(
                Exception("Error updating alarm security area"),
            )
        }
    }

    suspend fun getAnnouncementAlert(): Result<AnnouncementAlertResponse> {
        return when (val response = try {
            ApiResponse.from(api.getMigrationAlerts())
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.error(e, null)
        }) {
            is ApiSuccess -> Result.Success(response.body)
            is ApiFailure -> Result.Failure(
                response.error.orDefault("send api error - get announcement alert"),
            )
            is ApiEmpty -> Result.Failure(Error("send api empty - get announcement alert"))
        }
    }

    suspend fun getUserBridgesCoroutine(): Result<Map<String, Bridge>> {
        return when (val response = try {
            ApiResponse.from(api.getBridgesMine())
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.error(e, null)
        }) {
            is ApiSuccess -> Result.Success(response.body)
            is ApiFailure -> Result.Failure(
                response.error.orDefault("Error getting user bridges."),
            )
            is ApiEmpty -> Result.Failure(Exception("Error getting user bridges, empty response"))
        }
    }

    /**
     * Unlike the other methods, this one returns the raw ApiResponse, so callers must handle
     * ApiSuccess, ApiFailure and ApiEmpty themselves. Exceptions other than cancellation still
     * arrive as a failure instead of being thrown.
     */
    suspend fun getAugustAccessPartnerAuthToken(partnerTokenName: String): ApiResponse<Token> {
        return try {
            ApiResponse.from(api.getPartnerToken(partnerTokenName))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.error(e, null)
        }
    }
}
