/*
 * Turns calls on the injected LunaApiService into the result types the app uses: a raw
 * ApiResponse, a Result or an Outcome, depending on the method. Most methods share one shape. They
 * make the call inside try and wrap the Retrofit Response with ApiResponse.from. They rethrow
 * CancellationException so coroutine cancellation is not swallowed, and turn any other exception
 * into ApiResponse.error. They then map ApiSuccess, ApiEmpty and ApiFailure to a success or to a
 * failure with a fixed message. The private wrapResult helper does the same mapping into Outcome,
 * while some methods read the raw Response themselves and a few let HttpException or IOException
 * escape. Remote lock commands go through sendRemoteCommand, which builds an encrypted request
 * token from the lock's remote-operate secret; log upload is two calls in order, getUploadUrl then
 * uploadToUrl; the only shared mutable state is the companion's requestCounter.
 */
package com.bradalia.luna.network.http

import android.text.TextUtils
import androidx.annotation.Keep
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
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import unnamed.ResponseBody
import retrofit2.HttpException
import retrofit2.Response
import unnamed.ApiEmpty
import unnamed.ApiFailure
import unnamed.ApiResponse
import unnamed.ApiSuccess
import unnamed.CipherAlgorithm
import unnamed.DataEncrypter2
import unnamed.KeypadSettings
import unnamed.LoggerProvider
import com.tallevo.network.model.RemoteOperationRequestToken
import unnamed.orDefault
import android.os.Build
import com.bradalia.luna.alarms.data.dto.CredentialsResponse
import com.bradalia.luna.alarms.model.AlarmDevice
import com.bradalia.luna.alarms.model.AlarmHub
import com.bradalia.luna.alarms.model.SecurityArea
import com.bradalia.luna.alarms.model.UserHouse
import com.bradalia.luna.cameras.settings.dto.CameraFirmware
import com.bradalia.luna.model.AddOwnersModel
import com.bradalia.luna.model.AddUserToLockBody
import com.bradalia.luna.model.AppVersionResponse
import com.bradalia.luna.model.CheckAutoVerificationEmail
import com.bradalia.luna.model.CreateBridgeBody
import com.bradalia.luna.model.MatterVendorInfo
import com.bradalia.luna.model.MyHouseData
import com.bradalia.luna.model.SetupResourcesResponse
import com.bradalia.luna.model.SuccessResponse
import com.bradalia.luna.model.UploadUrlResponse
import com.bradalia.luna.model.User
import com.bradalia.luna.model.announcement.AnnouncementAlertResponse
import com.bradalia.luna.model.augustaccess.AlexaData
import com.bradalia.luna.model.augustaccess.AugustAccessPartner
import com.bradalia.luna.model.augustaccess.PartnersOAuthData
import com.bradalia.luna.model.augustaccess.Token
import com.bradalia.luna.model.bridge.CreateBridgeResponse
import com.bradalia.luna.model.calibration.calibrationModels.CalibrationTypeResourcesModel
import com.bradalia.luna.model.capability.CapabilitiesInput
import com.bradalia.luna.model.capability.response.deviceCapabilities.DeviceCapabilitiesResponse
import com.bradalia.luna.model.chooseWifiOptionsModel.ChooseWifiOptionsModel
import com.bradalia.luna.model.credential.CreateUnverifiedUsersResponse
import com.bradalia.luna.model.credential.CreateUserSlotResponse
import com.bradalia.luna.model.credential.Credential
import com.bradalia.luna.model.credential.CredentialInput
import com.bradalia.luna.model.credential.CredentialType
import com.bradalia.luna.model.credential.SyncRequestResult
import com.bradalia.luna.model.credential.UpdateEntryCodeStates
import com.bradalia.luna.model.credential.schedule.CredentialScheduleInput
import com.bradalia.luna.model.credential.schedule.ScheduleCredential
import com.bradalia.luna.model.credentials.CredentialsData
import com.bradalia.luna.model.devicePicker.DevicePickerDataModel
import com.bradalia.luna.model.devicePicker.GeofencePerimeterRulesResponse
import com.bradalia.luna.model.deviceResourceModel.DeviceResourcesResponse
import com.bradalia.luna.model.doorbell.Doorbell
import com.bradalia.luna.model.doorbell.dto.DoorbellDto
import com.bradalia.luna.model.entrycode.EntryCodeState
import com.bradalia.luna.model.keypadHandshake.KeypadHandshakeKeysResponse
import com.bradalia.luna.model.policies.LockPolicyResponse
import com.bradalia.luna.model.schedule.AbstractSchedule
import com.bradalia.luna.model.schedule.EntryCodeSchedule.ScheduleType
import com.bradalia.luna.model.schedule.Rule
import com.bradalia.luna.model.schedule.RuleRequest
import com.bradalia.luna.model.schedule.SmartAlert
import com.bradalia.luna.model.schedule.SmartAlertCreateResponse
import com.bradalia.luna.model.settings.accessManagement.pandorafingerprint.GetExternalPinRequestBody
import com.bradalia.luna.model.settings.accessManagement.pandorafingerprint.PandoraExternalAssociatedPinsResponse
import com.bradalia.luna.model.settings.accessManagement.pandorafingerprint.PandoraExternalCredentialResponse
import com.bradalia.luna.model.settings.accessManagement.pandorafingerprint.UpdatePandoraExternalCredentialInput
import com.bradalia.luna.model.userAccess.RuleIdResponse
import com.bradalia.luna.network.http.model.LockPartnerIntegrationStatus
import com.bradalia.luna.network.http.model.LockUserSettings
import com.bradalia.luna.network.http.model.LockUserSettingsBody
import com.bradalia.luna.network.http.model.MatterLockUsers
import com.bradalia.luna.network.http.model.PartnerFeatureResources
import com.bradalia.luna.network.http.model.UserNotification
import com.bradalia.luna.network.http.response.LockInfoResponse
import com.bradalia.luna.network.http.response.PartnerFeatureResourcesResponse
import com.bradalia.luna.settings.keypad.model.KeypadResetCode
import com.bradalia.luna.ui.setup.barcode2.models.CompatibleLocksModel
import com.bradalia.luna.ui.setup.lock.remoteFactoryReset.model.FactoryResetStatusResponse
import com.bradalia.luna.ui.setup.pandoraSetup.connectToLock.models.AssociateKeypadToLockModel
import com.bradalia.luna.utils.Result.Failure
import com.bradalia.luna.utils.Result.Success
import com.tallevo.device.communication.model.LockOperation
import com.tallevo.device.core.model.DeviceId
import com.tallevo.device.core.model.DeviceType
import com.tallevo.error.AugustError
import com.tallevo.foundation.model.UserId
import java.io.File
import java.util.HashMap
import java.util.NoSuchElementException
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.format.DateTimeFormatter
import org.joda.time.format.ISODateTimeFormat
import unnamed.ActionRequestDto
import unnamed.AddAlarmSecurityAreaRequest
import unnamed.AddLockCoronadoBody
import unnamed.AddUnverifiedUserRequest
import unnamed.AddUnverifiedUserResponse
import unnamed.AlarmFirmwareInfo
import unnamed.AlarmTestMode
import unnamed.ArmAction
import unnamed.ArmStateResponse
import unnamed.AugustUtils
import unnamed.DeviceSetupResponse
import unnamed.AutoVerificationEmailResult
import unnamed.BatteryInfoRequest
import unnamed.DynamicBannerMessages
import unnamed.EagleSettingsDto
import unnamed.EnrollmentUpdater
import unnamed.GsonProvider
import unnamed.GsonProvider2
import unnamed.InitiateBleCommunicationRequest
import unnamed.InitiateBleCommunicationResponse
import unnamed.InviteUserRequest
import unnamed.JsonObject
import com.google.gson.JsonParser
import unnamed.MessageResponse
import unnamed.NetworkInformationResponse
import com.bradalia.luna.accessControl.Outcome
import unnamed.RandomCredentialResponse
import unnamed.SatisfactionRating
import unnamed.ServerType
import unnamed.SessionKeyRequest
import unnamed.SessionKeyResponse
import unnamed.AppReviewPromptShouldDisplayResponse as ShouldDisplayResponse
import unnamed.TestAlarmDeviceRequest
import unnamed.UpdateAlarmStateRequest
import com.bradalia.core.api.model.user.User as UserInfo
import unnamed.toAlarmHubs
import unnamed.toSecurityArea
import unnamed.toUserHouse
import unnamed.ActionType
import unnamed.AddDeviceToAlarmRequest
import unnamed.SubmitMode

/**
 * Keeps no per-call state besides the service. Each public method sends at most one request,
 * except uploadLogs, which sends two. Several methods send none when a precondition check fails
 * first, such as a non-lock DeviceId, a rule of type ALWAYS or an empty serial.
 */
class AugustAPIClientWrapper(private var api: LunaApiService) {

    companion object {
        /**
         * One logger for the whole class, used mainly by the methods that read raw Responses and
         * log the swallowed exception before returning a generic Failure.
         */
        private val LOG = LoggerProvider.getLogger(AugustAPIClientWrapper::class.java)
        /**
         * Media type for JSON text in UTF-8, used only for the hand-built request body in
         * removeLockInfoProperty.
         */
        private val dispatcher = "application/json; charset=UTF-8".toMediaType()
        /**
         * Counts getLockInfoAsLock calls for the life of the process. It is public and mutable,
         * and the only increment in this class runs inside synchronized(Companion), so any other
         * reader or writer needs the same lock to see a consistent value.
         */
        var requestCounter = 0L

    }

    /**
     * Builds the query map for a remote bridge command. It adds sn from the bridge serial and v
     * from its firmware version, each only when non-empty, and state=setup when isSetup is true.
     * For example, a bridge with serial ABC and firmware 1.2 during setup gives {sn=ABC, v=1.2,
     * state=setup}, and a null bridge outside setup gives an empty map.
     */
    private fun bridgeQueryParams(bridge: Bridge?, isSetup: Boolean): MutableMap<String, String> {
        // The initial capacity only presizes the HashMap for the two or three expected entries; it
        // does not cap how many can be added.
        val params = HashMap<String, String>(if (isSetup) 3 else 2)
        if (bridge != null) {
            // TextUtils.isEmpty treats null and empty text alike, so a missing serial or firmware
            // version is left out instead of being sent as an empty value.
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


    /**
     * Fetches a keypad's settings. Only non-cancellation exceptions become ApiResponse.error, so a
     * cancelled coroutine ends with CancellationException rather than with a Failure.
     */
    suspend fun getKeypadSettings(keypadId: String): Result<KeypadSettings> {
        val response: ApiResponse<KeypadSettings> = try {
            ApiResponse.from(api.getKeypadSettings(keypadId))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.error(e, null)
        }
        // Maps the three response cases. Success yields the body; a failure's error goes through
        // orDefault with a fallback text; an empty reply gets its own exception, so callers never
        // receive a null settings object.
        return when (response) {
            is ApiSuccess -> Result.Success(response.body)

            is ApiFailure -> {
                Result.Failure(response.error.orDefault("Error Getting Keypad Settings"))
            }

            is ApiEmpty -> Result.Failure(Exception("Error Getting Keypad Settings: Empty Response"))
        }
    }

    /**
     * Sends one remote-operate command for the lock and returns the raw Retrofit response, leaving
     * status and body handling to the caller. It passes the secret's bytes and the current epoch
     * time in milliseconds, as decimal text, to encrypter.encrypt, then hex-encodes the result
     * into a RemoteOperationRequestToken. The async flag picks the mode text, keepConnectionAlive
     * adds persistent, intent is sent only for STATUS, and the bridge query map is added last.
     */
    @Throws(HttpException::class, IOException::class)
    private suspend fun sendRemoteCommand(
        lock: Lock,
        command: Bridge.BridgeOperation,
        async: Boolean,
        keepConnectionAlive: Boolean,
        intent: String?,
        isSetup: Boolean,
        show5ghz: Boolean = false,
        overrideForTesting: Boolean = false,
        encrypter: DataEncrypter2 = DataEncrypter2(CipherAlgorithm.AES_CBC_PKCS7PADDING_IV16BYTES)
    ): Response<ResponseBody> {

        // A null secret short-circuits both let blocks below, so vector stays null and the check
        // that follows stops the call before any request.
        val remoteOperateSecret = lock.remoteOperateSecret
        val encrypted = remoteOperateSecret?.let {
            encrypter.encrypt(
                remoteOperateSecret.toByteArray(),
                System.currentTimeMillis().toString().toByteArray()
            )
        }
        // A missing input vector becomes an empty hex string, so the token always carries two
        // strings: vector first, ciphertext second.
        val vector = encrypted?.let {
            RemoteOperationRequestToken(
                encrypted.inputVector?.toHexString() ?: "",
                encrypted.encryptedData.toHexString()
            )
        }
        // Throws IllegalStateException when the lock has no remote-operate secret; in that case
        // nothing is sent to the server.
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
                // The intent is forwarded only for STATUS commands; every other operation passes
                // null in that position.
                intent
            } else {
                null
            },
            bridgeQueryParams(lock.bridge, isSetup),
            vector
        )

        // The response is returned as is, whatever its HTTP status; only a null response throws
        // here.
        return checkNotNull(response) { "requestToken can not be null" }
    }

