package com.bradalia.luna.network.http

import com.bradalia.luna.model.Bridge
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.SuccessResponse
import com.bradalia.luna.model.User
import com.bradalia.luna.model.calibration.calibrationModels.CalibrationTypeResourcesModel
import com.bradalia.luna.model.credential.CreateUnverifiedUsersResponse
import com.bradalia.luna.model.credential.CredentialType
import com.bradalia.luna.model.schedule.AbstractSchedule
import com.bradalia.luna.model.schedule.Rule
import com.bradalia.luna.model.schedule.RuleRequest
import com.bradalia.luna.model.userAccess.RuleIdResponse
import com.bradalia.luna.network.http.response.LockInfoResponse
import com.bradalia.luna.utils.Result
import unnamed.ApiEmpty
import unnamed.ApiFailure
import unnamed.ApiResponse
import unnamed.ApiResponse2
import unnamed.Dispatcher
import unnamed.GsonProvider2
import unnamed.JsonObject
import unnamed.Logger4
import unnamed.ResultWrapper
import unnamed.SuccessResponse2
import unnamed.orDefault
import java.io.IOException
import java.util.HashMap
import java.util.concurrent.CancellationException
import org.joda.time.DateTimeZone
import org.joda.time.format.DateTimeFormatter
import org.joda.time.format.ISODateTimeFormat
import retrofit2.HttpException

class AugustAPIClientWrapper(private val api: LunaApiService) {

    /* remote */

    @Throws(HttpException::class, IOException::class)
    suspend fun sendRemoteCommandSync(
        lock: Lock,
        bridgeOperation: Bridge.BridgeOperation,
        keepAlive: Boolean,
        isSetup: Boolean,
        show5ghz: Boolean,
        overrideForTesting: Boolean
    ): JsonObject {
        // HTTP failures come back as a JsonObject carrying an "error" key rather than as a thrown
        // HttpException; only exceptions raised before a response arrives propagate.
        val response = sendRemoteCommand(lock, bridgeOperation, false, keepAlive, null, isSetup, show5ghz, overrideForTesting)
        if (response.isSuccessful()) {
            val gson = GsonProvider2.getGson()
            return try {
                // `use` closes the body after reading so the connection is released even if
                // parsing fails.
                response.body()!!.use { body ->
                    gson.getAdapter(JsonObject::class.java).read(gson.newJsonReader(body.charStream()))
                }
            } catch (e: IOException) {
                // A successful status with an unreadable body still returns an object, with the
                // read exception's message under "error".
                JsonObject().apply { addProperty("error", e.message) }
            }
        }
        // Parse the error body; a missing or unreadable body yields an empty object
        val errorJson = runCatching {
            val gson = GsonProvider2.getGson()
            response.errorBody()?.use { errorBody ->
                gson.getAdapter(JsonObject::class.java).read(gson.newJsonReader(errorBody.charStream()))
            }
        }.getOrNull() ?: JsonObject()
        // A server-supplied "error" value is kept; the HTTP status message is used only when the
        // parsed body lacks one.
        if (!errorJson.has("error")) {
            errorJson.addProperty("error", HttpException(response).message())
        }
        return errorJson
    }

    /* rules & schedules */

    suspend fun createRuleForUser(
        user: User,
        lockId: String,
        rule: Rule
    ): ApiResponse2<RuleIdResponse> {
        return createRuleForLockUser(user.fullName(), user.getUserID(), lockId, rule, null, false, false)
    }

