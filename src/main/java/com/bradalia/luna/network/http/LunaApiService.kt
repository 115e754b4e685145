/*
 * Declares the Retrofit endpoints the app calls for the account, houses, locks, keypads,
 * doorbells, bridges, alarms and related resources. Retrofit builds the implementation, so each
 * method's annotations alone set the HTTP verb, path, query, headers and body. Results come back
 * in three ways: a suspend method returning Response<T> hands back every HTTP status without
 * throwing; a bare suspend type, a Single<T> or a Completable turns a non-2xx status into an
 * error; and Single<Response<...>> emits the response whatever its status. Many routes are
 * declared more than once, with different result wrappers or body and result classes, so a change
 * to one route's contract has to reach every declaration that shares it. Paths that start with a
 * slash resolve from the host root, and the others resolve against the base URL's path.
 */
package com.bradalia.luna.network.http

import android.util.ArrayMap

import androidx.annotation.Keep
import com.bradalia.luna.alarms.data.dto.CredentialsResponse
import com.bradalia.luna.cameras.settings.dto.CameraFirmware
import com.bradalia.luna.model.AddHouseLocationRequest
import com.bradalia.luna.model.AddOwnersModel
import com.bradalia.luna.model.AddUserToLockBody
import com.bradalia.luna.model.AppVersionResponse
import com.bradalia.luna.model.BatteryInfo
import com.bradalia.luna.model.Bridge
import com.bradalia.luna.model.Chime
import com.bradalia.luna.model.CreateBridgeBody
import com.bradalia.luna.model.House
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.MatterVendorInfo
import com.bradalia.luna.model.MyHouseData
import com.bradalia.luna.model.SetupResourcesResponse
import com.bradalia.luna.model.SuccessResponse
import com.bradalia.luna.model.UniversalDeviceLocation
import com.bradalia.luna.model.UploadUrlResponse
import com.bradalia.luna.model.announcement.AnnouncementAlertResponse
import com.bradalia.luna.model.augustaccess.AlexaData
import com.bradalia.luna.model.augustaccess.AugustAccessPartner
import com.bradalia.luna.model.augustaccess.PartnersOAuthData
import com.bradalia.luna.model.augustaccess.Token
import com.bradalia.luna.model.bridge.CreateBridgeResponse
import com.bradalia.luna.model.calibration.calibrationModels.CalibrationTypeResourcesModel
import com.bradalia.luna.model.capability.DeviceCapability
import com.bradalia.luna.model.capability.response.deviceCapabilities.DeviceCapabilitiesResponse
import com.bradalia.luna.model.chooseWifiOptionsModel.ChooseWifiOptionsModel
import com.bradalia.luna.model.credential.CreateUnverifiedUsersResponse
import com.bradalia.luna.model.credential.CreateUserSlotResponse
import com.bradalia.luna.model.credential.Credential
import com.bradalia.luna.model.credential.SyncRequestResult
import com.bradalia.luna.model.credential.UpdateEntryCodeStates
import com.bradalia.luna.model.credential.schedule.CredentialScheduleInput
import com.bradalia.luna.model.credential.schedule.ScheduleCredential
import com.bradalia.luna.model.credentials.CredentialsData
import com.bradalia.luna.model.devicePicker.DevicePickerDataModel
import com.bradalia.luna.model.devicePicker.GeofencePerimeterRulesResponse
import com.bradalia.luna.model.deviceResourceModel.DeviceResourcesResponse
import com.bradalia.luna.network.http.response.LockInfoResponse
import com.bradalia.luna.model.doorbell.DoorbellUserSettings
import com.bradalia.luna.model.doorbell.dto.DoorbellDto
import com.bradalia.luna.model.entrycode.EntryCodeState
import com.bradalia.luna.model.keypadHandshake.KeypadHandshakeKeysResponse
import com.bradalia.luna.model.policies.LockPolicyResponse
import com.bradalia.luna.model.schedule.RuleRequest
import com.bradalia.luna.model.schedule.SmartAlert
import com.bradalia.luna.model.schedule.SmartAlertCreateResponse
import com.bradalia.luna.model.settings.accessManagement.pandorafingerprint.GetExternalPinRequestBody
import com.bradalia.luna.model.settings.accessManagement.pandorafingerprint.PandoraExternalAssociatedPinsResponse
import com.bradalia.luna.model.settings.accessManagement.pandorafingerprint.PandoraExternalCredentialResponse
import com.bradalia.luna.model.settings.accessManagement.pandorafingerprint.UpdatePandoraExternalCredentialInput
import com.bradalia.luna.model.userAccess.RuleIdResponse
import com.bradalia.luna.model.workswith.NestCam
import com.bradalia.luna.network.http.model.LockPartnerIntegrationStatus
import com.bradalia.luna.network.http.model.LockUserSettingsBody
import com.bradalia.luna.network.http.model.LockUserSettingsResponse
import com.bradalia.luna.network.http.model.MatterLockUsers
import com.bradalia.luna.network.http.model.UserNotification
import com.bradalia.luna.network.http.response.PartnerFeatureResourcesResponse
import com.bradalia.luna.settings.keypad.model.KeypadResetCode
import com.bradalia.luna.ui.setup.barcode2.models.CompatibleLocksModel
import com.bradalia.luna.ui.setup.lock.remoteFactoryReset.model.FactoryResetStatusResponse
import com.bradalia.luna.ui.setup.pandoraSetup.connectToLock.models.AssociateKeypadToLockModel
import com.bradalia.luna.alarms.model.AlarmDevice

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import io.reactivex.Completable
import io.reactivex.Single
import java.util.HashMap

import kotlin.Unit

import okhttp3.RequestBody
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Streaming
import unnamed.BatteryInfoRequest
import com.bradalia.core.api.model.user.User
import unnamed.AlarmHubDto
import unnamed.AppReviewPromptShouldDisplayResponse as ShouldDisplayResponse
import unnamed.AddAlarmSecurityAreaRequest
import unnamed.EmailValidationRequest
import unnamed.DeviceCommand
import unnamed.AddDeviceToAlarmRequest
import com.tallevo.network.model.RemoteOperationRequestToken
import unnamed.InviteUserRequest
import unnamed.DynamicBannerMessages
import unnamed.EnrollmentUpdater
import unnamed.MessageResponse
import unnamed.EagleSettingsDto
import unnamed.RandomCredentialResponse
import unnamed.AlarmFirmwareInfo
import unnamed.InitiateBleCommunicationRequest
import unnamed.InitiateBleCommunicationResponse
import unnamed.SecurityAreaDto
import unnamed.TestAlarmDeviceRequest
import unnamed.UserHouseInfoDto
import unnamed.AlarmTestMode
import unnamed.ActionRequestDto
import unnamed.NetworkInformationResponse
import unnamed.AddLockCoronadoBody
import unnamed.SessionKeyRequest
import unnamed.DeviceSetupResponse
import unnamed.ArmAction
import unnamed.AddUnverifiedUserRequest
import unnamed.SessionKeyResponse
import unnamed.ArmStateResponse
import unnamed.AddUnverifiedUserResponse
import unnamed.UpdateAlarmStateRequest
import unnamed.KeypadSettings

/**
 * This interface defines the various API that may be called from the app to the API servers
 */
interface LunaApiService {

    /**
     * Bluetooth API's
     */

    /**
     * Request a session key to start encrypting and decrypting BLE communication with a device associated with a given serialNumber
     * @param data: Request data for requesting the session key for a given device
     */
    @PUT("/ble/sessionkey/{serialNumber}")
    suspend fun requestBleSessionKey(@Body data: SessionKeyRequest, @Path("serialNumber") serialNumber: String): Response<SessionKeyResponse>

    /**
     * Emits the raw response for any HTTP status, so the caller has to check isSuccessful and
     * close the ResponseBody. getUserEula reads the same route and decodes it into the same
     * AugustAPIClient.Eula class that is sent here.
     */
    @PUT("users/me/legal")
    fun updateUserEula(@Body body: AugustAPIClient.Eula): Single<Response<ResponseBody>>

    /**
     * Reads the same houses/{houseID} route as getHouse, but decodes it into
     * AugustAPIClient.HouseInfoResponse, and a non-2xx status reaches subscribers as an error
     * rather than as a Response.
     */
    @GET("houses/{houseID}")
    fun getHouseInfo(@Path("houseID") houseID: String): Single<AugustAPIClient.HouseInfoResponse>

    /**
     * Fetch smart alert rules from the server
     * @param deviceId the device ID to fetch the rules for
     */
    @GET("smartalert/rules")
    @Headers("Accept-Version:2.0.0")
    suspend fun getSmartAlertRules(@Query("deviceID") deviceId: String): Response<List<SmartAlert>>

    @PUT("locks/{lockId}/sms-invites/{invitationId}/resend")
    suspend fun resendLockSmsInvite(@Path("lockId") lockId: String, @Path("invitationId") invitationId: String): Response<Unit>

    /**
     * The Long is written as decimal text into the lastKnownVersion query. For example, 42 gives
     * ?lastKnownVersion=42. getMatterLockUsers reads the same route with the same query name.
     */
    @PUT("/matter/locks/{lockId}/users")
    suspend fun updateMatterLockUsers(
        @Path("lockId") lockId: String,
        @Query("lastKnownVersion") lastKnownTableVersion: Long,
        @Body body: MatterLockUsers
    ): Response<Unit>

    /**
     * The JsonObject body goes to the converter unchanged, and a non-2xx status reaches
     * subscribers as an error.
     */
    @PUT("airbnb/listings/{listingID}/locks/{lockID}")
    fun updateAirbnbLock(
        @Path("listingID") airbnbListingID: String,
        @Path("lockID") lockID: String,
        @Body jsonBody: JsonObject
    ): Single<JsonObject>

    /**
     * addDoorbellUserAccess writes the same route with the same Map body through Single.
     */
    @PUT("doorbells/{doorbellID}/adduser/{userID}")
    suspend fun addDoorbellUser(
            @Path("doorbellID") doorbellId: String,
            @Path("userID") userId: String,
            @Body body: Map<String, String>): Response<AddOwnersModel>

    /**
     * The path starts with a slash, so it resolves from the host root rather than under the base
     * URL's path. A failure status comes back inside the Response.
     */
    @GET("/locks/{lockId}/integrations/{partnerId}/status")
    suspend fun getLockPartnerIntegrationStatus(
        @Path("lockId") lockId: String,
        @Path("partnerId") partnerId: String
    ): Response<LockPartnerIntegrationStatus>

    @GET("/locks/{lockID}/users/{otherUserID}/credential")
    suspend fun createUserCredentialSlot(
        @Path("lockID") lockID: String,
        @Path("otherUserID") otherUserID: String,
        @Query("type") type: String,
        @Query("userApiType") userApiType: Int): Response<CreateUserSlotResponse>