    suspend fun createHouse(houseName: String): Result<CreateHouseResponse> {
        val response: ApiResponse<CreateHouseResponse> = try {
            ApiResponse.from(api.createHouseWithBody(mapOf("HouseName" to houseName)))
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
            ApiResponse.from(api.getHouseLocations(houseId))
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

    suspend fun getManagedUser(houseId: String, userId: String): Result<unnamed.ManagedUserData> {
        val response: ApiResponse<unnamed.ManagedUserData> = try {
            ApiResponse.from(api.getManagedUser(houseId, userId))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.error(e, null)
        }
        return when (response) {
            is ApiSuccess -> Result.Success(response.body)

            is ApiFailure -> Result.Failure(response.error.orDefault("Error in getManagedUser"))

            is ApiEmpty -> Result.Failure(Exception("Empty in getManagedUser"))
        }
    }

    suspend fun createLocationInHouse(
        data: AddHouseLocationRequest,
        houseId: String
    ): Result<UniversalDeviceLocation> {
        val response: ApiResponse<UniversalDeviceLocation> = try {
            ApiResponse.from(api.addHouseLocation(data, houseId))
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

    suspend fun getLockBatteryInfo(lockId: String, deviceId: String? = null) =
        wrapResult { api.getLockBatteryInfo(lockId, deviceId) }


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
        // Runs the command in sync mode with no intent and always returns a JsonObject instead of
        // a Result. On success that object is the parsed body; otherwise it carries an error
        // property. Exceptions thrown by sendRemoteCommand itself, such as the missing-secret
        // check or an IOException, are not caught here.
        val response = sendRemoteCommand(lock, bridgeOperation, false, keepAlive, null, isSetup, show5ghz, overrideForTesting)
        // On a 2xx status the body is parsed through Gson's JsonObject adapter from a character
        // stream, and use closes the body even when parsing throws.
        if (response.isSuccessful()) {
            val gson = GsonProvider2.gson
            return try {
                response.body()!!.use { body ->
                    gson.getAdapter(JsonObject::class.java).read(gson.newJsonReader(body.charStream()))
                }
            } catch (e: IOException) {
                // A read failure on a successful status is reported in the same shape as a server
                // error, with the exception message under error, so callers test one key in both
                // cases.
                JsonObject().apply { addProperty("error", e.message) }
            }
        }
        // Parse the error body; a missing or unreadable body yields an empty object
        val errorJson = runCatching {
            val gson = GsonProvider2.gson
            response.errorBody()?.use { errorBody ->
                gson.getAdapter(JsonObject::class.java).read(gson.newJsonReader(errorBody.charStream()))
            }
        }.getOrNull() ?: JsonObject()
        // Keeps the server's own error field when the error body has one; otherwise the
        // HttpException message, such as HTTP 404 Not Found for a 404 with reason Not Found, fills
        // it. A failure therefore always has an error key.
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
    ): ApiResponse<RuleIdResponse> {
        // Schedules a rule for a full app user. The name and id come from the User, no phone
        // number is sent, and both allowance flags are false.
        return createRuleForLockUser(user.fullName(), user.getUserID(), lockId, rule, null, false, false)
    }

    /**
     * Builds a RuleRequest from the rule's type and creates it for the user on the lock. ALWAYS
     * returns an IllegalArgumentException error response at once, without a request. TEMPORARY
     * sends only the start and end. RECURRING also sends the RFC 5545 text and the RRULE extracted
     * from it.
     */
    suspend fun createRuleForLockUser(
        userFullName: String, userId: String, lockId: String, rule: Rule,
        phoneNumber: String?, isUnverifiedScheduledUserAllowed: Boolean, isHouseUserAllowed: Boolean
    ): ApiResponse<RuleIdResponse> {
        // Start and end are printed as ISO 8601 with milliseconds in UTC, so the offset is always
        // written as Z whatever the device's zone is.
        val isoFormatter: DateTimeFormatter = ISODateTimeFormat.dateTime().withZone(DateTimeZone.UTC)

        val request = when (rule.getType()) {
            Rule.Type.ALWAYS -> return ApiResponse.error(IllegalArgumentException("always no need to set , you must had wrong call"), null)
            Rule.Type.TEMPORARY -> {
                val startDate = isoFormatter.print(rule.getStartTime())
                val endDate = isoFormatter.print(rule.getEndTime())
                RuleRequest(startDate, endDate, userFullName, null, null, phoneNumber)
            }
            Rule.Type.RECURRING -> {
                // The recurrence text is built in the device's default zone, unlike the start and
                // end strings, which are converted to UTC.
                val rfc5545String = rule.getRFC5545String(DateTimeZone.getDefault())
                val startDate = isoFormatter.print(rule.getStartTime())
                val endDate = isoFormatter.print(rule.getEndTime())
                // The RRULE part is cut out of the full recurrence text and sent as a separate
                // field next to the full text.
                val rrule = AbstractSchedule.extractRRuleFromRFC5545String(rfc5545String)
                RuleRequest(startDate, endDate, userFullName, rrule, rfc5545String, phoneNumber)
            }
        }
        // Cancellation is checked inside a when instead of in its own catch; the effect is the
        // same as in the other methods, and every other exception becomes an error response.
        return try {
            ApiResponse.from(
                api.createRuleWithUser(
                    lockId, userId, isUnverifiedScheduledUserAllowed, isHouseUserAllowed, request
                )
            )
        } catch (e: Exception) {
            when (e) {
                is CancellationException -> throw e
                else -> ApiResponse.error(e, null)
            }
        }
    }

    /* locks and bridges */

    @Throws(HttpException::class, IOException::class)
    suspend fun getCalibrationTypeResources(lockId: String): CalibrationTypeResourcesModel {
        // Returns the service's model directly, with no wrapping; HTTP and IO errors reach the
        // caller as the @Throws declares.
        return api.getLockCalibrationResources(lockId)
    }

    /**
     * Sends the given JSON to the device reset request call and returns the ApiResponse unmapped,
     * so the caller handles success, empty and failure itself.
     */
    suspend fun sendRemoteFactoryResetRequest(jsonObject: JsonObject): ApiResponse<Unit> {
        return try {
            ApiResponse.from(api.deleteDeviceResetRequest(jsonObject))
        } catch (e: Exception) {
            when (e) {
                is CancellationException -> throw e
                else -> ApiResponse.error(e, null)
            }
        }
    }

    /**
     * Creates unverified users for a credential type on a lock from the user's name and optional
     * phone. It reads the raw Response: an exception from the call, a non-2xx reply or a reply
     * without a body all become the same generic Failure. Only the log keeps the cause.
     */
    suspend fun createUnverifiedUsersForCredential(
        credentialType: CredentialType,
        user: User,
        lockId: String
    ): Result<CreateUnverifiedUsersResponse> {

        // Form fields sent are lockID, the credential type's enum name in lower case, firstName,
        // lastName, and phone only when the user has one, so the map holds four or five entries.
        val fieldMap: MutableMap<String, String> = HashMap<String, String>(5).apply {
            put("lockID", lockId)
            put("credentialType", credentialType.name.lowercase())
            put("firstName", user.firstName)
            put("lastName", user.lastName)
            user.getPhoneNumber()?.let { put("phone", it) }
        }

        val restCreateUnverifiedUsersResponse: Response<*> = try {
            api.createUnverifiedUserWithBody(fieldMap)
        } catch (e: Exception) {
            LOG.error("exception", e)
            return Result.Failure(Exception("call create unverified user api error "))
        }

        return try {
            if (restCreateUnverifiedUsersResponse.isSuccessful() && restCreateUnverifiedUsersResponse.body() != null) {
                // The response is typed Response<*>, so the body is cast. A body of another type
                // throws ClassCastException, which the surrounding catch turns into the generic
                // Failure.
                val unverifiedUsersResponse =
                    restCreateUnverifiedUsersResponse.body() as CreateUnverifiedUsersResponse
                Result.Success(unverifiedUsersResponse)
            } else {
                Result.Failure(Exception("call create unverified user api error "))
            }
        } catch (e: Exception) {
            LOG.error("exception", e)
            Result.Failure(Exception("call create unverified user api error "))
        }
    }

    /**
     * Passes i unchanged to the service and returns wrapResult's Outcome, where an empty reply
     * becomes an AugustError failure.
     */
    suspend fun getLockInfo(i: String): Outcome<LockInfoResponse, Throwable> {
        return wrapResult { api.getLockInfo(i) }
    }

    /* doorbells */

    suspend fun sendTcpWakeUp(doorbellId: String): Result<SuccessResponse> {
        // Asks the server for a TCP wake-up of the doorbell. On failure the original error is
        // first wrapped in an Error, and that Error goes through orDefault, so the Failure holds
        // an Error whose cause is the original throwable.
        val response = try {
            ApiResponse.from(api.sendTcpWakeUp(doorbellId))
        } catch (e: Exception) {
            when (e) {
                is CancellationException -> throw e
                else -> ApiResponse.error(e, null)
            }
        }
        return when (response) {
            is ApiSuccess -> Result.Success(response.body)
            is ApiFailure -> Result.Failure(
                Error(response.error).orDefault("Error requesting for TCP wakeup")
            )
            is ApiEmpty -> Result.Failure(Error("send api empty - sendTcpWakeUp"))
        }
    }

    /**
     * Deletes the Airbnb Auth Token
     */
    suspend fun deleteAirbnbAuthTokenSuspended(): Result<Unit> {
        // Cancellation is rethrown; any other failure becomes an error response.
        val apiResponse = try {
            // The success body is ignored, so a success only means the delete was accepted; an
            // empty reply is still a Failure.
            ApiResponse.from(api.deleteAirbnb())
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.error(e, null)
        }
        return when (apiResponse) {
            is ApiSuccess -> Result.Success(Unit)
            is ApiEmpty -> Result.Failure(Exception("Error Deleting AirbnbAuthToken"))
            is ApiFailure -> Result.Failure(apiResponse.error.orDefault("Error Deleting AirbnbAuthToken"))
        }
    }

    /**
     * Sets an alarm hub's test mode.
     *
     * @param alarmId
     */
    suspend fun setAlarmHubTestMode(alarmId: String, testMode: Boolean): Result<AlarmTestMode> {
        // The requested mode is sent wrapped in AlarmTestMode. The success value is whatever
        // AlarmTestMode the server returns, and both failure texts end with the requested value,
        // for example "to true".
        val prop = AlarmTestMode(testMode)
        val apiResponse = try {
            ApiResponse.from(api.setAlarmTestMode(prop, alarmId = alarmId))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.error(e, null)
        }
        return when (apiResponse) {
            is ApiSuccess -> Result.Success(apiResponse.body)
            is ApiEmpty -> Result.Failure(Exception("Error setting alarm hub test mode to $testMode"))
            is ApiFailure -> Result.Failure(apiResponse.error.orDefault("Error setting alarm hub test mode to $testMode"))
        }
    }

    /**
     * Deregister a device from an alarm
     */
    suspend fun deleteAlarmDevice(alarmPeripheralDevice: AlarmDevice): Result<MessageResponse> {
        // The request uses the device's alarmId together with getID(), so both must be set on the
        // AlarmDevice passed in.
        val response = try {
            ApiResponse.from(api.deleteAlarmDevice(alarmPeripheralDevice.alarmId, alarmPeripheralDevice.getID()))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.error(e, null)
        }
        // The when is exhaustive over the response cases and each branch returns, so no return
        // follows it.
        when (response) {
            is ApiSuccess -> return Result.Success(response.body)
            is ApiEmpty -> return Result.Failure(Exception("Error Deleting alarm device"))
            is ApiFailure -> {
                return Result.Failure(response.error.orDefault("Error Deleting alarm device"))
            }
        }
    }

    /**
     * Rejects a non-lock DeviceId with IllegalArgumentException before any request, then fetches
     * the partner integration status for the given site name.
     */
    suspend fun getLockPartnerIntegrationStatus(deviceId: DeviceId, siteName: String): Outcome<LockPartnerIntegrationStatus, Throwable> {
        require(deviceId.type == DeviceType.LOCK) { "Unsupported device type: $deviceId" }
        return wrapResult { api.getLockPartnerIntegrationStatus(deviceId.id, siteName) }
    }

    /**
     * Builds the nested body {"data": {"choice": value}} with Gson's JsonObject, named in full
     * because the JsonObject imported into this file is a different type.
     */
    suspend fun setAppReviewPromptDismissed(selectedOption: SatisfactionRating): Outcome<Unit, Throwable> {
        val jsonObject = com.google.gson.JsonObject().apply {
            val data = com.google.gson.JsonObject().apply {
                addProperty("choice", selectedOption.value)
            }
            add("data", data)
        }
        return wrapResult {
            api.dismissAppReviewPrompt(jsonObject)
        }
    }

    /**
     * Deletes an alarm hub and returns the server's message on success; an empty reply counts as a
     * failure.
     */
    suspend fun deleteAlarmHub(alarmId: String): Result<MessageResponse> {
        val apiResponse = try {
            ApiResponse.from(api.deleteAlarm(alarmId))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.error(e, null)
        }
        return when (apiResponse) {
            is ApiSuccess -> Result.Success(apiResponse.body)
            is ApiEmpty -> Result.Failure(Exception("Error deleting alarm hub."))
            is ApiFailure -> Result.Failure(apiResponse.error.orDefault("Error deleting alarm hub."))
        }
    }

    /**
     * Get Lock's policy
     */
    @Throws(HttpException::class, IOException::class)
    suspend fun getLockPolicyResponseCoroutines(lockId: String?): Result<LockPolicyResponse> {
        // lockId must not be null, since the !! throws NullPointerException before any request.
        // Exceptions from the call are not caught, and a 2xx reply with no body is returned as a
        // Failure.
        val policyResponse: Response<LockPolicyResponse> = api.getLockSettings(lockId!!)
        val body: LockPolicyResponse? = policyResponse.body()
        if (policyResponse.isSuccessful && body != null) {
            return Result.Success(body)
        }
        return Result.Failure(Exception("get lock policy api error "))
    }

    /**
     * Increments the shared counter under the companion's lock before the request, so concurrent
     * calls each count once. The service returns the lock JSON directly and its exceptions
     * propagate; only an exception while building Lock from that JSON becomes a Failure, which
     * keeps the message.
     */
    suspend fun getLockInfoAsLock(lockID: String): Result<Lock> {
        synchronized(Companion) { requestCounter++ }
        val json: com.google.gson.JsonObject = api.getLock(lockID)
        return try {
            Result.Success(Lock(json))
        } catch (e: Exception) {
            Result.Failure(Exception(e.message))
        }
    }


    /**
     * Writes new keypad settings. The reply body is ignored on success, and both failure paths are
     * logged before the Failure is returned.
     */
    suspend fun setKeypadSettings(keypadId: String, keypadSettings: KeypadSettings): Result<Unit> {
        // Cancellation is rethrown; any other error becomes a failed response.
        val response = try {
            ApiResponse.from(api.updateKeypadSettings(keypadId, keypadSettings))
        } catch (ex: CancellationException) {
            throw ex
        } catch (ex: Exception) {
            ApiResponse.error(ex, null)
        }
        return when (response) {
            is ApiSuccess -> Result.Success(Unit)
            is ApiEmpty -> {
                LOG.error("Error: set Keypad Settings: Empty Response")
                Result.Failure(Exception("Error Getting Keypad Settings: Empty Response"))
            }
            is ApiFailure -> {
                LOG.error("Error: set Keypad Settings: {}", response.error)
                Result.Failure(response.error.orDefault("Error Setting Keypad Settings"))
            }
        }
    }

    /**
     * Deletes one security area of an alarm, addressed by both ids, and returns the server's
     * message.
     */
    suspend fun deleteAlarmSecurityArea(alarmId: String, areaId: String): Result<MessageResponse> {
        // Cancellation is rethrown; any other error becomes a failed response.
        val response = try {
            ApiResponse.from(api.deleteAlarmArea(alarmId, areaId))
        } catch (ex: CancellationException) {
            throw ex
        } catch (ex: Exception) {
            ApiResponse.error(ex, null)
        }
        return when (response) {
            is ApiSuccess -> Result.Success(response.body)
            is ApiEmpty -> Result.Failure(Exception("Error deleting security area"))
            is ApiFailure -> Result.Failure(response.error.orDefault("Error deleting security area"))
        }
    }

    /**
     * Requires a lock DeviceId, fetches the lock-user settings reply through wrapResult, and
     * returns only its settings field on success.
     */
    suspend fun getLockUserSettings(
        deviceId: DeviceId,
        userId: UserId
    ): Outcome<LockUserSettings, Throwable> {
        require(deviceId.type == DeviceType.LOCK) { "Unsupported device type: $deviceId" }
        val result = wrapResult { api.getLockUserSettings(deviceId.id, userId.id) }
        if (result.isSuccess) {
            return Outcome.Success(result.value.settings)
        }
        // A failed result holds no value, so it is passed on unchanged.
        @Suppress("UNCHECKED_CAST")
        return result as Outcome<LockUserSettings, Throwable>
    }

    /**
     * Sends the whole name as firstName and an empty string as lastName, through the same
     * lock-only check as setUnverifiedUserName.
     */
    suspend fun setUnverifiedUserFullName(userId: UserId, lockId: DeviceId, fullName: String): Outcome<Unit, Throwable> {
        return setUnverifiedUserName(userId, lockId, fullName, "")
    }

    /**
     * Deletes an alarm credential chosen by its id and type and returns the server's message.
     */
    suspend fun deleteAlarmUserCredentials(
        alarmId: String,
        credentialsId: String,
        credentialsType: String
    ): Result<MessageResponse> {
        // Cancellation is rethrown; any other error becomes a failed response.
        val response = try {
            ApiResponse.from(api.deleteAlarmCredential(alarmId, credentialsId, credentialsType))
        } catch (ex: CancellationException) {
            throw ex
        } catch (ex: Exception) {
            ApiResponse.error(ex, null)
        }
        return when (response) {
            is ApiSuccess -> Result.Success(response.body)
            is ApiFailure -> Result.Failure(response.error.orDefault("Error getting alarm user credentials"))
            is ApiEmpty -> Result.Failure(Exception("Error getting alarm user credentials, empty response"))
        }
    }

    /**
     * Requires a lock DeviceId; a null version is sent as 0.
     */
    suspend fun getMatterLockUsers(
        deviceId: DeviceId,
        version: Long?
    ): Outcome<MatterLockUsers, Throwable> {
        require(deviceId.type == DeviceType.LOCK) { "Unsupported device type: $deviceId" }
        return wrapResult {
            api.getMatterLockUsers(deviceId.id, version ?: 0)
        }
    }

    /**
     * Allows changing the first and last names of an unverified user of the given lock.
     */
    suspend fun setUnverifiedUserName(
        userId: UserId,
        lockId: DeviceId,
        firstName: String,
        lastName: String,
    ): Outcome<Unit, Throwable> {
        // Fails fast with IllegalArgumentException for a non-lock id. The body carries firstName,
        // lastName and lockID, and the user's id is passed to the service separately.
        require(lockId.type == DeviceType.LOCK) { "Unsupported device type: $lockId" }
        val payload = JsonObject().apply {
            addProperty("firstName", firstName)
            addProperty("lastName", lastName)
            addProperty("lockID", lockId.id)
        }
        return wrapResult {
            api.updateUnverifiedUser(userId.id, payload)
        }
    }

    /**
     * Sends the schedule input for its lock and other user through the put schedule call and
     * returns the body's responseSuccess flag, which can still be false on a 2xx reply. Any
     * exception, which is logged, or any non-2xx or bodiless reply becomes a Failure.
     */
    @Keep
    suspend fun deleteCredentialScheduleSettings(
        credentialSchedule: CredentialScheduleInput
    ): Result<Boolean> {
        try {
            val response = api.putCredentialSchedule(credentialSchedule.lockId, credentialSchedule.otherUserId, credentialSchedule)
            val body = response.body()
            return if (response.isSuccessful && body != null) {
                Result.Success(body.responseSuccess())
            } else {
                Result.Failure(Exception("put schedule got error "))
            }
        } catch (e: Exception) {
            LOG.error("exception", e)
            return Result.Failure(Exception("call create unverified user api error "))
        }
    }

    /**
     * Sends the vendor ids as one comma-separated string. For example, [4, 17] becomes "4,17", and
     * an empty collection sends an empty string.
     */
    suspend fun getMatterVendorInfo(
        vendorIds: Collection<Int>,
    ): Outcome<List<MatterVendorInfo>, Throwable> {
        return wrapResult {
            api.getMatterVendorInfo(
                vendorIds.joinToString(",") { "$it" }
            )
        }
    }

    /**
     * toJson runs inside wrapResult, so an exception while serializing the alert also becomes a
     * Failure Outcome instead of escaping.
     */
    suspend fun smartAlertCreateSmartAlert(
        smartAlert: SmartAlert
    ): Outcome<SmartAlertCreateResponse, Throwable> {
        return wrapResult {
            val body = smartAlert.toJson()
            api.createSmartAlert(body)
        }
    }

    /**
     * Lists the smart alert rules of one house.
     */
    suspend fun smartAlertGetSmartAlerts(houseId: String): Outcome<List<SmartAlert>, Throwable> {
        return wrapResult { api.getSmartAlertRules(houseId) }
    }

    /**
     * Deletes one smart alert rule by id; success carries Unit.
     */
    suspend fun smartAlertDeleteSmartAlert(smartAlertId: String): Outcome<Unit, Throwable> {
        return wrapResult { api.deleteSmartAlertRule(smartAlertId) }
    }

    /**
     * Uses the lambda overload of ApiResponse.from with no local try/catch, so how thrown
     * exceptions, cancellation included, are handled is up to that overload.
     */
    suspend fun deleteKeypad(keypadId: String): Result<Unit> {
        return when (val response = ApiResponse.from { api.removeKeypad(keypadId) }) {
            is ApiSuccess -> Result.Success(Unit)
            is ApiFailure -> Result.Failure(response.error.orDefault("Error Deleting Keypad"))
            is ApiEmpty -> Result.Failure(Exception("Error Deleting Keypad: Empty Response"))
        }
    }

    /**
     * Returns the wrapped removal response unmapped, through the same lambda overload.
     */
    suspend fun deleteDoorbell(doorbellID: String): ApiResponse<Unit> {
        return ApiResponse.from { api.removeDoorbell(doorbellID) }
    }

    /**
     * Detaches a lock from a bridge. An empty reply becomes an Error, and a failure goes through
     * orDefault.
     */
    suspend fun deleteLockFromCoronado(bridgeId: String, lockId: String): Result<Unit> {
        return when (
            val removeLockFromCoronadoResponse = ApiResponse.from {
                api.removeBridgeLock(bridgeId, lockId)
            }
        ) {
            is ApiSuccess -> {
                val unit = removeLockFromCoronadoResponse.body
                Result.Success(unit)
            }
            is ApiEmpty -> {
                Result.Failure(Error("delete lock from coronado response empty"))
            }
            is ApiFailure -> {
                val errorInfo = removeLockFromCoronadoResponse.error
                Result.Failure(errorInfo.orDefault("delete lock from coronado error"))
            }
        }
    }

    /**
     * Lists the user's apps and returns the unmapped ApiResponse.
     */
    suspend fun getMyApps(): ApiResponse<List<AugustAPIClient.MyAppsResponse>> {
        return ApiResponse.from { api.getMyAppsSuspend() }
    }

    /**
     * On failure, the orDefault result is wrapped again in an Error whose cause is that throwable.
     */
    suspend fun getModuleCompatibleLocks(moduleSerialNumber: String): Result<List<CompatibleLocksModel>> {
        return when (val compatibleLocksResponse = ApiResponse.from { api.getCompatibleLocks(moduleSerialNumber) }) {
            is ApiSuccess -> Result.Success(compatibleLocksResponse.body)
            is ApiEmpty -> Result.Failure(
                Error("Invalid Empty Response for Modules Compatible Locks")
            )
            is ApiFailure -> Result.Failure(
                Error(
                    compatibleLocksResponse.error.orDefault(
                        "Error Fetching the Modules Compatible Locks"
                    )
                )
            )
        }
    }


    /**
     * Requests external pins for a keypad. otherUserId may be null and is passed to the service
     * unchanged.
     */
    suspend fun getPandoraExternalPin(
        keypadId: String,
        otherUserId: String?,
        requestBody: GetExternalPinRequestBody
    ): Result<PandoraExternalCredentialResponse> {
        val apiResponse: ApiResponse<PandoraExternalCredentialResponse> = try {
            ApiResponse.from(api.getExternalPins(keypadId, otherUserId, requestBody))
        } catch (e: CancellationException) {
            // Cancellation is passed on instead of becoming an error response.
            throw e
        } catch (e: Exception) {
            ApiResponse.error(e, null)
        }
        return when(apiResponse) {
            is ApiSuccess -> Result.Success(apiResponse.body)
            is ApiFailure -> Result.Failure(apiResponse.error.orDefault("send api error - getPandoraExternalPin"))
            is ApiEmpty -> Result.Failure(Error("send api empty - getPandoraExternalPin"))
        }
    }

    /**
     * Sends only the alert's schedule, not the whole alert, to update the rule with the given id;
     * the return type is wrapResult's Outcome.
     */
    suspend fun updateSmartAlert(smartAlert: SmartAlert, alertId: String) = wrapResult {
        api.updateSmartAlertRule(smartAlert.schedule, alertId)
    }

    /**
     * Removes the bridge and returns the raw ApiResponse for the caller to inspect.
     */
    suspend fun disconnectBridge(bridgeId: String): ApiResponse<Unit> =
        try {
            ApiResponse.from(api.deleteBridge(bridgeId))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.error(e, null)
        }

    /**
     * Unwraps the features list from the partner resources reply; on failure the original Outcome
     * is passed on through the cast below.
     */
    suspend fun getPartnerFeatureResources(partnerId: String): Outcome<List<PartnerFeatureResources>, Throwable> {
        val result: Outcome<PartnerFeatureResourcesResponse, Throwable> = wrapResult {
            api.getPartnerFeatureResources(partnerId)
        }
        if (result.isSuccess) {
            return Outcome.Success(result.value.features)
        }
        // A failed result holds no value, so only its value type changes.
        @Suppress("UNCHECKED_CAST")
        return result as Outcome<List<PartnerFeatureResources>, Throwable>
    }

    // Requests a firmware update for the doorbell.
    suspend fun startFirmwareUpdate(doorbellId: String): ApiResponse<Unit> =
        try {
            // The ApiResponse is returned unmapped, so the caller decides what an empty reply
            // means.
            ApiResponse.from(api.requestDoorbellFirmwareUpdate(doorbellId))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.error(e, null)
        }

    // This queries the Luna server to have the Coronado factory reset.
    suspend fun factoryResetCoronado(bridgeID: String): Result<Unit> {
        // Uses the remove-bridge call; success yields the Unit body, and an empty reply becomes an
        // Error.
        val response: ApiResponse<Unit> = try {
            ApiResponse.from(api.removeBridge(bridgeID))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.error(e, null)
        }

        return when (response) {
            is ApiSuccess -> {
                Result.Success(response.body)
            }
            is ApiFailure -> Result.Failure(response.error.orDefault("factory reset coronado error"))
            is ApiEmpty -> Result.Failure(Error("factory reset coronado response empty"))
        }
    }

    /**
     * Asks for partner OAuth data, always sending android as the platform value.
     */
    suspend fun getPartnerOAuthUrl(partnerId: String): ApiResponse<PartnersOAuthData> {
        return try {
            ApiResponse.from(api.getPartnerOAuthData(partnerId, "android"))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.error(e, null)
        }
    }

    /**
     * Asks the server to sync the lock's credential schedules and returns the SyncRequestResult
     * wrapper unmapped.
     */
    suspend fun syncRemoteCredentialSettings(lockId: String): ApiResponse<SyncRequestResult> {
        return try {
            ApiResponse.from(api.syncLockCredentialSchedules(lockId))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.error(e, null)
        }
    }

    /**
     * forceFresh is passed to the service as is. The try expression is the when's subject, so the
     * response exists only inside the mapping.
     */
    suspend fun getAlarmDeviceDetails(alarmId: String, deviceId: String, forceFresh: Boolean): Result<AlarmDevice> {
        return when (
            val r =
                try {
                    ApiResponse.from(
                        api.getAlarmDevice(alarmId, deviceId, forceFresh),
                    )
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    ApiResponse.error(e, null)
                }
        ) {
            is ApiSuccess -> {
                Result.Success(r.body)
            }
            is ApiEmpty -> {
                Result.Failure(Exception("Error getting device details for alarm device, empty response"))
            }
            is ApiFailure -> {
                Result.Failure(r.error.orDefault("Error getting device details for alarm device"))
            }
        }
    }

    /**
     * A 2xx reply with no body gives Success with an empty map; a non-2xx reply or any exception
     * gives a Failure. Per the return type, the lists in the map may themselves be null.
     */
    suspend fun getPerUserScheduleByLock(lockId: String): Result<Map<EntryCodeState, List<ScheduleCredential>?>> {
        return try {
            val t = api.getLocksUserSettings(lockId)
            val credentialMap = t.body()
            if (t.isSuccessful()) {
                if (credentialMap != null) {
                    Result.Success(credentialMap)
                } else {
                    Result.Success(mapOf())
                }
            } else {
                Result.Failure(Exception("get credentials by lock for user got error "))
            }
        } catch (e: Exception) {
            LOG.error("exception", e)
            Result.Failure(Exception("call create unverified user api error "))
        }
    }

    /**
     * Asks the server to sync the lock's credentials and returns the SyncRequestResult wrapper
     * unmapped.
     */
    suspend fun syncRemoteCredentials(lockId: String): ApiResponse<SyncRequestResult> {
        return try {
            ApiResponse.from(api.syncLockCredentials(lockId))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.error(e, null)
        }
    }

    /**
     * Same flow as getAlarmDeviceDetails but for the hub itself, with forceFresh passed through
     * and the body cast to AlarmHub.
     */
    suspend fun getAlarmHubDetails(alarmId: String, forceFresh: Boolean): Result<AlarmHub> {
        return when (
            val r =
                try {
                    ApiResponse.from(
                        api.getAlarm(alarmId, forceFresh),
                    )
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    ApiResponse.error(e, null)
                }
        ) {
            is ApiSuccess -> {
                Result.Success(r.body as AlarmHub)
            }
            is ApiEmpty -> {
                Result.Failure(Exception("Error getting device details for alarm hub, empty response"))
            }
            is ApiFailure -> {
                Result.Failure(r.error.orDefault("Error getting device details for alarm hub"))
            }
        }
    }

    /**
     * Returns the geofence perimeter rules wrapper without mapping it.
     */
    suspend fun getPerimeterRules(): ApiResponse<GeofencePerimeterRulesResponse> =
        try {
            ApiResponse.from(api.getGeofencePerimeterRules())
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.error(e, null)
        }

    /**
     * Triggers a test on one alarm device with the given request data and returns the server's
     * message.
     */
    suspend fun testAlarmDevice(
        data: TestAlarmDeviceRequest,
        alarmId: String,
        deviceId: String,
    ): Result<MessageResponse> {
        return when (
            val r =
                try {
                    ApiResponse.from(
                        api.testAlarmDevice(data, alarmId, deviceId),
                    )
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    ApiResponse.error(e, null)
                }
        ) {
            is ApiSuccess -> {
                Result.Success(r.body)
            }
            is ApiEmpty -> {
                Result.Failure(Exception("Error testing alarm device."))
            }
            is ApiFailure -> {
                Result.Failure(r.error.orDefault("Error testing alarm device."))
            }
        }
    }

    /**
     * Converts each area in the reply with toSecurityArea; an empty reply is a Failure, not an
     * empty list.
     */
    suspend fun getAlarmHubSecurityAreas(alarmId: String): Result<List<SecurityArea>> {
        return when (
            val r =
                try {
                    ApiResponse.from(
                        api.getAlarmAreas(alarmId),
                    )
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    ApiResponse.error(e, null)
                }
        ) {
            is ApiSuccess -> {
                Result.Success(r.body.map { it.toSecurityArea() })
            }
            is ApiEmpty -> {
                Result.Failure(Exception("Error getting alarm hub security areas"))
            }
            is ApiFailure -> {
                Result.Failure(r.error.orDefault("Error getting alarm hub security areas"))
            }
        }
    }


    /**
     * Fetches a random credential for one user of the alarm.
     */
    suspend fun getRandomCredentialByAlarmId(
        alarmId: String,
        userId: String
    ): Result<RandomCredentialResponse> {
        val response = try {
            ApiResponse.from(api.getAlarmRandomCredential(alarmId, userId))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.error(e, null)
        }
        return when (response) {
            is ApiSuccess -> Result.Success(response.body)
            is ApiEmpty -> Result.Failure(Exception("Error getting random credential for alarm user"))
            is ApiFailure -> Result.Failure(
                response.error.orDefault("Error getting random credential for alarm user")
            )
        }
    }

    /**
     * Requests an alarm firmware update and returns the server's message.
     */
    suspend fun triggerFirmwareUpdate(alarmId: String): Result<MessageResponse> {
        val response = try {
            ApiResponse.from(api.requestAlarmFirmwareUpdate(alarmId))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.error(e, null)
        }
        return when (response) {
            is ApiSuccess -> Result.Success(response.body)
            is ApiEmpty -> Result.Failure(Exception("Error triggering firmware update"))
            is ApiFailure -> Result.Failure(
                response.error.orDefault("Error triggering firmware update")
            )
        }
    }

    /**
     * Both failure texts include the alarm id, so logs can tell alarms apart.
     */
    suspend fun getAlarmNetworkInformation(alarmId: String): Result<NetworkInformationResponse> {
        val response = try {
            ApiResponse.from(api.getAlarmNetwork(alarmId))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.error(e, null)
        }
        return when (response) {
            is ApiSuccess -> Result.Success(response.body)
            is ApiEmpty -> Result.Failure(Exception("Empty response while getting network information for alarmId: $alarmId"))
            is ApiFailure -> Result.Failure(
                response.error.orDefault("Error getting network information for alarmId: $alarmId")
            )
        }
    }

    /**
     * Sends the device's BLE request data for a serial number and returns the session key. Both
     * failure cases are IllegalStateException; for ApiFailure the orDefault throwable becomes its
     * cause.
     */
    suspend fun getSessionKey(
        deviceBleResponse: SessionKeyRequest,
        serialNumber: String
    ): Result<SessionKeyResponse> {
        val response = try {
            ApiResponse.from(
                api.requestBleSessionKey(
                    deviceBleResponse,
                    serialNumber
                )
            )
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.error(e, null)
        }
        return when (response) {
            is ApiSuccess -> Result.Success(response.body)
            is ApiEmpty -> Result.Failure(IllegalStateException("Error obtaining session key"))
            is ApiFailure -> Result.Failure(
                IllegalStateException(response.error.orDefault("Error obtaining session key"))
            )
        }
    }

    /**
     * Asks the server to sync PIN codes to the lock, through wrapResult.
     */
    suspend fun triggerRemotePinSync(lockId: String): Outcome<SyncRequestResult, Throwable> =
        wrapResult {
            api.syncLockPinCodes(lockId)
        }

    /**
     * Converts the single area reply with toSecurityArea.
     */
    suspend fun getAlarmSecurityArea(alarmId: String, areaId: String): Result<SecurityArea> {
        val response = try {
            ApiResponse.from(api.getAlarmArea(alarmId = alarmId, areaId = areaId))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.error(e, null)
        }
        return when (response) {
            is ApiSuccess -> Result.Success(response.body.toSecurityArea())
            is ApiEmpty -> Result.Failure(Exception("Error getting security area details for alarm device"))
            is ApiFailure ->
                Result.Failure(
                    response.error.orDefault("Error getting security area details for alarm device")
                )
        }
    }

    /**
     * Fetches setup resources for a device identifier. Failures use Error, with texts that name
     * the setup-resources call.
     */
    suspend fun getSetupResources(deviceIdentifier: String): Result<SetupResourcesResponse> {
        val response = try {
            ApiResponse.from(api.getDeviceSetupResources(deviceIdentifier))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.error(e, null)
        }
        return when (response) {
            is ApiSuccess -> Result.Success(response.body)
            is ApiFailure -> Result.Failure(response.error.orDefault("send api error - setup-resources"))
            is ApiEmpty -> Result.Failure(Error("send api empty - setup-resources"))
            else -> Result.Failure(Error("Invalid State"))
        }
    }


    /**
     * First step of uploadLogs: gets the URL to upload to and returns it as an ApiResponse.
     */
    private suspend fun getUploadUrl(): ApiResponse<UploadUrlResponse> {
        return try {
            ApiResponse.from(api.getLogUploadUrl())
        } catch (exception: CancellationException) {
            throw exception
        } catch (exception: Exception) {
            ApiResponse.error(exception, null)
        }
    }

    /**
     * Fetches the credentials one user has on an alarm.
     */
    suspend fun getAlarmUserCredentials(alarmId: String, userId: String): Result<CredentialsResponse> {
        return when (val response = try {
            ApiResponse.from(api.getAlarmCredentialsForUser(alarmId, userId))
        } catch (exception: CancellationException) {
            throw exception
        } catch (exception: Exception) {
            ApiResponse.error(exception, null)
        }) {
            is ApiSuccess -> Result.Success(response.body)
            is ApiEmpty -> Result.Failure(Exception("Error getting alarm user credentials, empty response"))
            is ApiFailure -> Result.Failure(response.error.orDefault("Error getting alarm user credentials"))
        }
    }

    /**
     * Reads the account link status. An empty reply becomes IllegalStateException.
     */
    suspend fun getAlexaLinkedStatus(): Result<AlexaData> {
        return when (val response = try {
            ApiResponse.from(api.getAlexaLinkStatus())
        } catch (exception: CancellationException) {
            throw exception
        } catch (exception: Exception) {
            ApiResponse.error(exception, null)
        }) {
            is ApiSuccess -> Result.Success(response.body)
            is ApiEmpty -> Result.Failure(IllegalStateException("getAlexaLinkedStatus returns Empty Response"))
            is ApiFailure -> Result.Failure(response.error.orDefault("getAlexaLinkedStatus failure"))
        }
    }

    /**
     * Removes the account link and returns the link data the server sends back.
     */
    suspend fun unlinkAlexa(): Result<AlexaData> {
        return when (val response = try {
            ApiResponse.from(api.unlinkAlexa())
        } catch (exception: CancellationException) {
            throw exception
        } catch (exception: Exception) {
            ApiResponse.error(exception, null)
        }) {
            is ApiSuccess -> Result.Success(response.body)
            is ApiEmpty -> Result.Failure(IllegalStateException("unlinkAlexa returns Empty Response"))
            is ApiFailure -> Result.Failure(response.error.orDefault("unlinkAlexa failure"))
        }
    }

    /**
     * Sends the fixed platform android and a fixed version string to the device picker call, and
     * returns the map of picker entries by key unmapped.
     */
    suspend fun getTextOnlyDevicePicker(): ApiResponse<Map<String, DevicePickerDataModel>> =
        try {
            ApiResponse.from(api.getDevicePicker("android", "26.12.0"))
        } catch (exception: CancellationException) {
            throw exception
        } catch (exception: Exception) {
            ApiResponse.error(exception, null)
        }

    /**
     * Sends only the changed properties, addressing the device by its alarmId and getID(), and
     * returns the updated device.
     */
    suspend fun updateAlarmDevice(device: AlarmDevice, updatedProperties: JsonObject): Result<AlarmDevice> {
        return when (val response = try {
            ApiResponse.from(api.updateAlarmDevice(alarmId = device.alarmId, deviceId = device.getID(), updatedProperties))
        } catch (exception: CancellationException) {
            throw exception
        } catch (exception: Exception) {
            ApiResponse.error(exception, null)
        }) {
            is ApiSuccess -> Result.Success(response.body)
            is ApiEmpty -> Result.Failure(Exception("Error Updating alarm device"))
            is ApiFailure -> Result.Failure(response.error.orDefault("Error updating alarm device"))
        }
    }

    /**
     * Failures here skip orDefault. The raw error body is read and the message becomes the status
     * code, a comma, then the body text, so the server's explanation reaches the caller.
     */
    suspend fun updateAlarmArmState(alarmId: String, state: ArmAction, body: UpdateAlarmStateRequest): Result<ArmStateResponse> {
        return when (val response = try {
            ApiResponse.from(api.updateAlarmState(alarmId = alarmId, state = state, updateAlarmStateRequest = body))
        } catch (exception: CancellationException) {
            throw exception
        } catch (exception: Exception) {
            ApiResponse.error(exception, null)
        }) {
            is ApiSuccess -> Result.Success(response.body)
            is ApiEmpty -> Result.Failure(Exception("Error updating alarm arm state, empty response"))
            is ApiFailure -> {
                val rawBody = AugustUtils.readResponseString(response.errorBody)
                Result.Failure(Error("${response.code}, $rawBody"))
            }
        }
    }

    // Alarm Hub APIs

    suspend fun getUserAlarms(): Result<List<AlarmHub>> {
        // Converts the reply to AlarmHub objects with toAlarmHubs.
        return when (val response = try {
            ApiResponse.from(api.getAlarmsMine())
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.error(e, null)
        }) {
            is ApiSuccess -> Result.Success(response.body.toAlarmHubs())
            is ApiFailure -> Result.Failure(response.error.orDefault("Error getting user alarms"))
            is ApiEmpty -> Result.Failure(Exception("Error getting user alarms"))
        }
    }

    /**
     * Lists every device of one alarm; both failure texts include the alarm id.
     */
    suspend fun getAllAlarmDevices(alarmId: String): Result<List<AlarmDevice>> {
        return when (val response = try {
            ApiResponse.from(api.getAlarmDevices(alarmId))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.error(e, null)
        }) {
            is ApiSuccess -> Result.Success(response.body)
            is ApiFailure -> Result.Failure(
                response.error.orDefault(
                    "Empty response getting all devices associated with alarmId: $alarmId",
                ),
            )

            is ApiEmpty -> Result.Failure(
                Exception("Empty response getting all devices associated with alarmId: $alarmId"),
            )
        }
    }

    /**
     * Sends only the changed properties, addressed by the hub's deviceId. The reply is typed
     * AlarmDevice, and both failure texts include the status code.
     */
    suspend fun updateAlarmHub(
        alarmHub: AlarmHub,
        updatedProperties: JsonObject,
    ): Result<AlarmDevice> {
        return when (val response = try {
            ApiResponse.from(api.updateAlarm(alarmHub.deviceId, updatedProperties))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.error(e, null)
        }) {
            is ApiSuccess -> Result.Success(response.body)
            is ApiFailure -> Result.Failure(
                response.error.orDefault("Error updating alarm hub, ${response.code}"),
            )

            is ApiEmpty -> Result.Failure(
                Exception("Error Updating alarm hub, ${response.code}"),
            )
        }
    }

    /**
     * Returns the updated area after converting it with toSecurityArea.
     */
    suspend fun updateAlarmSecurityArea(
        alarmId: String,
        areaId: String,
        updatedProperties: JsonObject,
    ): Result<SecurityArea> {
        return when (val response = try {
            ApiResponse.from(api.updateAlarmArea(alarmId, areaId, updatedProperties))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.error(e, null)
        }) {
            is ApiSuccess -> {
                Result.Success(response.body.toSecurityArea())
            }

            is ApiFailure -> Result.Failure(
                response.error.orDefault("Error updating alarm security area"),
            )

            is ApiEmpty -> Result.Failure(
                Exception("Error updating alarm security area"),
            )
        }
    }

    /**
     * Fetches the announcement alert from the migration alerts call.
     */
    suspend fun getAnnouncementAlert(): Result<AnnouncementAlertResponse> {
        return when (val response = try {
            ApiResponse.from(api.getMigrationAlerts())
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.error(e, null)
        }) {
            is ApiSuccess -> Result.Success(response.body)
            is ApiFailure -> Result.Failure(
                response.error.orDefault("send api error - get announcement alert"),
            )
            is ApiEmpty -> Result.Failure(Error("send api empty - get announcement alert"))
        }
    }

    /**
     * Returns the user's bridges keyed by string; an empty reply is a Failure.
     */
    suspend fun getUserBridgesCoroutine(): Result<Map<String, Bridge>> {
        return when (val response = try {
            ApiResponse.from(api.getBridgesMine())
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.error(e, null)
        }) {
            is ApiSuccess -> Result.Success(response.body)
            is ApiFailure -> Result.Failure(
                response.error.orDefault("Error getting user bridges."),
            )
            is ApiEmpty -> Result.Failure(Exception("Error getting user bridges, empty response"))
        }
    }

    /**
     * Fetches a partner token by name and returns the wrapper unmapped.
     */
    suspend fun getAugustAccessPartnerAuthToken(partnerTokenName: String): ApiResponse<Token> {
        return try {
            ApiResponse.from(api.getPartnerToken(partnerTokenName))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.error(e, null)
        }
    }

    /**
     * Schedule credentials
     */

    @Keep
    suspend fun getUserCredentialScheduleSettings(lockId: String, otherUserID: String): Result<ScheduleCredential> {
        // Reads one user's schedule on a lock. A thrown call, a non-2xx reply or an exception
        // while reading returns a generic Failure. A 2xx reply with no body returns a Failure with
        // NoSuchElementException, so callers can tell a missing schedule from a failed call.
        val resp = try {
            api.getScheduleCredential(lockId, otherUserID)
        } catch (e: Exception) {
            LOG.error("exception", e)
            return Result.Failure(Exception("call create unverified user api error "))
        }

        return try {
            val scheduleCredential = resp.body()

            if (!resp.isSuccessful) {
                return Result.Failure(Exception("get for user schedule got error "))
            }
            // The let gives Success only for a non-null body; otherwise the elvis supplies the
            // NoSuchElementException Failure.
            val scheduleCredentialBytes = scheduleCredential?.let {
                Result.Success(scheduleCredential)
            } ?: Result.Failure(NoSuchElementException())
            scheduleCredentialBytes
        } catch (e: Exception) {
            LOG.error("exception", e)
            Result.Failure(Exception("call create unverified user api error "))
        }
    }

    /**
     * Updates one alarm credential from a Gson JsonObject request and returns the resulting
     * credentials.
     */
    suspend fun updateAlarmUserCredentials(
        credentialsRequest: com.google.gson.JsonObject,
        alarmId: String,
        credentialId: String,
    ): Result<CredentialsResponse> {
        val apiResponse = try {
            ApiResponse.from(
                api.updateAlarmCredential(
                    alarmId,
                    credentialId,
                    credentialsRequest,
                )
            )
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.error(e, null)
        }

        return when (apiResponse) {
            is ApiSuccess -> Result.Success(
                apiResponse.body,
            )

            is ApiEmpty -> Result.Failure(Exception("Error updating credentials for alarm user"))
            is ApiFailure -> Result.Failure(apiResponse.error.orDefault("Error updating credentials for alarm user"))
        }
    }

    /**
     * Fetches the partner tags list and returns the wrapper unmapped.
     */
    suspend fun getAugustAccessPartnerTags(): ApiResponse<List<AugustAPIClient.PartnerTagResponse>> {
        return try {
            ApiResponse.from(api.getPartnerTags())
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.error(e, null)
        }
    }

    /**
     * Fetches a user by the id held in the UserId, through wrapResult.
     */
    suspend fun getUserInfoResult(
        id: UserId,
    ): Outcome<UserInfo, Throwable> = wrapResult {
        api.getUser(id.id)
    }

    /**
     * Sends the new name as {"credentialName": name} metadata, together with the access token and
     * device id; credentialId picks the credential to rename.
     */
    suspend fun updateCredentialName(
        lockId: String,
        accessToken: String,
        deviceId: String,
        credentialId: Int,
        credentialName: String,
    ): Outcome<Unit, Throwable> {
        val metadata = com.google.gson.JsonObject()
        metadata.addProperty("credentialName", credentialName)
        return wrapResult {
            api.updateLockCredentialMetadata(lockId, accessToken, deviceId, credentialId, metadata)
        }
    }

    /**
     * Fetches the partner list and returns the wrapper unmapped.
     */
    suspend fun getAugustAccessPartners(): ApiResponse<List<AugustAccessPartner>> {
        return try {
            ApiResponse.from(api.getPartners())
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.error(e, null)
        }
    }

    /**
     * Fetches one user notification by its unique id.
     */
    suspend fun getUserNotification(uniqueId: String): Outcome<UserNotification, Throwable> {
        return wrapResult {
            api.getUserNotification(uniqueId)
        }
    }

    /**
     * Applies the state change to the user's credentials and returns the server's updated
     * credential map grouped by state.
     */
    suspend fun updateCredentialState(
        lockId: DeviceId,
        uniqueId: UserId,
        state: UpdateEntryCodeStates,
    ): Outcome<Map<EntryCodeState, List<Credential>>, Throwable> {
        return wrapResult {
            api.updateUserCredentials(lockId.id, uniqueId.id, state)
        }
    }

    /**
     * Fetches bridge details by id.
     */
    suspend fun getBridgeInfo(bridgeId: String): Result<Bridge> {
        val apiResponse = try {
            ApiResponse.from(api.getBridgeInfo(bridgeId))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.error(e, null)
        }

        // Only an ApiSuccess gives a Bridge, and an empty response is reported as a failure.
        return when (apiResponse) {
            is ApiSuccess -> Result.Success(apiResponse.body)
            is ApiEmpty -> Result.Failure(Error("get bridge info empty"))
            is ApiFailure -> Result.Failure(apiResponse.error.orDefault("get bridge info error"))
        }
    }

    /**
     * Reads the Wi-Fi options offered for a lock.
     */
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
            is ApiFailure -> Result.Failure(result.error.orDefault("Error Fetching wifi Options: Server Failed"))
        }
    }

    /**
     * Moves a camera to a location by sending {"locationID": id} to the doorbell info call, then
     * rewraps the reply's message as a SuccessResponse.
     */
    suspend fun updateEagleCameraLocation(doorbellId: String, locationId: String): Result<SuccessResponse> {
        val result: ApiResponse<MessageResponse> = try {
            ApiResponse.from(
                api.updateDoorbellInfo(
                    doorbellId,
                    com.google.gson.JsonObject().apply {
                        addProperty("locationID", locationId)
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
                is ApiFailure -> Result.Failure(result.error.orDefault("Error updating camera location"))
            }

        return response
    }

    /**
     * Fetches the bridge's Wi-Fi key JSON by serial number and returns the wrapper unmapped.
     */
    suspend fun getBridgePublicKey(bridgeSerialNumber: String): ApiResponse<com.google.gson.JsonObject> {
        return try {
            ApiResponse.from(api.getBridgeWifiKey(bridgeSerialNumber))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.error(e, null)
        }
    }

    /**
     * Only success is returned. An empty reply makes error() throw IllegalStateException, and
     * ApiFailure throws IllegalStateException with the orDefault throwable as its cause, so
     * callers must catch instead of checking for Failure.
     */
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
        return when(result) {
            is ApiSuccess -> Result.Success(result.body)
            is ApiEmpty -> error("Error initiating BLE communication with hub")
            is ApiFailure -> throw IllegalStateException(
                result.error.orDefault("Error initiating BLE communication with hub")
            )
        }
    }

    /**
     * Renames a camera by sending {"name": newName} to the same doorbell info call used for
     * location changes.
     */
    suspend fun updateEagleCameraName(doorbellId: String, newName: String): Result<MessageResponse> {

        val result: ApiResponse<MessageResponse> = try {
            ApiResponse.from(
                api.updateDoorbellInfo(
                    doorbellId,
                    com.google.gson.JsonObject().apply {
                        addProperty("name", newName)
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
                is ApiFailure -> Result.Failure(result.error.orDefault("Error updating camera name"))
            }
        return response
    }

    /**
     * Requests a slot for a user's credential, sending the type's lower-case enum name and
     * userApiType. Success needs a 2xx reply whose body has a slot of 0 or more; a negative slot
     * such as -1 is a Failure.
     */
    suspend fun getCredentialSlotForUser(
        lockId: String,
        otherUserId: String,
        credentialType: CredentialType,
        userApiType: Int
    ): Result<CreateUserSlotResponse> {
        return try {
            val credentialTypeString = credentialType.name.lowercase()
            val resp = api.createUserCredentialSlot(
                lockId,
                otherUserId,
                credentialTypeString,
                userApiType
            )
            if (!resp.isSuccessful) {
                return Result.Failure(Exception("call get slot for user error "))
            }
            val slotResponse = resp.body()
            if (slotResponse != null && slotResponse.slot >= 0) {
                Result.Success(slotResponse)
            } else {
                Result.Failure(Exception("call get slot for user error "))
            }
        }catch (e:Exception) {
            LOG.error("exception",e)
            Result.Failure(Exception("call create unverified user api error "))
        }
    }

    /**
     * Invites a user to a device. Both failure texts say whether the reply was empty or an error.
     */
    suspend fun inviteUserToAResource(request: InviteUserRequest): Result<MessageResponse> {
        val result: ApiResponse<MessageResponse> = try {
            ApiResponse.from(api.inviteUser(request))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.error(e, null)
        }
        return when (result) {
            is ApiSuccess -> Result.Success(result.body)
            is ApiEmpty -> Result.Failure(Error("Empty Response - Error inviting a user to a device."))
            is ApiFailure -> Result.Failure(
                result.error.orDefault("Error Response - Error inviting a user to a device.")
            )
        }
    }


    /**
     * Updates one user's notification settings for the doorbell.
     */
    suspend fun updateEagleCameraUserSettings(
        doorbellId: String,
        setting: EagleSettingsDto.NotificationDto,
    ): Result<MessageResponse> {
        return when (
            val er = try {
                ApiResponse.from(api.updateDoorbellUserSettings(doorbellId, setting))
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                ApiResponse.error(e, null)
            }
        ) {
            is ApiEmpty -> Result.Failure(Exception("Error updating doorbell setting"))
            is ApiFailure -> Result.Failure(
                er.error.orDefault("Error updating doorbell setting"),
            )

            is ApiSuccess -> Result.Success(er.body)
        }
    }

    /**
     * Sends an action request to the alarm and returns the server's message.
     */
    suspend fun activateAlarm(alarmId: String, data: ActionRequestDto): Result<MessageResponse> {
        return when (val req = try {
            ApiResponse.from(api.sendAlarmAction(data, alarmId))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.error(e, null)
        }) {
            is ApiEmpty -> Result.Failure(Exception("Error activating alarm"))
            is ApiFailure -> Result.Failure(
                req.error.orDefault("Error activating alarm"),
            )

            is ApiSuccess -> Result.Success(req.body)
        }
    }

    /**
     * Asks whether the app review prompt should be shown.
     */
    suspend fun isAppReviewPromptRequired(): Outcome<ShouldDisplayResponse, Throwable> =
        wrapResult { api.getAppReviewPrompt() }

    /**
     * Replaces the doorbell's settings with the given DTO.
     */
    suspend fun updateEagleDoorbellSettings(
        doorbellId: String,
        setting: EagleSettingsDto,
    ): Result<MessageResponse> {
        return when (
            val er = try {
                ApiResponse.from(api.putDoorbellSettings(doorbellId, setting))
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                ApiResponse.error(e, null)
            }
        ) {
            is ApiEmpty -> Result.Failure(Exception("Error updating doorbell setting"))
            is ApiFailure -> Result.Failure(
                er.error.orDefault("Error updating doorbell setting"),
            )

            is ApiSuccess -> Result.Success(er.body)
        }
    }

    /**
     * Adds a security area to the alarm and converts the reply with toSecurityArea.
     */
    suspend fun addAlarmSecurityArea(
        alarmId: String,
        addAlarmSecurityAreaRequest: AddAlarmSecurityAreaRequest,
    ): Result<SecurityArea> {
        return when (
            val rep = try {
                ApiResponse.from(api.addAlarmArea(alarmId, addAlarmSecurityAreaRequest))
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                ApiResponse.error(e, null)
            }
        ) {
            is ApiEmpty -> Result.Failure(Exception("Error adding alarm security area"))
            is ApiFailure -> Result.Failure(
                rep.error.orDefault("Error adding alarm security area"),
            )

            is ApiSuccess -> Result.Success(rep.body.toSecurityArea())
        }
    }

    /**
     * Returns the user's credentials data wrapper unmapped.
     */
    suspend fun getCredentials(): ApiResponse<CredentialsData> {
        return try {
            ApiResponse.from(api.getCredentials())
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.error(e, null)
        }
    }

    /**
     * Sends the app version together with the device's Android SDK level from
     * Build.VERSION.SDK_INT.
     */
    suspend fun isAppVersionOk(appVersion: String): Result<AppVersionResponse> {
        val sdkVersion = Build.VERSION.SDK_INT

        return when (
            val reply = try {
                ApiResponse.from(api.checkAppVersion(appVersion, sdkVersion))
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                ApiResponse.error(e, null)
            }
        ) {
            is ApiEmpty -> Result.Failure(IllegalStateException("isAppVersionOk returns Empty Response"))
            is ApiFailure -> Result.Failure(
                reply.error.orDefault("isAppVersionOk failure"),
            )

            is ApiSuccess -> Result.Success(reply.body)
        }
    }

    /**
     * Sends the entry code management selection for the lock and returns the wrapper unmapped.
     */
    suspend fun updateEntryCodeManagementSelection(
        entryCodeManagementSelection: EnrollmentUpdater.EntryCodeManagementSelection,
        lockId: String,
    ): ApiResponse<SuccessResponse> {
        return try {
            ApiResponse.from(api.updateLockSettingsSelection(lockId, entryCodeManagementSelection))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.error(e, null)
        }
    }

        /**
         * Passes the JSON request and the alarm id to the service's getAlarmCredentials call and
         * returns the CredentialsResponse it gives.
         */
        suspend fun addAlarmUserCredentials(
            credentialsRequest: com.google.gson.JsonObject,
            alarmId: String
        ): Result<CredentialsResponse> {
            val response =
                try {
                    ApiResponse.from(api.getAlarmCredentials(credentialsRequest, alarmId))
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    ApiResponse.error(e, null)
                }
            return when (response) {
                is ApiSuccess -> Success(response.body)
                is ApiEmpty -> Failure(Exception("Error adding credentials to alarm user"))
                is ApiFailure -> Failure(response.error.orDefault("Error adding credentials to alarm user"))
            }
        }

        /**
         * Outcome-based variant that takes a DeviceId; the String overload further down returns a
         * Result instead.
         */
        suspend fun getCredentialsByLock(deviceId: DeviceId): Outcome<Map<EntryCodeState, List<Credential>>, Throwable> =
            wrapResult {
                api.getLockCredentials(deviceId.id)
            }

        /**
         * Online means that bridgeStatus.currentStatus is exactly online. A null status or any
         * other text, such as offline, gives Success(false), not a Failure.
         */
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
                is ApiSuccess -> Success(response.body.bridgeStatus?.currentStatus == "online")
                is ApiEmpty -> Failure(Error("get bridge info empty"))
                is ApiFailure -> Failure(response.error.orDefault("get bridge info error"))
            }
        }

        /**
         * Sends a PIN code's state change for its owner on the lock, with the schedule fields
         * chosen from the code's schedule type, and returns the unmapped ApiResponse.
         */
        suspend fun updateEntryCodeStates(
            lock: Lock,
            code: Credential,
            command: ActionType,
            intention: SubmitMode
        ): ApiResponse<Map<EntryCodeState, List<Credential>>> {
            // Picks the schedule values from the type. Recurring codes fill the first value with
            // the RFC 5545 text in the default zone; temporary codes fill the second with the
            // start-end access time string; any other type, or no schedule, sends neither.
            val (accessTimes, accessSchedule) =
                when (code.schedule?.type) {
                    ScheduleType.RECURRING -> code.schedule?.getRFC5545String(DateTimeZone.getDefault()) to null
                    ScheduleType.TEMPORARY ->
                        null to
                            com.bradalia.luna.model.schedule.EntryCodeSchedule.EntryCodeScheduleTypeAdapter.createAccessTimeString(
                                code.schedule?.startDateTime,
                                code.schedule?.endDateTime
                            )
                    else -> null to null
                }

            // The credential type is always pin here, the slot is sent as decimal text, and the
            // schedule type is sent as its lower-case name, or null when the code has no schedule.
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

            return try {
                // The credential's own user id picks whose codes change, so the same call serves
                // codes of any user on the lock.
                ApiResponse.from(api.updateUserCredentials(lock.id, code.user.userId, body))
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                ApiResponse.error(e, null)
            }
        }

        /**
         * Adds a device to the alarm. A failure reports the status code and raw error body, as
         * updateAlarmArmState does.
         */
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
                is ApiSuccess -> Success(response.body)
                is ApiEmpty -> Failure(Exception("Error adding device to alarm"))
                is ApiFailure -> {
                    val errorMsg = AugustUtils.readResponseString(response.errorBody)
                    Failure(Error("${response.code}, $errorMsg"))
                }
            }
        }

        /**
         * Raw Response variant. A 2xx reply with a null body gives Success(emptyMap()). Exceptions
         * are logged and fall through to the generic Failure after the catch.
         */
        @Keep
        suspend fun getCredentialsByLock(lockId: String): Result<Map<EntryCodeState, List<Credential>>?> {
            try {
                val response = api.getLockCredentials(lockId)
                val credentials = response.body()
                if (response.isSuccessful) {
                    if (credentials != null) {
                        return Success(credentials)
                    }
                    return Success(emptyMap())
                }
                return Failure(Exception("get credentials by lock got error "))
            } catch (e: Exception) {
                LOG.error("exception", e)
            }
            return Failure(Exception("call create unverified user api error "))
        }

        /**
         * Links the account with the given code; the reply body is ignored on success.
         */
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
                is ApiFailure -> Failure(response.error.orDefault("linkToAlexa failure"))
            }
        }

