package com.bradalia.luna.network.http

import com.bradalia.luna.model.AddOwnersModel
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.User
import com.bradalia.luna.model.deviceResourceModel.DeviceResourcesResponse
import com.bradalia.luna.model.settings.accessManagement.pandorafingerprint.UpdatePandoraExternalCredentialInput
import com.bradalia.luna.network.http.model.MatterLockUsers
import com.bradalia.luna.utils.Result
import com.tallevo.device.core.model.DeviceId
import com.tallevo.device.core.model.DeviceType
import java.io.File
import java.util.concurrent.CancellationException
import retrofit2.HttpException
import unnamed.ApiEmpty
import unnamed.ApiFailure
import unnamed.ApiResponse
import unnamed.ApiSuccess
import unnamed.Done
import unnamed.Outcome
import unnamed.orDefault

class AugustAPIClientWrapper(
    private val api: LunaApiService,
) {

    companion object {
        /**
         * Exposed as a plain static field for Java callers.
         */
        @JvmField
        var requestCounter = 0L
    }

    suspend fun addUserToDoorbellResult(
        name: String,
        ownerId: String,
        doorbellId: String
    ): Outcome<Unit, Throwable> {
        val r = wrapResult2 {
            api.addDoorbellUser(
                ownerId = ownerId,
                doorbellId = doorbellId,
                body = mapOf("Name" to name)
            )
        }
        return if (r.isDone) {
            val body = r.getDone()
            Done(Unit)
        } else {
            // Reaching this branch means the result is not Done, so it is passed on with its value
            // type recast to Unit.
            @Suppress("UNCHECKED_CAST")
            r as Outcome<Unit, Throwable>
        }
    }

    suspend fun getDeviceResources(
        serialNumber: String,
        withCalibrationSteps: Boolean
    ): Outcome<DeviceResourcesResponse, Throwable> {
        return wrapResult2 {
            api.getAppDeviceResourcesRegistration(
                serialNumber = serialNumber,
                withCalibrationSteps = withCalibrationSteps
            )
        }
    }

    suspend fun putMatterLockUsers(
        deviceId: DeviceId,
        requestId: Long?,
        matterLockUsers: MatterLockUsers
    ): Outcome<Unit, Throwable> {
        // A non-lock id throws IllegalArgumentException here, before any request, instead of being
        // returned inside the Outcome.
        require(deviceId.type == DeviceType.LOCK) { "Unsupported device type: $deviceId" }
        return wrapResult2 {
            api.updateMatterLockUsers(
                deviceId = deviceId.id,
                requestId = requestId ?: 0,
                updateMatterLockUsersInputModel = matterLockUsers
            )
        }
    }

    suspend fun updatePandoraExternalPin(
        keypadId: String,
        otherUserId: String,
        requestBody: UpdatePandoraExternalCredentialInput
    ): Result<Unit> {
        val apiResult = try {
            ApiResponse.fromResponse(api.updateKeypadExternalCredential(keypadId, otherUserId, requestBody))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.fromException(e, null)
        }

        // ApiEmpty is treated as a failure even though the expected result is Unit.
        return when (apiResult) {
            is ApiSuccess -> Result.Success(Unit)
            is ApiFailure ->
                Result.Failure(Error(apiResult.error).orDefault("send api error - updatePandoraExternalPin"))
            is ApiEmpty -> Result.Failure(Error("send api empty - updatePandoraExternalPin"))
        }
    }

    /**
     * Throws NullPointerException if the user has no bestIdentifier.
     */
    suspend fun addUserToLock(user: User, lock: Lock, accessType: String): ApiResponse<AddOwnersModel> =
        addUserToLock(user.fullName(), user.bestIdentifier!!, lock.getID(), accessType, null, false, false)

    @Throws(HttpException::class, Exception::class, IllegalArgumentException::class)
    suspend fun getDeviceResourcesAuResult(
        serialID: String,
        withCalibrationSteps: Boolean
    ): Result<DeviceResourcesResponse> = when {
        // An empty serial returns a failure without calling the server.
        serialID.isEmpty() ->
            Result.Failure(IllegalArgumentException("SerialID is empty"))
        else -> {
            val res = try {
                ApiResponse.fromResponse(api.getAppDeviceResourcesWithCalibration(serialID, withCalibrationSteps))
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                ApiResponse.fromException(e, null)
            }
            // An empty response counts as a failure, not as a success with no body.
            when (res) {
                is ApiSuccess -> Result.Success(res.body)
                is ApiFailure -> Result.Failure(
                    res.error.orDefault("Error getting device resources with calibrationSteps")
                )
                is ApiEmpty -> Result.Failure(Exception("Error getting device resources with calibrationSteps"))
            }
        }
    }

    /**
     * The return type follows from restartDoorbell, so Success carries whatever body that call
     * yields.
     */
    suspend fun rebootDoorbell(doorbellId: String) = when (
        val r = try {
            ApiResponse.fromResponse(api.restartDoorbell(doorbellId))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.fromException(e, null)
        }
    ) {
        is ApiSuccess -> Result.Success(r.body)
        is ApiFailure -> Result.Failure(r.error.orDefault("Error rebooting doorbell"))
        is ApiEmpty -> Result.Failure(Exception("Error rebooting doorbell"))
    }

    suspend fun uploadLogs(zipFile: File): Result<Unit> {
        // Get the upload URL from the server
        val uploadUrlResult = getUploadUrl3()
        return when (uploadUrlResult) {
            is ApiSuccess -> {
                // Upload the file to the provided URL
                val uploadUrl = uploadUrlResult.body.uploadUrl
                uploadToUrl(uploadUrl, zipFile)
            }
            else -> {
                // Every non-success result from getUploadUrl3 ends up here, and its own error is
                // not kept.
                Result.Failure(IllegalStateException("error"))
            }
        }
    }
}