    /**
     * The JSON object's keys are decoded into EntryCodeState, so each list holds the credentials
     * under one state. getLockCredentialsByType with a null type sends exactly this request.
     */
    @GET("/locks/{lockID}/credentials")
    suspend fun getLockCredentials(@Path("lockID") lockID: String): Response<Map<EntryCodeState, List<Credential>>>

    /**
     * Completes on any 2xx status and ignores the body. The type query selects which credentials
     * the DELETE covers.
     */
    @DELETE("locks/{lockID}/credentials")
    fun deleteLockCredential(@Path("lockID") lockID: String, @Query("type") type: String): Completable

    /**
     * deleteDoorbellUserAccess sends the same DELETE as a suspend call that returns Response<Unit>
     * instead of decoding a JsonObject.
     */
    @DELETE("doorbells/{doorbellID}/{userID}")
    fun deleteDoorbellUser(
            @Path("doorbellID") doorbellId: String,
            @Path("userID") userId: String
    ): Single<JsonObject>

    /**
     * getLock returns JsonObject itself, with no Response or Single wrapper, unlike getLockInfo and getLockStatus
     * on the same route.
     */
    @GET("locks/{lockID}")
    suspend fun getLock(@Path("lockID") lockID: String): JsonObject

    /**
     * JsonElement leaves the top-level JSON shape undecided, so the caller has to check whether it
     * got an object or an array before reading it.
     */
    @GET("subscriptions")
    fun getSubscriptions(): Single<JsonElement>

    /**
     * The status string becomes a path segment, so characters such as '/' are percent-encoded. The
     * PUT carries an empty body. getHouseNestAwayStatus reads the same resource.
     */
    @PUT("houses/{houseID}/nestawaystatus/{status}")
    fun updateHouseNestAwayStatus(
        @Path("houseID") houseId: String,
        @Path("status") status: String
    ): Single<JsonObject>

    /**
     * Same PUT as syncLockPinCodes, with an empty body. Here a non-2xx status becomes a Single
     * error instead of a Response.
     */
    @PUT("locks/{lockID}/pins/sync")
    fun syncLockPins(@Path("lockID") lockID: String): Single<SyncRequestResult>

    /**
     * getMyAppsSuspend requests the same route and returns a Response, so failure statuses reach
     * that caller without an exception.
     */
    @GET("apps/mine")
    fun getMyApps(): Single<List<AugustAPIClient.MyAppsResponse>>

    /**
     * Each map entry becomes one query pair, in the map's iteration order. A two-entry map gives
     * two pairs after "?". getHostCapabilities, getDeviceCapabilitiesResponse and
     * getDeviceCapabilitiesAsync hit the same route with other query shapes or result types.
     */
    @GET("devices/capabilities")
    fun getDeviceCapabilities(@QueryMap deviceIdentifierQuery: Map<String, String>): Single<DeviceCapability>

    /**
     * userID fills the {otherUserId} segment. The type string becomes the last path segment,
     * percent-encoded.
     */
    @PUT("locks/{lockID}/{otherUserId}/{type}")
    fun updateLockUserAccess(
        @Path("lockID") lockID: String,
        @Path("otherUserId") userID: String,
        @Path("type") type: String,
        @Body jsonObject: JsonObject
    ): Single<JsonObject>


    /**
     * Validation API's
     */
    @POST("validation/email")
    fun submitEmailValidation(@Body body: EmailValidationRequest): Single<Response<ResponseBody>>

    @PUT("locks/{lockID}/{otherUserId}/{type}")
    suspend fun removeLockUserAccess(
        @Path("lockID") lockID: String,
        @Path("otherUserId") userID: String,
        @Path("type") type: String): Response<Unit>

    /**
     * createUnverifiedUserWithBody posts to "/unverifiedusers" from the host root, and
     * addUnverifiedUserAccess adds Accept-Version 2.0.0. These three declarations differ in the
     * URL they build and the headers they send.
     */
    @Keep
    @POST("unverifiedusers")
    fun createUnverifiedUser(@Body user: JsonObject): Single<CreateUnverifiedUsersResponse>

    /**
     * Callers that leave out body send the string "{}", which the configured converter serializes
     * as the request body. sendDoorbellTcpWakeUpAsync has no default, so its callers must pass the
     * body themselves.
     */
    @PUT("/doorbells/{doorbellID}/tcpwakeup")
    suspend fun sendTcpWakeUp(
        @Path("doorbellID") doorbellId: String,
        @Body body: String = "{}"
    ): Response<SuccessResponse>

    @POST("/doorbells/{doorbellID}/firmware")
    suspend fun requestDoorbellFirmwareUpdate(@Path("doorbellID") doorbellId: String): Response<Unit>

    /**
     * Null nullable queries are left out, while the two Booleans are always sent as "true" or
     * "false". The map entries follow in parameter order. For example, type=null,
     * settingsShow5GHz=false, overrideForTesting=false, connection="wifi", intent=null and an
     * empty map give ?settingsShow5GHz=false&overrideForTesting=false&connection=wifi.
     */
    @PUT("remoteoperate/{lockID}/{command}")
    @Headers("Accept-Version:2.0.0")
    suspend fun sendRemoteOperateCommand(
        @Path("lockID") lockID: String,
        @Path("command") command: String,
        @Query("type") transportType: String?,
        @Query("settingsShow5GHz") settingsShow5GHz: Boolean,
        @Query("overrideForTesting") overrideForTesting: Boolean,
        @Query("connection") connectionType: String?,
        @Query("intent") intent: String?,
        @QueryMap bridgeStringParams: Map<String, String>,
        @Body requestToken: RemoteOperationRequestToken
    ): Response<ResponseBody>

    /**
     * Each override query is left out while it is null. A call with only lockId requests plain
     * locks/{lockID}/battery, and adding percent=20 appends ?percent=20. postLockBattery writes to
     * the same path.
     */
    @GET("locks/{lockID}/battery")
    suspend fun getLockBatteryInfo(
        @Path("lockID") lockId: String,
        @Query("uiComponentBatteryOverride") overrideBatteryState: String? = null,
        @Query("percent") percent: Int? = null,
        @Query("daysLeft") daysLeft: Int? = null,
        @Query("operationsLeft") operationsLeft: Int? = null
    ): Response<BatteryInfo>

    @GET(" /devices/resetrequest")
    suspend fun getFactoryResetRequests(): Response<List<FactoryResetStatusResponse>>

    /**
     * Same route as updateUserCredentials. This variant takes a raw JsonObject body, and both return
     * credentials grouped by EntryCodeState.
     */
    @Keep
    @PUT("locks/{lockID}/users/{otherUserID}/credentials")
    fun fetchUserCredentials(
        @Path("lockID") lockID: String,
        @Path("otherUserID") otherUserID: String,
        @Body body: JsonObject
    ): Single<Map<EntryCodeState, List<Credential>>>

    @GET("nest/structures")
    fun getNestStructures(): Single<AugustAPIClient.NestStructureResponse>

    /**
     * The suspend form of getMyApps. A non-2xx status comes back inside Response instead of being
     * thrown.
     */
    @GET("apps/mine")
    suspend fun getMyAppsSuspend(): Response<List<AugustAPIClient.MyAppsResponse>>

    /**
     * The houseID argument fills the segment after doorbells/. The map becomes a flat JSON object
     * of strings.
     */
    @POST("doorbells/{houseID}")
    fun createDoorbell(@Path("houseID") houseID: String, @Body body: Map<String, String>): Single<JsonObject>

    /**
     * Path values bind by name, so argument order matters: deleteLockUser("U1", "L1") sends DELETE
     * locks/L1/U1. Swapping the arguments would address the wrong resource.
     */
    @DELETE("locks/{lockID}/{userID}")
    suspend fun deleteLockUser(@Path("userID") userId: String, @Path("lockID") lockID: String): Response<Unit>

    /**
     * Its leading slash resolves from the host root, while fetchUserCredentials uses a relative
     * path. It sends a typed UpdateEntryCodeStates instead of a raw JsonObject.
     */
    @PUT("/locks/{lockID}/users/{otherUserID}/credentials")
    suspend fun updateUserCredentials(
        @Path("lockID") lockID: String,
        @Path("otherUserID") otherUserID: String,
        @Body updateEntryCodeStates: UpdateEntryCodeStates
    ): Response<Map<EntryCodeState, List<Credential>>>

    /**
     * ArrayMap<String, Any> is serialized as one JSON object whose values are written by their
     * runtime types. The Accept-Version 2.0.0 header is sent with every call.
     */
    @POST("/locks")
    @Headers("Accept-Version:2.0.0")
    fun createLock(@Body body: ArrayMap<String, Any>): Single<LockInfoResponse>

    /**
     * Decodes the created chime straight into Chime. A non-2xx status reaches subscribers as an
     * error.
     */
    @POST("doorbells/{doorbellID}/chimes")
    fun createDoorbellChime(@Path("doorbellID") doorbellID: String, @Body chimeBody: JsonObject): Single<Chime>

    /**
     * The lockId argument fills {doorbellID}, and cameraID fills {cameraID}.
     */
    @DELETE("doorbells/{doorbellID}/cameras/{cameraID}")
    fun deleteDoorbellCamera(
        @Path("doorbellID") lockId: String,
        @Path("cameraID") cameraID: String
    ): Single<JsonObject>

    /**
     * Single<Any> decodes the reply without a declared type. deleteRuleUser sends the same DELETE
     * and decodes a SuccessResponse.
     */
    @DELETE("rules/{ruleID}/{userID}")
    fun deleteRuleForUser(@Path("ruleID") ruleID: String, @Path("userID") userID: String): Single<Any>

    /**
     * The one string fills moduleSerialNumberOrUniversalDeviceID, so either kind of identifier
     * goes through the same parameter.
     */
    @GET("/locks/modules/{moduleSerialNumberOrUniversalDeviceID}/compatible-locks")
    suspend fun getCompatibleLocks(
        @Path("moduleSerialNumberOrUniversalDeviceID") moduleSerialNumber: String
    ): Response<List<CompatibleLocksModel>>

    /**
     * Posts to validation/phone with the version query, while validatePhone posts to
     * validate/phone; these are two separate routes.
     */
    @POST("validation/phone")
    fun submitPhoneValidation(
        @Body body: Map<String, String>,
        @Query("version") version: Int
    ): Single<Response<ResponseBody>>

    @GET("airbnb/listings")
    fun getAirbnbListings(): Single<JsonElement>

    /**
     * getPartnerTagsList reads the same route through Single, so there a failure status becomes an
     * error instead of a Response.
     */
    @GET("partners/tags")
    suspend fun getPartnerTags(): Response<List<AugustAPIClient.PartnerTagResponse>>

