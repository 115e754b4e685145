package com.bradalia.luna.network.http

import com.bradalia.luna.model.SuccessResponse
import com.bradalia.luna.model.chooseWifiOptionsModel.ChooseWifiOptionsModel
import com.bradalia.luna.model.credential.CreateUserSlotResponse
import com.bradalia.luna.model.credential.CredentialType
import com.bradalia.luna.utils.Result
import java.util.concurrent.CancellationException
import unnamed.ApiEmpty
import unnamed.ApiFailure
import unnamed.ApiResponse
import unnamed.ApiSuccess
import unnamed.InitiateBleCommunicationRequest
import unnamed.InitiateBleCommunicationResponse
import unnamed.InviteUserRequest
import unnamed.Logger4
import unnamed.MessageResponse
import unnamed.RemotePublicKeyData
import unnamed.failureCause
import unnamed.ib9

class AugustAPIClientWrapper {

    /**
     * Must be assigned before any call, or the first access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var api: LunaApiService

    companion object {
        /**
         * Shared by all instances and must be set before getCredentialSlotForUser fails, since its
         * catch block logs through it.
         */
        lateinit var logger: Logger4

        var requestCounter: Long = 0L
    }

    suspend fun getWifiOptions(lockId: String): Result<ChooseWifiOptionsModel> {
        // Cancellation is passed on; any other failure becomes an error response.
        val result: ApiResponse<ChooseWifiOptionsModel> = try {
            ApiResponse.from(api.getLockWifiOptions(lockId))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.error(e, null)
        }
        return when (result) {
            is ApiSuccess -> Result.Success(result.body)
            is ApiEmpty -> Result.Failure(Error("Error Fetching Wifi Options: Empty Response"))
            is ApiFailure -> Result.Failure(failureCause(result.throwable, "Error Fetching wifi Options: Server Failed"))
        }
    }
    suspend fun updateEagleCameraLocation(doorbellId: String, locationId: String): Result<SuccessResponse> {
        // Cancellation is rethrown so coroutine cancellation still propagates; other exceptions
        // become an error response.
        val result: ApiResponse<MessageResponse> = try {
            ApiResponse.from(
                api.updateDoorbellInfo(
                    doorbellId,
                    ib9().apply {
                        D("locationID", locationId)
                    }
                )
            )
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.error(e, null)
        }
        val response =
            when (result) {
                is ApiSuccess -> Result.Success(SuccessResponse(result.body.message))
                is ApiEmpty -> Result.Failure(Exception("Error updating camera location"))
                is ApiFailure -> Result.Failure(failureCause(result.throwable, "Error updating camera location"))
            }

        return response
    }

    /**
     * Returns the raw ApiResponse, so callers must handle ApiEmpty and ApiFailure themselves.
     */
    suspend fun getBridgePublicKey(bridgeSerialNumber: String): ApiResponse<RemotePublicKeyData> {
        return try {
            ApiResponse.from(api.getBridgeWifiKey(bridgeSerialNumber))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.error(e, null)
        }
    }

    suspend fun initiateBLECommunication(
        data: InitiateBleCommunicationRequest,
        serialNumber: String
    ): Result<InitiateBleCommunicationResponse> {
        val result: ApiResponse<InitiateBleCommunicationResponse> = try {
            ApiResponse.from(api.initiateBleComm(data, serialNumber))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.error(e, null)
        }
        // Never returns Result.Failure: an empty body or a failed call throws
        // IllegalStateException, so callers must catch it.
        return when(result) {
            is ApiSuccess -> Result.Success(result.body)
            is ApiEmpty -> error("Error initiating BLE communication with hub")
            is ApiFailure -> throw IllegalStateException(
                failureCause(result.throwable, "Error initiating BLE communication with hub")
            )
        }
    }

    suspend fun updateEagleCameraName(doorbellId: String, newName: String): Result<MessageResponse> {

        val result: ApiResponse<MessageResponse> = try {
            ApiResponse.from(
                api.updateDoorbellInfo(
                    doorbellId,
                    ib9().apply {
                        D("name", newName)
                    }
                )
            )
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.error(e, null)
        }
        val response: Result<MessageResponse> =
            when (result) {
                is ApiSuccess -> Result.Success(result.body)
                is ApiEmpty -> Result.Failure(Exception("Error updating camera name"))
                is ApiFailure -> Result.Failure(failureCause(result.throwable, "Error updating camera name"))
            }
        return response
    }

    suspend fun getCredentialSlotForUser(
        lockId: String,
        otherUserId: String,
        credentialType: CredentialType,
        userApiType: Int
    ): Result<CreateUserSlotResponse> {
        return try {
            // The enum constant's name is sent in lower case.
            val credentialTypeString = credentialType.name.lowercase()
            val resp = api.createUserCredentialSlot(
                lockId,
                otherUserId,
                credentialTypeString,
                userApiType
            )
            // A response that is not successful fails here, before its body is read.
            if (!resp.g()) {
                return Result.Failure(Exception("call get slot for user error "))
            }
            val slotResponse = resp.a()
            // A missing body or a negative slot number counts as failure; slot 0 is accepted.
            if (slotResponse != null && slotResponse.slot >= 0) {
                Result.Success(slotResponse)
            } else {
                Result.Failure(Exception("call get slot for user error "))
            }
        }catch (e:Exception) {
            logger.log("exception",e)
            Result.Failure(Exception("call create unverified user api error "))
        }
    }

    suspend fun inviteUserToAResource(request: InviteUserRequest): Result<MessageResponse> {
        val result: ApiResponse<MessageResponse> = try {
            ApiResponse.from(api.inviteUser(request))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.error(e, null)
        }
        // The empty case carries an Error rather than an Exception.
        return when (result) {
            is ApiSuccess -> Result.Success(result.body)
            is ApiEmpty -> Result.Failure(Error("Empty Response - Error inviting a user to a device."))
            is ApiFailure -> Result.Failure(
                failureCause(result.throwable, "Error Response - Error inviting a user to a device.")
            )
        }
    }

}
