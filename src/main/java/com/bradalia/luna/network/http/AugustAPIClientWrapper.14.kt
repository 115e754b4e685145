package com.bradalia.luna.network.http

import com.bradalia.luna.alarms.data.dto.CredentialsResponse
import com.bradalia.luna.alarms.model.AlarmDevice
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.credential.Credential
import com.bradalia.luna.model.credential.UpdateEntryCodeStates
import com.bradalia.luna.model.entrycode.EntryCodeState
import com.bradalia.luna.model.schedule.EntryCodeSchedule.ScheduleType
import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.Result.Failure
import com.bradalia.luna.utils.Result.Success
import com.tallevo.device.core.model.DeviceId
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import org.joda.time.DateTimeZone
import org.slf4j.LoggerFactory

/**
 * Suspending wrappers around [LunaApiService] that map its responses to results.
 */
class AugustAPIClientWrapper
    @Inject
    constructor(
        private val api: LunaApiService
    ) {
        companion object {
            @JvmField var timestamp = 0L

            @JvmField val logger = LoggerFactory.getLogger(AugustAPIClientWrapper::class.java)

            @JvmField val dispatcher = Dispatchers.IO
        }

        suspend fun addAlarmUserCredentials(
            credentialsRequest: CredentialsRequest,
            alarmId: String
        ): Result<CredentialsResponse> {
            val response =
                try {
                    ApiResponse.from(api.getAlarmCredentials(credentialsRequest, alarmId))
                } catch (e: CancellationException) {
                    // Rethrown first so coroutine cancellation keeps propagating; the broader
                    // Exception catch below would otherwise turn it into an ordinary Failure.
                    throw e
                } catch (e: Exception) {
                    ApiResponse.error(e, null)
                }
            return when (response) {
                is ApiSuccess -> Success(response.data)
                is ApiEmpty -> Failure(Exception("Error adding credentials to alarm user"))
                is ApiError -> Failure(orDefault(response.exception, "Error adding credentials to alarm user"))
            }
        }

        suspend fun getCredentialsByLock(deviceId: DeviceId): ApiResult<Map<EntryCodeState, List<Credential>>, Throwable> =
            wrapResult {
                api.getLockCredentials(deviceId.id)
            }

        suspend fun isBridgeOnline(bridgeId: String): Result<Boolean> {
            val response =
                try {
                    ApiResponse.from(api.getBridgeInfo(bridgeId))
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    ApiResponse.error(e, null)
                }
            return when (response) {
                is ApiSuccess -> Success(response.data.bridgeStatus?.currentStatus == "online")
                is ApiEmpty -> Failure(Error("get bridge info empty"))
                is ApiError -> Failure(orDefault(response.exception, "get bridge info error"))
            }
        }

        suspend fun updateEntryCodeStates(
            lock: Lock,
            code: Credential,
            command: ActionType,
            intention: SubmitMode
        ): ApiResponse<Map<EntryCodeState, List<Credential>>> {
            // CALENDAR schedules fill only the first value and TIMESPAN schedules only the second;
            // no schedule or any other type sends both as null.
            val (accessTimes, accessSchedule) =
                when (code.schedule?.type) {
                    // The RFC 5545 string is rendered in the device's default zone, so the same
                    // schedule can serialize differently on phones set to different zones.
                    ScheduleType.CALENDAR -> code.schedule?.getRFC5545String(DateTimeZone.getDefault()) to null
                    ScheduleType.TIMESPAN ->
                        null to
                            com.bradalia.luna.model.schedule.EntryCodeSchedule.EntryCodeScheduleTypeAdapter.createAccessTimeString(
                                code.schedule?.startDateTime,
                                code.schedule?.endDateTime
                            )
                    else -> null to null
                }

            val body =
                UpdateEntryCodeStates(
                    code.pin,
                    code.slot.toString(),
                    "pin",
                    intention.toString(),
                    command.toString(),
                    accessTimes,
                    code.schedule?.type?.name?.lowercase(),
                    accessSchedule
                )

            // Returns the raw ApiResponse and leaves mapping to the caller, unlike the
            // Result-returning methods here.
            return try {
                ApiResponse.from(api.updateUserCredentials(lock.id, code.user.userId, body))
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                ApiResponse.error(e, null)
            }
        }

        suspend fun addDeviceToAlarm(
            data: AddDeviceToAlarmRequest,
            alarmId: String
        ): Result<AlarmDevice> {
            val response =
                try {
                    ApiResponse.from(api.addAlarmDevices(data, alarmId))
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    ApiResponse.error(e, null)
                }
            return when (response) {
                is ApiSuccess -> Success(response.data)
                is ApiEmpty -> Failure(Exception("Error adding device to alarm"))
                is ApiError -> {
                    // The HTTP code and raw error body are folded into the message, so callers get
                    // "code, body" text rather than the underlying exception.
                    val errorMsg = AugustUtils.readResponseString(response.errorBody)
                    Failure(Error("${response.code}, $errorMsg"))
                }
            }
        }

        @BindModelHook
        suspend fun getCredentialsByLock(lockId: String): Result<Map<EntryCodeState, List<Credential>>?> {
            // Any thrown exception is logged and then reported only as the generic Failure at the
            // end; the exception itself is not passed on.
            try {
                val response = api.getLockCredentials(lockId)
                val credentials = response.body()
                // A successful response with a null body is reported as an empty map, which
                // callers cannot tell apart from a lock with no credentials.
                if (response.isSuccessful) {
                    if (credentials != null) {
                        return Success(credentials)
                    }
                    return Success(emptyMap())
                }
                return Failure(Exception("get credentials by lock got error "))
            } catch (e: Exception) {
                logger.error("exception", e)
            }
            return Failure(Exception("call create unverified user api error "))
        }

        suspend fun linkToAlexa(code: String): Result<Unit> {
            val response =
                try {
                    ApiResponse.from(api.linkAlexaAccount(code))
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    ApiResponse.error(e, null)
                }
            return when (response) {
                is ApiSuccess -> Success(Unit)
                is ApiEmpty -> Failure(IllegalStateException("link to Alexa returns Empty Response"))
                is ApiError -> Failure(orDefault(response.exception, "linkToAlexa failure"))
            }
        }
    }