    /**
     * Sends a single hhID query to devices/capabilities and leaves the JSON undecoded.
     */
    @GET("devices/capabilities")
    fun getHostCapabilities(@Query("hhID") hostHardwareID: String): Single<JsonObject>

    /**
     * Argument order is userID, then lockID, then type, which differs from the path order. Both
     * Boolean queries are always sent. addUserToLockBody uses the same PUT without these queries.
     */
    @PUT("locks/adduser/{lockID}/{otherUserId}/{type}")
    suspend fun addUserToLock(
        @Path("otherUserId") userID: String,
        @Path("lockID") lockID: String,
        @Path("type") type: String,
        @Query("isUnverifiedAlwaysUserAllowed") isUnverifiedAlwaysUserAllowed: Boolean,
        @Query("isHouseUserAllowed") isHouseUserAllowed: Boolean,
        @Body body: AddUserToLockBody
    ): Response<AddOwnersModel>

    /**
     * createKeypadRequest posts to the same route through Single and returns the raw JsonObject.
     */
    @POST("keypads")
    suspend fun createKeypad(@Body body: JsonObject): Response<AssociateKeypadToLockModel>

    /**
     * updateDoorbellChimeSettings writes this resource back with a JsonObject.
     */
    @GET("doorbells/{doorbellID}/chimes/{chimeID}/settings")
    fun getDoorbellChimeSettings(
        @Path("doorbellID") doorbellID: String,
        @Path("chimeID") chimeID: String
    ): Single<JsonObject>

    /**
     * createHouseWithBody sends the same POST as a suspend call and decodes the same response
     * class.
     */
    @POST("houses")
    fun createHouse(@Body body: Map<String, String>): Single<AugustAPIClient.CreateHouseResponse>

    /**
     * Resolves from the host root, and success carries no body to decode.
     * getKeypadExternalCredentialMappings lists the mappings under the same keypad.
     */
    @PUT("/keypads/{keypadID}/users/{otherUserID}/external-credential")
    suspend fun updateKeypadExternalCredential(
        @Path("keypadID") keypadId: String,
        @Path("otherUserID") otherUserId: String,
        @Body requestBody: UpdatePandoraExternalCredentialInput): Response<Unit>

    @PUT("houses/{houseID}/neststructure/{structureID}")
    fun updateHouseNestStructure(
        @Path("houseID") houseId: String,
        @Path("structureID") structureId: String,
        @Body body: Map<String, String>
    ): Single<JsonObject>

    @GET("partners/tags")
    fun getPartnerTagsList(): Single<List<AugustAPIClient.PartnerTagResponse>>

    /**
     * The result decodes into User, and a failure status stays inside the Response.
     */
    @GET("users/{userID}")
    suspend fun getUser(@Path("userID") userID: String): Response<User>

    /**
     * A PUT with no body. Retrofit sends an empty request body, and the sync outcome is decoded
     * into SyncRequestResult.
     */
    @PUT("locks/{lockID}/users/credentialschedules/sync")
    suspend fun syncLockCredentialSchedules(@Path("lockID") lockID: String): Response<SyncRequestResult>

    /**
     * A null intent leaves out the intent query. Map<String, Int> becomes a JSON object with
     * numeric values.
     */
    @PUT("locks/initiatecomm/{lockID}")
    fun initiateLockComm(
        @Path("lockID") lockID: String,
        @Query("intent") intent: String?,
        @Body body: Map<String, Int>
    ): Single<Response<ResponseBody>>

    /**
     * getLock, getLockInfo and getLockStatus all GET locks/{lockID} and differ only in how the
     * result is wrapped and decoded.
     */
    @GET("locks/{lockID}")
    suspend fun getLockInfo(@Path("lockID") lockID: String): Response<com.bradalia.luna.network.http.response.LockInfoResponse>

    /**
     * addHouseLocation posts to the same route to add one UniversalDeviceLocation.
     */
    @GET("/houselocations/{houseID}/locations")
    suspend fun getHouseLocations(@Path("houseID") houseId: String): Response<List<UniversalDeviceLocation>>

    /**
     * The result decodes into unnamed.ManagedUserData.
     */
    @GET("houses/{houseID}/manageduser/{userID}")
    suspend fun getManagedUser(@Path("houseID") houseId: String, @Path("userID") userId: String): Response<unnamed.ManagedUserData>

    /**
     * Same route as getLock and getLockInfo; the result comes through Single as JsonObject.
     */
    @GET("locks/{lockID}")
    fun getLockStatus(@Path("lockID") lockID: String): Single<JsonObject>

    /**
     * getKeypadOfflineKey reads the same route through Single, with a different response class.
     */
    @GET("keypads/{keypadID}/{lockID}/offlinekey")
    suspend fun getKeypadOfflineKeys(
        @Path("keypadID") keypadID: String,
        @Path("lockID") lockID: String
    ): Response<KeypadHandshakeKeysResponse>

    /**
     * Resolves from the host root. The reply decodes into AnnouncementAlertResponse.
     */
    @GET("/users/me/migration-alerts")
    suspend fun getMigrationAlerts(): Response<AnnouncementAlertResponse>

    /**
     * Same route and header as createSmartAlert; this form returns the raw JsonObject through
     * Single.
     */
    @POST("smartalert/rules")
    @Headers("Accept-Version:2.0.0")
    fun createSmartAlertRule(@Body body: JsonObject): Single<JsonObject>

    /**
     * getScheduleCredential reads the same route and decodes it as ScheduleCredential.
     * updateLockUserSettings and updateCredentialSchedule write it.
     */
    @GET("/locks/{lockId}/users/{otherUserId}/settings")
    suspend fun getLockUserSettings(
        @Path("lockId") lockId: String,
        @Path("otherUserId") otherUserId: String
    ): Response<LockUserSettingsResponse>

    /**
     * The JsonObject body is sent as given, and the reply is left undecoded.
     */
    @PUT("users/me/locale")
    fun updateUserLocale(@Body body: JsonObject): Single<JsonObject>

    /**
     * The model is returned bare, with no Response wrapper, unlike most suspend calls in this
     * interface.
     */
    @GET("locks/{lockID}/resources/calibration")
    suspend fun getLockCalibrationResources(
        @Path("lockID") lockID: String
    ): CalibrationTypeResourcesModel

    /**
     * putDoorbellUserSettings writes the same route with a DoorbellUserSettings body, so both body
     * classes reach this endpoint.
     */
    @PUT("doorbells/{doorbellID}/settings/user")
    suspend fun updateDoorbellUserSettings(
        @Path("doorbellID") doorbellId: String,
        @Body body: EagleSettingsDto.NotificationDto
    ): Response<MessageResponse>

    /**
     * Retrofit allows a fixed query in the relative URL, so every request carries fields=mp4url.
     * Only the two path segments vary.
     */
    @GET("doorbells/{doorbellID}/video/{dvrID}?fields=mp4url")
    fun getDoorbellVideo(
        @Path("doorbellID") doorbellID: String,
        @Path("dvrID") dvrID: String
    ): Single<JsonObject>

    @POST("/devices/resetrequest")
    suspend fun deleteDeviceResetRequest(@Body jsonObject: JsonObject): Response<Unit>

    /**
     * The object's keys become the map keys, and each value decodes into DevicePickerDataModel.
     */
    @GET("/devicepicker")
    @Headers("Accept-Version:2.0.0")
    suspend fun getDevicePicker(
        @Query("platform") platform: String,
        @Query("version") version: String
    ): Response<Map<String, DevicePickerDataModel>>

    @GET("/partners/{partnerId}/features/resources")
    suspend fun getPartnerFeatureResources(@Path("partnerId") partnerId: String): Response<PartnerFeatureResourcesResponse>

    /**
     * updateLockSettings and updateLockSettingsSelection write this route. This GET decodes the
     * same LockPolicyResponse that updateLockSettings returns.
     */
    @GET("locks/{lockID}/settings")
    suspend fun getLockSettings(
        @Path("lockID") lockID: String
    ): Response<LockPolicyResponse>

    /**
     * Posts to validate/phone. submitPhoneValidation uses validation/phone with a version query.
     */
    @POST("validate/phone")
    fun validatePhone(@Body body: Map<String, String>): Single<Response<ResponseBody>>

    @Streaming
    @GET("locks/{lockID}/firmware/{chip}/{version}")
    fun getLockFirmwareDownload(
        @Path("lockID") lockID: String,
        @Path("chip") chip: String,
        @Path("version") version: String
    ): Single<Response<ResponseBody>>

    @GET("devices/{deviceIdentifier}/setup-resources")
    suspend fun getDeviceSetupResources(@Path("deviceIdentifier") deviceIdentifier: String): Response<SetupResourcesResponse>

    @DELETE("smartalert/rules/{ruleID}")
    @Headers("Accept-Version:2.0.0")
    fun getSmartAlertRule(@Path("ruleID") ruleID: String): Single<JsonObject>

    @DELETE("locks/{lockID}/{userID}")
    fun getLockUser(@Path("userID") userId: String, @Path("lockID") lockID: String): Single<JsonObject>

    /**
     * restartDoorbell sends the same PUT, with an empty body, as a suspend call.
     */
    @PUT("doorbells/{doorbellID}/reboot")
    fun rebootDoorbell(@Path("doorbellID") doorbellID: String): Single<JsonObject>

    /**
     * Same route as getLockUserSettings, decoded as ScheduleCredential instead of
     * LockUserSettingsResponse.
     */
    @GET("/locks/{lockID}/users/{otherUserID}/settings")
    suspend fun getScheduleCredential(
        @Path("lockID") lockID: String,
        @Path("otherUserID") otherUserID: String
    ): Response<ScheduleCredential>

    /**
     * Emits the raw response for any status, so the caller can read status and headers. The caller
     * must close the ResponseBody.
     */
    @POST("session")
    fun createSession(@Body body: Map<String, String>): Single<Response<ResponseBody>>

    /**
     * Returns the raw response rather than a decoded user, so parsing and closing the body are
     * left to the caller.
     */
    @Keep
    @GET("users/me")
    fun getCurrentUser(): Single<Response<ResponseBody>>

    /**
     * A null endDate leaves out that query. limit=20 with endDate=null gives ?limit=20, and
     * endDate=1000 appends &endDate=1000.
     */
    @GET("houses/{houseID}/activities")
    fun getHouseActivities(
            @Path("houseID") houseID: String,
            @Query("limit") limit: Int,
            @Query("endDate") endDate: Long?
    ): Single<JsonArray>

    /**
     * The RequestBody is sent unchanged, with the content type it carries, so it bypasses the JSON
     * converter.
     */
    @PUT("locks/{lockID}")
    suspend fun putLockDetails(
        @Path("lockID") lockID: String, @Body body: RequestBody
    ): Response<JsonObject>

