package com.bradalia.luna.network.http

import com.bradalia.luna.model.MatterVendorInfo
import com.bradalia.luna.model.credential.schedule.CredentialScheduleInput
import com.bradalia.luna.network.http.model.LockUserSettings
import com.bradalia.luna.network.http.model.MatterLockUsers
import com.bradalia.luna.utils.Outcome
import com.tallevo.device.core.model.DeviceId
import com.tallevo.device.core.model.DeviceType
import com.tallevo.foundation.model.UserId
import java.util.concurrent.CancellationException
import unnamed.ApiEmpty
import unnamed.ApiFailure
import unnamed.ApiResponse
import unnamed.ApiSuccess
import unnamed.BindModelHook
import unnamed.JsonObject
import unnamed.KeypadSettings
import unnamed.MessageResponse
import unnamed.Result
import unnamed.orDefault
import unnamed.success

/**
 * Wraps the Luna API service and converts its raw responses into the app's result types.
 */
class AugustAPIClientWrapper(private val api: LunaApiService) {

    suspend fun setKeypadSettings(keypadId: String, keypadSettings: KeypadSettings): Outcome<Unit> {
        // Cancellation is rethrown; any other error becomes a failed response.
        val response = try {
            ApiResponse.from(api.updateKeypadSettings(keypadId, keypadSettings))
        } catch (ex: CancellationException) {
            // This catch must stay above the Exception catch, because CancellationException is an
            // Exception; if the general catch ran first, a cancelled coroutine would be reported
            // as a failed request instead of stopping.
            throw ex
        } catch (ex: Exception) {
            ApiResponse.error(ex, null)
        }
        return when (response) {
            is ApiSuccess -> Outcome.Success(Unit)
            is ApiEmpty -> {
                // An empty response counts as a failure here, even though a success carries no
                // value.
                logger.error("Error: set Keypad Settings: Empty Response")
                Outcome.Failure(Exception("Error Getting Keypad Settings: Empty Response"))
            }
            is ApiFailure -> {
                logger.error("Error: set Keypad Settings: {}", response.cause)
                Outcome.Failure(response.cause.orDefault("Error Setting Keypad Settings"))
            }
        }
    }

    suspend fun deleteAlarmSecurityArea(alarmId: String, areaId: String): Outcome<MessageResponse> {
        // Cancellation is rethrown; any other error becomes a failed response.
        val response = try {
            ApiResponse.from(api.deleteAlarmArea(alarmId, areaId))
        } catch (ex: CancellationException) {
            throw ex
        } catch (ex: Exception) {
            ApiResponse.error(ex, null)
        }
        return when (response) {
            is ApiSuccess -> Outcome.Success(response.body)
            is ApiEmpty -> Outcome.Failure(Exception("Error deleting security area"))
            is ApiFailure -> Outcome.Failure(response.cause.orDefault("Error deleting security area"))
        }
    }

    suspend fun getLockUserSettings(
        deviceId: DeviceId,
        userId: UserId
    ): Result<LockUserSettings, Throwable> {
        // A non-lock device id throws IllegalArgumentException before any request is made.
        require(deviceId.type == DeviceType.LOCK) { "Unsupported device type: $deviceId" }
        val result = wrapResult { api.getLockUserSettings(deviceId.id, userId.id) }
        // On success, only the settings inside the response are returned.
        if (result.isSuccess) {
            return success(result.value.settings)
        }
        // A failed result holds no value, so it is passed on unchanged.
        @Suppress("UNCHECKED_CAST")
        return result as Result<LockUserSettings, Throwable>
    }

    suspend fun setUnverifiedUserFullName(userId: UserId, lockId: DeviceId, fullName: String): Result<Unit, Throwable> {
        // The whole name is passed as the first name and the last name is sent as an empty string.
        return setUnverifiedUserName(userId, lockId, fullName, "")
    }

    suspend fun deleteAlarmUserCredentials(
        alarmId: String,
        credentialsId: String,
        credentialsType: String
    ): Outcome<MessageResponse> {
        // Cancellation is rethrown; any other error becomes a failed response.
        val response = try {
            ApiResponse.from(api.deleteAlarmCredential(alarmId, credentialsId, credentialsType))
        } catch (ex: CancellationException) {
            throw ex
        } catch (ex: Exception) {
            ApiResponse.error(ex, null)
        }
        return when (response) {
            is ApiSuccess -> Outcome.Success(response.body)
            is ApiFailure -> Outcome.Failure(response.cause.orDefault("Error getting alarm user credentials"))
            is ApiEmpty -> Outcome.Failure(Exception("Error getting alarm user credentials, empty response"))
        }
    }

    suspend fun getMatterLockUsers(
        deviceId: DeviceId,
        version: Long?
    ): Result<MatterLockUsers, Throwable> {
        require(deviceId.type == DeviceType.LOCK) { "Unsupported device type: $deviceId" }
        return wrapResult {
            // A null version is sent as 0.
            api.getMatterLockUsersVersioned(deviceId.id, version ?: 0)
        }
    }

    /**
     * Allows changing the first and last names of an unverified user of the given lock.
     */
    suspend fun setUnverifiedUserName(
        userId: UserId,
        lockId: DeviceId,
        firstName: String,
        lastName: String,
    ): Result<Unit, Throwable> {
        // Only lock ids are accepted; any other device type throws before the payload is built.
        require(lockId.type == DeviceType.LOCK) { "Unsupported device type: $lockId" }
        // firstName, lastName and lockID are the field names sent in the request body.
        val payload = JsonObject().apply {
            addProperty("firstName", firstName)
            addProperty("lastName", lastName)
            addProperty("lockID", lockId.id)
        }
        return wrapResult {
            api.updateUnverifiedUser(userId.id, payload)
        }
    }

    @BindModelHook
    suspend fun deleteCredentialScheduleSettings(
        credentialSchedule: CredentialScheduleInput
    ): Outcome<Boolean> {
        try {
            val response = api.putCredentialSchedule(credentialSchedule.lockId, credentialSchedule.otherUserId, credentialSchedule)
            val body = response.body()
            // Both a successful status and a non-null body are required; a successful status with
            // no body still becomes a failure.
            return if (response.isSuccessful && body != null) {
                Outcome.Success(body.responseSuccess())
            } else {
                Outcome.Failure(Exception("put schedule got error "))
            }
        } catch (e: Exception) {
            logger.error("exception", e)
            return Outcome.Failure(Exception("call create unverified user api error "))
        }
    }

    suspend fun getMatterVendorInfo(
        vendorIds: Collection<Int>,
    ): Result<List<MatterVendorInfo>, Throwable> {
        return wrapResult {
            api.getMatterVendorInfo(
                vendorIds.joinToString(",") { "$it" }
            )
        }
    }
}
