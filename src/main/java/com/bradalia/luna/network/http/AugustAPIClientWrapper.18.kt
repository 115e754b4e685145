package com.bradalia.luna.network.http

import com.bradalia.luna.model.AddOwnersModel
import com.bradalia.luna.model.AddUserToLockBody
import com.bradalia.luna.model.credential.CreateUserSlotResponse
import com.bradalia.luna.model.credential.CredentialType
import com.bradalia.luna.model.deviceResourceModel.DeviceResourcesResponse
import com.bradalia.luna.ui.setup.lock.remoteFactoryReset.model.FactoryResetStatusResponse
import com.bradalia.luna.utils.Result
import com.tallevo.error.AugustError
import java.io.File
import java.util.concurrent.CancellationException
import unnamed.ApiEmpty
import unnamed.ApiFailure
import unnamed.ApiResponse
import unnamed.ApiSuccess
import unnamed.DeviceSetupOutcome
import unnamed.EventData2
import unnamed.bte
import unnamed.iya
import unnamed.jse
import unnamed.lrb
import unnamed.orDefault
import unnamed.rse
import unnamed.wpe

/**
 * Wraps LunaApiService calls so that network and parsing exceptions come back as ApiResponse or
 * Result values, while coroutine cancellation still propagates to the caller.
 */
class AugustAPIClientWrapper(private var api: LunaApiService) {

    suspend fun addUserToLock(
        userFullName: String,
        userId: String,
        lockId: String,
        accessType: String,
        phoneNumber: String?,
        isUnverifiedAlwaysUserAllowed: Boolean,
        isHouseUserAllowed: Boolean
    ): ApiResponse<AddOwnersModel> {
        return try {
            val response = api.addUserToLock(
                userId,
                lockId,
                accessType,
                isUnverifiedAlwaysUserAllowed,
                isHouseUserAllowed,
                AddUserToLockBody(userFullName, phoneNumber)
            )
            ApiResponse.from(response)
        } catch (e: CancellationException) {
            // Must come before the generic Exception catch. Otherwise cancelling the coroutine
            // would be reported as an API error and the job would keep running.
            throw e
        } catch (e: Exception) {
            ApiResponse.error(e, null)
        }
    }

    suspend fun getDeviceResourcesWithSerialNumber(
        deviceSerialNumber: String
    ): Result<DeviceResourcesResponse> {
        // An empty response is treated as an error, because callers need the resources body.
        return when (val devResResponse =
            try {
                ApiResponse.from(api.getAppDeviceResourcesWithCalibration(deviceSerialNumber, null))
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                ApiResponse.error(e, null)
            }) {
            is ApiSuccess -> Result.Success(devResResponse.body)
            is ApiEmpty -> Result.Failure(Exception("Error getting resources for alarm device"))
            is ApiFailure -> Result.Failure(orDefault(devResResponse.error, "Error getting resources for alarm device"))
        }
    }

    suspend fun remoteFactoryReset(): ApiResponse<List<FactoryResetStatusResponse>> {
        return try {
            val response = api.getFactoryResetRequests()
            ApiResponse.from(response)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.error(e, null)
        }
    }

    private suspend fun uploadToUrl(uploadUrl: String, zipFile: File): Result<Unit> {
        val uploadBody = wpe.a_4.c(null, zipFile)

        return when (
            val zipUploadResponse =
                try {
                    // A new service is created for each upload and bound to the given URL.
                    val uploadApiService = UploadApi.factory.create(uploadUrl)
                    ApiResponse.from(uploadApiService.uploadFile(uploadUrl, uploadBody))
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    ApiResponse.error(e, null)
                }
        ) {
            is ApiSuccess -> Result.Success(Unit)
            else -> Result.Failure(IllegalStateException("error"))
        }
    }

    /**
     * The API receives the credential type's id, not the enum itself.
     */
    suspend fun allocateCredential(
        lockId: String,
        userId: String,
        credentialType: CredentialType,
        slot: Int
    ) = wrapResult { api.createUserCredentialSlot(lockId, userId, credentialType.id, slot) }

    suspend fun getDeviceSetupBySerialNumber(serialNumber: String): Result<DeviceSetupOutcome> {
        // An empty response is a failure, in the same way as for device resources.
        return when (
            val response =
                try {
                    ApiResponse.from(api.getDeviceSetup(serialNumber))
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    ApiResponse.error(e, null)
                }
        ) {
            is ApiSuccess -> Result.Success(response.body)
            is ApiEmpty -> Result.Failure(Exception("Error getting device setup"))
            is ApiFailure -> Result.Failure(orDefault(response.error, "Error getting device setup"))
        }
    }

    suspend fun removeLockInfoProperty(lockId: String, propertyName: String): ApiResponse<EventData2> {
        return try {
            // Clears the property by sending it with a null value
            val response =
                api.putLockDetails(
                    lockId,
                    wpe.a_4.h("{ \"$propertyName\": null }", dispatcher)
                )
            ApiResponse.from(response)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.error(e, null)
        }
    }

    private suspend fun <T> wrapResult(
        body: suspend () -> jse<T>
    ): rse<T, Throwable> =
        try {
            // An empty success counts as a failure, so callers only ever get a body on success.
            // Any other thrown exception is returned as the failure value.
            when (val apiResponse = ApiResponse.from(body())) {
                is ApiSuccess -> bte.b(apiResponse.body)
                is ApiEmpty -> bte.a(AugustError.FACTORY.fromResponse(apiResponse, "Unexpectedly empty response"))
                is ApiFailure -> bte.a(apiResponse.error)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (exception: Exception) {
            bte.a(exception)
        }

    companion object {
        private var requestCounter = 0L
        private lateinit var logger: iya
        private lateinit var dispatcher: lrb
    }
}