    /**
     * getKeypadSettings reads the same settings from the host-root path
     * "/keypads/{keypadID}/settings".
     */
    @PUT("keypads/{keypadID}/settings")
    suspend fun updateKeypadSettings(
        @Path("keypadID") keypadId: String,
        @Body settings: KeypadSettings): Response<Unit>

    @POST("users/invitation")
    suspend fun inviteUser(@Body invitationRequest: InviteUserRequest): Response<MessageResponse>

    /**
     * type and slot are both required queries. For example, type="pin" and slot=3 give
     * ?type=pin&slot=3.
     */
    @PUT("locks/{lockId}/users/{userID}/credentials/metadata")
    suspend fun updateLockCredentialMetadata(
        @Path("lockId") lockId: String,
        @Path("userID") userID: String,
        @Query("type") type: String,
        @Query("slot") slot: Int,
        @Body body: JsonObject
    ): Response<Unit>

    /**
     * getPartnerOAuthUrlBody sends the same query pair through Single and leaves the JSON
     * undecoded.
     */
    @GET("partners/oauthurl")
    suspend fun getPartnerOAuthData(
            @Query("partnerID") partnerID: String,
            @Query("platform") androidPlatformString: String
    ): Response<PartnersOAuthData>

    /**
     * updateUnverifiedUserAsync sends the same PUT and decodes a JsonObject instead of discarding
     * the reply.
     */
    @PUT("unverifiedusers/{userID}")
    suspend fun updateUnverifiedUser(
        @Path("userID") userId: String,
        @Body body: JsonObject): Response<Unit>

    @GET("users/locks/mine")
    fun getUserLocksMine(): Single<JsonObject>

    @GET("houses/{houseID}/nestawaystatus")
    fun getHouseNestAwayStatus(@Path("houseID") houseID: String): Single<JsonObject>

    /**
     * Only the fields present in the JsonObject are sent. The reply decodes into the AlarmDevice.
     */
    @PUT("/alarms/{alarmId}")
    suspend fun updateAlarm(
        @Path("alarmId") alarmId: String,
        @Body updatedProperties: JsonObject
    ): Response<AlarmDevice>

    /**
     * The reply is returned raw for any status, so the caller decodes it and closes the body.
     */
    @PUT("locks/getlockrands/{lockID}")
    fun getLockRands(
        @Path("lockID") lockID: String,
        @Body body: Map<String, String>
    ): Single<Response<ResponseBody>>

    /**
     * debug is a string query sent on every call, next to the JsonObject body.
     */
    @POST("apns/devtoken")
    fun registerApnsDeviceToken(
        @Query("debug") debug: String,
        @Body body: JsonObject
    ): Single<JsonObject>

    /**
     * Same path as getLockBatteryInfo, but a POST with a BatteryInfoRequest body. Success carries
     * nothing to decode.
     */
    @POST("locks/{lockID}/battery")
    suspend fun postLockBattery(
            @Path("lockID") lockId: String,
            @Body info: BatteryInfoRequest
    ): Response<Unit>

    /**
     * The body comes first in the argument list, so callers pass the AlarmTestMode before alarmId.
     * The reply decodes into the same class.
     */
    @PUT("/alarms/{alarmId}/test-mode")
    suspend fun setAlarmTestMode(
        @Body data: AlarmTestMode, @Path("alarmId") alarmId: String
    ): Response<AlarmTestMode>

    /**
     * Writes only the timezone sub-route. The reply decodes into AugustAPIClient.TimezoneOffsets.
     */
    @PUT("locks/{lockID}/timezone")
    fun setLockInfo(
        @Path("lockID") lockID: String,
        @Body body: JsonObject
    ): Single<AugustAPIClient.TimezoneOffsets>

    @PUT("nest/authtoken/deleted")
    fun deleteNestAuthToken(): Single<JsonObject>

    /**
     * Resolves from the host root. requestDoorbellFirmwareUpdate posts to the same path.
     */
    @GET("/doorbells/{doorbellID}/firmware")
    suspend fun getDoorbellFirmware(
        @Path("doorbellID") doorbellId: String
    ): Response<CameraFirmware>

    /**
     * getAppDeviceResourcesBySerial, getAppDeviceResourcesWithCalibration,
     * getAppDeviceResourcesRegistration and getDeviceResources hit the same route with other query
     * keys.
     */
    @GET("appdevices/resources")
    fun getAppDeviceResources(@Query("udID") universalDeviceId: String): Single<DeviceResourcesResponse>

    /**
     * putLockInfo, putLockDetails and setLockInfoAsync share locks/{lockID}. putLockDetails sends
     * a RequestBody body; the other two send a JsonObject.
     */
    @PUT("locks/{lockID}")
    suspend fun putLockInfo(
        @Path("lockID") lockID: String,
        @Body body: JsonObject
    ): Response<JsonObject>

    /**
     * Besides the leading slash, this form adds Accept-Version 2.0.0 and uses typed request and
     * response classes.
     */
    @POST("/unverifiedusers")
    @Headers("Accept-Version:2.0.0")
    suspend fun addUnverifiedUserAccess(
        @Body addUnverifiedUserAccess: AddUnverifiedUserRequest): Response<AddUnverifiedUserResponse>

    /**
     * transportType and connectionType are non-null here, so type and connection are always sent.
     * This form has no settingsShow5GHz or overrideForTesting query. Any status is emitted as a
     * Response.
     */
    @Keep
    @PUT("remoteoperate/{lockID}/{command}")
    @Headers("Accept-Version:2.0.0")
    fun sendRemoteOperateCommandAsync(
        @Path("lockID") lockID: String,
        @Path("command") command: String,
        @Query("type") transportType: String,
        @Query("connection") connectionType: String,
        @Query("intent") intent: String?,
        @QueryMap bridgeStringParams: Map<String, String>,
        @Body requestToken: RemoteOperationRequestToken
    ): Single<Response<ResponseBody>>

    /**
     * putCredentialSchedule sends the same body to the same route and decodes a SuccessResponse
     * instead of a ScheduleCredential.
     */
    @PUT("/locks/{lockID}/users/{otherUserID}/settings")
    suspend fun updateCredentialSchedule(
        @Path("lockID") lockID: String,
        @Path("otherUserID") otherUserID: String,
        @Body credentialScheduleInput: CredentialScheduleInput
    ): Response<ScheduleCredential>

    /**
     * Returns LockPolicyResponse bare. updateLockSettingsSelection writes the same route with an
     * EntryCodeManagementSelection body and a Response result.
     */
    @PUT("locks/{lockID}/settings")
    suspend fun updateLockSettings(
        @Path("lockID") lockID: String,
        @Body body: Map<String, String>
    ): LockPolicyResponse

    /**
     * createBridgeResponse posts a Map body to the same route and returns the same
     * CreateBridgeResponse through Single.
     */
    @POST("bridges")
    suspend fun createBridge(@Body body: CreateBridgeBody): Response<CreateBridgeResponse>

    /**
     * Resolves from the host root. A failure status stays inside the Response.
     */
    @GET("/locks/{lockID}/wifi-options")
    suspend fun getLockWifiOptions(@Path("lockID") lockID: String): Response<ChooseWifiOptionsModel>

    /**
     * These Headers strings set Accept-Version 2.1.0, not the 2.0.0 used elsewhere, and add a branding
     * entry. getPartnersList repeats both strings, so the two must change together.
     */
    @GET("partners")
    @Headers("Accept-Version:2.1.0",
            "x-august-branding:yale")
    suspend fun getPartners(): Response<List<AugustAccessPartner>>

    @DELETE("bridges/{bridgeID}/notifications/system")
    fun deleteBridgeSystemNotification(@Path("bridgeID") bridgeID: String): Single<JsonObject>

    /**
     * disconnectBridge and removeBridge send the same DELETE. They differ only in the wrapper and
     * in how the reply is decoded.
     */
    @DELETE("bridges/{bridgeId}")
    suspend fun deleteBridge(@Path("bridgeId") bridgeId: String): Response<Unit>

    /**
     * updateUserEula writes this route back with the same AugustAPIClient.Eula class.
     */
    @GET("users/me/legal")
    fun getUserEula(): Single<AugustAPIClient.Eula>

    /**
     * getMyHouses reads the same route and declares List<MyHouseData> instead of JsonArray.
     */
    @GET("users/houses/mine")
    fun getHousesMine(): Single<JsonArray>

    /**
     * getCredentialsList reads the same route through Single and leaves the JSON undecoded.
     */
    @GET("credentials")
    suspend fun getCredentials(): Response<CredentialsData>

    /**
     * Each map entry becomes one query pair, as in getDeviceCapabilities, but the reply decodes
     * into DeviceCapabilitiesResponse.
     */
    @GET("devices/capabilities")
    suspend fun getDeviceCapabilitiesResponse(
        @QueryMap deviceIdentifierQuery: Map<String, String>
    ): Response<DeviceCapabilitiesResponse>

    /**
     * Same route and body as updateCredentialSchedule, but the reply decodes into SuccessResponse.
     */
    @PUT("/locks/{lockID}/users/{otherUserID}/settings")
    suspend fun putCredentialSchedule(
        @Path("lockID") lockID: String,
        @Path("otherUserID") otherUserID: String,
        @Body credentialScheduleInput: CredentialScheduleInput
    ): Response<SuccessResponse>

    /**
     * deleteDoorbellUser sends the same DELETE and decodes a JsonObject through Single.
     */
    @DELETE("doorbells/{doorbellID}/{userID}")
    suspend fun deleteDoorbellUserAccess(
        @Path("doorbellID") doorbellId: String,
        @Path("userID") userId: String
    ): Response<Unit>

    /**
     * A null type leaves out the query, so this becomes the same request as getLockCredentials.
     */
    @GET("/locks/{lockID}/credentials")
    suspend fun getLockCredentialsByType(
        @Path("lockID") lockID: String, @Query("type") type: String?
    ): Response<Map<EntryCodeState, List<Credential>>>

    /**
     * Same route and Accept-Version as getSmartAlertRules; the result comes back as JsonArray.
     */
    @GET("smartalert/rules")
    @Headers("Accept-Version:2.0.0")
    fun getSmartAlertRulesForDevice(@Query("deviceID") deviceID: String): Single<JsonArray>

    @GET("users/tokens/subscription-management")
    fun getSubscriptionManagementTokens(): Single<JsonObject>

    /**
     * The notification type fills the path. deleteNotification sends a PUT with an empty body to
     * the same route.
     */
    @GET("users/notifications/{notification_type}")
    suspend fun getUserNotification(
        @Path("notification_type") notificationType: String
    ): Response<UserNotification>

    @GET("geofence/perimeterRules")
    suspend fun getGeofencePerimeterRules(): Response<GeofencePerimeterRulesResponse>

