package com.bradalia.luna.network.http

import android.text.TextUtils
import com.bradalia.luna.model.AddHouseLocationRequest
import com.bradalia.luna.model.Bridge
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.UniversalDeviceLocation
import com.bradalia.luna.network.http.AugustAPIClient.CreateHouseResponse
import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.toHexString
import java.io.IOException
import java.util.concurrent.CancellationException
import okhttp3.MediaType.Companion.toMediaType
import unnamed.ResponseBody
import retrofit2.HttpException
import retrofit2.Response
import unnamed.ApiEmpty
import unnamed.ApiFailure
import unnamed.ApiResponse
import unnamed.ApiSuccess
import unnamed.CipherAlgorithm
import unnamed.DataEncrypter
import unnamed.KeypadSettings
import unnamed.LoggerProvider
import unnamed.RemoteOperateCredentials
import unnamed.orDefault

class AugustAPIClientWrapper(private var api: LunaApiService) {

    companion object {
        private val LOG = LoggerProvider.getLogger(AugustAPIClientWrapper::class.java)
        private val dispatcher = "application/json; charset=UTF-8".toMediaType()
        var requestCounter = 0L

    }

    /**
     * Initial capacity matches the most entries possible: sn and v, plus state only during setup.
     */
    private fun bridgeQueryParams(bridge: Bridge?, isSetup: Boolean): MutableMap<String, String> {
        val params = HashMap<String, String>(if (isSetup) 3 else 2)
        // A null bridge or empty serial or firmware leaves those keys out, so the map may hold
        // only state, or be empty.
        if (bridge != null) {
            if (!TextUtils.isEmpty(bridge.serial)) {
                params["sn"] = bridge.serial
            }
            if (!TextUtils.isEmpty(bridge.firmVer)) {
                params["v"] = bridge.firmVer
            }
        }
        if (isSetup) {
            params["state"] = "setup"
        }
        return params
    }


    suspend fun getKeypadSettings(keypadId: String): Result<KeypadSettings> {
        val response: ApiResponse<KeypadSettings> = try {
            ApiResponse.of(api.getKeypadSettings(keypadId))
        } catch (e: CancellationException) {
            // Catching Exception below would also swallow coroutine cancellation, so it is
            // rethrown to let the caller's scope cancel normally.
            throw e
        } catch (e: Exception) {
            ApiResponse.error(e, null)
        }
        // Every outcome becomes a Result, so callers never see an exception from this call except
        // cancellation.
        return when (response) {
            is ApiSuccess -> Result.Success(response.body)

            is ApiFailure -> {
                Result.Failure(response.error.orDefault("Error Getting Keypad Settings"))
            }

            is ApiEmpty -> Result.Failure(Exception("Error Getting Keypad Settings: Empty Response"))
        }
    }

    /**
     * HTTP and network errors propagate to the caller instead of being wrapped in a Result.
     */
    @Throws(HttpException::class, IOException::class)
    private suspend fun sendRemoteCommand(
        lock: Lock,
        command: Bridge.BridgeOperation,
        async: Boolean,
        keepConnectionAlive: Boolean,
        intent: String,
        isSetup: Boolean,
        show5ghz: Boolean = false,
        overrideForTesting: Boolean = false,
        encrypter: DataEncrypter = DataEncrypter(CipherAlgorithm.AES_CBC_PKCS7PADDING_IV16BYTES)
    ): Response<ResponseBody> {

        // The token is built from the lock's remoteOperateSecret and the current time in
        // milliseconds, so each call sends a different payload.
        val remoteOperateSecret = lock.remoteOperateSecret
        val encrypted = remoteOperateSecret?.let {
            encrypter.encrypt(
                remoteOperateSecret.toByteArray(),
                System.currentTimeMillis().toString().toByteArray()
            )
        }
        val vector = encrypted?.let {
            RemoteOperateCredentials(
                encrypted.getInputVectorCopy()?.toHexString() ?: "",
                encrypted.getEncryptedPayload().toHexString()
            )
        }
        // A lock without remoteOperateSecret fails here with IllegalStateException, before any
        // request is made.
        checkNotNull(vector) { "requestToken can not be null" }
        val response = api.sendRemoteOperateCommand(
            lock.id,
            command.toString(),
            if (async) {
                "async"
            } else {
                "sync"
            },
            show5ghz,
            overrideForTesting,
            if (keepConnectionAlive) "persistent" else null,
            if (command == Bridge.BridgeOperation.STATUS) {
                // The intent is only passed along with STATUS; every other operation sends null.
                intent
            } else {
                null
            },
            bridgeQueryParams(lock.bridge, isSetup),
            vector
        )

        return checkNotNull(response) { "requestToken can not be null" }
    }

    suspend fun createHouse(houseName: String): Result<CreateHouseResponse> {
        val response: ApiResponse<CreateHouseResponse> = try {
            ApiResponse.of(api.createHouseWithBody(mapOf("HouseName" to houseName)))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.error(e, null)
        }
        return when (response) {
            is ApiSuccess -> Result.Success(response.body)

            is ApiFailure -> {
                Result.Failure(response.error.orDefault("Error in createHouse"))
            }

            is ApiEmpty -> Result.Failure(Exception("Empty in createHouse"))
        }
    }

    suspend fun getLocationsInHouse(houseId: String): Result<List<UniversalDeviceLocation>> {
        val response: ApiResponse<List<UniversalDeviceLocation>> = try {
            ApiResponse.of(api.getHouseLocations(houseId))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.error(e, null)
        }
        return when (response) {
            is ApiSuccess -> Result.Success(response.body)

            is ApiFailure -> {
                Result.Failure(response.error.orDefault("Error get location in house"))
            }

            is ApiEmpty -> Result.Failure(Exception("Error get location in house"))
        }

    }

    suspend fun createLocationInHouse(
        data: AddHouseLocationRequest,
        houseId: String
    ): Result<UniversalDeviceLocation> {
        val response: ApiResponse<UniversalDeviceLocation> = try {
            ApiResponse.of(api.addHouseLocation(data, houseId))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.error(e, null)
        }
        return when (response) {
            is ApiSuccess -> Result.Success(response.body)

            is ApiFailure -> {
                Result.Failure(response.error.orDefault("Error create location in house"))
            }

            is ApiEmpty -> Result.Failure(Exception("Error create location in house"))
        }
    }

    /**
     * A null deviceId is passed through unchanged to the battery request.
     */
    suspend fun getLockBatteryInfo(lockId: String, deviceId: String? = null) =
        wrapResult { api.getLockBatteryInfo(lockId, deviceId) }

}
