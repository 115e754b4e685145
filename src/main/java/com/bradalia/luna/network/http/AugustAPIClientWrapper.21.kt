package com.bradalia.luna.network.http

import com.bradalia.luna.model.CreateBridgeBody
import com.bradalia.luna.model.MyHouseData
import com.bradalia.luna.model.bridge.CreateBridgeResponse
import com.bradalia.luna.model.keypadHandshake.KeypadHandshakeKeysResponse
import com.bradalia.luna.settings.keypad.model.KeypadResetCode
import com.bradalia.luna.utils.Result
import com.tallevo.device.core.model.DeviceId
import com.tallevo.device.core.model.DeviceType
import java.util.concurrent.CancellationException
import unnamed.ApiEmpty
import unnamed.ApiFailure
import unnamed.ApiResponse
import unnamed.ApiSuccess
import unnamed.Result2
import unnamed.ServerType
import unnamed.orDefault

// Wraps the API service, turning each API response into a Result.
class AugustAPIClientWrapper(private val api: LunaApiService) {

    companion object {
        private var requestCounter = 0L
    }

    suspend fun getHouseList(): Result<List<MyHouseData>> {
        val response = try {
            ApiResponse.fromResponse(api.getMyHouses())
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.fromException(e, null)
        }
        // A body-less reply counts as a failure, not as an empty house list, so callers cannot
        // tell it apart from an error by the result type alone.
        return when (response) {
            is ApiSuccess -> Result.Success(response.body)
            is ApiEmpty -> Result.Failure(Exception("Empty house list"))
            is ApiFailure -> Result.Failure(response.error.orDefault("Error house list"))
        }
    }

    /* Resend an SMS invite */
    suspend fun resendSmsInvite(deviceId: DeviceId, userId: String): Result2<Unit, Throwable> {
        // A non-lock id throws IllegalArgumentException here, before any request is made, rather
        // than coming back as a failure inside the result.
        require(deviceId.type == DeviceType.LOCK) { "Unsupported device type: $deviceId" }
        return wrapResult {
            api.resendLockSmsInvite(deviceId.id, userId)
        }
    }

    suspend fun createBridgeFromModel(mfgBridgeId: String, lockId: String, model: ServerType): Result<CreateBridgeResponse> {
        // Only the model's alias string is sent to the server.
        return createBridge(mfgBridgeId, lockId, model.serverTypeAlias)
    }

    /**
     * Get keypad handshake key
     */
    suspend fun getKeypadHandshakeKey(lockID: String, keypadID: String): Result<KeypadHandshakeKeysResponse?> {
        val response = try {
            ApiResponse.fromResponse(api.getKeypadOfflineKeys(keypadId = keypadID, lockId = lockID))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.fromException(e, null)
        }
        // Even though the success type is nullable, an empty reply is reported as a failure, not
        // as Success(null).
        return when (response) {
            is ApiSuccess -> Result.Success(response.body)
            is ApiEmpty -> Result.Failure(Error("send api empty - getKeypadHandshakeKey"))
            is ApiFailure -> Result.Failure(response.error.orDefault("send api error - getKeypadHandshakeKey"))
        }
    }

    suspend fun resetLock(lockID: String): Result<Boolean> {
        val response = try {
            ApiResponse.fromResponse(api.deleteLock(lockID))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.fromException(e, null)
        }
        // A successful call can still yield Success(false), because the value comes from the
        // response body, not from the HTTP outcome.
        return when (response) {
            is ApiSuccess -> Result.Success(response.body.responseSuccess())
            is ApiEmpty -> Result.Failure(Exception("Error reset lock, empty response"))
            is ApiFailure -> Result.Failure(response.error.orDefault("Error reset lock, error response"))
        }
    }

    private suspend fun createBridge(mfgBridgeId: String, lockId: String, model: String): Result<CreateBridgeResponse> {
        val response = try {
            ApiResponse.fromResponse(
                api.createBridge(CreateBridgeBody(mfgBridgeId = mfgBridgeId, lockId = lockId, model = model))
            )
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.fromException(e, null)
        }
        return when (response) {
            is ApiSuccess -> Result.Success(response.body)
            is ApiEmpty -> Result.Failure(Error("create bridge response empty"))
            is ApiFailure -> Result.Failure(response.error.orDefault("create bridge error"))
        }
    }

    /**
     * Get keypad reset Code
     */
    suspend fun getKeypadResetCode(keypadId: String): Result<KeypadResetCode> {
        val response = try {
            ApiResponse.fromResponse(api.getKeypadResetCode(keypadId))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.fromException(e, null)
        }
        return when (response) {
            is ApiSuccess -> Result.Success(response.body)
            is ApiFailure -> Result.Failure(response.error.orDefault("Error Fetching Keypad Reset Code"))
            is ApiEmpty -> Result.Failure(Exception("Error Fetching Keypad Reset Code: Empty Response"))
        }
    }

    suspend fun sendNotificationType(notificationId: String): Result2<Unit, Throwable> {
        return wrapResult { api.deleteNotification(notificationId) }
    }
}