    /**
     * Each key of the returned JSON object becomes a HashMap key, and each value decodes into
     * DoorbellDto.
     */
    @Keep
    @GET("users/doorbells/mine")
    fun getDoorbellsMine(): Single<HashMap<String, DoorbellDto>>

    /**
     * The RequestBody goes out unchanged, with its own content type, and any status is emitted as
     * a Response.
     */
    @PUT("houses/{houseID}/image")
    fun uploadHouseImage(
        @Path("houseID") houseID: String,
        @Body image: RequestBody
    ): Single<Response<ResponseBody>>

    /**
     * The SDK level is written as decimal text, so 34 becomes the last segment "34".
     * checkAppVersionRx requests the same route.
     */
    @GET("augustappversionok/android/{appVersion}/{androidSDKVersion}")
    suspend fun checkAppVersion(
        @Path("appVersion") appVersion: String,
        @Path("androidSDKVersion") androidSDKVersion: Int
    ): Response<AppVersionResponse>

    /**
     * getKeypadResetCode reads the same route and declares KeypadResetCode instead of JsonObject.
     */
    @GET("keypads/{keypadID}/code")
    fun getKeypadCode(@Path("keypadID") keypadID: String): Single<JsonObject>

    /**
     * The suspend form of createHouse, with the same body and response class.
     */
    @POST("houses")
    suspend fun createHouseWithBody(@Body body: Map<String, String>): Response<AugustAPIClient.CreateHouseResponse>

    /**
     * Completes on any 2xx status and ignores the reply body.
     */
    @PUT("doorbells/{doorbellID}/chimes/{chimeID}/settings")
    fun updateDoorbellChimeSettings(
        @Path("doorbellID") doorbellID: String,
        @Path("chimeID") chimeID: String,
        @Body settings: JsonObject
    ): Completable

    /**
     * The action string becomes a path segment, percent-encoded, between avsession/ and the end of
     * the path.
     */
    @POST("doorbells/{doorbellID}/avsession/{action}")
    fun sendDoorbellAvSessionAction(
        @Path("doorbellID") doorbellID: String,
        @Path("action") action: String,
        @Body body: JsonObject
    ): Single<JsonObject>

    @PUT("doorbells/{doorbellID}/adduser/{userID}")
    fun addDoorbellUserAccess(
        @Path("doorbellID") doorbellId: String,
        @Path("userID") userId: String,
        @Body body: Map<String, String>): Single<JsonObject>

    @GET("keypads/{keypadID}/code")
    suspend fun getKeypadResetCode(@Path("keypadID") keypadId: String): Response<KeypadResetCode>

    @GET("keypads/{keypadID}/{lockID}/offlinekey")
    fun getKeypadOfflineKey(
        @Path("keypadID") keypadID: String,
        @Path("lockID") lockID: String
    ): Single<AugustAPIClient.KeypadHandshakeKeysResponse>

    /**
     * Writes the same route as updateDoorbellUserSettings, but with a DoorbellUserSettings body
     * and an undecoded reply.
     */
    @PUT("doorbells/{doorbellID}/settings/user")
    fun putDoorbellUserSettings(@Path("doorbellID") doorbellID: String,
                                @Body body: DoorbellUserSettings): Single<JsonObject>

    @POST("locks/cameras/{lockID}/{cameraID}")
    fun registerLockCamera(@Path("lockID") lockId: String, @Path("cameraID") cameraId: String): Single<JsonObject>

    /**
     * Same route and header as createSmartAlertRule. The reply decodes into
     * SmartAlertCreateResponse.
     */
    @POST("smartalert/rules")
    @Headers("Accept-Version:2.0.0")
    suspend fun createSmartAlert(@Body body: JsonObject): Response<SmartAlertCreateResponse>

    /**
     * addAlarmArea posts to this route, and getAlarmArea, updateAlarmArea and deleteAlarmArea
     * address one area below it.
     */
    @GET("/alarms/{alarmID}/areas")
    suspend fun getAlarmAreas(@Path("alarmID") alarmId: String): Response<List<SecurityAreaDto>>

    /**
     * updateRuleWithUser posts to the same route with a JsonObject body and neither of these two flags.
     */
    @POST("rules/rulewithuser/{lockID}/{userID}")
    suspend fun createRuleWithUser(
        @Path("lockID") lockID: String,
        @Path("userID") userID: String,
        @Query("isUnverifiedScheduledUserAllowed") isUnverifiedScheduledUserAllowed: Boolean,
        @Query("isHouseUserAllowed") isHouseUserAllowed: Boolean,
        @Body body: RuleRequest): Response<RuleIdResponse>

    /**
     * Same GET route as createUserCredentialSlot, but without the userApiType query and with an
     * undecoded JsonObject reply.
     */
    @Keep
    @GET("locks/{lockID}/users/{otherUserID}/credential")
    fun getLockCredentialForUser(
        @Path("lockID") lockID: String,
        @Path("otherUserID") otherUserID: String,
        @Query("type") type: String
    ): Single<JsonObject>

    /**
     * The suspend form of syncLockPins. The PUT carries an empty body.
     */
    @PUT("locks/{lockID}/pins/sync")
    suspend fun syncLockPinCodes(@Path("lockID") lockID: String): Response<SyncRequestResult>

    /**
     * Completes on any 2xx status. The JsonObject body carries the fields to change.
     */
    @PUT("doorbells/{doorbellID}/chimes/{chimeID}")
    fun updateDoorbellChime(@Path("doorbellID") doorbellID: String, @Path("chimeID") chimeID: String, @Body body: JsonObject): Completable

    /**
     * Carries the same Accept-Version 2.0.0 header as the other smartalert/rules calls.
     */
    @DELETE("smartalert/rules/{ruleID}")
    @Headers("Accept-Version:2.0.0")
    suspend fun deleteSmartAlertRule(@Path("ruleID") ruleId: String): Response<Unit>

    /**
     * The reply decodes into DynamicBannerMessages.
     */
    @GET("/alarms/{alarmId}/status")
    suspend fun getAlarmStatus(@Path("alarmId") alarmId: String): Response<DynamicBannerMessages>

    /**
     * removeDoorbell sends the same DELETE as a suspend call with Response<Unit>.
     */
    @DELETE("doorbells/{doorbellID}")
    fun deleteDoorbell(@Path("doorbellID") doorbellID: String): Single<JsonObject>

    /**
     * Only the fields in updatedProperties are sent. The updated device decodes into AlarmDevice.
     */
    @PUT("/alarms/{alarmId}/devices/{deviceId}")
    suspend fun updateAlarmDevice(
        @Path("alarmId") alarmId: String,
        @Path("deviceId") deviceId: String,
        @Body updatedProperties: JsonObject
    ): Response<AlarmDevice>

    /**
     * dismissAppReviewPrompt writes the same route with a JsonObject body.
     */
    @GET("users/notifications/appReviewPrompt")
    suspend fun getAppReviewPrompt(): Response<ShouldDisplayResponse>

    /**
     * The list elements are decoded without a declared type. getBridgeNotificationsList reads the
     * same route as a JsonArray through Single.
     */
    @GET("bridges/{bridgeID}/notifications")
    suspend fun getBridgeNotifications(
        @Path("bridgeID") bridgeID: String,
    ): Response<List<@JvmSuppressWildcards Any>>

    /**
     * All ids go into one path segment. Retrofit encodes '/' as %2F, so "a/b" becomes "a%2Fb" and
     * stays one segment.
     */
    @GET("matter/vendors/{vendorIds}")
    suspend fun getMatterVendorInfo(
        @Path("vendorIds") vendorIds: String): Response<List<MatterVendorInfo>>

    /**
     * The app id is percent-encoded into the path. The reply is left undecoded.
     */
    @DELETE("apps/{appID}")
    fun deleteApp(
            @Path("appID") appID: String
    ): Single<JsonObject>

    /**
     * A null withCalibrationSteps leaves out that query, so only serialNumber is sent.
     */
    @GET("appdevices/resources")
    suspend fun getAppDeviceResourcesWithCalibration(
        @Query("serialNumber") serialNumber: String,
        @Query("withCalibrationSteps") withCalibrationSteps: Boolean?
    ): Response<DeviceResourcesResponse>

    /**
     * The serial number fills the path. The reply decodes into DeviceSetupResponse.
     */
    @GET("devices/{serialNumber}/setup")
    suspend fun getDeviceSetup(@Path("serialNumber") serialNumber: String): Response<DeviceSetupResponse>

    /**
     * The Rx form of updateUnverifiedUser, and it keeps the JsonObject reply.
     */
    @PUT("unverifiedusers/{userID}")
    fun updateUnverifiedUserAsync(@Path("userID") userID: String, @Body body: JsonObject): Single<JsonObject>

    @POST("locks/log/{lockID}/lockdata")
    fun uploadLockData(@Path("lockID") lockID: String, @Body json: JSONObject): Completable

    /**
     * Resolves from the host root. The token name is percent-encoded into the path.
     */
    @GET("/users/tokens/{partnerTokenName}")
    suspend fun getPartnerToken(@Path("partnerTokenName") partnerTokenName: String): Response<Token>

    /**
     * Decodes a JSON array into a list of House.NestTemperature.
     */
    @GET("houses/{houseID}/temperature")
    fun getHouseTemperature(@Path("houseID") houseID: String): Single<List<House.NestTemperature>>

    /**
     * The reply decodes into SuccessResponse, and a failure status stays inside the Response.
     */
    @DELETE("locks/{lockID}")
    suspend fun deleteLock(@Path("lockID") lockID: String): Response<SuccessResponse>

    /**
     * forceFresh is always sent, as "true" or "false".
     */
    @GET("/alarms/{alarmId}/devices/{deviceId}")
    suspend fun getAlarmDevice(
        @Path("alarmId") alarmId: String,
        @Path("deviceId") deviceId: String,
        @Query("forceFresh") forceFresh: Boolean
    ): Response<AlarmDevice>

    /**
     * Each map entry is one query pair. Any status is emitted as a Response instead of as an
     * error.
     */
    @GET("devices/capabilities")
    fun getDeviceCapabilitiesAsync(@QueryMap deviceIdentifierQuery: Map<String, String>): Single<Response<DeviceCapabilitiesResponse>>

    /**
     * The email argument is sent as the value query, percent-encoded. The reply is left raw, so
     * the caller must close it.
     */
    @GET("/verifiedtokens/{idtype}")
    suspend fun verifyIdentifier(@Path("idtype") idType: String, @Query("value") email: String): Response<ResponseBody>

    /**
     * putDoorbellSettings writes the same route with an EagleSettingsDto body and a typed reply.
     */
    @PUT("doorbells/{doorbellID}/settings/doorbell")
    fun updateDoorbellSettings(
        @Path("doorbellID") doorbellID: String,
        @Body body: JsonObject): Single<JsonObject>

