package com.bradalia.luna.network.http

import com.bradalia.luna.model.AddOwnersModel
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.User
import com.bradalia.luna.model.capability.CapabilitiesInput
import com.bradalia.luna.model.capability.response.deviceCapabilities.DeviceCapabilitiesResponse
import com.bradalia.luna.model.credential.Credential
import com.bradalia.luna.model.credential.CredentialType
import com.bradalia.luna.model.doorbell.Doorbell
import com.bradalia.luna.model.entrycode.EntryCodeState
import com.bradalia.luna.model.policies.LockPolicyResponse
import com.bradalia.luna.utils.LunaResult
import com.tallevo.device.communication.model.LockOperation
import com.tallevo.device.core.model.DeviceId
import java.io.IOException
import java.util.HashMap
import java.util.concurrent.CancellationException
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import retrofit2.HttpException
import unnamed.AddLockCoronadoBody
import unnamed.AddUnverifiedUserRequest
import unnamed.AddUnverifiedUserResponse
import unnamed.ApiEmpty
import unnamed.ApiFailure
import unnamed.ApiOutcome
import unnamed.ApiResponse2
import unnamed.BatteryInfoRequest
import unnamed.BindModelHook
import unnamed.JsonPayload
import unnamed.Logger4
import unnamed.SuccessResponse2
import unnamed.failureThrowable

/**
 * Wraps [LunaApiService] calls and converts their responses into result types.
 */
class AugustAPIClientWrapper(private var api: LunaApiService) {

    companion object {
        var requestCounter = 0L

        private val logger: Logger4 = Loggers.getLogger(AugustAPIClientWrapper::class)

        val dispatcher = JumpKits.newSingleThreadDispatcher()
    }

    /**
     * Persists lock config updates
     */
    suspend fun updateLockInfo(lock: Lock, json: JsonPayload): ApiResponse2<JsonPayload> {
        return try {
            ApiResponse2.from(api.putLockInfo(lock.id, json))
        } catch (ce: CancellationException) {
            // Cancellation is rethrown so the coroutine stops, instead of the cancellation being
            // turned into an error response.
            throw ce
        } catch (e: Exception) {
            ApiResponse2.error2(e, null)
        }
    }

    /**
     * Adds a lock to the coronado through a cloud call.
     */
    suspend fun addLockToCoronado(bridgeId: String, lockId: String): LunaResult<Unit> {
        // An empty body counts as a failure even though the success type carries no data.
        return when (val response = try { ApiResponse2.from(api.addBridgeLocks(bridgeId, AddLockCoronadoBody(lockId))) }
            catch (ce: CancellationException) { throw ce } catch (e: Exception) { ApiResponse2.error2(e, null) }) {
            is SuccessResponse2 -> LunaResult.Success(response.body)
            is ApiEmpty -> LunaResult.Failure(Error("add lock to coronado response empty"))
            is ApiFailure -> LunaResult.Failure(failureThrowable(response.error, "add lock to coronado error"))
        }
    }

    @BindModelHook
    suspend fun getCredentialsByLockAndType(lockId: String, credentialType: CredentialType): LunaResult<Map<EntryCodeState, List<Credential>>> {
        try {
            // The credential type is sent as its enum constant name in lower case.
            val response = api.getLockCredentialsByType(lockId, credentialType.name.lowercase())
            val body = response.body()
            // A successful call with no body is treated as a success with no credentials, not as a
            // failure.
            return if (response.isSuccessful) {
                if (body != null) {
                    LunaResult.Success(body)
                } else {
                    LunaResult.Success(emptyMap())
                }
            } else {
                LunaResult.Failure(Exception("get credentials by lockID and credential type for user got error "))
            }
        } catch (e: Exception) {
            logger.e("exception", e)
            return LunaResult.Failure(Exception("call getCredentialsByLockAndType api error "))
        }
    }

    suspend fun logLockOperationSuccess(deviceId: DeviceId, operation: LockOperation): ApiOutcome<JsonPayload, Throwable> {
        // The mechanical and crypto results are always reported as success. The timestamp is the
        // current UTC time in ISO-8601 form.
        val params = mapOf(
            "action" to operation.name.lowercase(),
            "mechanical" to "success",
            "crypto" to "success",
            "dateTime" to DateTime.now(DateTimeZone.UTC).toString()
        )

        return wrapResult {
            api.updateLockUsage(deviceId.id, params)
        }
    }

