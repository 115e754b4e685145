package com.bradalia.luna.network.http

import com.bradalia.luna.alarms.data.dto.CredentialsResponse
import com.bradalia.luna.alarms.model.AlarmDevice
import com.bradalia.luna.model.UploadUrlResponse
import com.bradalia.luna.model.augustaccess.AlexaData
import com.bradalia.luna.model.devicePicker.DevicePickerDataModel
import com.bradalia.luna.utils.Result
import java.util.concurrent.CancellationException
import javax.inject.Inject
import unnamed.ApiResponse
import unnamed.ArmMode3
import unnamed.ArmStateResponse
import unnamed.EmptyResponse
import unnamed.EventData2
import com.bradalia.luna.utils.Failure
import unnamed.SuccessResponse
import unnamed.UpdateAlarmStateRequest
import unnamed.orDefault
import unnamed.readResponseString

/**
 * Wraps [LunaApiService] calls, turning their responses and exceptions into [ApiResponse] or [Result].
 * Coroutine cancellation is always rethrown.
 */
class AugustAPIClientWrapper @Inject constructor(@JvmField var api: LunaApiService) {

    private suspend fun getUploadUrl(): ApiResponse<UploadUrlResponse> {
        return try {
            ApiResponse.from(api.getLogUploadUrl())
        } catch (exception: CancellationException) {
            throw exception
        } catch (exception: Exception) {
            ApiResponse.error(exception, null)
        }
    }

    suspend fun getAlarmUserCredentials(alarmId: String, userId: String): Result<CredentialsResponse> {
        // The try is an expression, so a thrown exception also ends up as a Failure and reaches
        // the when; only cancellation leaves this method by throwing.
        return when (val response = try {
            ApiResponse.from(api.getAlarmCredentialsForUser(alarmId, userId))
        } catch (exception: CancellationException) {
            throw exception
        } catch (exception: Exception) {
            ApiResponse.error(exception, null)
        }) {
            is SuccessResponse -> Result.Success(response.body)
            is EmptyResponse -> Result.Failure(Exception("Error getting alarm user credentials, empty response"))
            is Failure -> Result.Failure(response.message.orDefault("Error getting alarm user credentials"))
        }
    }

    suspend fun getAlexaLinkedStatus(): Result<AlexaData> {
        return when (val response = try {
            ApiResponse.from(api.getAlexaLinkStatus())
        } catch (exception: CancellationException) {
            throw exception
        } catch (exception: Exception) {
            ApiResponse.error(exception, null)
        }) {
            is SuccessResponse -> Result.Success(response.body)
            is EmptyResponse -> Result.Failure(IllegalStateException("getAlexaLinkedStatus returns Empty Response"))
            is Failure -> Result.Failure(response.message.orDefault("getAlexaLinkedStatus failure"))
        }
    }

    suspend fun unlinkAlexa(): Result<AlexaData> {
        return when (val response = try {
            ApiResponse.from(api.unlinkAlexa())
        } catch (exception: CancellationException) {
            throw exception
        } catch (exception: Exception) {
            ApiResponse.error(exception, null)
        }) {
            is SuccessResponse -> Result.Success(response.body)
            is EmptyResponse -> Result.Failure(IllegalStateException("unlinkAlexa returns Empty Response"))
            is Failure -> Result.Failure(response.message.orDefault("unlinkAlexa failure"))
        }
    }

    suspend fun getTextOnlyDevicePicker(): ApiResponse<Map<String, DevicePickerDataModel>> =
        try {
            // The platform and version are fixed strings, not read from the running build.
            ApiResponse.from(api.getDevicePicker("android", "26.12.0"))
        } catch (exception: CancellationException) {
            throw exception
        } catch (exception: Exception) {
            ApiResponse.error(exception, null)
        }

    suspend fun updateAlarmDevice(device: AlarmDevice, updatedProperties: EventData2): Result<AlarmDevice> {
        return when (val response = try {
            // Both path ids come from the device being updated, so the request always targets that
            // device's own alarm.
            ApiResponse.from(api.updateAlarmDevice(alarmId = device.alarmId, deviceId = device.iD, updatedProperties))
        } catch (exception: CancellationException) {
            throw exception
        } catch (exception: Exception) {
            ApiResponse.error(exception, null)
        }) {
            is SuccessResponse -> Result.Success(response.body)
            is EmptyResponse -> Result.Failure(Exception("Error Updating alarm device"))
            is Failure -> Result.Failure(response.message.orDefault("Error updating alarm device"))
        }
    }

    suspend fun updateAlarmArmState(alarmId: String, state: ArmMode3, body: UpdateAlarmStateRequest): Result<ArmStateResponse> {
        return when (val response = try {
            // The target arm mode and the request body are passed separately, and both are sent.
            ApiResponse.from(api.updateAlarmState(alarmId = alarmId, state = state, request = body))
        } catch (exception: CancellationException) {
            throw exception
        } catch (exception: Exception) {
            ApiResponse.error(exception, null)
        }) {
            is SuccessResponse -> Result.Success(response.body)
            is EmptyResponse -> Result.Failure(Exception("Error updating alarm arm state, empty response"))
            is Failure -> {
                // A failed arm-state change reports the HTTP code and the raw body instead of the
                // parsed message, e.g. code 409 with body "busy" gives "409, busy".
                val rawBody = response.raw.readResponseString()
                Result.Failure(Error("${response.code}, $rawBody"))
            }
        }
    }

}