    /**
     * Same DELETE as deleteBridge and removeBridge; Single<Any> decodes the reply without a
     * declared type.
     */
    @DELETE("bridges/{bridgeId}")
    fun disconnectBridge(@Path("bridgeId") bridgeId: String): Single<Any>

    /**
     * Resolves from the host root. The reply decodes into NetworkInformationResponse.
     */
    @GET("/alarms/{alarmID}/network")
    suspend fun getAlarmNetwork(@Path("alarmID") alarmId: String): Response<NetworkInformationResponse>

    /**
     * getDoorbellInfo and getDoorbellStatus read the same route; they differ in wrapper and
     * decoding.
     */
    @GET("doorbells/{doorbellID}")
    fun getDoorbellDetails(@Path("doorbellID") doorbellID: String): Single<DoorbellDto>

    /**
     * removeBridgeLock deletes one lock under the same bridges/{bridgeID}/locks route.
     */
    @POST("bridges/{bridgeID}/locks")
    suspend fun addBridgeLocks(
        @Path("bridgeID") bridgeID: String,
        @Body body: AddLockCoronadoBody
    ): Response<Unit>

    /**
     * Completes on any 2xx status and ignores the reply body.
     */
    @DELETE("doorbells/{doorbellID}/chimes/{chimeID}")
    fun deleteDoorbellChime(@Path("doorbellID") doorbellID: String, @Path("chimeID") chimeID: String): Completable

    @DELETE("bridges/{bridgeID}/locks/{lockID}")
    suspend fun removeBridgeLock(
        @Path("bridgeID") bridgeID: String,
        @Path("lockID") lockID: String
    ): Response<Unit>

    /**
     * Sends the same PUT as updateLockUsage and leaves the reply as a JsonObject inside Single.
     */
    @PUT("locks/usage/{lockID}")
    fun postLockUsage(
        @Path("lockID") lockID: String,
        @Body body: Map<String, String>
    ): Single<JsonObject>

    /**
     * userID is a required query. The reply decodes into RandomCredentialResponse.
     */
    @GET("/alarms/{alarmID}/random-credential")
    suspend fun getAlarmRandomCredential(
        @Path("alarmID") alarmId: String,
        @Query("userID") userId: String
    ): Response<RandomCredentialResponse>

    /**
     * The map becomes a flat JSON object of strings.
     */
    @PUT("locks/status/{lockID}")
    fun updateLockStatus(
        @Path("lockID") lockID: String,
        @Body body: Map<String, String>
    ): Single<JsonObject>

    /**
     * Same route and fixed fields suffix as getDoorbellVideo; the result is wrapped in Response instead
     * of Single.
     */
    @GET("doorbells/{doorbellID}/video/{dvrID}?fields=mp4url")
    suspend fun fetchDoorbellVideo(
        @Path("doorbellID") doorbellId: String,
        @Path("dvrID") dvrId: String
    ): Response<JsonObject>

    /**
     * The suspend counterpart of createUnverifiedUser. Its path resolves from the host root and it
     * sends a Map body.
     */
    @POST("/unverifiedusers")
    suspend fun createUnverifiedUserWithBody(@Body body: Map<String, String>): Response<CreateUnverifiedUsersResponse>

    /**
     * Same route as updateDoorbellSettings, with a typed EagleSettingsDto body and a
     * MessageResponse reply.
     */
    @PUT("doorbells/{doorbellID}/settings/doorbell")
    suspend fun putDoorbellSettings(
        @Path("doorbellID") doorbellId: String,
        @Body body: EagleSettingsDto
    ): Response<MessageResponse>

    /**
     * The Long goes out as decimal text in lastKnownVersion, the same query name
     * updateMatterLockUsers sends.
     */
    @GET("/matter/locks/{lockId}/users")
    suspend fun getMatterLockUsers(
        @Path("lockId") lockId: String,
        @Query("lastKnownVersion") lastKnownTableVersion: Long
    ): Response<MatterLockUsers>

    /**
     * The body comes before alarmId in the argument list.
     */
    @POST("/alarms/{alarmId}/action")
    suspend fun sendAlarmAction(
        @Body data: ActionRequestDto,
        @Path("alarmId") alarmId: String
    ): Response<MessageResponse>

    @PUT("locks/{lockID}/firmware/keypadcheck")
    fun checkKeypadFirmware(
        @Path("lockID") lockID: String,
        @Body alwaysNull: JsonObject
    ): Single<JsonObject>

    /**
     * Unlike sendTcpWakeUp, body has no default, so each caller passes it explicitly. The reply is
     * emitted for any status.
     */
    @Keep
    @PUT("/doorbells/{doorbellID}/tcpwakeup")
    fun sendDoorbellTcpWakeUpAsync(
            @Path("doorbellID") doorbellID: String,
            @Body body: String): Single<Response<Any>>

    /**
     * A POST whose JsonObject body comes first in the argument list. The reply decodes into
     * CredentialsResponse.
     */
    @POST("/alarms/{alarmID}/credentials")
    suspend fun getAlarmCredentials(
        @Body credentialsRequest: JsonObject,
        @Path("alarmID") alarmId: String
    ): Response<CredentialsResponse>

    /**
     * The suspend counterpart of deleteRuleForUser. The reply decodes into SuccessResponse.
     */
    @DELETE("rules/{ruleID}/{userID}")
    suspend fun deleteRuleUser(
        @Path("ruleID") ruleID: String,
        @Path("userID") userID: String,
    ): Response<SuccessResponse>

    /**
     * Map<String, Long> becomes a JSON object with numeric values. The call completes on any 2xx
     * status.
     */
    @PUT("locks/acknowledgeparamupdate/{lockID}")
    fun acknowledgeLockParamUpdate(@Path("lockID") lockID: String, @Body paramMap: Map<String, Long>): Completable

    /**
     * The trailing slash stays in the URL, and each map entry is appended as one query pair after
     * it.
     */
    @GET("locks/{lockID}/firmware/")
    fun getLockFirmwareUpdateInfo(
            @Path("lockID") lockID: String,
            @QueryMap chipsetAndVersion: Map<String, String>
    ): Single<AugustAPIClient.FirmwareUpdateInfoResponse>

    /**
     * updateDoorbellInfo sends the same PUT and decodes a MessageResponse.
     */
    @PUT("doorbells/{doorbellID}")
    fun updateDoorbell(@Path("doorbellID") doorbellID: String, @Body newInfo: JsonObject): Single<JsonObject>

    /**
     * The body comes before serialNumber in the argument list. The path resolves from the host
     * root.
     */
    @PUT("/ble/initiatecomm/{serialNumber}")
    suspend fun initiateBleComm(
            @Body data: InitiateBleCommunicationRequest,
            @Path("serialNumber") serialNumber: String
    ): Response<InitiateBleCommunicationResponse>

    @POST("bridges/{bridgeID}/notifications/system")
    suspend fun postBridgeSystemNotificationSuspend(@Path("bridgeID") bridgeID: String): Response<Unit>

    /**
     * Reads locks/{lockID}/status, a separate route from the locks/{lockID} read by getLockStatus.
     */
    @GET("locks/{lockID}/status")
    fun getLockStatusInfo(@Path("lockID") lockID: String): Single<JsonObject>

    @GET("alexa/link-status")
    suspend fun getAlexaLinkStatus(): Response<AlexaData>

    /**
     * A POST to users. createUserAccount sends a PUT to the same path with a JsonObject body.
     */
    @POST("users")
    fun registerUserAsync(@Body body: Map<String, String>): Single<Response<ResponseBody>>

    /**
     * deleteDoorbellLock removes the same doorbell-to-lock pairing with DELETE.
     */
    @PUT("doorbells/{doorbellID}/lock/{lockID}")
    fun updateDoorbellLock(@Path("doorbellID") doorbellID: String, @Path("lockID") lockID: String, @Body emptyJsonBody: JsonObject): Single<JsonObject>

    @POST("/alarms/{alarmID}/firmware")
    suspend fun requestAlarmFirmwareUpdate(
        @Path("alarmID") alarmId: String
    ): Response<MessageResponse>

    /**
     * The body comes first in the argument list. updateSmartAlertRuleBody is the Rx form and keeps
     * the JsonObject reply.
     */
    @PUT("smartalert/rules/{ruleID}")
    @Headers("Accept-Version:2.0.0")
    suspend fun updateSmartAlertRule(
        @Body body: JsonObject,
        @Path("ruleID") ruleId: String
    ): Response<Unit>

    /**
     * Null otherUserId or credentialType leaves out that query, so both null gives the bare path.
     */
    @GET("/keypads/{keypadID}/external-credential-mappings")
    suspend fun getKeypadExternalCredentialMappings(
        @Path("keypadID") keypadId: String,
        @Query("otherUserID") otherUserId: String?,
        @Query("xType") credentialType: String?
    ): Response<List<PandoraExternalAssociatedPinsResponse>>

    /**
     * The version string becomes one path segment. The reply is left undecoded.
     */
    @GET("appfeatures/android/{version}")
    fun getAppFeatures(@Path("version") version: String): Single<JsonObject>

    /**
     * deleteBridgeSystemNotification uses the same route and annotation through Single.
     */
    @DELETE("bridges/{bridgeID}/notifications/system")
    suspend fun deleteBridgeNotificationsSystem(@Path("bridgeID") bridgeID: String): Response<Unit>

    /**
     * Retrofit turns state into its path text with a string converter, which falls back on
     * toString().
     */
    @PUT("/alarms/{alarmId}/state/{state}")
    suspend fun updateAlarmState(
        @Path("alarmId") alarmId: String,
        @Path("state") state: ArmAction,
        @Body updateAlarmStateRequest: UpdateAlarmStateRequest
    ): Response<ArmStateResponse>

    /**
     * encoded = false is Retrofit's default, so the dvrID value is percent-encoded. A space, for
     * example, becomes %20.
     */
    @GET("doorbells/{doorbellID}/videoevent")
    fun getDoorbellVideoEvent(
            @Path("doorbellID") doorbellID: String,
            @Query(encoded = false, value = "dvrID") dvrID: String): Single<JsonObject>

    /**
     * The same videoevent route, suspending: asks the server to prepare the clip of one recorded
     * event and answers {"transactionID": ..} (AugustAPIClient.startTransaction reads the same key
     * from getDoorbellVideoEvent; the clip's progress then comes as PubNub messages carrying that
     * transactionID, see VideoDownloadService). The event is named by the dvrID query parameter.
     */
    @GET("doorbells/{doorbellID}/videoevent")
    suspend fun getDoorbellVideoClip(
            @Path("doorbellID") doorbellId: String,
            @Query(encoded = false, value = "dvrID") createdAt: String): Response<JsonObject>

    /**
     * Same DELETE as deleteBridge, declared again under another name.
     */
    @DELETE("bridges/{bridgeId}")
    suspend fun removeBridge(@Path("bridgeId") bridgeId: String): Response<Unit>