    suspend fun createRuleForLockUser(
        userFullName: String, userId: String, lockId: String, rule: Rule,
        phoneNumber: String?, isUnverifiedScheduledUserAllowed: Boolean, isHouseUserAllowed: Boolean
    ): ApiResponse2<RuleIdResponse> {
        // Start and end times are printed as ISO-8601 in UTC whatever the device zone, while the
        // RFC 5545 string below is built in the device's default zone.
        val isoFormatter: DateTimeFormatter = ISODateTimeFormat.dateTime().withZone(DateTimeZone.UTC)

        val request = when (rule.getType()) {
            // ALWAYS rules produce an error response without any request being sent.
            Rule.Type.ALWAYS -> return ApiResponse2.error2(IllegalArgumentException("always no need to set , you must had wrong call"), null)
            Rule.Type.TEMPORARY -> {
                val startDate = isoFormatter.print(rule.getStartTime())
                val endDate = isoFormatter.print(rule.getEndTime())
                RuleRequest(startDate, endDate, userFullName, null, null, phoneNumber)
            }
            Rule.Type.RECURRING -> {
                val rfc5545String = rule.getRFC5545String(DateTimeZone.getDefault())
                val startDate = isoFormatter.print(rule.getStartTime())
                val endDate = isoFormatter.print(rule.getEndTime())
                // The rrule is taken from the same RFC 5545 string sent alongside it, so both
                // fields describe one recurrence.
                val rrule = AbstractSchedule.extractRRuleFromRFC5545String(rfc5545String)
                RuleRequest(startDate, endDate, userFullName, rrule, rfc5545String, phoneNumber)
            }
        }
        return try {
            ApiResponse2.from(
                api.createRuleWithUser(
                    lockId, userId, isUnverifiedScheduledUserAllowed, isHouseUserAllowed, request
                )
            )
        } catch (e: Exception) {
            // CancellationException is rethrown so coroutine cancellation still propagates; every
            // other exception becomes an error response.
            when (e) {
                is CancellationException -> throw e
                else -> ApiResponse2.error2(e, null)
            }
        }
    }

    /* locks and bridges */

    @Throws(HttpException::class, IOException::class)
    suspend fun getCalibrationTypeResources(lockId: String): CalibrationTypeResourcesModel {
        return api.getLockCalibrationResources(lockId)
    }

    suspend fun sendRemoteFactoryResetRequest(jsonObject: JsonObject): ApiResponse2<Unit> {
        return try {
            ApiResponse2.from(api.deleteDeviceResetRequest(jsonObject))
        } catch (e: Exception) {
            when (e) {
                is CancellationException -> throw e
                else -> ApiResponse2.error2(e, null)
            }
        }
    }

    suspend fun createUnverifiedUsersForCredential(
        credentialType: CredentialType,
        user: User,
        lockId: String
    ): Result<CreateUnverifiedUsersResponse> {

        // Capacity 5 matches the most keys put below; "phone" is added only when the user has a
        // number, so the key is omitted rather than sent as null.
        val fieldMap: MutableMap<String, String> = HashMap<String, String>(5).apply {
            put("lockID", lockId)
            // The enum name is lowercased before sending.
            put("credentialType", credentialType.name.lowercase())
            put("firstName", user.firstName)
            put("lastName", user.lastName)
            user.getPhoneNumber()?.let { put("phone", it) }
        }

        val restCreateUnverifiedUsersResponse: ApiResponse<*> = try {
            api.createUnverifiedUserBody(fieldMap)
        } catch (e: Exception) {
            // Any exception is logged and the caller gets only a generic failure message.
            logger.error("exception", e)
            return Result.Failure(Exception("call create unverified user api error "))
        }

        return try {
            // Both a successful status and a non-null body are required; a cast failure is caught
            // below and also becomes a Failure.
            if (restCreateUnverifiedUsersResponse.isSuccessful() && restCreateUnverifiedUsersResponse.body() != null) {
                val unverifiedUsersResponse =
                    restCreateUnverifiedUsersResponse.body() as CreateUnverifiedUsersResponse
                Result.Success(unverifiedUsersResponse)
            } else {
                Result.Failure(Exception("call create unverified user api error "))
            }
        } catch (e: Exception) {
            logger.error("exception", e)
            Result.Failure(Exception("call create unverified user api error "))
        }
    }

    suspend fun getLockInfo(i: String): ResultWrapper<LockInfoResponse, Throwable> {
        return wrapResult { api.getLockInfo(i) }
    }

    /* doorbells */

    suspend fun sendTcpWakeUp(doorbellId: String): Result<SuccessResponse> {
        val response = try {
            ApiResponse2.from(api.sendTcpWakeUp(doorbellId))
        } catch (e: Exception) {
            when (e) {
                is CancellationException -> throw e
                else -> ApiResponse2.error2(e, null)
            }
        }
        // A successful call with no body is reported as a Failure rather than a Success.
        return when (response) {
            is SuccessResponse2 -> Result.Success(response.body)
            is ApiFailure -> Result.Failure(
                Error(response.error).orDefault("Error requesting for TCP wakeup")
            )
            is ApiEmpty -> Result.Failure(Error("send api empty - sendTcpWakeUp"))
        }
    }

    companion object {
        private val logger: Logger4 = Logger4()
        private val dispatcher: Dispatcher = Dispatcher()

        private var requestCounter: Long = 0
    }
}