    /**
     * Persists lock config updates
     */
    suspend fun updateLockInfo(lock: Lock, json: JSONObject): ApiResponse<com.google.gson.JsonObject> {
        // Converts the org.json object to a Gson object by printing and reparsing its text, then
        // sends it as the lock's info.
        return try {
            ApiResponse.from(api.putLockInfo(lock.id, JsonParser.parseString(json.toString()).asJsonObject))
        } catch (ce: CancellationException) {
            throw ce
        } catch (e: Exception) {
            ApiResponse.error(e, null)
        }
    }

    /**
     * Adds a lock to the coronado through a cloud call.
     */
    suspend fun addLockToCoronado(bridgeId: String, lockId: String): Result<Unit> {
        // Sends the lock id in an AddLockCoronadoBody to attach the lock to the bridge.
        return when (val response = try { ApiResponse.from(api.addBridgeLocks(bridgeId, AddLockCoronadoBody(lockId))) }
            catch (ce: CancellationException) { throw ce } catch (e: Exception) { ApiResponse.error(e, null) }) {
            is ApiSuccess -> Result.Success(response.body)
            is ApiEmpty -> Result.Failure(Error("add lock to coronado response empty"))
            is ApiFailure -> Result.Failure(response.error.orDefault("add lock to coronado error"))
        }
    }