    /**
     * The map becomes a flat JSON object of strings. Single<Any> decodes the reply without a
     * declared type.
     */
    @PUT("houses/{houseID}")
    fun updateHouse(@Path("houseID") houseId: String, @Body body: Map<String, String>): Single<Any>

    /**
     * Both Longs go into the path as decimal text. Old 100 and new 160 give
     * locks/timeadjustment/{lockID}/100/160.
     */
    @PUT("locks/timeadjustment/{lockID}/{oldTimestamp}/{newTimestamp}")
    fun adjustLockTime(
        @Path("lockID") lockID: String,
        @Path("oldTimestamp") oldTimestampSecs: Long,
        @Path("newTimestamp") newTimestampSecs: Long
    ): Completable

    /**
     * getAlarmCredentials fetches with a POST body instead of a user id in the path.
     */
    @GET("/alarms/{alarmID}/credentials/{userID}")
    suspend fun getAlarmCredentialsForUser(
        @Path("alarmID") alarmId: String,
        @Path("userID") userId: String
    ): Response<CredentialsResponse>

    @DELETE("airbnb")
    fun getAirbnb(): Single<JsonObject>

    /**
     * getBridgeInfo reads the same route and decodes it into Bridge.
     */
    @GET("bridges/{bridgeId}")
    fun getBridge(
        @Path("bridgeId") bridgeId: String
    ): Single<JsonObject>

    @GET("doorbells/{doorbellID}")
    suspend fun getDoorbellInfo(@Path("doorbellID") doorbellID: String): Response<DoorbellDto>

    /**
     * Posts to validate/email, a separate route from submitEmailValidation's validation/email.
     */
    @POST("validate/email")
    fun validateEmail(@Body body: Map<String, String>): Single<Response<ResponseBody>>

    /**
     * Only the fields in updatedProperties are sent. The updated area decodes into
     * SecurityAreaDto.
     */
    @PUT("/alarms/{alarmId}/areas/{areaId}")
    suspend fun updateAlarmArea(
        @Path("alarmId") alarmId: String,
        @Path("areaId") areaId: String,
        @Body updatedProperties: JsonObject
    ): Response<SecurityAreaDto>

    /**
     * The Rx form of createBridge. It sends a Map instead of a CreateBridgeBody.
     */
    @POST("bridges")
    fun createBridgeResponse(@Body body: Map<String, String>): Single<CreateBridgeResponse>

    /**
     * Same PUT as updateDoorbell, with the reply decoded into MessageResponse.
     */
    @PUT("doorbells/{doorbellID}")
    suspend fun updateDoorbellInfo(@Path("doorbellID") doorbellId: String, @Body newInfo: JsonObject): Response<MessageResponse>

    @DELETE("cameras/{cameraID}")
    fun getCamera(@Path("cameraID") cameraId: String): Single<JsonObject>

    @GET("bridges/{bridgeId}")
    suspend fun getBridgeInfo(@Path("bridgeId") bridgeId: String): Response<Bridge>

    /**
     * Resolves from the host root. The reply decodes into MessageResponse.
     */
    @DELETE("/alarms/{alarmID}")
    suspend fun deleteAlarm(@Path("alarmID") alarmId: String): Response<MessageResponse>


    /**
     * Same route as getDoorbellDetails, but the reply stays an undecoded JsonObject.
     */
    @GET("doorbells/{doorbellID}")
    fun getDoorbellStatus(@Path("doorbellID") doorbellID: String): Single<JsonObject>

    /**
     * JsonElement leaves the top-level shape open, so the caller has to check for an object or an
     * array.
     */
    @GET("nest/cameras")
    fun getNestCameras(): Single<JsonElement>

    @PUT("doorbells/{doorbellID}/cameras/{cameraID}")
    fun updateDoorbellCamera(
        @Path("doorbellID") doorbellId: String,
        @Path("cameraID") cameraId: String,
        @Body emptyJsonBody: String
    ): Single<JsonObject>

    /**
     * removeKeypad sends the same DELETE as a suspend call with Response<Unit>.
     */
    @DELETE("keypads/{keypadID}")
    fun deleteKeypad(@Path("keypadID") keypadID: String): Single<JsonObject>

    /**
     * All three values are percent-encoded into their own path segments.
     */
    @DELETE("/alarms/{alarmID}/credentials/{credentialsID}/{credentialsType}")
    suspend fun deleteAlarmCredential(
        @Path("alarmID") alarmId: String,
        @Path("credentialsID") credentialsId: String,
        @Path("credentialsType") credentialsType: String
    ): Response<MessageResponse>

    /**
     * The reply is left undecoded as a JsonObject.
     */
    @GET("keypads/{keypadID}")
    fun getKeypad(@Path("keypadID") keypadID: String): Single<JsonObject>

    /**
     * A DELETE that still decodes a reply body into AlexaData.
     */
    @DELETE("alexa")
    suspend fun unlinkAlexa(): Response<AlexaData>

    @GET("users/houses/mine")
    suspend fun getMyHouses(): Response<List<MyHouseData>>

    @POST("/keypads/{keypadID}/users/{otherUserID}/external-credentials")
    suspend fun getExternalPins(
        @Path("keypadID") keypadId: String,
        @Path("otherUserID") otherUserId: String?,
        @Body requestBody: GetExternalPinRequestBody
    ): Response<PandoraExternalCredentialResponse>

    /**
     * Resolves from the host root. The reply decodes into MessageResponse.
     */
    @DELETE("/alarms/{alarmId}/areas/{areaId}")
    suspend fun deleteAlarmArea(@Path("alarmId") alarmId: String, @Path("areaId") areaId: String): Response<MessageResponse>

    /**
     * Argument order is userID, lockID, then type. Path values bind by name, not by position.
     */
    @PUT("locks/adduser/{lockID}/{otherUserId}/{type}")
    fun addUserToLockBody(
        @Path("otherUserId") userID: String,
        @Path("lockID") lockID: String,
        @Path("type") type: String,
        @Body body: AddUserToLockBody
    ): Single<JsonObject>

    @DELETE("doorbells/{doorbellID}")
    suspend fun removeDoorbell(@Path("doorbellID") doorbellID: String): Response<Unit>

    /**
     * Returns the notifications as a raw JsonArray through Single.
     */
    @GET("bridges/{bridgeID}/notifications")
    fun getBridgeNotificationsList(
        @Path("bridgeID") bridgeID: String
    ): Single<JsonArray>

    /**
     * The suspend counterpart of deleteKeypad. Success carries nothing to decode.
     */
    @DELETE("keypads/{keypadID}")
    suspend fun removeKeypad(
            @Path("keypadID") keypadId: String): Response<Unit>

    /**
     * The reply decodes into the same SecurityAreaDto that getAlarmAreas lists.
     */
    @GET("/alarms/{alarmId}/areas/{areaId}")
    suspend fun getAlarmArea(@Path("alarmId") alarmId: String, @Path("areaId") areaId: String): Response<SecurityAreaDto>

    @GET("partners")
    @Headers("Accept-Version:2.1.0",
            "x-august-branding:yale")
    fun getPartnersList(): Single<List<AugustAccessPartner>>

    @POST("bridges/{bridgeID}/notifications/system")
    fun postBridgeSystemNotification(
        @Path("bridgeID") bridgeID: String
    ): Single<JsonObject>

    /**
     * A null serialNumber leaves out that query. withRegistrationSteps is always sent.
     */
    @GET("appdevices/resources")
    suspend fun getAppDeviceResourcesRegistration(
        @Query("serialNumber") serialNumber: String?,
        @Query("withRegistrationSteps") withRegistrationSteps: Boolean
    ): Response<DeviceResourcesResponse>

    /**
     * Each key of the returned JSON object becomes a map key, and each value decodes into Bridge.
     */
    @GET("users/bridges/mine")
    suspend fun getBridgesMine(): Response<Map<String, Bridge>>

    /**
     * Same PUT as postLockUsage, as a suspend call returning Response<JsonObject>.
     */
    @PUT("locks/usage/{lockID}")
    suspend fun updateLockUsage(@Path("lockID") lockID: String, @Body body: Map<String, String>): Response<JsonObject>

    /**
     * The Rx form of getCredentials. It leaves the JSON undecoded.
     */
    @GET("credentials")
    fun getCredentialsList(): Single<JsonObject>

    /**
     * Resolves from the host root. The reply decodes into MessageResponse.
     */
    @DELETE("/alarms/{alarmId}/devices/{deviceId}")
    suspend fun deleteAlarmDevice(
        @Path("alarmId") alarmId: String, @Path("deviceId") deviceId: String
    ): Response<MessageResponse>

    /**
     * The RequestBody goes out unchanged, with its own content type. uploadHouseImage uses PUT
     * where this uses POST.
     */
    @POST("users/{userID}/image")
    fun uploadUserImage(
        @Path("userID") userID: String,
        @Body image: RequestBody
    ): Single<Response<ResponseBody>>

    /**
     * The reply is left undecoded as a JsonObject.
     */
    @GET("doorbells/{doorbellID}/diagnostics")
    fun getDoorbellDiagnostics(@Path("doorbellID") doorbellID: String): Single<JsonObject>

    /**
     * The new area decodes into SecurityAreaDto.
     */
    @POST("/alarms/{alarmID}/areas")
    suspend fun addAlarmArea(
        @Path("alarmID") alarmId: String, @Body addAlarmSecurityAreaRequest: AddAlarmSecurityAreaRequest
    ): Response<SecurityAreaDto>

    /**
     * The auth code travels as a percent-encoded query value, not in a body.
     */
    @POST("alexa/app-to-app-link")
    suspend fun linkAlexaAccount(@Query("amazonAuthCode") amazonAuthCode: String): Response<AlexaData>

    /**
     * Writes the same route that getAppReviewPrompt reads, with a JsonObject body.
     */
    @PUT("users/notifications/appReviewPrompt")
    suspend fun dismissAppReviewPrompt(@Body request: JsonObject): Response<Unit>

    @PUT("locks/{lockID}/settings")
    suspend fun updateLockSettingsSelection(
        @Path("lockID") lockID: String,
        @Body entryCodeManagementSelection: EnrollmentUpdater.EntryCodeManagementSelection
    ): Response<SuccessResponse>

    /**
     * udID, serialNumber and hhID may each be null, and the response comes back bare, with no Response
     * wrapper.
     */
    @GET("appdevices/resources")
    suspend fun getDeviceResources(
        @Query("udID") universalDeviceId: String?,
        @Query("serialNumber") serialNumber: String?,
        @Query("hhID") hostHardwareID: String?,
        @Query("withRegistrationSteps") withRegistrationSteps: Boolean
    ): DeviceResourcesResponse

