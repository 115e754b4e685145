package com.bradalia.luna.network.http

import com.bradalia.luna.alarms.model.AlarmDevice
import com.bradalia.luna.alarms.model.AlarmHub
import com.bradalia.luna.alarms.model.SecurityArea
import com.bradalia.luna.model.credential.SyncRequestResult
import com.bradalia.luna.model.credential.schedule.ScheduleCredential
import com.bradalia.luna.model.devicePicker.GeofencePerimeterRulesResponse
import com.bradalia.luna.model.entrycode.EntryCodeState
import com.bradalia.luna.utils.Result
import java.util.concurrent.CancellationException
import unnamed.AlarmCommandResponse
import unnamed.ApiEmpty
import unnamed.ApiFailure
import unnamed.ApiResponse
import unnamed.ApiSuccess
import unnamed.TestAlarmDeviceRequest
import unnamed.toException
import unnamed.toSecurityArea

class AugustAPIClientWrapper {
    companion object {
    }

    suspend fun getAlarmDeviceDetails(alarmId: String, deviceId: String, forceFresh: Boolean): Result<AlarmDevice> {
        return when (
            val r =
                try {
                    ApiResponse.from(
                        api.getAlarmDevice(alarmId, deviceId, forceFresh),
                    )
                } catch (e: CancellationException) {
                    // Cancellation is rethrown before the general Exception catch so a cancelled
                    // coroutine stops instead of being turned into an error result.
                    throw e
                } catch (e: Exception) {
                    // A thrown exception becomes an error response, so network faults reach the
                    // same branches below as failed HTTP replies.
                    ApiResponse.error(e, null)
                }
        ) {
            is ApiSuccess -> {
                Result.Success(r.body)
            }
            is ApiEmpty -> {
                // An empty reply counts as a failure here because the caller needs a device body.
                Result.Failure(Exception("Error getting device details for alarm device, empty response"))
            }
            is ApiFailure -> {
                Result.Failure(r.error.toException("Error getting device details for alarm device"))
            }
        }
    }

    suspend fun getPerUserScheduleByLock(lockId: String): Result<Map<EntryCodeState, List<ScheduleCredential>?>> {
        return try {
            val t = api.getLocksUserSettings(lockId)
            val credentialMap = t.body()
            // A successful call with no body yields an empty map, not a failure, unlike the
            // ApiEmpty branches elsewhere in this class.
            if (t.isSuccessful()) {
                if (credentialMap != null) {
                    Result.Success(credentialMap)
                } else {
                    Result.Success(mapOf())
                }
            } else {
                Result.Failure(Exception("get credentials by lock for user got error "))
            }
        } catch (e: Exception) {
            logger.error("exception", e)
            Result.Failure(Exception("call create unverified user api error "))
        }
    }

    /**
     * Returns the raw ApiResponse, so the caller must handle the success, empty and failure cases
     * itself.
     */
    suspend fun syncRemoteCredentials(lockId: String): ApiResponse<SyncRequestResult> {
        return try {
            ApiResponse.from(api.syncLockCredentials(lockId))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.error(e, null)
        }
    }

    suspend fun getAlarmHubDetails(alarmId: String, forceFresh: Boolean): Result<AlarmHub> {
        return when (
            val r =
                try {
                    ApiResponse.from(
                        api.getAlarm(alarmId, forceFresh),
                    )
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    ApiResponse.error(e, null)
                }
        ) {
            is ApiSuccess -> {
                // The cast runs outside the try, so a body that is not an AlarmHub throws here
                // rather than becoming a Failure.
                Result.Success(r.body as AlarmHub)
            }
            is ApiEmpty -> {
                Result.Failure(Exception("Error getting device details for alarm hub, empty response"))
            }
            is ApiFailure -> {
                Result.Failure(r.error.toException("Error getting device details for alarm hub"))
            }
        }
    }

    suspend fun getPerimeterRules(): ApiResponse<GeofencePerimeterRulesResponse> =
        try {
            ApiResponse.from(api.getGeofencePerimeterRules())
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.error(e, null)
        }

    suspend fun testAlarmDevice(
        data: TestAlarmDeviceRequest,
        alarmId: String,
        deviceId: String,
    ): Result<AlarmCommandResponse> {
        return when (
            val r =
                try {
                    ApiResponse.from(
                        api.testAlarmDevice(data, alarmId, deviceId),
                    )
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    ApiResponse.error(e, null)
                }
        ) {
            is ApiSuccess -> {
                Result.Success(r.body)
            }
            is ApiEmpty -> {
                Result.Failure(Exception("Error testing alarm device."))
            }
            is ApiFailure -> {
                Result.Failure(r.error.toException("Error testing alarm device."))
            }
        }
    }

    suspend fun getAlarmHubSecurityAreas(alarmId: String): Result<List<SecurityArea>> {
        return when (
            val r =
                try {
                    ApiResponse.from(
                        api.getAlarmAreas(alarmId),
                    )
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    ApiResponse.error(e, null)
                }
        ) {
            is ApiSuccess -> {
                // An empty area list is still Success with an empty list. Only an empty reply is a
                // failure.
                Result.Success(r.body.map { it.toSecurityArea() })
            }
            is ApiEmpty -> {
                Result.Failure(Exception("Error getting alarm hub security areas"))
            }
            is ApiFailure -> {
                Result.Failure(r.error.toException("Error getting alarm hub security areas"))
            }
        }
    }
}
