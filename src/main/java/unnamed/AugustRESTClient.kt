/*
 * Wraps the endpoints of a LockApi in suspend functions for locks, houses, users, credentials,
 * firmware and remote commands. Most methods pass the raw call to ApiResponse.from and branch on
 * its three cases, ApiSuccess, ApiEmpty and ApiFailure, to build either a Result3 or an Outcome.
 * Other exceptions become a failed result, while CancellationException is rethrown so coroutine
 * cancellation still reaches the caller. The secure-connection, time-zone and device-capability
 * methods skip that handling and let exceptions escape. Calls share nothing but the injected API,
 * and they need no fixed order.
 */
package unnamed

import androidx.annotation.Keep
import com.tallevo.ble.connection.TimeZoneOffsets
import com.tallevo.ble.connection.synchronizers.LockFirmwareUpdateInfoResponse
import com.tallevo.ble.supporting.OfflineKey
import com.tallevo.error.AugustError
import com.tallevo.model.credentials.Credential
import com.tallevo.model.credentials.GeneratedCredential
import com.tallevo.model.credentials.MasterCodeDTO
import com.tallevo.model.data.HouseData
import com.tallevo.model.data.UserData
import com.tallevo.model.supporting.credentials.StateCommand
import com.tallevo.model.supporting.credentials.StateCommandAction
import com.tallevo.network.model.AdditionalIconTypes
import com.bradalia.luna.network.http.AugustAPIClient.BeginSecureConnectionResponse
import com.tallevo.network.model.EventsWrapper
import com.tallevo.network.model.EventsWrapperTypeAdapterFactory
import com.bradalia.luna.network.http.AugustAPIClient.FinalizeSecureConnectionResponse
import com.tallevo.network.model.HouseGuestList
import com.tallevo.network.model.HouseUser
import com.tallevo.network.model.RemoteCommandTransportType
import com.tallevo.network.model.RemoteConnectionType
import com.tallevo.network.model.RemoteOperationRequestToken
import com.tallevo.network.model.RemoteStatusQueryIntent
import com.tallevo.network.model.credential.GetOrGenerateCredentialAndSlotForUserResponse
import com.tallevo.network.model.keypad.KeypadKeysResponse
import com.tallevo.network.model.lock.GetLockResponseBody
import com.bradalia.luna.accessControl.Outcome
import com.bradalia.luna.model.credential.SyncRequestResult
import com.google.gson.GsonBuilder
import unnamed.JsonElement
import unnamed.JsonObject
import unnamed.ResponseBody
import org.joda.time.DateTimeZone
import java.util.concurrent.CancellationException

@Keep
class AugustRESTClient(_api: LockApi) {

    /**
     * Every request in this class goes through this API. Nothing else in the class keeps data
     * between calls.
     */
    private val lockApi: LockApi = _api

    /**
     * A success counts only when it has a non-null body. A success with a null body, an empty
     * response or a failure each gives a Failure, and the message names the call.
     */
    suspend fun putDidUpdateOfflineKeyAndWait(
        lockID: String?,
        action: String?,
        key: OfflineKey
    ): Result3<Boolean> {
        // Only the request and its wrapping sit inside the try. The when below then sees either
        // the real response or the error response built from a thrown exception.
        val response = try {
            ApiResponse.from(lockApi.updateOfflineKey(lockID, action, key))
        } catch (e: CancellationException) {
            // Cancellation is rethrown before the general catch. Without this, a cancelled
            // coroutine would be reported as a normal failed request.
            throw e
        } catch (e: Exception) {
            // A thrown exception becomes an error ApiResponse with no body, so it takes the same
            // ApiFailure or ApiEmpty path as a server error.
            ApiResponse.error(e, null)
        }
        return when (response) {
            is ApiEmpty -> Result3.Failure(AugustError.fromResponse(response, "Empty response to putDidUpdateOfflineKey"))
            is ApiFailure<*> -> Result3.Failure(AugustError.fromResponse(response, "Unable to putDidUpdateOfflineKey"))
            is ApiSuccess<*> -> if (response.body != null) {
                Result3.Success(true)
            } else {
                Result3.Failure(AugustError.fromResponse(response, "Unable to putDidUpdateOfflineKey"))
            }
        }
    }