    /**
     * The body comes before alarmId in the argument list. The added device decodes into
     * AlarmDevice.
     */
    @POST("/alarms/{alarmID}/devices")
    suspend fun addAlarmDevices(
        @Body data: AddDeviceToAlarmRequest,
        @Path("alarmID") alarmId: String
    ): Response<AlarmDevice>

    @PUT("locks/{lockID}")
    fun setLockInfoAsync(
        @Path("lockID") lockID: String,
        @Body body: JsonObject
    ): Single<JsonObject>


    /**
     * Same houses/{houseID} route as getHouseInfo, decoded into UserHouseInfoDto.
     */
    @GET("houses/{houseID}")
    suspend fun getHouse(@Path("houseID") houseId: String): Response<UserHouseInfoDto>

    /**
     * Each EntryCodeState key maps to the schedules under that state.
     */
    @GET("/locks/{lockID}/users/settings")
    suspend fun getLocksUserSettings(
        @Path("lockID") lockID: String
    ): Response<Map<EntryCodeState, List<ScheduleCredential>>>

    /**
     * The same NestCam class is both sent and decoded back.
     */
    @POST("nest/camera")
    fun createNestCam(@Body nestCam: NestCam): Single<NestCam>

    /**
     * Resolves from the host root. The reply decodes into a list of AlarmDevice.
     */
    @GET("/alarms/{alarmID}/devices")
    suspend fun getAlarmDevices(@Path("alarmID") alarmId: String): Response<List<AlarmDevice>>

    @GET("keypads/firmware/{keypadID}/{version}")
    fun getKeypadFirmwareDownload(
        @Path("keypadID") keypadID: String,
        @Path("version") version: String
    ): Single<Response<ResponseBody>>

    /**
     * Writes the same settings route as updateCredentialSchedule, but with a LockUserSettingsBody
     * and an empty Response result.
     */
    @PUT("/locks/{lockId}/users/{otherUserId}/settings")
    suspend fun updateLockUserSettings(
        @Path("lockId") lockId: String,
        @Path("otherUserId") otherUserId: String,
        @Body body: LockUserSettingsBody
    ): Response<Unit>

    @POST("rules/rulewithuser/{lockID}/{userID}")
    fun updateRuleWithUser(
        @Path("lockID") lockID: String,
        @Path("userID") userID: String,
        @Body body: JsonObject): Single<JsonObject>

    /**
     * Resolves from the host root. The reply decodes into UploadUrlResponse.
     */
    @GET("/logs/upload/url")
    suspend fun getLogUploadUrl(): Response<UploadUrlResponse>

    /**
     * The reply decodes into AlarmFirmwareInfo.
     */
    @GET("/alarms/{alarmID}/firmware")
    suspend fun getAlarmFirmwareInfo(
        @Path("alarmID") alarmId: String
    ): Response<AlarmFirmwareInfo>

    /**
     * The JsonObject carries the changed fields. The reply decodes into CredentialsResponse.
     */
    @PUT("/alarms/{alarmID}/credentials/{credentialID}")
    suspend fun updateAlarmCredential(
        @Path("alarmID") alarmId: String,
        @Path("credentialID") credentialId: String,
        @Body credentialsRequest: JsonObject
    ): Response<CredentialsResponse>

    @PUT("houses/{houseID}/users/{userID}/setusertype/{userType}")
    fun setHouseUserType(
        @Path("houseID") houseID: String,
        @Path("userID") userID: String,
        @Path("userType") userType: String
    ): Single<JsonObject>

    @DELETE("airbnb")
    suspend fun deleteAirbnb(): Response<Unit>

    /**
     * The reply is kept as a JsonObject inside the Response.
     */
    @GET("devices/{bridgeSerialNumber}/wifikey")
    suspend fun getBridgeWifiKey(
        @Path("bridgeSerialNumber") bridgeSerialNumber: String
    ): Response<JsonObject>

    /**
     * forceFresh is always sent, as "true" or "false".
     */
    @GET("/alarms/{alarmID}")
    suspend fun getAlarm(
        @Path("alarmID") alarmId: String,
        @Query("forceFresh") forceFresh: Boolean
    ): Response<AlarmDevice>

    @DELETE("houses/{houseID}/neststructure/{structureID}")
    fun getHouseNestStructure(@Path("houseID") houseId: String, @Path("structureID") structureId: String): Single<JsonObject>

    /**
     * A PUT to users. registerUserAsync sends a POST to the same path.
     */
    @PUT("users")
    fun createUserAccount(@Body body: JsonObject): Single<JsonObject>

    /**
     * Posts to locks/{houseID}, which differs from createLock's host-root "/locks" with no path
     * value.
     */
    @POST("locks/{houseID}")
    fun updateLockByHouse(
        @Path("houseID") houseID: String,
        @Body body: Map<String, String>
    ): Single<Any>

    /**
     * Returns JSON from keypads/{keypadID}/firmware/{version}; getKeypadFirmwareDownload reads
     * keypads/firmware/{keypadID}/{version} as raw bytes.
     */
    @GET("keypads/{keypadID}/firmware/{version}")
    fun getKeypadFirmware(
        @Path("keypadID") keypadID: String,
        @Path("version") version: String
    ): Single<JsonObject>

    /**
     * Resolves from the host root. The reply decodes into a list of AlarmHubDto.
     */
    @GET("/users/alarms/mine")
    suspend fun getAlarmsMine(): Response<List<AlarmHubDto>>

    /**
     * Same PUT as rebootDoorbell, with the reply decoded into MessageResponse.
     */
    @PUT("doorbells/{doorbellID}/reboot")
    suspend fun restartDoorbell(@Path("doorbellID") doorbellId: String): Response<MessageResponse>

    /**
     * Same query pair as getPartnerOAuthData, with the reply kept as JsonObject.
     */
    @GET("partners/oauthurl")
    fun getPartnerOAuthUrlBody(
        @Query("partnerID") partnerID: String,
        @Query("platform") androidPlatformString: String
    ): Single<JsonObject>

    /**
     * Sends only the serialNumber query to appdevices/resources.
     */
    @GET("appdevices/resources")
    fun getAppDeviceResourcesBySerial(@Query("serialNumber") serialNumber: String): Single<DeviceResourcesResponse>

    /**
     * The body comes before houseId in the argument list.
     */
    @POST("/houselocations/{houseID}/locations")
    suspend fun addHouseLocation(
        @Body data: AddHouseLocationRequest, @Path("houseID") houseId: String
    ): Response<UniversalDeviceLocation>

    /**
     * Targets credentials/sync, a separate route from the pins/sync of syncLockPins.
     */
    @PUT("locks/{lockID}/credentials/sync")
    suspend fun syncLockCredentials(@Path("lockID") lockID: String): Response<SyncRequestResult>

    /**
     * The action string becomes a path segment, percent-encoded. The Lock.Key is the JSON body.
     */
    @PUT("locks/{lockID}/offlinekeys/{action}")
    fun updateLockOfflineKeys(
        @Path("lockID") lockID: String,
        @Path("action") action: String,
        @Body key: Lock.Key
    ): Completable

    /**
     * JsonElement leaves the top-level shape open for the caller to check.
     */
    @GET("users/cameras/mine")
    fun getCamerasMine(): Single<JsonElement>

    /**
     * The Rx form of createKeypad. It keeps the JsonObject reply.
     */
    @POST("keypads")
    fun createKeypadRequest(@Body body: JsonObject): Single<JsonObject>

    /**
     * Resolves from the host root. The settings decode into KeypadSettings.
     */
    @GET("/keypads/{keypadID}/settings")
    suspend fun getKeypadSettings(@Path("keypadID") keypadId: String): Response<KeypadSettings>

    /**
     * Argument order is the body, then alarmId, then deviceId.
     */
    @PUT("/alarms/{alarmId}/devices/{deviceId}/test-device")
    suspend fun testAlarmDevice(
        @Body data: TestAlarmDeviceRequest, @Path("alarmId") alarmId: String, @Path("deviceId") deviceId: String
    ): Response<MessageResponse>

    /**
     * Carries the same Accept-Version 2.0.0 header as updateSmartAlertRule, and the body comes
     * first.
     */
    @PUT("smartalert/rules/{ruleID}")
    @Headers("Accept-Version:2.0.0")
    fun updateSmartAlertRuleBody(
        @Body body: JsonObject,
        @Path("ruleID") ruleID: String
    ): Single<JsonObject>

    @PUT("users/notifications/{notification_type}")
    suspend fun deleteNotification(@Path("notification_type") notificationType: String): Response<Unit>

    /**
     * Sends DELETE to the same path registerLockCamera posts to.
     */
    @DELETE("locks/cameras/{lockID}/{cameraID}")
    fun deleteLockCamera(
        @Path("lockID") lockId: String,
        @Path("cameraID") cameraID: String): Single<JsonObject>

    /**
     * Completes on any 2xx status and ignores the reply body.
     */
    @DELETE("doorbells/{doorbellID}/lock/{lockID}")
    fun deleteDoorbellLock(@Path("doorbellID") doorbellID: String, @Path("lockID") lockID: String): Completable

    // The routes below are AugustAPIClient's calls that no file names a path for: each path follows
    // the neighbouring routes of the same resource (same prefix, ids and verb conventions).
    @GET("apps/{appID}/url/{platform}") // path follows the neighbouring routes
    fun getAppUrl(@Path("appID") appID: String, @Path("platform") platform: String): Single<JsonObject>

    @PUT("locks/{lockID}/firmware/transaction/{transactionID}") // path follows the neighbouring routes
    fun updateDeviceUpdateTransaction(@Path("lockID") lockID: String, @Path("transactionID") transactionID: String): Completable

    /** The same locks/{lockID}/settings route as updateLockSettings above, for AugustAPIClient's Rx form. */
    @PUT("locks/{lockID}/settings")
    fun updateLockSettings(@Path("lockID") lockID: String, @Body body: JsonObject): Single<JsonObject>

    /**
     * The remoteoperate/{lockID}/{command} route of sendRemoteOperateCommandAsync, without the
     * transport queries and token body (no file gives this call's own path). The command
     * goes into the path through its toString().
     */
    @PUT("remoteoperate/{lockID}/{command}")
    fun sendDeviceCommand(@Path("lockID") deviceID: String, @Path("command") command: DeviceCommand): Completable

    @GET("users/me/status") // no file gives this path; the signed-in user's resource (users/me)
    fun getCurrentStatus(): Single<JsonObject>

    /** The same augustappversionok route as checkAppVersion above, for AugustAPIClient's Rx form. */
    @GET("augustappversionok/android/{appVersion}/{androidSDKVersion}")
    fun checkAppVersionRx(
        @Path("appVersion") appVersion: String,
        @Path("androidSDKVersion") androidSDKVersion: Int
    ): Single<JsonObject>
}