    /**
     * Fetches a lock's credentials of one type, sending the type's lower-case enum name. A 2xx
     * reply with no body gives an empty map.
     */
    @Keep
    suspend fun getCredentialsByLockAndType(lockId: String, credentialType: CredentialType): Result<Map<EntryCodeState, List<Credential>>> {
        try {
            val response = api.getLockCredentialsByType(lockId, credentialType.name.lowercase())
            val body = response.body()
            return if (response.isSuccessful) {
                if (body != null) {
                    Result.Success(body)
                } else {
                    Result.Success(emptyMap())
                }
            } else {
                Result.Failure(Exception("get credentials by lockID and credential type for user got error "))
            }
        } catch (e: Exception) {
            LOG.error("exception", e)
            return Result.Failure(Exception("call getCredentialsByLockAndType api error "))
        }
    }

    /**
     * Reports a completed lock operation as usage. action is the operation's lower-case name,
     * mechanical and crypto are always success, and dateTime is the current UTC time in Joda's
     * default ISO text.
     */
    suspend fun logLockOperationSuccess(deviceId: DeviceId, operation: LockOperation): Outcome<com.google.gson.JsonObject, Throwable> {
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
     * Same conversion as the Lock overload, but it takes the lock id directly.
     */
    suspend fun updateLockInfo(lockId: String, json: JSONObject): ApiResponse<com.google.gson.JsonObject> {
        return try {
            ApiResponse.from(api.putLockInfo(lockId, JsonParser.parseString(json.toString()).asJsonObject))
        } catch (ce: CancellationException) {
            throw ce
        } catch (e: Exception) {
            ApiResponse.error(e, null)
        }
    }

    suspend fun addUnverifiedUser(
        addUnverifiedUserRequest: AddUnverifiedUserRequest
    ): Result<AddUnverifiedUserResponse> {
        return when (val response = try {
            ApiResponse.from(api.addUnverifiedUserAccess(addUnverifiedUserRequest))
        } catch (ce: CancellationException) { throw ce } catch (e: Exception) { ApiResponse.error(e, null) }) {
            is ApiSuccess -> Result.Success(response.body)
            is ApiEmpty -> Result.Failure(Error("send api empty - addUnverifiedUser"))
            is ApiFailure -> Result.Failure(response.error.orDefault("send api error - addUnverifiedUser"))
        }
    }

    /**
     * Returns a wrapped response
     */
    fun getDeviceCapabilities(
        capabilitiesInput: CapabilitiesInput
    ): ApiResponse<DeviceCapabilitiesResponse> {
        // Not a suspend function: blockingGet holds the calling thread until the async call
        // completes. Query keys are added only for non-null inputs, so an input with only
        // serialNumber set sends just serialNumber.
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

        // Whatever the blocking call throws, other than cancellation, becomes an error response.
        return try { ApiResponse.from(api.getDeviceCapabilitiesAsync(params).blockingGet()) } catch (ce: CancellationException) {
            throw ce
        } catch (e: Exception) { ApiResponse.error(e, null) }
    }

    /**
     * Posts a battery reading for the lock, in millivolts, through wrapResult.
     */
    suspend fun postLockBatteryInfo(lockId: String, voltageMv: Int) = wrapResult {
        api.postLockBattery(lockId, BatteryInfoRequest(voltageMv))
    }

    /**
     * Sends only the policies the caller sets and returns the updated policy. Errors from the call
     * are not caught.
     */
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

        // Each non-null argument becomes a text entry, with latchTime sent under relatchTimerSec.
        // For example, latchTime 30 and vacationMode false give {relatchTimerSec=30,
        // vacationMode=false}, and all-null arguments send an empty map.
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

        // lockID!! throws NullPointerException for a null id after the map is built and before any
        // request.
        return api.updateLockSettings(lockID!!, policiesMap)
    }