    /**
     * This is the same as the Lock overload, but it takes the id directly.
     */
    suspend fun updateLockInfo(lockId: String, json: JsonPayload): ApiResponse2<JsonPayload> {
        return try {
            ApiResponse2.from(api.putLockInfo(lockId, json))
        } catch (ce: CancellationException) {
            throw ce
        } catch (e: Exception) {
            ApiResponse2.error2(e, null)
        }
    }

    suspend fun addUnverifiedUser(
        addUnverifiedUserRequest: AddUnverifiedUserRequest
    ): LunaResult<AddUnverifiedUserResponse> {
        return when (val response = try {
            ApiResponse2.from(api.addUnverifiedUserAccess(addUnverifiedUserRequest))
        } catch (ce: CancellationException) { throw ce } catch (e: Exception) { ApiResponse2.error2(e, null) }) {
            is SuccessResponse2 -> LunaResult.Success(response.body)
            is ApiEmpty -> LunaResult.Failure(Error("send api empty - addUnverifiedUser"))
            is ApiFailure -> LunaResult.Failure(failureThrowable(response.error, "send api error - addUnverifiedUser"))
        }
    }

    /**
     * Returns a wrapped response
     */
    fun getDeviceCapabilities(
        capabilitiesInput: CapabilitiesInput
    ): ApiResponse2<DeviceCapabilitiesResponse> {
        // Only non-null inputs become query parameters. universalDeviceID is sent under the key
        // udID.
        val params = mutableMapOf<String, String>()
        capabilitiesInput.deviceType?.let {
            params["deviceType"] = it
        }
        capabilitiesInput.deviceID?.let {
            params["deviceID"] = it
        }
        capabilitiesInput.serialNumber?.let {
            params["serialNumber"] = it
        }
        capabilitiesInput.universalDeviceID?.let {
            params["udID"] = it
        }

        // blockingGet blocks the calling thread until the request completes, so this function is
        // not suspending. Any error it throws becomes an error response below.
        return try { ApiResponse2.from(api.getDeviceCapabilitiesAsync(params).blockingGet()) } catch (ce: CancellationException) {
            throw ce
        } catch (e: Exception) { ApiResponse2.error2(e, null) }
    }

    suspend fun postLockBatteryInfo(lockId: String, voltageMv: Int) = wrapResult {
        api.postLockBattery(lockId, BatteryInfoRequest(voltageMv))
    }

    @Throws(HttpException::class, IOException::class)
    suspend fun updateLockPolicy(
        lockID: String?,
        secureRemoteAccess: Boolean?,
        hideEntryCodes: Boolean?,
        latchTime: Int?,
        activationPulseLength: Int?,
        vacationMode: Boolean?,
        privacyMode: Boolean?,
        batteryEmail: Boolean?,
        batteryPush: Boolean?,
        batteryText: Boolean?
    ): LockPolicyResponse {

        // Null arguments are left out, so only the given policies are sent. Values go as strings,
        // e.g. latchTime 30 becomes relatchTimerSec="30".
        val policiesMap = HashMap<String, String>()

        secureRemoteAccess?.let { policiesMap["secureRemoteAccess"] = it.toString() }
        hideEntryCodes?.let { policiesMap["hideEntryCodes"] = it.toString() }
        latchTime?.let { policiesMap["relatchTimerSec"] = it.toString() }
        activationPulseLength?.let { policiesMap["activationPulseLength"] = it.toString() }
        vacationMode?.let { policiesMap["vacationMode"] = it.toString() }
        privacyMode?.let { policiesMap["privacyMode"] = it.toString() }
        batteryEmail?.let { policiesMap["batteryEmail"] = it.toString() }
        batteryPush?.let { policiesMap["batteryPush"] = it.toString() }
        batteryText?.let { policiesMap["batteryText"] = it.toString() }

        // lockID must be non-null. A null value throws NullPointerException before any request is
        // made.
        return api.updateLockSettings(lockID!!, policiesMap)
    }

    suspend fun addDoorbellOwner(doorbell: Doorbell, user: User): ApiResponse2<AddOwnersModel> {
        // bestIdentifier and doorbell.id must be non-null, or NullPointerException is thrown
        // before any request is made.
        return addUserToDoorbell(user.fullName(), user.bestIdentifier!!, doorbell.id!!)
    }
}