    /**
     * Unlike the Result3 methods, the try here wraps the whole when. So an exception thrown while
     * casting or mapping also ends up as Outcome.Failure, and an ApiFailure passes on its own
     * error without wrapping it.
     */
    internal suspend fun putDidWriteLockParameters(
        lockId: String,
        paramMap: Map<String, Long>
    ): Outcome<Unit, Throwable> {
        val result = try {
            when (val response = ApiResponse.from(lockApi.acknowledgeParamUpdate(lockId, paramMap))) {
                is ApiSuccess<*> -> Outcome.Success(response.body as Unit)
                is ApiEmpty -> Outcome.Failure(AugustError.fromResponse(response, "Unexpectedly empty response"))
                is ApiFailure<*> -> Outcome.Failure(response.error)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Outcome.Failure(e)
        }
        // The final result goes through ignoreFailure before it is returned, instead of being
        // returned as built.
        return result.ignoreFailure()
    }

    /**
     * A failure is the only error case here. Both an empty response and a success with a null body
     * give a RemoveUserResponse whose three fields are all null.
     */
    suspend fun removeUserFromHouse(userID: String, houseID: String): Result3<RemoveUserResponse> {
        val response = try {
            ApiResponse.from(lockApi.removeHouseUser(userID, houseID))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.error(e, null)
        }
        return when (response) {
            is ApiEmpty -> {
                // The empty case is logged as a warning but still counts as success, so callers
                // must cope with a response that holds only nulls.
                AppLogger2.warn(TAG, "Empty response body. No pubnub to look for the operation was successful.")
                Result3.Success(RemoveUserResponse(null, null, null))
            }
            is ApiSuccess<*> -> {
                Result3.Success((response.body as RemoveUserResponse?) ?: RemoveUserResponse(null, null, null))
            }
            is ApiFailure<*> -> {
                // When there is no error body, the fixed text "No error message" is logged in its
                // place.
                val errorMessage = (response.errorBody ?: "No error message").toString()
                AppLogger2.error(TAG, errorMessage)
                Result3.Failure(AugustError.fromResponse(response, "Call to remove user from house failed"))
            }
        }
    }

    /**
     * The arguments are forwarded as they are. On success the raw ResponseBody is handed back
     * without parsing, and the caller must read it.
     */
    internal suspend fun sendRemoteCommand(
        lockId: String,
        command: String,
        transportType: RemoteCommandTransportType,
        connectionType: RemoteConnectionType?,
        intent: RemoteStatusQueryIntent?,
        queryMap: Map<String, String>,
        requestToken: RemoteOperationRequestToken
    ): Outcome<ResponseBody, Throwable> {
        // As in the other Outcome methods, the try covers the response check as well as the call,
        // so a failed cast of the body becomes a Failure too.
        val result = try {
            when (val response = ApiResponse.from(
                lockApi.remoteOperate(
                    lockId,
                    command,
                    transportType,
                    connectionType,
                    intent,
                    queryMap,
                    requestToken
                )
            )) {
                is ApiSuccess<*> -> Outcome.Success(response.body as ResponseBody)
                is ApiEmpty -> Outcome.Failure(AugustError.fromResponse(response, "Unexpectedly empty response"))
                is ApiFailure<*> -> Outcome.Failure(response.error)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Outcome.Failure(e)
        }
        return result
    }

    /**
     * An empty response counts as a failure here, and the body is cast to SyncRequestResult
     * without a null check.
     */
    internal suspend fun syncRemoteCredentials(lockId: String): Result3<SyncRequestResult> {
        val response = try {
            ApiResponse.from(lockApi.syncCredentials(lockId))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.error(e, null)
        }
        return when (response) {
            is ApiSuccess<*> -> Result3.Success(response.body as SyncRequestResult)
            is ApiEmpty -> Result3.Failure(AugustError.fromResponse(response, "Unexpectedly empty response"))
            is ApiFailure<*> -> Result3.Failure(AugustError.fromResponse(response, "Remote sync request fail"))
        }
    }

    /**
     * Builds an update request from the credential's pin, slot, type and schedule, then turns the
     * server's state-keyed map into Credential lists.
     */
    suspend fun updateCredentialState(
        lockId: String,
        credential: Credential,
        stateCommand: StateCommand,
        stateCommandAction: StateCommandAction
    ): Result3<Map<Credential.CredentialState, List<Credential>>> {
        // Only the user id is checked before the request is sent. A blank id returns a plain Error
        // and makes no network call.
        if (credential.userId.isBlank()) {
            return Result3.Failure(Error("Unable to update credential state for lock user because lock or user id is not provided"))
        }
        // At most one of these two schedule strings gets set. If the mode is neither Recurring nor
        // Temporary, both stay null.
        var recurring: String? = null
        var temporary: String? = null
        when (credential.accessSchedule.type) {
            // The recurrence rule is rendered in the device's default Joda time zone. So the same
            // schedule can give a different string on devices set to different zones.
            ScheduleMode.Recurring -> recurring = credential.accessSchedule.getRFC5545String(DateTimeZone.getDefault())
            ScheduleMode.Temporary -> temporary = credential.accessSchedule.dtString
            else -> { /* no-op */ }
        }
        // An empty pin is sent as null and not as an empty string. The slot is sent as its string
        // form, and the schedule type as its enum name.
        val requestBody = UpdateCredentialRequestBody(
            credential.pin?.takeIf { it.isNotEmpty() },
            credential.slot.toString(),
            credential.type,
            stateCommandAction,
            stateCommand,
            credential.accessSchedule.type.name,
            recurring,
            temporary
        )
        val response = try {
            ApiResponse.from(lockApi.updateUserCredentials(lockId, credential.userId, requestBody))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.error(e, null)
        }
        return when (response) {
            is ApiEmpty -> {
                AppLogger2.error(TAG, "Lock ID: $lockId and entry code user ID ${credential.userId} needed to set entry code state.")
                Result3.Failure(AugustError.fromResponse(response, "Unable to set entry code due to missing information."))
            }
            is ApiFailure<*> -> {
                AppLogger2.error(TAG, response.errorBody.toString())
                Result3.Failure(AugustError.fromResponse(response, "Unable to set entry code state for lock user"))
            }
            is ApiSuccess<*> -> Result3.Success((response.body as Map<Credential.CredentialState, List<PinData>>).convertPins())
        }
    }

    /**
     * The given lockID is passed to toLockData along with the parsed body, so the returned model
     * carries the id the caller asked for.
     */
    suspend fun updateLock(lockID: String, body: JsonObject): Result3<LockModel> {
        val response = try {
            ApiResponse.from(lockApi.updateLock(lockID, body))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.error(e, null)
        }
        return when (response) {
            is ApiEmpty -> Result3.Failure(AugustError.fromResponse(response, "No response for updating lock"))
            is ApiFailure<*> -> Result3.Failure(AugustError.fromResponse(response, "Unable to update lock"))
            is ApiSuccess<*> -> Result3.Success((response.body as GetLockResponseBody).toLockData(lockID))
        }
    }

    /**
     * Sends a JSON object with a single "zone" property through the time-zone update endpoint.
     * Nothing is caught here, so exceptions reach the caller.
     */
    suspend fun getLockTimeZoneOffsets(lockID: String, timeZoneID: String): ApiResponse<TimeZoneOffsets?> {
        return ApiResponse.from(lockApi.updateTimeZone(
            lockID,
            JsonObject().apply { addProperty("zone", timeZoneID) }
        ))
    }

    /**
     * The two random values go in the body as decimal strings, so for example mRand1 = -5 is sent
     * as "-5". The optional intent is passed along with them. This call has no error wrapping.
     */
    suspend fun beginSecureConnection(
        lockID: String,
        mRand1: Int,
        mRand2: Int,
        intent: String?
    ): BeginSecureConnectionResponse {
        // The capacity of 2 matches the two entries put in right below.
        val bodyMap = HashMap<String, String>(2).apply {
            put("mRand1", mRand1.toString())
            put("mRand2", mRand2.toString())
        }
        return lockApi.initiateComm(lockID, intent, bodyMap)
    }

    /**
     * Turns the lock's Bluetooth reply into a hex string with HexUtils.bytesToHex and sends it
     * under the key "LockResponse". The server's answer is returned as is, and exceptions are not
     * caught.
     */
    suspend fun finalizeSecureConnection(lockID: String, bluetoothResponse: ByteArray): FinalizeSecureConnectionResponse {
        val lockResponse = HexUtils.bytesToHex(bluetoothResponse)
        val bodyMap = mutableMapOf<String, String>("LockResponse" to lockResponse)
        return lockApi.getLockRands(lockID, bodyMap)
    }

    @Keep
    suspend fun generateCredentialForLock(
        lockId: String,
        userId: String,
        type: Credential.Type
    ): Result3<Credential> {
        return when (val result = getOrGenerateCredentialForLock(lockId, userId, type)) {
            is Result3.Failure<*> -> result
            is Result3.Success -> Result3.Success(
                GeneratedCredential(
                    result.value.pin,
                    result.value.slot,
                    type,
                    userId,
                    lockId
                )
            )
        }
    }

    /**
     * A null credentialType is forwarded to the API as null. Both error messages include the lock
     * id and the type, which helps tell calls apart in logs.
     */
    suspend fun getCredentials(
        lockId: String,
        credentialType: Credential.Type?
    ): Result3<Map<Credential.CredentialState, List<Credential>>> {
        val response = try {
            ApiResponse.from(lockApi.getLockCredentials(lockId, credentialType))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.error(e, null)
        }
        return when (response) {
            is ApiEmpty -> Result3.Failure(
                AugustError.fromResponse(response, "No response for retrieving credentials (lockId=$lockId, credentialType=$credentialType)")
            )
            is ApiFailure<*> -> Result3.Failure(
                AugustError.fromResponse(response, "Failed to retrieve credentials (lockId=$lockId, credentialType=$credentialType)")
            )
            is ApiSuccess<*> -> Result3.Success((response.body as Map<Credential.CredentialState, List<PinData>>).convertPins())
        }
    }

    /**
     * The body is cast to UserData, and User.fromUserData builds the domain User from it.
     */
    suspend fun getCurrentUser(): Result3<User> {
        val response = try {
            ApiResponse.from(lockApi.getCurrentUser())
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.error(e, null)
        }
        return when (response) {
            is ApiEmpty -> Result3.Failure(AugustError.fromResponse(response, "Empty Response from Server for getting User"))
            is ApiFailure<*> -> Result3.Failure(AugustError.fromResponse(response, "Unable to fetch Current User"))
            is ApiSuccess<*> -> Result3.Success(User.fromUserData(response.body as UserData))
        }
    }

    /**
     * Whichever of deviceID and serialNumber is given first goes in the query, and only one of
     * them. For example, deviceID "null", serialNumber "S1" and udID "U1" give {serialNumber=S1,
     * udID=U1}. If a real deviceID is given, serialNumber is dropped.
     */
    suspend fun registerDevice(
        deviceType: String,
        deviceID: String,
        serialNumber: String,
        udID: String
    ): ApiResponse<DeviceCapabilitiesResponse?> {
        // The literal "null" marks a value that is left out of the query
        val queryMap = LinkedHashMap<String, String>()
        // The else-if makes deviceID win over serialNumber when both are given.
        if (deviceID != "null") {
            queryMap["deviceID"] = deviceID
        } else if (serialNumber != "null") {
            queryMap["serialNumber"] = serialNumber
        }
        if (udID != "null") queryMap["udID"] = udID
        return ApiResponse.from(lockApi.getDeviceCapabilities(deviceType, queryMap))
    }

    /**
     * Every identifier defaults to "null", and those left at that value are not sent. Unlike
     * registerDevice, deviceID and serialNumber can both be sent here.
     */
    suspend fun registerHostDevice(
        deviceType: String,
        deviceID: String = "null",
        hostHardwareId: String = "null",
        serialNumber: String = "null",
        productId: String = "null",
        productType: String = "null"
    ): ApiResponse<DeviceCapabilitiesResponse?> {
        // The LinkedHashMap keeps the query keys in the order they are inserted below. Note that
        // hostHardwareId is sent as "hhID", productId as "productID" and productType as
        // "productTypeID".
        val queryMap = LinkedHashMap<String, String>().apply {
            if (deviceID != "null") put("deviceID", deviceID)
            if (serialNumber != "null") put("serialNumber", serialNumber)
            if (hostHardwareId != "null") put("hhID", hostHardwareId)
            if (productId != "null") put("productID", productId)
            if (productType != "null") put("productTypeID", productType)
            // "topLevelHost" is sent as "true" on every call, whatever the other arguments are.
            // This flag is the only thing that sets this request apart from registerDevice.
            put("topLevelHost", "true")
        }
        return ApiResponse.from(lockApi.getDeviceCapabilities(deviceType, queryMap))
    }

    /**
     * The map of chipset to version is forwarded as the request data. On success the body is cast
     * to LockFirmwareUpdateInfoResponse, with no null check.
     */
    internal suspend fun getFirmwareUpdates(
        lockID: String,
        chipsetAndVersion: Map<String, String>
    ): Result3<LockFirmwareUpdateInfoResponse> {
        val response = try {
            ApiResponse.from(lockApi.getLockFirmwareUpdateInfo(lockID, chipsetAndVersion))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.error(e, null)
        }
        return when (response) {
            is ApiSuccess<*> -> Result3.Success(response.body as LockFirmwareUpdateInfoResponse)
            is ApiEmpty -> Result3.Failure(
                AugustError.fromResponse(response, "Unexpectedly empty response for lock id '$lockID'")
            )
            is ApiFailure<*> -> Result3.Failure(
                AugustError.fromResponse(response, "Failed to find a lock for id '$lockID'")
            )
        }
    }

    /**
     * Only the failure case writes the error body to the log. An empty response returns its
     * failure without logging.
     */
    suspend fun getHouse(houseID: String): Result3<House> {
        val response = try {
            ApiResponse.from(lockApi.getHouse(houseID))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.error(e, null)
        }
        return when (response) {
            is ApiEmpty -> Result3.Failure(AugustError.fromResponse(response, "Empty Response for houses for the id $houseID"))
            is ApiFailure<*> -> {
                AppLogger2.error(TAG, response.errorBody.toString())
                Result3.Failure(AugustError.fromResponse(response, "Unable to fetch house Data for the id $houseID"))
            }
            is ApiSuccess<*> -> Result3.Success(House.fromData(response.body as HouseData))
        }
    }

    /**
     * The version string "4.0.0" is fixed in the code, and the optional end value is forwarded
     * with it.
     */
    suspend fun getHouseActivities(houseID: String, end: String?): Result3<EventsWrapper?> {
        val response = try {
            ApiResponse.from(lockApi.getHouseActivities("4.0.0", houseID, end))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.error(e, null)
        }
        return when (response) {
            is ApiEmpty -> Result3.Failure(
                AugustError.fromResponse(response, "Empty response for @GET /houses/{houseID}/activities for houseId $houseID")
            )
            is ApiFailure<*> -> {
                AppLogger2.error(TAG, response.errorBody.toString())
                Result3.Failure(AugustError.fromResponse(response, "Unable to fetch house activities"))
            }
            is ApiSuccess<*> -> {
                // A new Gson is built on every call, with EventsWrapperTypeAdapterFactory
                // registered, and it parses the raw JsonElement body into an EventsWrapper. Gson
                // gives null for a JSON null element, which is why the result type is nullable.
                val eventsWrapper = GsonBuilder()
                    .registerTypeAdapterFactory(EventsWrapperTypeAdapterFactory())
                    .create()
                    .fromJson(response.body as JsonElement, EventsWrapper::class.java)
                Result3.Success(eventsWrapper)
            }
        }
    }

    /**
     * Each entry of the body map becomes a list of HouseUser objects under the same key. An empty
     * response gives an empty guest list, and only a failure gives an error.
     */
    suspend fun getHouseGuestList(
        houseID: String,
        additionalIconTypes: Array<AdditionalIconTypes>?
    ): Result3<HouseGuestList?> {
        val response = try {
            // The query map is built inside the try, so an exception while building it is also
            // turned into an error response.
            val queryParams = mutableMapOf<String, String>()
            if (additionalIconTypes != null) {
                // Each icon type is sent under an indexed key with its enum name in lower case.
                // For example, two types A and B become additionalIconTypes[0]=a and
                // additionalIconTypes[1]=b.
                additionalIconTypes.forEachIndexed { index, type ->
                    queryParams["additionalIconTypes[$index]"] = type.name.lowercase()
                }
            }
            ApiResponse.from(lockApi.getGuestList(houseID, queryParams))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.error(e, null)
        }
        return when (response) {
            is ApiSuccess<*> -> {
                // The body is cast to a map of lists of HouseUserData. A value of another shape
                // throws here, and this is outside the try.
                val houseUserMap = response.body as Map<String, List<HouseUserData>>
                val guestListMap = houseUserMap.entries.associate { entry ->
                    entry.key to entry.value.map { HouseUser.from(it) }
                }
                Result3.Success(HouseGuestList(guestListMap))
            }
            is ApiEmpty -> {
                AppLogger2.warn(TAG, "Guest list call succeeded but returned no body")
                Result3.Success(HouseGuestList(emptyMap()))
            }
            is ApiFailure<*> -> {
                val errorMessage = response.errorBody?.toString() ?: "No error message"
                AppLogger2.error(TAG, errorMessage)
                Result3.Failure(AugustError.fromResponse(response, "Unable to fetch house activities"))
            }
        }
    }

    /**
     * An empty response counts as a failure. So a user with no houses gets an error rather than an
     * empty list, unless the server sends an empty list as a success.
     */
    suspend fun getHouses(): Result3<List<House>> {
        val response = try {
            ApiResponse.from(lockApi.getMyHouses())
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.error(e, null)
        }
        return when (response) {
            is ApiEmpty -> Result3.Failure(AugustError.fromResponse(response, "Error : Houses List is empty for the User"))
            is ApiFailure<*> -> {
                AppLogger2.error(TAG, response.errorBody.toString())
                Result3.Failure(AugustError.fromResponse(response, "Unable to fetch houses"))
            }
            is ApiSuccess<*> -> {
                // Each HouseData is turned into a House in the same order it came from the server.
                val houses = (response.body as List<HouseData>).map { House.fromData(it) }
                Result3.Success(houses)
            }
        }
    }

    /**
     * Asks for the managed devices of each invitation id in turn, and merges the locks and
     * doorbells from every successful answer into one ManagedDevices.
     */
    suspend fun getInvitedUserDevices(
        houseId: String,
        invitationIds: List<String>
    ): Result3<ManagedDevices?> {
        // These counters decide the result at the end. Each response adds to exactly one of them,
        // or to the lists when it succeeds.
        var failureCount = 0
        var emptyCount = 0
        val locks = mutableListOf<UserAccessibleLock>()
        val doorbells = mutableListOf<UserAccessibleDoorbell>()

        // The requests run one after another, not in parallel. Each invitation id is passed in the
        // user-id position of getManagedUser.
        invitationIds.forEach { tfa ->
            val response = try {
                ApiResponse.from(lockApi.getManagedUser(houseId, tfa))
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                ApiResponse.error(e, null)
            }
            when (response) {
                is ApiSuccess<*> -> {
                    // A null locks or doorbells list in a reply adds nothing. It does not clear
                    // what earlier replies have gathered.
                    val managedDevices = ManagedDevices(response.body as ManagedUserData, tfa)
                    managedDevices.locks?.let { locks.addAll(it) }
                    managedDevices.doorbells?.let { doorbells.addAll(it) }
                }
                is ApiEmpty -> {
                    // emptyCount is only increased inside this log message. Removing the message
                    // would also stop the count and change the result.
                    AppLogger2.warn(
                        TAG,
                        "Guest list call succeeded but returned no body for Invitation Id :- $tfa with empty response count :- ${++emptyCount}"
                    )
                }
                is ApiFailure<*> -> {
                    val errorMessage = response.errorBody?.toString() ?: "No error message"
                    // failureCount is likewise only increased inside this log message, so the
                    // count depends on this line running.
                    AppLogger2.error(TAG, "$errorMessage" + "Failed for Invitation Id:- $tfa with failure count :- ${++failureCount}")
                }
            }
        }
        // Example: with three ids, where one fails and two are empty, neither count equals 3, so
        // the else branch returns the two empty lists it gathered. With no ids at all, 0 equals 0,
        // so the first branch returns a failure.
        return when {
            // This returns a failure only when every request failed. Even one success or empty
            // reply gives a success instead.
            failureCount == invitationIds.size -> Result3.Failure(Error("Could not retrieve user accessible devices for Invitation id:- $invitationIds"))
            emptyCount == invitationIds.size -> Result3.Success(ManagedDevices(emptyList(), emptyList()))
            else -> Result3.Success(ManagedDevices(locks, doorbells))
        }
    }

    /**
     * Returns the firmware as an unparsed ResponseBody, which the caller must read.
     */
    internal suspend fun getKeypadFirmwareBinary(keypadId: String, currentVersion: String): Result3<ResponseBody> {
        val response = try {
            ApiResponse.from(lockApi.getKeypadFirmware(keypadId, currentVersion))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.error(e, null)
        }
        return when (response) {
            is ApiSuccess<*> -> Result3.Success(response.body as ResponseBody)
            is ApiEmpty -> Result3.Failure(AugustError.fromResponse(response, "Unexpectedly empty response"))
            is ApiFailure<*> -> Result3.Failure(AugustError.fromResponse(response, "Can't get keypad firmware binary"))
        }
    }

    /**
     * The body is cast as nullable, so a success can still carry a null KeypadKeysResponse in
     * Outcome.Success.
     */
    internal suspend fun getKeypadKeys(keypadId: String, lockId: String): Outcome<KeypadKeysResponse?, Throwable> {
        val result = try {
            when (val response = ApiResponse.from(lockApi.getKeypadOfflineKey(keypadId, lockId))) {
                is ApiSuccess<*> -> Outcome.Success(response.body as KeypadKeysResponse?)
                is ApiEmpty -> Outcome.Failure(AugustError.fromResponse(response, "Unexpectedly empty response"))
                is ApiFailure<*> -> Outcome.Failure(response.error)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Outcome.Failure(e)
        }
        return result
    }

    /**
     * The failure message includes the error body read with string(), not the toString() used by
     * other methods.
     */
    suspend fun getLock(lockID: String): Result3<LockModel> {
        val response = try {
            ApiResponse.from(lockApi.getLock(lockID))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.error(e, null)
        }
        return when (response) {
            is ApiEmpty -> Result3.Failure(AugustError.fromResponse(response, "Empty response from lock(id=$lockID)"))
            is ApiFailure<*> -> {
                val errorMessage = response.errorBody?.string() ?: ""
                val error = AugustError.fromResponse(response, "Could not get lock(id=$lockID)\n $errorMessage")
                // The error is logged with itself as the throwable before it is returned, so the
                // stack trace shows up in the log.
                AppLogger2.error(TAG, error.message!!, error)
                Result3.Failure(error)
            }
            is ApiSuccess<*> -> Result3.Success((response.body as GetLockResponseBody).toLockData(lockID))
        }
    }

    /**
     * The chipset and target version are forwarded to the download endpoint, and the raw body is
     * returned for the caller to read.
     */
    internal suspend fun getLockFirmwareBinary(
        lockId: String,
        chipset: String,
        updateVersion: String
    ): Result3<ResponseBody> {
        val response = try {
            ApiResponse.from(lockApi.getFirmwareDownload(lockId, chipset, updateVersion))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.error(e, null)
        }
        return when (response) {
            is ApiSuccess<*> -> Result3.Success(response.body as ResponseBody)
            is ApiEmpty -> Result3.Failure(AugustError.fromResponse(response, "Unexpectedly empty response"))
            is ApiFailure<*> -> Result3.Failure(AugustError.fromResponse(response, "Can't get lock firmware binary"))
        }
    }

    /**
     * The body is a JSON object keyed by lock id. Each value is parsed into a LockModel, and the
     * key is then written into lockId, so the key wins over any id inside the value.
     */
    suspend fun getLocks(): Result3<List<LockModel>> {
        val locks = mutableListOf<LockModel>()
        val response = try {
            ApiResponse.from(lockApi.getUserLocks())
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.error(e, null)
        }
        // Each branch returns on its own, so the when is used as a statement and not as the value
        // of the method.
        when (response) {
            is ApiEmpty -> return Result3.Failure(AugustError.fromResponse(response, "Unable to retrieve locks"))
            is ApiFailure<*> -> {
                AppLogger2.error(TAG, response.errorBody.toString())
                return Result3.Failure(AugustError.fromResponse(response, "Unable to retrieve locks"))
            }
            is ApiSuccess<*> -> {
                val body = response.body as JsonObject
                for ((key, value) in body.entrySet()) {
                    // asJsonObject throws if a value is not a JSON object. That would happen
                    // outside the try and reach the caller.
                    val lockData = value.asJsonObject
                    val lock = LockModel.fromJson(lockData)
                    lock.lockId = key
                    locks.add(lock)
                }
                return Result3.Success(locks)
            }
        }
    }

    /**
     * Unlike getInvitedUserDevices, an empty response here gives a success with empty locks and
     * doorbells. Only a failure gives an error.
     */
    suspend fun getManagedUserDevices(houseId: String, userId: String): Result3<ManagedDevices?> {
        val response = try {
            ApiResponse.from(lockApi.getManagedUser(houseId, userId))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.error(e, null)
        }
        return when (response) {
            is ApiSuccess<*> -> {
                AppLogger2.info(TAG, "Found user accessible devices")
                Result3.Success(ManagedDevices(response.body as ManagedUserData, userId))
            }
            is ApiEmpty -> {
                AppLogger2.warn(TAG, "Managed user devices call succeeded but returned no body")
                Result3.Success(ManagedDevices(emptyList(), emptyList()))
            }
            is ApiFailure<*> -> {
                val message = response.errorBody?.toString() ?: "No error message"
                AppLogger2.error(TAG, message)
                Result3.Failure(AugustError.fromResponse(response, "Could not retrieve user accessible devices"))
            }
        }
    }

    /**
     * A success may carry a null MasterCodeDTO. Callers must treat Outcome.Success with null as
     * "no master code".
     */
    internal suspend fun getMasterPinFromServer(lockID: String): Outcome<MasterCodeDTO?, Throwable> {
        val result = try {
            when (val response = ApiResponse.from(lockApi.getMasterPin(lockID))) {
                is ApiSuccess<*> -> Outcome.Success(response.body as MasterCodeDTO?)
                is ApiEmpty -> Outcome.Failure(AugustError.fromResponse(response, "Unexpectedly empty response"))
                is ApiFailure<*> -> Outcome.Failure(response.error)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Outcome.Failure(e)
        }
        return result
    }

    /**
     * Used only by generateCredentialForLock. The server either returns an existing credential
     * with its slot or makes a new one, and the body is cast without a null check.
     */
    private suspend fun getOrGenerateCredentialForLock(
        lockId: String,
        userId: String,
        type: Credential.Type
    ): Result3<GetOrGenerateCredentialAndSlotForUserResponse> {
        val response = try {
            ApiResponse.from(lockApi.getUserCredential(lockId, userId, type))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.error(e, null)
        }
        return when (response) {
            is ApiEmpty -> Result3.Failure(
                AugustError.fromResponse(response, "Empty response when retrieving/generating credential for lock")
            )
            is ApiFailure<*> -> {
                AppLogger2.error(TAG, response.errorBody.toString())
                Result3.Failure(AugustError.fromResponse(response, "Unable to generate credential for lock"))
            }
            is ApiSuccess<*> -> {
                AppLogger2.info(TAG, "successfully generated and/or received credential (type=$type)")
                Result3.Success(response.body as GetOrGenerateCredentialAndSlotForUserResponse)
            }
        }
    }

    /**
     * The lock status body is returned raw and may be null inside Outcome.Success. An empty
     * response is treated as a failure.
     */
    internal suspend fun getRemoteLockStatus(lockId: String): Outcome<ResponseBody?, Throwable> {
        val result = try {
            when (val response = ApiResponse.from(lockApi.getLockStatus(lockId))) {
                is ApiSuccess<*> -> Outcome.Success(response.body as ResponseBody?)
                is ApiEmpty -> Outcome.Failure(AugustError.fromResponse(response, "Unexpectedly empty response"))
                is ApiFailure<*> -> Outcome.Failure(response.error)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Outcome.Failure(e)
        }
        return result
    }

    /**
     * Only a failure counts as an error here. An empty reply is counted as success in the same way
     * as a success with a body.
     */
    suspend fun postLockEventData(lockID: String, payload: JsonObject): Result3<Boolean> {
        val response = try {
            ApiResponse.from(lockApi.postLockLog(lockID, payload))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.error(e, null)
        }
        return when (response) {
            is ApiFailure<*> -> Result3.Failure(AugustError.fromResponse(response, "Unable to postLockEventData"))
            is ApiSuccess<*>, is ApiEmpty -> Result3.Success(true)
        }
    }

    /**
     * The old and new timestamps are passed through as given. The parameter names mark them as
     * seconds. Only an ApiSuccess counts as logged.
     */
    suspend fun putDidUpdateLockTime(
        lockId: String,
        oldTimestampSecs: Long,
        newTimestampSecs: Long
    ): Result3<Unit> {
        // The timestamps are sent exactly as received, with no conversion between units.
        val response = try {
            ApiResponse.from(lockApi.adjustTime(lockId, oldTimestampSecs, newTimestampSecs))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResponse.error(e, null)
        }
        return when (response) {
            is ApiEmpty -> Result3.Failure(AugustError.fromResponse(response, "Unable to log lock time update because lock id is null"))
            is ApiFailure<*> -> Result3.Failure(AugustError.fromResponse(response, "Unable to log lock time update"))
            is ApiSuccess<*> -> Result3.Success(Unit)
        }
    }

    /**
     * TAG is the simple name of this class, and every log call above uses it.
     */
    companion object {
        private val TAG: String = AugustRESTClient::class.java.simpleName
    }
}