    /**
     * Adds the user as a doorbell owner by name and best identifier; bestIdentifier and the
     * doorbell id must not be null, or !! throws.
     */
    suspend fun addDoorbellOwner(doorbell: Doorbell, user: User): ApiResponse<AddOwnersModel> {
        return addUserToDoorbell(user.fullName(), user.bestIdentifier!!, doorbell.id!!)
    }

    /**
     * Suspend counterpart of getDeviceCapabilities: same query keys, no thread blocking.
     */
    suspend fun getDeviceCapabilitiesSuspended(
        capabilitiesInput: CapabilitiesInput,
    ): ApiResponse<DeviceCapabilitiesResponse> {
        val queryParams = mutableMapOf<String, String>()
        capabilitiesInput.deviceType?.let { queryParams["deviceType"] = it }
        capabilitiesInput.deviceID?.let { queryParams["deviceID"] = it }
        capabilitiesInput.serialNumber?.let { queryParams["serialNumber"] = it }
        capabilitiesInput.universalDeviceID?.let { queryParams["udID"] = it }
        // Cancellation is passed on; any other failure becomes an error response.
        return try {
            ApiResponse.from(api.getDeviceCapabilitiesResponse(queryParams))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.error(e, null)
        }
    }

    /**
     * Maps the CredentialInput to UpdateEntryCodeStates. The type is sent as its lower-case name,
     * the slot as text, and hasRFID2FACode as "true", "false" or null under
     * validateAgainstExisting.
     */
    suspend fun putCredentialForUser(
        credentialInput: CredentialInput,
    ): Result<Map<EntryCodeState, List<Credential>>> {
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
            // A 2xx reply with no body counts as success with an empty map; a non-2xx reply or any
            // exception is a Failure.
            var r = api.updateUserCredentials(credentialInput.lockId, credentialInput.otherUserId, cr)
            var rb = r.body()
            if (r.isSuccessful) {
                if (rb != null) {
                    return Result.Success(rb)
                }
                return Result.Success(mapOf())
            }
            return Result.Failure(Exception("put credential for user error "))
        } catch (e: Exception) {
            LOG.error("exception", e)
            return Result.Failure(Exception("call create unverified user api error "))
        }
    }

    /**
     * Requires a lock DeviceId. The body takes only credentialSchedule and matter from the
     * settings, plus the chosen operation and apply mode.
     */
    suspend fun updateLockUserSettings(
        deviceId: DeviceId,
        userId: UserId,
        operation: LockUserSettings.OperationType,
        applyMode: LockUserSettings.ApplyMode,
        userSettings: LockUserSettings
    ): Outcome<Unit, Throwable> {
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
                body = body
            )
        }
    }

    // Call this backend with the doorbell id to add the user
    suspend fun addUserToDoorbell(userFullName: String,
                                  userId: String,
                                  doorbellId: String
    ): ApiResponse<AddOwnersModel> {
        // The user's name is sent as the single body field Name.
        return try {
            val map = mapOf("Name" to userFullName)
            ApiResponse.from(api.addDoorbellUser(doorbellId, userId, map))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.error(e, null)
        }
    }

    @Throws(HttpException::class, IOException::class, IllegalArgumentException::class)
    suspend fun getDeviceResources(udID: String?, serialID: String?, hostHardwareID: String?, withRegistrationSteps: Boolean): DeviceResourcesResponse =
        api.getDeviceResources(udID, serialID, hostHardwareID, withRegistrationSteps)

    /**
     * Needs both a 2xx status and a body, and returns the stored schedule; any exception is logged
     * and becomes a generic Failure.
     */
    @Keep()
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
            if (!r.isSuccessful || response == null) {
                return Result.Failure(Exception("put schedule to server got error "))
            }
            return Result.Success(response)
        } catch (e: Exception) {
            LOG.error("exception", e)
            return Result.Failure(Exception("call create unverified user api error "))
        }
    }

    /**
     * Turns offline notifications on with the system-notification post call when checked, and off
     * with the delete call otherwise; both replies are mapped the same way.
     */
    suspend fun updateOfflineNotifications(isChecked: Boolean, bridgeId: String): Result<Unit> {
        val apiResponse: ApiResponse<Unit> = if (isChecked) {
            try {
                ApiResponse.from(api.postBridgeSystemNotificationSuspend(bridgeId))
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                ApiResponse.error(e, null)
            }
        } else {
            try {
                ApiResponse.from(api.deleteBridgeNotificationsSystem(bridgeId))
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
                Result.Failure(Error("update bridge notification response empty"))
            }
            is ApiFailure -> {
                Result.Failure(apiResponse.error.orDefault("update bridge notification response error"))
            }
        }
    }

    /**
     * Same request as addUserToDoorbell but through wrapResult. The AddOwnersModel body is dropped
     * and success carries Unit.
     */
    suspend fun addUserToDoorbellResult(
        name: String,
        ownerId: String,
        doorbellId: String
    ): Outcome<Unit, Throwable> {
        val r = wrapResult {
            api.addDoorbellUser(
                userId = ownerId,
                doorbellId = doorbellId,
                body = mapOf("Name" to name)
            )
        }
        return if (r.isSuccess) {
            val body = r.value
            Outcome.Success(Unit)
        } else {
            // The failure Outcome holds only its Throwable, so the cast only changes the value
            // type.
            @Suppress("UNCHECKED_CAST")
            r as Outcome<Unit, Throwable>
        }
    }

    /**
     * withCalibrationSteps is passed to the service as withRegistrationSteps.
     */
    suspend fun getDeviceResources(
        serialNumber: String,
        withCalibrationSteps: Boolean
    ): Outcome<DeviceResourcesResponse, Throwable> {
        return wrapResult {
            api.getAppDeviceResourcesRegistration(
                serialNumber = serialNumber,
                withRegistrationSteps = withCalibrationSteps
            )
        }
    }

    /**
     * Requires a lock DeviceId; a null requestId is sent as 0 under lastKnownTableVersion.
     */
    suspend fun putMatterLockUsers(
        deviceId: DeviceId,
        requestId: Long?,
        matterLockUsers: MatterLockUsers
    ): Outcome<Unit, Throwable> {
        require(deviceId.type == DeviceType.LOCK) { "Unsupported device type: $deviceId" }
        return wrapResult {
            api.updateMatterLockUsers(
                lockId = deviceId.id,
                lastKnownTableVersion = requestId ?: 0,
                body = matterLockUsers
            )
        }
    }

    /**
     * Updates a keypad's external credential for a user. On failure the cause is wrapped in an
     * Error before orDefault.
     */
    suspend fun updatePandoraExternalPin(
        keypadId: String,
        otherUserId: String,
        requestBody: UpdatePandoraExternalCredentialInput
    ): Result<Unit> {
        val apiResult = try {
            ApiResponse.from(api.updateKeypadExternalCredential(keypadId, otherUserId, requestBody))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.error(e, null)
        }

        return when (apiResult) {
            is ApiSuccess -> Result.Success(Unit)
            is ApiFailure ->
                Result.Failure(Error(apiResult.error).orDefault("send api error - updatePandoraExternalPin"))
            is ApiEmpty -> Result.Failure(Error("send api empty - updatePandoraExternalPin"))
        }
    }

    /**
     * Adds a full app user to a lock with the given access type, no phone number and both
     * allowance flags off; bestIdentifier must not be null.
     */
    suspend fun addUserToLock(user: User, lock: Lock, accessType: String): ApiResponse<AddOwnersModel> =
        addUserToLock(user.fullName(), user.bestIdentifier!!, lock.getID(), accessType, null, false, false)

    @Throws(HttpException::class, Exception::class, IllegalArgumentException::class)
    suspend fun getDeviceResourcesAuResult(
        serialID: String,
        withCalibrationSteps: Boolean
    ): Result<DeviceResourcesResponse> = when {
        // An empty serialID fails at once with an IllegalArgumentException inside the Result,
        // without sending a request.
        serialID.isEmpty() ->
            Result.Failure(IllegalArgumentException("SerialID is empty"))
        else -> {
            val res = try {
                ApiResponse.from(api.getAppDeviceResourcesWithCalibration(serialID, withCalibrationSteps))
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                ApiResponse.error(e, null)
            }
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
     * Restarts the doorbell. The result type is inferred from the branches.
     */
    suspend fun rebootDoorbell(doorbellId: String) = when (
        val r = try {
            ApiResponse.from(api.restartDoorbell(doorbellId))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.error(e, null)
        }
    ) {
        is ApiSuccess -> Result.Success(r.body)
        is ApiFailure -> Result.Failure(r.error.orDefault("Error rebooting doorbell"))
        is ApiEmpty -> Result.Failure(Exception("Error rebooting doorbell"))
    }

    /**
     * Runs two requests in order: it fetches an upload URL, then sends the zip there. Any result
     * of the first step other than success gives a Failure with the text error, and the file is
     * never read.
     */
    suspend fun uploadLogs(zipFile: File): Result<Unit> {
        // Get the upload URL from the server
        val uploadUrlResult = getUploadUrl()
        return when (uploadUrlResult) {
            is ApiSuccess -> {
                // Upload the file to the provided URL
                val uploadUrl = uploadUrlResult.body.uploadUrl
                uploadToUrl(uploadUrl, zipFile)
            }
            else -> {
                Result.Failure(IllegalStateException("error"))
            }
        }
    }


    /**
     * Adds a user to a lock with an access type, optional phone and the two allowance flags, and
     * returns the unmapped ApiResponse.
     */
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
            throw e
        } catch (e: Exception) {
            ApiResponse.error(e, null)
        }
    }

    /**
     * Sends null for the calibration flag and returns the device resources for the serial number.
     */
    suspend fun getDeviceResourcesWithSerialNumber(
        deviceSerialNumber: String
    ): Result<DeviceResourcesResponse> {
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
            is ApiFailure -> Result.Failure(devResResponse.error.orDefault("Error getting resources for alarm device"))
        }
    }

    /**
     * Fetches the list of factory reset status entries and returns the wrapper unmapped.
     */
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

    /**
     * Sends the zip as a body with no media type to a service built for this URL, and passes the
     * URL to the call as well. Any reply other than ApiSuccess becomes a Failure.
     */
    private suspend fun uploadToUrl(uploadUrl: String, zipFile: File): Result<Unit> {
        val uploadBody = RequestBody.create(null, zipFile)

        return when (
            val zipUploadResponse =
                try {
                    // The upload service is created inside the try, so an exception while building
                    // it for a bad URL also becomes an error response.
                    val uploadApiService = UploadApi.createService(uploadUrl)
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
     * Uses the credential type's id, unlike getCredentialSlotForUser, which sends the lower-case
     * name, and passes the slot as the last argument.
     */
    suspend fun allocateCredential(
        lockId: String,
        userId: String,
        credentialType: CredentialType,
        slot: Int
    ) = wrapResult { api.createUserCredentialSlot(lockId, userId, credentialType.id, slot) }

    /**
     * Fetches device setup data by serial number.
     */
    suspend fun getDeviceSetupBySerialNumber(serialNumber: String): Result<DeviceSetupResponse> {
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
            is ApiFailure -> Result.Failure(response.error.orDefault("Error getting device setup"))
        }
    }

    /**
     * Builds the JSON body as text with propertyName inserted as is, so the name must not contain
     * quotes or backslashes. For propertyName foo the body is { "foo": null }.
     */
    suspend fun removeLockInfoProperty(lockId: String, propertyName: String): ApiResponse<JsonObject> {
        return try {
            // Clears the property by sending it with a null value
            val response =
                api.putLockDetails(
                    lockId,
                    "{ \"$propertyName\": null }".toRequestBody(dispatcher)
                )
            ApiResponse.from(response)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.error(e, null)
        }
    }

    /**
     * Shared Outcome adapter. It runs the request, splits it with ApiResponse.from, and turns an
     * empty reply into an AugustError built from that reply. Cancellation is rethrown; any other
     * exception, including one thrown while the body lambda builds its request, becomes
     * Outcome.Failure.
     */
    private suspend fun <T> wrapResult(
        body: suspend () -> Response<T>
    ): Outcome<T, Throwable> =
        try {
            when (val apiResponse = ApiResponse.from(body())) {
                is ApiSuccess -> Outcome.Success(apiResponse.body)
                is ApiEmpty -> Outcome.Failure(AugustError.fromResponse(apiResponse, "Unexpectedly empty response"))
                is ApiFailure -> Outcome.Failure(apiResponse.error)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (exception: Exception) {
            Outcome.Failure(exception)
        }

  /**
   * Changes a user's access on the lock by calling removeLockUserAccess with the given flag,
   * through wrapResult.
   */
  suspend fun changeUserAccessTypeForLock(
    userId: String,
    lockId: String,
    hasKeysFieldFlag: String
  ): Outcome<Unit, Throwable> = wrapResult {
    api.removeLockUserAccess(
      lockId,
      userId,
      hasKeysFieldFlag
    )
  }

  /**
   * Creates a keypad bound to the chosen lock, with serialNumber, lockID and supportsEncryption
   * always true in the body.
   */
  suspend fun associateKeypadToLock(
    keypadSerialNumber: String,
    selectedLockID: String
  ): Result<AssociateKeypadToLockModel> {
    val keypadModel = com.google.gson.JsonObject().apply {
      addProperty("serialNumber", keypadSerialNumber)
      addProperty("lockID", selectedLockID)
      addProperty("supportsEncryption", true)
    }

    val response = try {
      ApiResponse.from(api.createKeypad(keypadModel))
    } catch (e: CancellationException) {
      throw e
    } catch (e: Exception) {
      ApiResponse.error(e, null)
    }

    return when (response) {
      is ApiSuccess ->
        Result.Success(response.body)
      is ApiEmpty ->
        Result.Failure(Error("send api empty - associateKeypadToLock"))
      is ApiFailure ->
        Result.Failure(
          response.error.orDefault("send api error - associateKeypadToLock")
        )
    }
  }

  /**
   * Removes a user from a lock and returns the unmapped ApiResponse.
   */
  suspend fun removeUserFromLock(userId: String, lockId: String): ApiResponse<Unit> = try {
    ApiResponse.from(api.deleteLockUser(userId, lockId))
  } catch (e: CancellationException) {
    throw e
  } catch (e: Exception) {
    ApiResponse.error(e, null)
  }

  /**
   * Named arguments make sure each id goes to the right parameter of removeUserFromLock.
   */
  suspend fun removeUserFromLockByIds(userId: UserId, lockId: DeviceId): ApiResponse<Unit> =
    removeUserFromLock(lockId = lockId.id, userId = userId.id)

  /**
   * Fetches doorbell details and returns the wrapper unmapped.
   */
  suspend fun getDoorbell(doorbellID: String): ApiResponse<DoorbellDto> = try {
    ApiResponse.from(api.getDoorbellInfo(doorbellID))
  } catch (e: CancellationException) {
    throw e
  } catch (e: Exception) {
    ApiResponse.error(e, null)
  }

  /**
   * Outcome-based overload that takes a DeviceId.
   */
  suspend fun getDoorbell(deviceId: DeviceId): Outcome<DoorbellDto, Throwable> =
    wrapResult { api.getDoorbellInfo(deviceId.id) }

  /**
   * Removes a user's access to the doorbell.
   */
  suspend fun removeUserFromDoorbell(userId: UserId, deviceId: DeviceId): Outcome<Unit, Throwable> =
    wrapResult {
      api.deleteDoorbellUserAccess(deviceId.id, userId.id)
    }

  /**
   * Checks whether an identifier is auto-verified. Success needs the access token header, which is
   * decoded to a LoginResponse, and the body, which holds the verified flag.
   */
  suspend fun checkAutoVerificationEmail(idType: String, email: String):
          Result<AutoVerificationEmailResult> {
    val response = try {
      ApiResponse.from(api.verifyIdentifier(idType, email))
    } catch (e: CancellationException) {
      throw e
    } catch (e: Exception) {
      ApiResponse.error(e, null)
    }

    return when (response) {
      is ApiSuccess -> {
        // Both stay null when the header is missing.
        var loginResponseJson: String? = null
        var accessToken: String? = null

        // The access token header is a JWT whose payload holds the login response
        response.headers["x-august-access-token"]?.let {
          // The header is a JWT, and its decoded payload is the JSON parsed below into
          // LoginResponse.
          loginResponseJson = AugustUtils.decodeJwtPayload(it)
          accessToken = it
        } ?: run {
          val throwable = Exception("check email auto verify response access token is null")
          Result.Failure(throwable)
        }

        // Gson returns null for null input, so a missing header gives a null login response here
        // instead of an exception.
        val loginResponse = GsonProvider.gson.fromJson(
          loginResponseJson,
          AugustAPIClient.LoginResponse::class.java
        )

        // The body is read fully as text here, and that text is parsed for the verified flag.
        val checkEmailResponse = GsonProvider.gson.fromJson(
          response.body.string(),
          CheckAutoVerificationEmail::class.java
        )

        // Success requires the token, so without the header this branch returns the Failure.
        accessToken?.let {
          Result.Success(
            AutoVerificationEmailResult(
              checkEmailResponse.verified,
              loginResponse,
              it
            )
          )
        } ?: run {
          val throwable = Exception("check email auto verify response access token is null")
          Result.Failure(throwable)
        }
      }
      is ApiEmpty -> {
        val throwable = Exception("check email auto verify response is empty")
        Result.Failure(throwable)
      }
      is ApiFailure -> {
        val throwable =
          response.error.orDefault("check email auto verify response error")
        Result.Failure(throwable)
      }
    }
  }

  /**
   * Builds the banner messages from the alarm status call.
   */
  suspend fun getDynamicBannerMessages(alarmId: String):
      Result<DynamicBannerMessages> {
    val response = try {
      ApiResponse.from(api.getAlarmStatus(alarmId))
    } catch (e: CancellationException) {
      throw e
    } catch (e: Exception) {
      ApiResponse.error(e, null)
    }

    return when (response) {
      is ApiSuccess ->
        Result.Success(response.body)
      is ApiFailure ->
        Result.Failure(
          response.error.orDefault("Error getting dynamic banner messages")
        )
      is ApiEmpty ->
        Result.Failure(
          Exception("Error getting dynamic banner messages, empty response")
        )
    }
  }

    /**
     * Checks whether the alarm has a firmware update.
     */
    suspend fun checkFirmwareUpdate(alarmId: String): Result<AlarmFirmwareInfo> {
        val response = try {
            ApiResponse.from(api.getAlarmFirmwareInfo(alarmId))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.error(e, null)
        }
        return when (response) {
            is ApiSuccess -> Result.Success(response.body)
            is ApiEmpty -> Result.Failure(Exception("Error checking for firmware update"))
            is ApiFailure -> Result.Failure(response.error.orDefault("Error checking for firmware update"))
        }
    }

    /**
     * Fetches the external credential mappings of a keypad, passing xType as the credential type;
     * both filters may be null.
     */
    suspend fun getExternalAssociatedPins(
        keypadId: String,
        managedUserId: String?,
        xType: String?,
    ): Result<List<PandoraExternalAssociatedPinsResponse>> {
        val response = try {
            ApiResponse.from(
                api.getKeypadExternalCredentialMappings(
                    keypadId = keypadId,
                    otherUserId = managedUserId,
                    credentialType = xType,
                ),
            )
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.error(e, null)
        }
        return when (response) {
            is ApiSuccess -> Result.Success(response.body)
            is ApiFailure -> Result.Failure(
                Error(response.error).orDefault("send api error - getExternalAssociatedPins"),
            )
            is ApiEmpty -> Result.Failure(Error("send api empty - getExternalAssociatedPins"))
        }
    }

    /**
     * Removes a user from a rule and returns the wrapper unmapped.
     */
    suspend fun removeUserFromRule(ruleId: String, userId: String): ApiResponse<SuccessResponse> =
        try {
            ApiResponse.from(api.deleteRuleUser(ruleId, userId))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.error(e, null)
        }

    /**
     * Fetches the doorbell's firmware information and returns the wrapper unmapped.
     */
    suspend fun checkForFirmwareUpdate(doorbellID: String): ApiResponse<CameraFirmware> =
        try {
            ApiResponse.from(api.getDoorbellFirmware(doorbellID))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.error(e, null)
        }

    /**
     * Fetches one house and converts it with toUserHouse.
     */
    suspend fun getHouseInfo(houseId: String): Result<UserHouse> {
        val response = try {
            ApiResponse.from(api.getHouse(houseId))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.error(e, null)
        }
        return when (response) {
            is ApiSuccess -> Result.Success(response.body.toUserHouse())
            is ApiEmpty -> Result.Failure(Exception("Error getting user houses"))
            is ApiFailure -> Result.Failure(response.error.orDefault("Error getting user houses"))
        }
    }

    suspend fun requestDVRVideo(doorbellId: String, eventId: String): Result<String> {
        val response = try {
            // The event id goes out as the videoevent route's dvrID query parameter.
            ApiResponse.from(
                api.getDoorbellVideoClip(
                    doorbellId = doorbellId,
                    createdAt = eventId,
                ),
            )
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.error(e, null)
        }
        // A reply without transactionID gives Success with an empty string, so callers have to
        // check for empty text as well as for Failure.
        return when (response) {
            is ApiSuccess -> Result.Success(response.body.get("transactionID")?.asString.orEmpty())
            is ApiFailure -> Result.Failure(
                Error(response.error).orDefault("Error requesting for dvr video"),
            )
            is ApiEmpty -> Result.Failure(Error("send api empty - requestDVRVideo"))
        }
    }

    /**
     * Success holds the raw list of bridge notifications; the caller decides what a non-empty list
     * means.
     */
    suspend fun checkOfflineNotificationsEnabled(bridgeId: String): Result<List<Any>> {
        val response = try {
            ApiResponse.from(api.getBridgeNotifications(bridgeId))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.error(e, null)
        }
        return when (response) {
            is ApiSuccess -> Result.Success(response.body)
            is ApiEmpty -> Result.Failure(Error("check offline notification enabled empty"))
            is ApiFailure -> Result.Failure(response.error.orDefault("check offline notification enabled error"))
        }
    }

    /**
     * Lists the user's houses; an empty reply is a Failure, not an empty list.
     */
    suspend fun getHouseList(): Result<List<MyHouseData>> {
        val response = try {
            ApiResponse.from(api.getMyHouses())
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.error(e, null)
        }
        return when (response) {
            is ApiSuccess -> Result.Success(response.body)
            is ApiEmpty -> Result.Failure(Exception("Empty house list"))
            is ApiFailure -> Result.Failure(response.error.orDefault("Error house list"))
        }
    }

    /* Resend an SMS invite */
    suspend fun resendSmsInvite(deviceId: DeviceId, userId: String): Outcome<Unit, Throwable> {
        // Requires a lock DeviceId before resending the user's SMS invite.
        require(deviceId.type == DeviceType.LOCK) { "Unsupported device type: $deviceId" }
        return wrapResult {
            api.resendLockSmsInvite(deviceId.id, userId)
        }
    }

    /**
     * Sends the server type's alias as the bridge's device model.
     */
    suspend fun createBridgeFromModel(mfgBridgeId: String, lockId: String, model: ServerType): Result<CreateBridgeResponse> {
        return createBridge(mfgBridgeId, lockId, model.serverTypeAlias)
    }

    /**
     * Get keypad handshake key
     */
    suspend fun getKeypadHandshakeKey(lockID: String, keypadID: String): Result<KeypadHandshakeKeysResponse?> {
        // The success value may be null according to the return type.
        val response = try {
            ApiResponse.from(api.getKeypadOfflineKeys(keypadID = keypadID, lockID = lockID))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.error(e, null)
        }
        return when (response) {
            is ApiSuccess -> Result.Success(response.body)
            is ApiEmpty -> Result.Failure(Error("send api empty - getKeypadHandshakeKey"))
            is ApiFailure -> Result.Failure(response.error.orDefault("send api error - getKeypadHandshakeKey"))
        }
    }

    /**
     * Removes the lock and returns the body's responseSuccess flag.
     */
    suspend fun resetLock(lockID: String): Result<Boolean> {
        val response = try {
            ApiResponse.from(api.deleteLock(lockID))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.error(e, null)
        }
        return when (response) {
            is ApiSuccess -> Result.Success(response.body.responseSuccess())
            is ApiEmpty -> Result.Failure(Exception("Error reset lock, empty response"))
            is ApiFailure -> Result.Failure(response.error.orDefault("Error reset lock, error response"))
        }
    }

    /**
     * Creates a bridge from its manufacturer id, the lock id and the device model text.
     */
    private suspend fun createBridge(mfgBridgeId: String, lockId: String, model: String): Result<CreateBridgeResponse> {
        val response = try {
            ApiResponse.from(
                api.createBridge(CreateBridgeBody(mfgBridgeId = mfgBridgeId, lockId = lockId, deviceModel = model))
            )
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.error(e, null)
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
        // Fetches the keypad's reset code.
        val response = try {
            ApiResponse.from(api.getKeypadResetCode(keypadId))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.error(e, null)
        }
        return when (response) {
            is ApiSuccess -> Result.Success(response.body)
            is ApiFailure -> Result.Failure(response.error.orDefault("Error Fetching Keypad Reset Code"))
            is ApiEmpty -> Result.Failure(Exception("Error Fetching Keypad Reset Code: Empty Response"))
        }
    }

    /**
     * Calls deleteNotification with the id; success carries Unit.
     */
    suspend fun sendNotificationType(notificationId: String): Outcome<Unit, Throwable> {
        return wrapResult { api.deleteNotification(notificationId) }
    }
}
