package com.bradalia.luna.network.http

import com.bradalia.luna.alarms.data.dto.CredentialsResponse
import com.bradalia.luna.model.Bridge
import com.bradalia.luna.model.augustaccess.AugustAccessPartner
import com.bradalia.luna.model.credential.Credential
import com.bradalia.luna.model.credential.UpdateEntryCodeStates
import com.bradalia.luna.model.credential.schedule.ScheduleCredential
import com.bradalia.luna.model.entrycode.EntryCodeState
import com.bradalia.luna.network.http.model.UserNotification
import com.bradalia.luna.utils.Result
import com.tallevo.device.core.model.DeviceId
import com.tallevo.foundation.model.UserId
import java.util.NoSuchElementException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import unnamed.ApiEmpty
import unnamed.ApiFailure
import unnamed.ApiResponse
import unnamed.BindModelHook
import unnamed.Result2
import unnamed.SuccessResponse2
import unnamed.UserInfo
import unnamed.ib9
import unnamed.orDefault

/**
 * Wrapper around [LunaApiService] that maps its responses to results.
 */
class AugustAPIClientWrapper(private val api: LunaApiService) {

    companion object {
        private val logger = getLogger()

        private val dispatcher: CoroutineDispatcher = Dispatchers.IO

        private var requestCounter = 0L
    }

    /**
     * Schedule credentials
     */

    @BindModelHook
    suspend fun getUserCredentialScheduleSettings(lockId: String, otherUserID: String): Result<ScheduleCredential> {
        val resp = try {
            api.getScheduleCredential(lockId, otherUserID)
        } catch (e: Exception) {
            logger.error("exception", e)
            return Result.Failure(Exception("call create unverified user api error "))
        }

        return try {
            val scheduleCredential = resp.getValue()

            // A response that is not successful yields a Failure even if a value was read from it.
            if (!resp.isSuccess) {
                return Result.Failure(Exception("get for user schedule got error "))
            }
            // A successful response with no value becomes a Failure with NoSuchElementException,
            // never a Success holding null.
            val scheduleCredentialBytes = scheduleCredential?.let {
                Result.Success(scheduleCredential)
            } ?: Result.Failure(NoSuchElementException())
            scheduleCredentialBytes
        } catch (e: Exception) {
            logger.error("exception", e)
            Result.Failure(Exception("call create unverified user api error "))
        }
    }

    suspend fun updateAlarmUserCredentials(
        credentialsRequest: ib9,
        alarmId: String,
        credentialId: String,
    ): Result<CredentialsResponse> {
        val apiResponse = try {
            ApiResponse.fromResponse(
                api.updateAlarmCredential(
                    alarmId,
                    credentialId,
                    credentialsRequest,
                )
            )
        } catch (e: CancellationException) {
            // Rethrown so coroutine cancellation keeps propagating instead of being turned into an
            // ApiFailure result.
            throw e
        } catch (e: Exception) {
            ApiResponse.fromException(e, null)
        }

        // ApiEmpty counts as a failure here, because the caller needs a CredentialsResponse body.
        return when (apiResponse) {
            is SuccessResponse2 -> Result.Success(
                apiResponse.body,
            )

            is ApiEmpty -> Result.Failure(Exception("Error updating credentials for alarm user"))
            is ApiFailure -> Result.Failure(apiResponse.error.orDefault("Error updating credentials for alarm user"))
        }
    }

    /**
     * Returns the raw ApiResponse, so callers must handle the success, empty and failure cases
     * themselves.
     */
    suspend fun getAugustAccessPartnerTags(): ApiResponse<List<AugustAPIClient.PartnerTagResponse>> {
        return try {
            ApiResponse.fromResponse(api.getPartnerTags())
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.fromException(e, null)
        }
    }

    suspend fun getUserInfoResult(
        id: UserId,
    ): Result2<UserInfo, Throwable> = wrapResult {
        api.getUser(id.id)
    }

    suspend fun updateCredentialName(
        lockId: String,
        accessToken: String,
        deviceId: String,
        credentialId: Int,
        credentialName: String,
    ): Result2<Unit, Throwable> {
        // The metadata holds only the credentialName key, so this request sends just the new name.
        val metadata = ib9()
        metadata.D("credentialName", credentialName)
        return wrapResult {
            api.updateLockCredentialMetadata(lockId, accessToken, deviceId, credentialId, metadata)
        }
    }

    suspend fun getAugustAccessPartners(): ApiResponse<List<AugustAccessPartner>> {
        return try {
            ApiResponse.fromResponse(api.getPartners())
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.fromException(e, null)
        }
    }

    suspend fun getUserNotification(uniqueId: String): Result2<UserNotification, Throwable> {
        return wrapResult {
            api.getUserNotification(uniqueId)
        }
    }

    suspend fun updateCredentialState(
        lockId: DeviceId,
        uniqueId: UserId,
        state: UpdateEntryCodeStates,
    ): Result2<Map<EntryCodeState, List<Credential>>, Throwable> {
        return wrapResult {
            // The lock and user ids are unwrapped to their raw id values for the API call.
            api.updateUserCredentials(lockId.id, uniqueId.id, state)
        }
    }

    suspend fun getBridgeInfo(bridgeId: String): Result<Bridge> {
        val apiResponse = try {
            ApiResponse.fromResponse(api.getBridgeInfo(bridgeId))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.fromException(e, null)
        }

        // Only a SuccessResponse2 gives a Bridge, and an empty response is reported as a failure.
        return when (apiResponse) {
            is SuccessResponse2 -> Result.Success(apiResponse.body)
            is ApiEmpty -> Result.Failure(Error("get bridge info empty"))
            is ApiFailure -> Result.Failure(apiResponse.error.orDefault("get bridge info error"))
        }
    }
}
