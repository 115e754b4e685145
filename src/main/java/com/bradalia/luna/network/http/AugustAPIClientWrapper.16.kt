package com.bradalia.luna.network.http

import com.bradalia.luna.model.AddOwnersModel
import com.bradalia.luna.model.capability.CapabilitiesInput
import com.bradalia.luna.model.capability.response.deviceCapabilities.DeviceCapabilitiesResponse
import com.bradalia.luna.model.credential.Credential
import com.bradalia.luna.model.credential.CredentialInput
import com.bradalia.luna.model.credential.UpdateEntryCodeStates
import com.bradalia.luna.model.credential.schedule.CredentialScheduleInput
import com.bradalia.luna.model.credential.schedule.ScheduleCredential
import com.bradalia.luna.model.deviceResourceModel.DeviceResourcesResponse
import com.bradalia.luna.model.entrycode.EntryCodeState
import com.bradalia.luna.network.http.model.LockUserSettings
import com.bradalia.luna.network.http.model.LockUserSettingsBody
import com.bradalia.luna.utils.Result
import com.tallevo.device.core.model.DeviceId
import com.tallevo.device.core.model.DeviceType
import com.tallevo.foundation.model.UserId
import java.io.IOException
import java.util.concurrent.CancellationException
import retrofit2.HttpException
import unnamed.ApiEmpty
import unnamed.ApiFailure
import unnamed.ApiResponse
import unnamed.ApiSuccess
import unnamed.BindModelHook
import unnamed.ClientState
import unnamed.LoggerFactory
import unnamed.Outcome
import unnamed.orDefault

class AugustAPIClientWrapper(
    private val api: LunaApiService,
) {

    companion object {
        @JvmField
        var timestamp: Long = 0

        @JvmField
        val logger = LoggerFactory.getLogger(AugustAPIClientWrapper::class.java)

        @JvmField
        val state: ClientState = ClientState()
    }

    suspend fun getDeviceCapabilitiesSuspended(
        capabilitiesInput: CapabilitiesInput,
    ): ApiResponse<DeviceCapabilitiesResponse> {
        // Only non-null inputs become query parameters, so an all-null input sends none;
        // universalDeviceID goes out under the key "udID".
        val queryParams = mutableMapOf<String, String>()
        capabilitiesInput.deviceType?.let { queryParams["deviceType"] = it }
        capabilitiesInput.deviceID?.let { queryParams["deviceID"] = it }
        capabilitiesInput.serialNumber?.let { queryParams["serialNumber"] = it }
        capabilitiesInput.universalDeviceID?.let { queryParams["udID"] = it }
        // Cancellation is passed on; any other failure becomes an error response.
        return try {
            ApiResponse.create(api.getDeviceCapabilitiesResponse(queryParams))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.error(e, null)
        }
    }

    suspend fun putCredentialForUser(
        credentialInput: CredentialInput,
    ): Result<Map<EntryCodeState, List<Credential>>> {
        // The enum name is lowercased and the slot stringified, so slot 3 is sent as "3"; a null
        // hasRFID2FACode leaves validateAgainstExisting null.
        var cr = UpdateEntryCodeStates(
            pin = credentialInput.pin,
            credentialType = credentialInput.type.name.lowercase(),
            slot = credentialInput.slot.toString(),
            action = credentialInput.action,
            state = credentialInput.state,
            accessType = credentialInput.accessType?.lowercase(),
            accessTimes = credentialInput.accessTimes,
            accessRecurrence = credentialInput.accessRecurrence,
            validateAgainstExisting = credentialInput.hasRFID2FACode?.toString(),
        )
        try {
            var r = api.updateUserCredentials(credentialInput.lockId, credentialInput.otherUserId, cr)
            var rb = r.body()
            // A 2xx response with no body yields an empty map rather than a failure; any non-2xx
            // status becomes a Failure without the server's error detail.
            if (r.isSuccessful) {
                if (rb != null) {
                    return Result.Success(rb)
                }
                return Result.Success(mapOf())
            }
            return Result.Failure(Exception("put credential for user error "))
        } catch (e: Exception) {
            logger.error("exception", e)
            return Result.Failure(Exception("call create unverified user api error "))
        }
    }

    suspend fun updateLockUserSettings(
        deviceId: DeviceId,
        userId: UserId,
        operation: LockUserSettings.OperationType,
        applyMode: LockUserSettings.ApplyMode,
        userSettings: LockUserSettings
    ): Outcome<Unit, Throwable> {
        // This check runs outside wrapResult, so a non-lock device throws IllegalArgumentException
        // before any request is made.
        require(deviceId.type == DeviceType.LOCK) { "Unsupported device type: $deviceId" }

        return wrapResult {
            val body = LockUserSettingsBody(
                operation = operation,
                applyMode = applyMode,
                credentialSchedule = userSettings.credentialSchedule,
                matter = userSettings.matter
            )
            api.updateLockUserSettings(
                lockId = deviceId.id,
                otherUserId = userId.id,
                lockUserSettingsBody = body
            )
        }
    }

    // Call this backend with the doorbell id to add the user
    suspend fun addUserToDoorbell(userFullName: String,
                                  userId: String,
                                  doorbellId: String
    ): ApiResponse<AddOwnersModel> {
        return try {
            // The request body is a map with the single key "Name".
            val map = mapOf("Name" to userFullName)
            ApiResponse.create(api.addDoorbellUser(doorbellId, userId, map))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.error(e, null)
        }
    }

    @Throws(HttpException::class, IOException::class, IllegalArgumentException::class)
    suspend fun getDeviceResources(udID: String?, serialID: String?, hostHardwareID: String?, withRegistrationSteps: Boolean): DeviceResourcesResponse =
        api.getDeviceResources(udID, serialID, hostHardwareID, withRegistrationSteps)

    @BindModelHook()
    suspend fun putCredentialScheduleSettings(
        credentialSchedule: CredentialScheduleInput
    ): Result<ScheduleCredential> {
        try {
            var r = api.updateCredentialSchedule(
                credentialSchedule.lockId,
                credentialSchedule.otherUserId,
                credentialSchedule,
            )
            var response = r.body()
            // Unlike putCredentialForUser, a successful response with no body counts as a failure
            // here.
            if (!r.isSuccessful || response == null) {
                return Result.Failure(Exception("put schedule to server got error "))
            }
            return Result.Success(response)
        } catch (e: Exception) {
            logger.error("exception", e)
            return Result.Failure(Exception("call create unverified user api error "))
        }
    }

    suspend fun updateOfflineNotifications(isChecked: Boolean, bridgeId: String): Result<Unit> {
        // Checked posts the bridge system notification and unchecked deletes it; either call's
        // failure, except cancellation, becomes an error response.
        val apiResponse: ApiResponse<Unit> = if (isChecked) {
            try {
                ApiResponse.create(api.postBridgeSystemNotificationSuspend(bridgeId))
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                ApiResponse.error(e, null)
            }
        } else {
            try {
                ApiResponse.create(api.deleteBridgeNotificationsSystem(bridgeId))
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                ApiResponse.error(e, null)
            }
        }
        return when (apiResponse) {
            is ApiSuccess -> {
                Result.Success(Unit)
            }
            is ApiEmpty -> {
                // An empty response is reported as a failure, since success is only taken from
                // ApiSuccess.
                Result.Failure(Error("update bridge notification response empty"))
            }
            is ApiFailure -> {
                // orDefault supplies this message when the failure carries no error of its own.
                Result.Failure(apiResponse.error.orDefault("update bridge notification response error"))
            }
        }
    }
}
