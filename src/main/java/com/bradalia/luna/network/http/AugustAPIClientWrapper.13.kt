package com.bradalia.luna.network.http

import android.os.Build
import com.bradalia.luna.alarms.model.SecurityArea
import com.bradalia.luna.model.AppVersionResponse
import com.bradalia.luna.model.SuccessResponse
import com.bradalia.luna.model.credentials.CredentialsData
import com.bradalia.luna.utils.Result
import java.util.concurrent.CancellationException
import unnamed.AddAlarmAreaRequest
import unnamed.ActionRequestDto
import unnamed.ApiEmpty
import unnamed.ApiFailure
import unnamed.ApiResponse2
import unnamed.ApiSuccess
import unnamed.EagleSettingsDto
import unnamed.EntryCodeManagement
import unnamed.MessageResponse
import unnamed.Result2
import unnamed.ShouldDisplayResponse
import unnamed.orDefault
import unnamed.toSecurityArea

// Wraps the API calls for alarms, doorbells, locks and app checks, turning each
// response into a result for the caller.
class AugustAPIClientWrapper(private var api: LunaApiService) {

    suspend fun updateEagleCameraUserSettings(
        doorbellId: String,
        setting: EagleSettingsDto.NotificationDto,
    ): Result<MessageResponse> {
        // An empty response counts as a failure because there is no body to return.
        return when (
            val er = try {
                ApiResponse2.fromRetrofit(api.updateDoorbellUserSettings(doorbellId, setting))
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                ApiResponse2.error(e, null)
            }
        ) {
            is ApiEmpty -> Result.Failure(Exception("Error updating doorbell setting"))
            is ApiFailure -> Result.Failure(
                er.throwable.orDefault("Error updating doorbell setting"),
            )

            is ApiSuccess -> Result.Success(er.body)
        }
    }

    /**
     * The API call takes the action data before alarmId, the reverse of this method's parameters.
     */
    suspend fun activateAlarm(alarmId: String, data: ActionRequestDto): Result<MessageResponse> {
        return when (val req = try {
            ApiResponse2.fromRetrofit(api.sendAlarmAction(data, alarmId))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse2.error(e, null)
        }) {
            is ApiEmpty -> Result.Failure(Exception("Error activating alarm"))
            is ApiFailure -> Result.Failure(
                req.throwable.orDefault("Error activating alarm"),
            )

            is ApiSuccess -> Result.Success(req.body)
        }
    }

    suspend fun isAppReviewPromptRequired(): Result2<ShouldDisplayResponse, Throwable> =
        wrapResult { api.getAppReviewPrompt() }

    suspend fun updateEagleDoorbellSettings(
        doorbellId: String,
        setting: EagleSettingsDto,
    ): Result<MessageResponse> {
        return when (
            val er = try {
                ApiResponse2.fromRetrofit(api.updateDoorbellSettingsDoorbell(doorbellId, setting))
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                ApiResponse2.error(e, null)
            }
        ) {
            is ApiEmpty -> Result.Failure(Exception("Error updating doorbell setting"))
            is ApiFailure -> Result.Failure(
                er.throwable.orDefault("Error updating doorbell setting"),
            )

            is ApiSuccess -> Result.Success(er.body)
        }
    }

    /**
     * A successful body is converted with toSecurityArea before it is returned. An empty response
     * is reported as a failure.
     */
    suspend fun addAlarmSecurityArea(
        alarmId: String,
        addAlarmSecurityAreaRequest: AddAlarmAreaRequest,
    ): Result<SecurityArea> {
        return when (
            val rep = try {
                ApiResponse2.fromRetrofit(api.addAlarmArea(alarmId, addAlarmSecurityAreaRequest))
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                ApiResponse2.error(e, null)
            }
        ) {
            is ApiEmpty -> Result.Failure(Exception("Error adding alarm security area"))
            is ApiFailure -> Result.Failure(
                rep.throwable.orDefault("Error adding alarm security area"),
            )

            is ApiSuccess -> Result.Success(rep.body.toSecurityArea())
        }
    }

    /**
     * Returns the raw response rather than a Result, so the caller must handle the empty, failure
     * and success cases itself. Only cancellation is thrown.
     */
    suspend fun getCredentials(): ApiResponse2<CredentialsData> {
        return try {
            ApiResponse2.fromRetrofit(api.getCredentials())
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse2.error(e, null)
        }
    }

    suspend fun isAppVersionOk(appVersion: String): Result<AppVersionResponse> {
        // The device's Android API level is sent along with the app version, so the check can
        // depend on both.
        val sdkVersion = Build.VERSION.SDK_INT

        return when (
            val reply = try {
                ApiResponse2.fromRetrofit(api.checkAppVersion(appVersion, sdkVersion))
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                ApiResponse2.error(e, null)
            }
        ) {
            is ApiEmpty -> Result.Failure(IllegalStateException("isAppVersionOk returns Empty Response"))
            is ApiFailure -> Result.Failure(
                reply.throwable.orDefault("isAppVersionOk failure"),
            )

            is ApiSuccess -> Result.Success(reply.body)
        }
    }

    /**
     * Like getCredentials, this passes the raw response through and only rethrows cancellation.
     * Note that lockId comes second here but first in the API call.
     */
    suspend fun updateEntryCodeManagementSelection(
        entryCodeManagementSelection: EntryCodeManagement.EntryCodeManagementSelection,
        lockId: String,
    ): ApiResponse2<SuccessResponse> {
        return try {
            ApiResponse2.fromRetrofit(api.updateLockSettingsSelection(lockId, entryCodeManagementSelection))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse2.error(e, null)
        }
    }
}
