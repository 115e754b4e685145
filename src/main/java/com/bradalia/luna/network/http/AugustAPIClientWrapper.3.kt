package com.bradalia.luna.network.http

import com.bradalia.luna.alarms.model.AlarmDevice
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.policies.LockPolicyResponse
import com.bradalia.luna.network.http.model.LockPartnerIntegrationStatus
import com.bradalia.luna.utils.Result
import com.tallevo.device.core.model.DeviceId
import com.tallevo.device.core.model.DeviceType
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.newFixedThreadPoolContext
import org.slf4j.Logger
import retrofit2.HttpException
import unnamed.AlarmTestMode
import unnamed.ApiEmpty
import unnamed.ApiFailure
import unnamed.ApiResponse
import unnamed.MessageResponse
import unnamed.SatisfactionRating
import unnamed.SuccessResponse
import unnamed.ib9
import unnamed.jse
import unnamed.orDefault
import unnamed.rse

/**
 * Most methods here turn exceptions other than cancellation into Result.Failure.
 * getLockPolicyResponseCoroutines and getLockInfoAsLock let exceptions from the request itself
 * reach the caller.
 */
class AugustAPIClientWrapper(private var api: LunaApiService) {

    /**
     * Companion state is shared by every instance of this wrapper.
     */
    companion object {
        private var requestCounter = 0L

        /**
         * Reading this before it is assigned throws UninitializedPropertyAccessException.
         */
        lateinit var logger: Logger

        @OptIn(ExperimentalCoroutinesApi::class, DelicateCoroutinesApi::class)
        private val dispatcher = newFixedThreadPoolContext(3, "AugustAPI")
    }

    /**
     * Deletes the Airbnb Auth Token
     */
    suspend fun deleteAirbnbAuthTokenSuspended(): Result<Unit> {
        // Cancellation is rethrown; any other failure becomes an error response.
        val apiResponse = try {
            ApiResponse.fromResponse(api.deleteAirbnbAuthToken())
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.fromException(e, null)
        }
        // An empty response is reported as a failure even though no exception was thrown.
        return when (apiResponse) {
            is SuccessResponse -> Result.Success(Unit)
            is ApiEmpty -> Result.Failure(Exception("Error Deleting AirbnbAuthToken"))
            is ApiFailure -> Result.Failure(apiResponse.exception.orDefault("Error Deleting AirbnbAuthToken"))
        }
    }

    /**
     * Sets an alarm hub's test mode.
     *
     * @param alarmId
     */
    suspend fun setAlarmHubTestMode(alarmId: String, testMode: Boolean): Result<AlarmTestMode> {
        val prop = AlarmTestMode(testMode)
        val apiResponse = try {
            ApiResponse.fromResponse(api.setAlarmTestMode(prop, alarmHubId = alarmId))
        } catch (e: CancellationException) {
            // Rethrown so coroutine cancellation propagates instead of becoming a failure result.
            throw e
        } catch (e: Exception) {
            ApiResponse.fromException(e, null)
        }
        return when (apiResponse) {
            is SuccessResponse -> Result.Success(apiResponse.body)
            is ApiEmpty -> Result.Failure(Exception("Error setting alarm hub test mode to $testMode"))
            is ApiFailure -> Result.Failure(apiResponse.exception.orDefault("Error setting alarm hub test mode to $testMode"))
        }
    }

    /**
     * Deregister a device from an alarm
     */
    suspend fun deleteAlarmDevice(alarmPeripheralDevice: AlarmDevice): Result<MessageResponse> {
        val response = try {
            ApiResponse.fromResponse(api.deleteAlarmDevice(alarmPeripheralDevice.alarmId, alarmPeripheralDevice.getID()))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.fromException(e, null)
        }
        when (response) {
            is SuccessResponse -> return Result.Success(response.body)
            is ApiEmpty -> return Result.Failure(exception = Exception("Error Deleting alarm device"))
            is ApiFailure -> {
                return Result.Failure(exception = response.exception.orDefault("Error Deleting alarm device"))
            }
        }
    }

    suspend fun getLockPartnerIntegrationStatus(deviceId: DeviceId, siteName: String): rse<LockPartnerIntegrationStatus, Throwable> {
        // A non-lock id fails with IllegalArgumentException before any request is made. Only
        // deviceId.id is sent.
        require(deviceId.type == DeviceType.LOCK) { "Unsupported device type: $deviceId" }
        return wrapResult { api.getLockPartnerIntegrationStatus(deviceId.id, siteName) }
    }

    suspend fun setAppReviewPromptDismissed(selectedOption: SatisfactionRating): rse<Unit, Throwable> {
        val jsonObject = ib9().apply {
            val data = ib9().apply {
                D("choice", selectedOption.value)
            }
            A("data", data)
        }
        return wrapResult {
            api.dismissAppReviewPrompt(jsonObject)
        }
    }

    suspend fun deleteAlarmHub(alarmId: String): Result<MessageResponse> {
        val apiResponse = try {
            ApiResponse.fromResponse(api.deleteAlarm(alarmId))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.fromException(e, null)
        }
        return when (apiResponse) {
            is SuccessResponse -> Result.Success(apiResponse.body)
            is ApiEmpty -> Result.Failure(Exception("Error deleting alarm hub."))
            is ApiFailure -> Result.Failure(apiResponse.exception.orDefault("Error deleting alarm hub."))
        }
    }

    /**
     * Get Lock's policy
     */
    @Throws(HttpException::class, IOException::class)
    suspend fun getLockPolicyResponseCoroutines(lockId: String?): Result<LockPolicyResponse> {
        // A null lockId throws NullPointerException before any request is sent.
        val policyResponse: jse<LockPolicyResponse> = api.getLockSettings(lockId!!)
        val body: LockPolicyResponse? = policyResponse.a()
        // Success needs both checks to pass. Otherwise the caller gets a generic message without
        // the response's status or error body.
        if (policyResponse.g() && body != null) {
            return Result.Success(body)
        }
        return Result.Failure(exception = Exception("get lock policy api error "))
    }

    suspend fun getLockInfoAsLock(lockID: String): Result<Lock> {
        // Incremented before the request, so failed requests are counted too.
        requestCounter++
        val json: ib9 = api.getLock(lockID)
        // Only the Lock construction is guarded. Exceptions from api.getLock propagate.
        return try {
            Result.Success(Lock(json))
        } catch (e: Exception) {
            // Only the message is kept, so the original exception type and stack trace are lost.
            Result.Failure(Exception(e.message))
        }
    }
}
