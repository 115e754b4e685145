package com.bradalia.luna.network.http

import android.util.ArrayMap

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

import io.reactivex.Completable
import io.reactivex.Single
import java.util.HashMap

import kotlin.Unit

import okhttp3.RequestBody
import okhttp3.ResponseBody
import unnamed.BatteryInfoRequest
import com.bradalia.core.api.model.user.User
import unnamed.BindModelHook
import unnamed.AlarmHubDto
import unnamed.ca9
import unnamed.AppReviewPromptShouldDisplayResponse as ShouldDisplayResponse
import unnamed.RemotePublicKeyData
import unnamed.AddAlarmSecurityAreaRequest
import unnamed.EmailValidationRequest
import unnamed.DeviceCommand
import unnamed.AddDeviceToAlarmRequest
import com.tallevo.network.model.RemoteOperationRequestToken
import unnamed.eog
import unnamed.f0e
import unnamed.HttpResponse
import unnamed.InviteUserRequest
import unnamed.DynamicBannerMessages
import unnamed.EnrollmentUpdater
import unnamed.ib9
import unnamed.jse
import unnamed.MessageResponse
import unnamed.EagleSettingsDto
import unnamed.RandomCredentialResponse
import unnamed.AlarmFirmwareInfo
import unnamed.InitiateBleCommunicationRequest
import unnamed.o99
import unnamed.oo4
import unnamed.InitiateBleCommunicationResponse
import unnamed.p2d
import unnamed.SecurityAreaDto
import unnamed.qo7
import unnamed.TestAlarmDeviceRequest
import unnamed.UserHouseInfoDto
import unnamed.r2d
import unnamed.AlarmTestMode
import unnamed.ActionRequestDto
import unnamed.s48
import unnamed.NetworkInformationResponse
import unnamed.AddLockCoronadoBody
import unnamed.wbd
import unnamed.SessionKeyRequest
import unnamed.DeviceSetupResponse
import unnamed.ArmMode3
import unnamed.AddUnverifiedUserRequest
import unnamed.SessionKeyResponse
import unnamed.ArmStateResponse
import unnamed.AddUnverifiedUserResponse
import unnamed.y62
import unnamed.UpdateAlarmStateRequest
import unnamed.z0e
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
    @r2d("/ble/sessionkey/{serialNumber}")
    suspend fun requestBleSessionKey(@y62 data: SessionKeyRequest, @wbd("serialNumber") serialNumber: String): jse<SessionKeyResponse>

    /**
     * getUserEula reads the same route and returns the same AugustAPIClient.Eula type this call
     * sends.
     */
    @r2d("users/me/legal")
    fun updateUserEula(@y62 body: AugustAPIClient.Eula): Single<jse<ResponseBody>>

    /**
     * getHouse reads the same houses/{houseID} route and declares UserHouseInfoDto instead.
     */
    @qo7("houses/{houseID}")
    fun getHouseInfo(@wbd("houseID") houseID: String): Single<AugustAPIClient.HouseInfoResponse>

    /**
     * Fetch smart alert rules from the server
     * @param deviceId the device ID to fetch the rules for
     */
    @qo7("smartalert/rules")
    @s48("Accept-Version:2.0.0")
    suspend fun getSmartAlertRules(@f0e("deviceID") deviceId: String): jse<List<SmartAlert>>

    @r2d("locks/{lockId}/sms-invites/{invitationId}/resend")
    suspend fun resendLockSmsInvite(@wbd("lockId") lockId: String, @wbd("invitationId") invitationId: String): jse<Unit>

    @r2d("/matter/locks/{lockId}/users")
    suspend fun updateMatterLockUsers(
        @wbd("lockId") lockId: String,
        @f0e("lastKnownVersion") lastKnownTableVersion: Long,
        @y62 body: MatterLockUsers
    ): jse<Unit>

    @r2d("airbnb/listings/{listingID}/locks/{lockID}")
    fun updateAirbnbLock(
        @wbd("listingID") airbnbListingID: String,
        @wbd("lockID") lockID: String,
        @y62 jsonBody: ib9
    ): Single<ib9>

    /**
     * addDoorbellUserAccess writes the same route with the same Map body through Single.
     */
    @r2d("doorbells/{doorbellID}/adduser/{userID}")
    suspend fun addDoorbellUser(
            @wbd("doorbellID") doorbellId: String,
            @wbd("userID") userId: String,
            @y62 body: Map<String, String>): jse<AddOwnersModel>

    @qo7("/locks/{lockId}/integrations/{partnerId}/status")
    suspend fun getLockPartnerIntegrationStatus(
        @wbd("lockId") lockId: String,
        @wbd("partnerId") partnerId: String
    ): jse<LockPartnerIntegrationStatus>

    /**
     * Same route as getLockCredentialForUser, which sends type but not userApiType.
     */
    @qo7("/locks/{lockID}/users/{otherUserID}/credential")
    suspend fun createUserCredentialSlot(
        @wbd("lockID") lockID: String,
        @wbd("otherUserID") otherUserID: String,
        @f0e("type") type: String,
        @f0e("userApiType") userApiType: Int): jse<CreateUserSlotResponse>

    @qo7("/locks/{lockID}/credentials")
    suspend fun getLockCredentials(@wbd("lockID") lockID: String): jse<Map<EntryCodeState, List<Credential>>>

    @oo4("locks/{lockID}/credentials")
    fun deleteLockCredential(@wbd("lockID") lockID: String, @f0e("type") type: String): Completable

    @oo4("doorbells/{doorbellID}/{userID}")
    fun deleteDoorbellUser(
            @wbd("doorbellID") doorbellId: String,
            @wbd("userID") userId: String
    ): Single<ib9>

    /**
     * getLock returns ib9 itself, with no jse or Single wrapper, unlike getLockInfo and getLockStatus
     * on the same route.
     */
    @qo7("locks/{lockID}")
    suspend fun getLock(@wbd("lockID") lockID: String): ib9

    @qo7("subscriptions")
    fun getSubscriptions(): Single<ca9>

    @r2d("houses/{houseID}/nestawaystatus/{status}")
    fun updateHouseNestAwayStatus(
        @wbd("houseID") houseId: String,
        @wbd("status") status: String
    ): Single<ib9>

    /**
     * syncLockPinCodes posts to the same route as a suspend call; both answer with
     * SyncRequestResult.
     */
    @r2d("locks/{lockID}/pins/sync")
    fun syncLockPins(@wbd("lockID") lockID: String): Single<SyncRequestResult>

    @qo7("apps/mine")
    fun getMyApps(): Single<List<AugustAPIClient.MyAppsResponse>>

    @qo7("devices/capabilities")
    fun getDeviceCapabilities(@z0e deviceIdentifierQuery: Map<String, String>): Single<DeviceCapability>

    @r2d("locks/{lockID}/{otherUserId}/{type}")
    fun updateLockUserAccess(
        @wbd("lockID") lockID: String,
        @wbd("otherUserId") userID: String,
        @wbd("type") type: String,
        @y62 jsonObject: ib9
    ): Single<ib9>


    /**
     * Validation API's
     */
    @p2d("validation/email")
    fun submitEmailValidation(@y62 body: EmailValidationRequest): Single<jse<ResponseBody>>

    /**
     * Shares the locks/{lockID}/{otherUserId}/{type} route with updateLockUserAccess but sends no
     * body.
     */
    @r2d("locks/{lockID}/{otherUserId}/{type}")
    suspend fun removeLockUserAccess(
        @wbd("lockID") lockID: String,
        @wbd("otherUserId") userID: String,
        @wbd("type") type: String): jse<Unit>

    /**
     * createUnverifiedUserWithBody and addUnverifiedUserAccess post to /unverifiedusers. Only
     * addUnverifiedUserAccess sets Accept-Version 2.0.0.
     */
    @BindModelHook
    @p2d("unverifiedusers")
    fun createUnverifiedUser(@y62 user: ib9): Single<CreateUnverifiedUsersResponse>

    /**
     * Leaving body out sends the two-character text {}. sendDoorbellTcpWakeUpAsync on the same
     * route has no default, so its callers must supply the text.
     */
    @r2d("/doorbells/{doorbellID}/tcpwakeup")
    suspend fun sendTcpWakeUp(
        @wbd("doorbellID") doorbellId: String,
        @y62 body: String = "{}"
    ): jse<SuccessResponse>

    @p2d("/doorbells/{doorbellID}/firmware")
    suspend fun requestDoorbellFirmwareUpdate(@wbd("doorbellID") doorbellId: String): jse<Unit>

    /**
     * Compared with sendRemoteOperateCommandAsync on the same route, this variant adds
     * settingsShow5GHz and overrideForTesting, and lets transportType and connectionType be null.
     */
    @r2d("remoteoperate/{lockID}/{command}")
    @s48("Accept-Version:2.0.0")
    suspend fun sendRemoteOperateCommand(
        @wbd("lockID") lockID: String,
        @wbd("command") command: String,
        @f0e("type") transportType: String?,
        @f0e("settingsShow5GHz") settingsShow5GHz: Boolean,
        @f0e("overrideForTesting") overrideForTesting: Boolean,
        @f0e("connection") connectionType: String?,
        @f0e("intent") intent: String?,
        @z0e bridgeStringParams: Map<String, String>,
        @y62 requestToken: RemoteOperationRequestToken
    ): jse<ResponseBody>

    /**
     * All four override values default to null, so a caller that gives only lockId leaves every
     * one of them null. Only overrideBatteryState goes out under a different name,
     * uiComponentBatteryOverride.
     */
    @qo7("locks/{lockID}/battery")
    suspend fun getLockBatteryInfo(
        @wbd("lockID") lockId: String,
        @f0e("uiComponentBatteryOverride") overrideBatteryState: String? = null,
        @f0e("percent") percent: Int? = null,
        @f0e("daysLeft") daysLeft: Int? = null,
        @f0e("operationsLeft") operationsLeft: Int? = null
    ): jse<BatteryInfo>

    @qo7(" /devices/resetrequest")
    suspend fun getFactoryResetRequests(): jse<List<FactoryResetStatusResponse>>

    /**
     * Same route as updateUserCredentials. This variant takes a raw ib9 body, and both return
     * credentials grouped by EntryCodeState.
     */
    @BindModelHook
    @r2d("locks/{lockID}/users/{otherUserID}/credentials")
    fun fetchUserCredentials(
        @wbd("lockID") lockID: String,
        @wbd("otherUserID") otherUserID: String,
        @y62 body: ib9
    ): Single<Map<EntryCodeState, List<Credential>>>

    @qo7("nest/structures")
    fun getNestStructures(): Single<AugustAPIClient.NestStructureResponse>

    @qo7("apps/mine")
    suspend fun getMyAppsSuspend(): jse<List<AugustAPIClient.MyAppsResponse>>

    /**
     * The segment after doorbells is a house ID on this create call.
     */
    @p2d("doorbells/{houseID}")
    fun createDoorbell(@wbd("houseID") houseID: String, @y62 body: Map<String, String>): Single<ib9>

    /**
     * userId is declared before lockID, while the path puts {lockID} first. Both are Strings, so a
     * positional call that passes the lock ID first compiles and hands it over as userId.
     */
    @oo4("locks/{lockID}/{userID}")
    suspend fun deleteLockUser(@wbd("userID") userId: String, @wbd("lockID") lockID: String): jse<Unit>

    @r2d("/locks/{lockID}/users/{otherUserID}/credentials")
    suspend fun updateUserCredentials(
        @wbd("lockID") lockID: String,
        @wbd("otherUserID") otherUserID: String,
        @y62 updateEntryCodeStates: UpdateEntryCodeStates
    ): jse<Map<EntryCodeState, List<Credential>>>

    /**
     * The body is an android.util.ArrayMap<String, Any>, so entries of mixed value types can sit
     * in one request. The Accept-Version is 2.0.0.
     */
    @p2d("/locks")
    @s48("Accept-Version:2.0.0")
    fun createLock(@y62 body: ArrayMap<String, Any>): Single<LockInfoResponse>

    @p2d("doorbells/{doorbellID}/chimes")
    fun createDoorbellChime(@wbd("doorbellID") doorbellID: String, @y62 chimeBody: ib9): Single<Chime>

    @oo4("doorbells/{doorbellID}/cameras/{cameraID}")
    fun deleteDoorbellCamera(
        @wbd("doorbellID") lockId: String,
        @wbd("cameraID") cameraID: String
    ): Single<ib9>

    @oo4("rules/{ruleID}/{userID}")
    fun deleteRuleForUser(@wbd("ruleID") ruleID: String, @wbd("userID") userID: String): Single<Any>

    @qo7("/locks/modules/{moduleSerialNumberOrUniversalDeviceID}/compatible-locks")
    suspend fun getCompatibleLocks(
        @wbd("moduleSerialNumberOrUniversalDeviceID") moduleSerialNumber: String
    ): jse<List<CompatibleLocksModel>>

    /**
     * version is an Int sent alongside the Map body.
     */
    @p2d("validation/phone")
    fun submitPhoneValidation(
        @y62 body: Map<String, String>,
        @f0e("version") version: Int
    ): Single<jse<ResponseBody>>

    @qo7("airbnb/listings")
    fun getAirbnbListings(): Single<ca9>

    @qo7("partners/tags")
    suspend fun getPartnerTags(): jse<List<AugustAPIClient.PartnerTagResponse>>

    @qo7("devices/capabilities")
    fun getHostCapabilities(@f0e("hhID") hostHardwareID: String): Single<ib9>

    /**
     * userID is declared first and lockID second, the reverse of the path. All three leading
     * values are Strings, so only named arguments guard against a mix-up. addUserToLockBody uses
     * the same route without the two flags.
     */
    @r2d("locks/adduser/{lockID}/{otherUserId}/{type}")
    suspend fun addUserToLock(
        @wbd("otherUserId") userID: String,
        @wbd("lockID") lockID: String,
        @wbd("type") type: String,
        @f0e("isUnverifiedAlwaysUserAllowed") isUnverifiedAlwaysUserAllowed: Boolean,
        @f0e("isHouseUserAllowed") isHouseUserAllowed: Boolean,
        @y62 body: AddUserToLockBody
    ): jse<AddOwnersModel>

    @p2d("keypads")
    suspend fun createKeypad(@y62 body: ib9): jse<AssociateKeypadToLockModel>

    @qo7("doorbells/{doorbellID}/chimes/{chimeID}/settings")
    fun getDoorbellChimeSettings(
        @wbd("doorbellID") doorbellID: String,
        @wbd("chimeID") chimeID: String
    ): Single<ib9>

    /**
     * createHouseWithBody posts the same Map body to the same route as a suspend call.
     */
    @p2d("houses")
    fun createHouse(@y62 body: Map<String, String>): Single<AugustAPIClient.CreateHouseResponse>

    @r2d("/keypads/{keypadID}/users/{otherUserID}/external-credential")
    suspend fun updateKeypadExternalCredential(
        @wbd("keypadID") keypadId: String,
        @wbd("otherUserID") otherUserId: String,
        @y62 requestBody: UpdatePandoraExternalCredentialInput): jse<Unit>

    @r2d("houses/{houseID}/neststructure/{structureID}")
    fun updateHouseNestStructure(
        @wbd("houseID") houseId: String,
        @wbd("structureID") structureId: String,
        @y62 body: Map<String, String>
    ): Single<ib9>

    @qo7("partners/tags")
    fun getPartnerTagsList(): Single<List<AugustAPIClient.PartnerTagResponse>>

    @qo7("users/{userID}")
    suspend fun getUser(@wbd("userID") userID: String): jse<User>

    @r2d("locks/{lockID}/users/credentialschedules/sync")
    suspend fun syncLockCredentialSchedules(@wbd("lockID") lockID: String): jse<SyncRequestResult>

    /**
     * The body maps String keys to Int values, and intent may be null.
     */
    @r2d("locks/initiatecomm/{lockID}")
    fun initiateLockComm(
        @wbd("lockID") lockID: String,
        @f0e("intent") intent: String?,
        @y62 body: Map<String, Int>
    ): Single<jse<ResponseBody>>

    /**
     * The fully qualified name matters here. This is the LockInfoResponse from the network
     * response package, not the one imported from deviceResourceModel that createLock returns.
     * getLock and getLockStatus read the same locks/{lockID} route.
     */
    @qo7("locks/{lockID}")
    suspend fun getLockInfo(@wbd("lockID") lockID: String): jse<com.bradalia.luna.network.http.response.LockInfoResponse>

    @qo7("/houselocations/{houseID}/locations")
    suspend fun getHouseLocations(@wbd("houseID") houseId: String): jse<List<UniversalDeviceLocation>>

    @qo7("houses/{houseID}/manageduser/{userID}")
    suspend fun getManagedUser(@wbd("houseID") houseId: String, @wbd("userID") userId: String): jse<unnamed.ManagedUserData>

    /**
     * Same route as getLock and getLockInfo; the result comes through Single as ib9.
     */
    @qo7("locks/{lockID}")
    fun getLockStatus(@wbd("lockID") lockID: String): Single<ib9>

    /**
     * getKeypadOfflineKey reads the same route through Single, with a different response class.
     */
    @qo7("keypads/{keypadID}/{lockID}/offlinekey")
    suspend fun getKeypadOfflineKeys(
        @wbd("keypadID") keypadID: String,
        @wbd("lockID") lockID: String
    ): jse<KeypadHandshakeKeysResponse>

    @qo7("/users/me/migration-alerts")
    suspend fun getMigrationAlerts(): jse<AnnouncementAlertResponse>

    /**
     * createSmartAlert posts to the same route with the same Accept-Version and declares
     * SmartAlertCreateResponse.
     */
    @p2d("smartalert/rules")
    @s48("Accept-Version:2.0.0")
    fun createSmartAlertRule(@y62 body: ib9): Single<ib9>

    @qo7("/locks/{lockId}/users/{otherUserId}/settings")
    suspend fun getLockUserSettings(
        @wbd("lockId") lockId: String,
        @wbd("otherUserId") otherUserId: String
    ): jse<LockUserSettingsResponse>

    @r2d("users/me/locale")
    fun updateUserLocale(@y62 body: ib9): Single<ib9>

    /**
     * The model is returned bare, with no jse wrapper, unlike most suspend calls in this
     * interface.
     */
    @qo7("locks/{lockID}/resources/calibration")
    suspend fun getLockCalibrationResources(
        @wbd("lockID") lockID: String
    ): CalibrationTypeResourcesModel

    @r2d("doorbells/{doorbellID}/settings/user")
    suspend fun updateDoorbellUserSettings(
        @wbd("doorbellID") doorbellId: String,
        @y62 body: EagleSettingsDto.NotificationDto
    ): jse<MessageResponse>

    /**
     * ?fields=mp4url is fixed inside the path template, so every call asks for that field.
     * fetchDoorbellVideo uses the same route and the same fixed suffix.
     */
    @qo7("doorbells/{doorbellID}/video/{dvrID}?fields=mp4url")
    fun getDoorbellVideo(
        @wbd("doorbellID") doorbellID: String,
        @wbd("dvrID") dvrID: String
    ): Single<ib9>

    @p2d("/devices/resetrequest")
    suspend fun deleteDeviceResetRequest(@y62 jsonObject: ib9): jse<Unit>

    @qo7("/devicepicker")
    @s48("Accept-Version:2.0.0")
    suspend fun getDevicePicker(
        @f0e("platform") platform: String,
        @f0e("version") version: String
    ): jse<Map<String, DevicePickerDataModel>>

    @qo7("/partners/{partnerId}/features/resources")
    suspend fun getPartnerFeatureResources(@wbd("partnerId") partnerId: String): jse<PartnerFeatureResourcesResponse>

    @qo7("locks/{lockID}/settings")
    suspend fun getLockSettings(
        @wbd("lockID") lockID: String
    ): jse<LockPolicyResponse>

    /**
     * validate/phone is a separate route from the validation/phone used by submitPhoneValidation.
     * It also takes no version value.
     */
    @p2d("validate/phone")
    fun validatePhone(@y62 body: Map<String, String>): Single<jse<ResponseBody>>

    @eog
    @qo7("locks/{lockID}/firmware/{chip}/{version}")
    fun getLockFirmwareDownload(
        @wbd("lockID") lockID: String,
        @wbd("chip") chip: String,
        @wbd("version") version: String
    ): Single<jse<ResponseBody>>

    @qo7("devices/{deviceIdentifier}/setup-resources")
    suspend fun getDeviceSetupResources(@wbd("deviceIdentifier") deviceIdentifier: String): jse<SetupResourcesResponse>

    @oo4("smartalert/rules/{ruleID}")
    @s48("Accept-Version:2.0.0")
    fun getSmartAlertRule(@wbd("ruleID") ruleID: String): Single<ib9>

    /**
     * Same argument order as deleteLockUser: userId comes first, although the path starts with the
     * lock. Both are Strings, so a swap is not caught at compile time.
     */
    @oo4("locks/{lockID}/{userID}")
    fun getLockUser(@wbd("userID") userId: String, @wbd("lockID") lockID: String): Single<ib9>

    /**
     * restartDoorbell hits the same reboot route as a suspend call.
     */
    @r2d("doorbells/{doorbellID}/reboot")
    fun rebootDoorbell(@wbd("doorbellID") doorbellID: String): Single<ib9>

    /**
     * getLockUserSettings, updateCredentialSchedule, putCredentialSchedule and
     * updateLockUserSettings all use this settings route. This read differs from
     * getLockUserSettings only in the declared result type.
     */
    @qo7("/locks/{lockID}/users/{otherUserID}/settings")
    suspend fun getScheduleCredential(
        @wbd("lockID") lockID: String,
        @wbd("otherUserID") otherUserID: String
    ): jse<ScheduleCredential>

    @p2d("session")
    fun createSession(@y62 body: Map<String, String>): Single<jse<ResponseBody>>

    @BindModelHook
    @qo7("users/me")
    fun getCurrentUser(): Single<jse<ResponseBody>>

    /**
     * limit must be given, while endDate may be null.
     */
    @qo7("houses/{houseID}/activities")
    fun getHouseActivities(
            @wbd("houseID") houseID: String,
            @f0e("limit") limit: Int,
            @f0e("endDate") endDate: Long?
    ): Single<o99>

    @r2d("locks/{lockID}")
    suspend fun putLockDetails(
        @wbd("lockID") lockID: String, @y62 body: RequestBody
    ): jse<ib9>

    @r2d("keypads/{keypadID}/settings")
    suspend fun updateKeypadSettings(
        @wbd("keypadID") keypadId: String,
        @y62 settings: KeypadSettings): jse<Unit>

    @p2d("users/invitation")
    suspend fun inviteUser(@y62 invitationRequest: InviteUserRequest): jse<MessageResponse>

    @r2d("locks/{lockId}/users/{userID}/credentials/metadata")
    suspend fun updateLockCredentialMetadata(
        @wbd("lockId") lockId: String,
        @wbd("userID") userID: String,
        @f0e("type") type: String,
        @f0e("slot") slot: Int,
        @y62 body: ib9
    ): jse<Unit>

    @qo7("partners/oauthurl")
    suspend fun getPartnerOAuthData(
            @f0e("partnerID") partnerID: String,
            @f0e("platform") androidPlatformString: String
    ): jse<PartnersOAuthData>

    @r2d("unverifiedusers/{userID}")
    suspend fun updateUnverifiedUser(
        @wbd("userID") userId: String,
        @y62 body: ib9): jse<Unit>

    @qo7("users/locks/mine")
    fun getUserLocksMine(): Single<ib9>

    @qo7("houses/{houseID}/nestawaystatus")
    fun getHouseNestAwayStatus(@wbd("houseID") houseID: String): Single<ib9>

    @r2d("/alarms/{alarmId}")
    suspend fun updateAlarm(
        @wbd("alarmId") alarmId: String,
        @y62 updatedProperties: ib9
    ): jse<AlarmDevice>

    @r2d("locks/getlockrands/{lockID}")
    fun getLockRands(
        @wbd("lockID") lockID: String,
        @y62 body: Map<String, String>
    ): Single<jse<ResponseBody>>

    @p2d("apns/devtoken")
    fun registerApnsDeviceToken(
        @f0e("debug") debug: String,
        @y62 body: ib9
    ): Single<ib9>

    @p2d("locks/{lockID}/battery")
    suspend fun postLockBattery(
            @wbd("lockID") lockId: String,
            @y62 info: BatteryInfoRequest
    ): jse<Unit>

    @r2d("/alarms/{alarmId}/test-mode")
    suspend fun setAlarmTestMode(
        @y62 data: AlarmTestMode, @wbd("alarmId") alarmId: String
    ): jse<AlarmTestMode>

    /**
     * The route is the timezone sub-path of the lock, and the answer is
     * AugustAPIClient.TimezoneOffsets.
     */
    @r2d("locks/{lockID}/timezone")
    fun setLockInfo(
        @wbd("lockID") lockID: String,
        @y62 body: ib9
    ): Single<AugustAPIClient.TimezoneOffsets>

    @r2d("nest/authtoken/deleted")
    fun deleteNestAuthToken(): Single<ib9>

    @qo7("/doorbells/{doorbellID}/firmware")
    suspend fun getDoorbellFirmware(
        @wbd("doorbellID") doorbellId: String
    ): jse<CameraFirmware>

    @qo7("appdevices/resources")
    fun getAppDeviceResources(@f0e("udID") universalDeviceId: String): Single<DeviceResourcesResponse>

    /**
     * putLockInfo, putLockDetails and setLockInfoAsync share locks/{lockID}. putLockDetails sends
     * a RequestBody body; the other two send an ib9.
     */
    @r2d("locks/{lockID}")
    suspend fun putLockInfo(
        @wbd("lockID") lockID: String,
        @y62 body: ib9
    ): jse<ib9>

    @p2d("/unverifiedusers")
    @s48("Accept-Version:2.0.0")
    suspend fun addUnverifiedUserAccess(
        @y62 addUnverifiedUserAccess: AddUnverifiedUserRequest): jse<AddUnverifiedUserResponse>

    /**
     * Same route and Accept-Version as sendRemoteOperateCommand. Here transportType and
     * connectionType are non-null, and the two extra flags are absent.
     */
    @BindModelHook
    @r2d("remoteoperate/{lockID}/{command}")
    @s48("Accept-Version:2.0.0")
    fun sendRemoteOperateCommandAsync(
        @wbd("lockID") lockID: String,
        @wbd("command") command: String,
        @f0e("type") transportType: String,
        @f0e("connection") connectionType: String,
        @f0e("intent") intent: String?,
        @z0e bridgeStringParams: Map<String, String>,
        @y62 requestToken: RemoteOperationRequestToken
    ): Single<jse<ResponseBody>>

    @r2d("/locks/{lockID}/users/{otherUserID}/settings")
    suspend fun updateCredentialSchedule(
        @wbd("lockID") lockID: String,
        @wbd("otherUserID") otherUserID: String,
        @y62 credentialScheduleInput: CredentialScheduleInput
    ): jse<ScheduleCredential>

    /**
     * Returns LockPolicyResponse bare. updateLockSettingsSelection writes the same route with an
     * EntryCodeManagementSelection body and a jse result.
     */
    @r2d("locks/{lockID}/settings")
    suspend fun updateLockSettings(
        @wbd("lockID") lockID: String,
        @y62 body: Map<String, String>
    ): LockPolicyResponse

    @p2d("bridges")
    suspend fun createBridge(@y62 body: CreateBridgeBody): jse<CreateBridgeResponse>

    @qo7("/locks/{lockID}/wifi-options")
    suspend fun getLockWifiOptions(@wbd("lockID") lockID: String): jse<ChooseWifiOptionsModel>

    /**
     * These s48 strings set Accept-Version 2.1.0, not the 2.0.0 used elsewhere, and add a branding
     * entry. getPartnersList repeats both strings, so the two must change together.
     */
    @qo7("partners")
    @s48("Accept-Version:2.1.0",
            "x-august-branding:yale")
    suspend fun getPartners(): jse<List<AugustAccessPartner>>

    @oo4("bridges/{bridgeID}/notifications/system")
    fun deleteBridgeSystemNotification(@wbd("bridgeID") bridgeID: String): Single<ib9>

    /**
     * removeBridge and disconnectBridge use the same bridges/{bridgeId} route and annotation.
     */
    @oo4("bridges/{bridgeId}")
    suspend fun deleteBridge(@wbd("bridgeId") bridgeId: String): jse<Unit>

    @qo7("users/me/legal")
    fun getUserEula(): Single<AugustAPIClient.Eula>

    /**
     * getMyHouses reads the same route and declares List<MyHouseData> instead of o99.
     */
    @qo7("users/houses/mine")
    fun getHousesMine(): Single<o99>

    @qo7("credentials")
    suspend fun getCredentials(): jse<CredentialsData>

    @qo7("devices/capabilities")
    suspend fun getDeviceCapabilitiesResponse(
        @z0e deviceIdentifierQuery: Map<String, String>
    ): jse<DeviceCapabilitiesResponse>

    /**
     * Same route and body as updateCredentialSchedule. This one declares SuccessResponse instead
     * of ScheduleCredential.
     */
    @r2d("/locks/{lockID}/users/{otherUserID}/settings")
    suspend fun putCredentialSchedule(
        @wbd("lockID") lockID: String,
        @wbd("otherUserID") otherUserID: String,
        @y62 credentialScheduleInput: CredentialScheduleInput
    ): jse<SuccessResponse>

    @oo4("doorbells/{doorbellID}/{userID}")
    suspend fun deleteDoorbellUserAccess(
        @wbd("doorbellID") doorbellId: String,
        @wbd("userID") userId: String
    ): jse<Unit>

    /**
     * type may be null here; otherwise the route and result match getLockCredentials.
     */
    @qo7("/locks/{lockID}/credentials")
    suspend fun getLockCredentialsByType(
        @wbd("lockID") lockID: String, @f0e("type") type: String?
    ): jse<Map<EntryCodeState, List<Credential>>>

    /**
     * Same route and Accept-Version as getSmartAlertRules; the result comes back as o99.
     */
    @qo7("smartalert/rules")
    @s48("Accept-Version:2.0.0")
    fun getSmartAlertRulesForDevice(@f0e("deviceID") deviceID: String): Single<o99>

    @qo7("users/tokens/subscription-management")
    fun getSubscriptionManagementTokens(): Single<ib9>

    @qo7("users/notifications/{notification_type}")
    suspend fun getUserNotification(
        @wbd("notification_type") notificationType: String
    ): jse<UserNotification>

    @qo7("geofence/perimeterRules")
    suspend fun getGeofencePerimeterRules(): jse<GeofencePerimeterRulesResponse>

    /**
     * The result is a java.util.HashMap keyed by String, with a DoorbellDto per entry.
     */
    @BindModelHook
    @qo7("users/doorbells/mine")
    fun getDoorbellsMine(): Single<HashMap<String, DoorbellDto>>

    @r2d("houses/{houseID}/image")
    fun uploadHouseImage(
        @wbd("houseID") houseID: String,
        @y62 image: RequestBody
    ): Single<jse<ResponseBody>>

    /**
     * The app version and the Int SDK level become the last two path segments.
     */
    @qo7("augustappversionok/android/{appVersion}/{androidSDKVersion}")
    suspend fun checkAppVersion(
        @wbd("appVersion") appVersion: String,
        @wbd("androidSDKVersion") androidSDKVersion: Int
    ): jse<AppVersionResponse>

    /**
     * getKeypadResetCode reads the same route and declares KeypadResetCode instead of ib9.
     */
    @qo7("keypads/{keypadID}/code")
    fun getKeypadCode(@wbd("keypadID") keypadID: String): Single<ib9>

    @p2d("houses")
    suspend fun createHouseWithBody(@y62 body: Map<String, String>): jse<AugustAPIClient.CreateHouseResponse>

    @r2d("doorbells/{doorbellID}/chimes/{chimeID}/settings")
    fun updateDoorbellChimeSettings(
        @wbd("doorbellID") doorbellID: String,
        @wbd("chimeID") chimeID: String,
        @y62 settings: ib9
    ): Completable

    @p2d("doorbells/{doorbellID}/avsession/{action}")
    fun sendDoorbellAvSessionAction(
        @wbd("doorbellID") doorbellID: String,
        @wbd("action") action: String,
        @y62 body: ib9
    ): Single<ib9>

    @r2d("doorbells/{doorbellID}/adduser/{userID}")
    fun addDoorbellUserAccess(
        @wbd("doorbellID") doorbellId: String,
        @wbd("userID") userId: String,
        @y62 body: Map<String, String>): Single<ib9>

    @qo7("keypads/{keypadID}/code")
    suspend fun getKeypadResetCode(@wbd("keypadID") keypadId: String): jse<KeypadResetCode>

    /**
     * Same route as getKeypadOfflineKeys. This one declares the KeypadHandshakeKeysResponse nested
     * in AugustAPIClient, not the model class of the same name imported at the top.
     */
    @qo7("keypads/{keypadID}/{lockID}/offlinekey")
    fun getKeypadOfflineKey(
        @wbd("keypadID") keypadID: String,
        @wbd("lockID") lockID: String
    ): Single<AugustAPIClient.KeypadHandshakeKeysResponse>

    @r2d("doorbells/{doorbellID}/settings/user")
    fun putDoorbellUserSettings(@wbd("doorbellID") doorbellID: String,
                                @y62 body: DoorbellUserSettings): Single<ib9>

    @p2d("locks/cameras/{lockID}/{cameraID}")
    fun registerLockCamera(@wbd("lockID") lockId: String, @wbd("cameraID") cameraId: String): Single<ib9>

    @p2d("smartalert/rules")
    @s48("Accept-Version:2.0.0")
    suspend fun createSmartAlert(@y62 body: ib9): jse<SmartAlertCreateResponse>

    @qo7("/alarms/{alarmID}/areas")
    suspend fun getAlarmAreas(@wbd("alarmID") alarmId: String): jse<List<SecurityAreaDto>>

    /**
     * updateRuleWithUser posts to the same route with an ib9 body and neither of these two flags.
     */
    @p2d("rules/rulewithuser/{lockID}/{userID}")
    suspend fun createRuleWithUser(
        @wbd("lockID") lockID: String,
        @wbd("userID") userID: String,
        @f0e("isUnverifiedScheduledUserAllowed") isUnverifiedScheduledUserAllowed: Boolean,
        @f0e("isHouseUserAllowed") isHouseUserAllowed: Boolean,
        @y62 body: RuleRequest): jse<RuleIdResponse>

    @BindModelHook
    @qo7("locks/{lockID}/users/{otherUserID}/credential")
    fun getLockCredentialForUser(
        @wbd("lockID") lockID: String,
        @wbd("otherUserID") otherUserID: String,
        @f0e("type") type: String
    ): Single<ib9>

    @r2d("locks/{lockID}/pins/sync")
    suspend fun syncLockPinCodes(@wbd("lockID") lockID: String): jse<SyncRequestResult>

    @r2d("doorbells/{doorbellID}/chimes/{chimeID}")
    fun updateDoorbellChime(@wbd("doorbellID") doorbellID: String, @wbd("chimeID") chimeID: String, @y62 body: ib9): Completable

    @oo4("smartalert/rules/{ruleID}")
    @s48("Accept-Version:2.0.0")
    suspend fun deleteSmartAlertRule(@wbd("ruleID") ruleId: String): jse<Unit>

    @qo7("/alarms/{alarmId}/status")
    suspend fun getAlarmStatus(@wbd("alarmId") alarmId: String): jse<DynamicBannerMessages>

    @oo4("doorbells/{doorbellID}")
    fun deleteDoorbell(@wbd("doorbellID") doorbellID: String): Single<ib9>

    @r2d("/alarms/{alarmId}/devices/{deviceId}")
    suspend fun updateAlarmDevice(
        @wbd("alarmId") alarmId: String,
        @wbd("deviceId") deviceId: String,
        @y62 updatedProperties: ib9
    ): jse<AlarmDevice>

    @qo7("users/notifications/appReviewPrompt")
    suspend fun getAppReviewPrompt(): jse<ShouldDisplayResponse>

    @qo7("bridges/{bridgeID}/notifications")
    suspend fun getBridgeNotifications(
        @wbd("bridgeID") bridgeID: String,
    ): jse<List<@JvmSuppressWildcards Any>>

    /**
     * All vendor IDs go into one String path segment, while the answer is a list of
     * MatterVendorInfo.
     */
    @qo7("matter/vendors/{vendorIds}")
    suspend fun getMatterVendorInfo(
        @wbd("vendorIds") vendorIds: String): jse<List<MatterVendorInfo>>

    @oo4("apps/{appID}")
    fun deleteApp(
            @wbd("appID") appID: String
    ): Single<ib9>

    /**
     * withCalibrationSteps may be null, while the registration variants take a non-null
     * withRegistrationSteps.
     */
    @qo7("appdevices/resources")
    suspend fun getAppDeviceResourcesWithCalibration(
        @f0e("serialNumber") serialNumber: String,
        @f0e("withCalibrationSteps") withCalibrationSteps: Boolean?
    ): jse<DeviceResourcesResponse>

    @qo7("devices/{serialNumber}/setup")
    suspend fun getDeviceSetup(@wbd("serialNumber") serialNumber: String): jse<DeviceSetupResponse>

    @r2d("unverifiedusers/{userID}")
    fun updateUnverifiedUserAsync(@wbd("userID") userID: String, @y62 body: ib9): Single<ib9>

    @p2d("locks/log/{lockID}/lockdata")
    fun uploadLockData(@wbd("lockID") lockID: String, @y62 json: HttpResponse): Completable

    @qo7("/users/tokens/{partnerTokenName}")
    suspend fun getPartnerToken(@wbd("partnerTokenName") partnerTokenName: String): jse<Token>

    @qo7("houses/{houseID}/temperature")
    fun getHouseTemperature(@wbd("houseID") houseID: String): Single<List<House.NestTemperature>>

    @oo4("locks/{lockID}")
    suspend fun deleteLock(@wbd("lockID") lockID: String): jse<SuccessResponse>

    /**
     * forceFresh must always be given; getAlarm takes the same flag.
     */
    @qo7("/alarms/{alarmId}/devices/{deviceId}")
    suspend fun getAlarmDevice(
        @wbd("alarmId") alarmId: String,
        @wbd("deviceId") deviceId: String,
        @f0e("forceFresh") forceFresh: Boolean
    ): jse<AlarmDevice>

    @qo7("devices/capabilities")
    fun getDeviceCapabilitiesAsync(@z0e deviceIdentifierQuery: Map<String, String>): Single<jse<DeviceCapabilitiesResponse>>

    /**
     * The argument named email is sent under the name value, whatever idType is passed.
     */
    @qo7("/verifiedtokens/{idtype}")
    suspend fun verifyIdentifier(@wbd("idtype") idType: String, @f0e("value") email: String): jse<ResponseBody>

    @r2d("doorbells/{doorbellID}/settings/doorbell")
    fun updateDoorbellSettings(
        @wbd("doorbellID") doorbellID: String,
        @y62 body: ib9): Single<ib9>

    @oo4("bridges/{bridgeId}")
    fun disconnectBridge(@wbd("bridgeId") bridgeId: String): Single<Any>

    @qo7("/alarms/{alarmID}/network")
    suspend fun getAlarmNetwork(@wbd("alarmID") alarmId: String): jse<NetworkInformationResponse>

    /**
     * getDoorbellInfo and getDoorbellStatus read the same doorbells/{doorbellID} route, with
     * different result types.
     */
    @qo7("doorbells/{doorbellID}")
    fun getDoorbellDetails(@wbd("doorbellID") doorbellID: String): Single<DoorbellDto>

    @p2d("bridges/{bridgeID}/locks")
    suspend fun addBridgeLocks(
        @wbd("bridgeID") bridgeID: String,
        @y62 body: AddLockCoronadoBody
    ): jse<Unit>

    @oo4("doorbells/{doorbellID}/chimes/{chimeID}")
    fun deleteDoorbellChime(@wbd("doorbellID") doorbellID: String, @wbd("chimeID") chimeID: String): Completable

    @oo4("bridges/{bridgeID}/locks/{lockID}")
    suspend fun removeBridgeLock(
        @wbd("bridgeID") bridgeID: String,
        @wbd("lockID") lockID: String
    ): jse<Unit>

    @r2d("locks/usage/{lockID}")
    fun postLockUsage(
        @wbd("lockID") lockID: String,
        @y62 body: Map<String, String>
    ): Single<ib9>

    @qo7("/alarms/{alarmID}/random-credential")
    suspend fun getAlarmRandomCredential(
        @wbd("alarmID") alarmId: String,
        @f0e("userID") userId: String
    ): jse<RandomCredentialResponse>

    @r2d("locks/status/{lockID}")
    fun updateLockStatus(
        @wbd("lockID") lockID: String,
        @y62 body: Map<String, String>
    ): Single<ib9>

    /**
     * Same route and fixed fields suffix as getDoorbellVideo; the result is wrapped in jse instead
     * of Single.
     */
    @qo7("doorbells/{doorbellID}/video/{dvrID}?fields=mp4url")
    suspend fun fetchDoorbellVideo(
        @wbd("doorbellID") doorbellId: String,
        @wbd("dvrID") dvrId: String
    ): jse<ib9>

    @p2d("/unverifiedusers")
    suspend fun createUnverifiedUserWithBody(@y62 body: Map<String, String>): jse<CreateUnverifiedUsersResponse>

    @r2d("doorbells/{doorbellID}/settings/doorbell")
    suspend fun putDoorbellSettings(
        @wbd("doorbellID") doorbellId: String,
        @y62 body: EagleSettingsDto
    ): jse<MessageResponse>

    /**
     * Pairs with updateMatterLockUsers on the same route. Both pass lastKnownTableVersion as a
     * Long named lastKnownVersion.
     */
    @qo7("/matter/locks/{lockId}/users")
    suspend fun getMatterLockUsers(
        @wbd("lockId") lockId: String,
        @f0e("lastKnownVersion") lastKnownTableVersion: Long
    ): jse<MatterLockUsers>

    @p2d("/alarms/{alarmId}/action")
    suspend fun sendAlarmAction(
        @y62 data: ActionRequestDto,
        @wbd("alarmId") alarmId: String
    ): jse<MessageResponse>

    @r2d("locks/{lockID}/firmware/keypadcheck")
    fun checkKeypadFirmware(
        @wbd("lockID") lockID: String,
        @y62 alwaysNull: ib9
    ): Single<ib9>

    /**
     * Same route as sendTcpWakeUp, but body has no default value here.
     */
    @BindModelHook
    @r2d("/doorbells/{doorbellID}/tcpwakeup")
    fun sendDoorbellTcpWakeUpAsync(
            @wbd("doorbellID") doorbellID: String,
            @y62 body: String): Single<jse<Any>>

    @p2d("/alarms/{alarmID}/credentials")
    suspend fun getAlarmCredentials(
        @y62 credentialsRequest: ib9,
        @wbd("alarmID") alarmId: String
    ): jse<CredentialsResponse>

    @oo4("rules/{ruleID}/{userID}")
    suspend fun deleteRuleUser(
        @wbd("ruleID") ruleID: String,
        @wbd("userID") userID: String,
    ): jse<SuccessResponse>

    /**
     * The body maps String keys to Long values.
     */
    @r2d("locks/acknowledgeparamupdate/{lockID}")
    fun acknowledgeLockParamUpdate(@wbd("lockID") lockID: String, @y62 paramMap: Map<String, Long>): Completable

    @qo7("locks/{lockID}/firmware/")
    fun getLockFirmwareUpdateInfo(
            @wbd("lockID") lockID: String,
            @z0e chipsetAndVersion: Map<String, String>
    ): Single<AugustAPIClient.FirmwareUpdateInfoResponse>

    @r2d("doorbells/{doorbellID}")
    fun updateDoorbell(@wbd("doorbellID") doorbellID: String, @y62 newInfo: ib9): Single<ib9>

    @r2d("/ble/initiatecomm/{serialNumber}")
    suspend fun initiateBleComm(
            @y62 data: InitiateBleCommunicationRequest,
            @wbd("serialNumber") serialNumber: String
    ): jse<InitiateBleCommunicationResponse>

    @p2d("bridges/{bridgeID}/notifications/system")
    suspend fun postBridgeSystemNotificationSuspend(@wbd("bridgeID") bridgeID: String): jse<Unit>

    @qo7("locks/{lockID}/status")
    fun getLockStatusInfo(@wbd("lockID") lockID: String): Single<ib9>

    @qo7("alexa/link-status")
    suspend fun getAlexaLinkStatus(): jse<AlexaData>

    @p2d("users")
    fun registerUserAsync(@y62 body: Map<String, String>): Single<jse<ResponseBody>>

    @r2d("doorbells/{doorbellID}/lock/{lockID}")
    fun updateDoorbellLock(@wbd("doorbellID") doorbellID: String, @wbd("lockID") lockID: String, @y62 emptyJsonBody: ib9): Single<ib9>

    @p2d("/alarms/{alarmID}/firmware")
    suspend fun requestAlarmFirmwareUpdate(
        @wbd("alarmID") alarmId: String
    ): jse<MessageResponse>

    @r2d("smartalert/rules/{ruleID}")
    @s48("Accept-Version:2.0.0")
    suspend fun updateSmartAlertRule(
        @y62 body: ib9,
        @wbd("ruleID") ruleId: String
    ): jse<Unit>

    @qo7("/keypads/{keypadID}/external-credential-mappings")
    suspend fun getKeypadExternalCredentialMappings(
        @wbd("keypadID") keypadId: String,
        @f0e("otherUserID") otherUserId: String?,
        @f0e("xType") credentialType: String?
    ): jse<List<PandoraExternalAssociatedPinsResponse>>

    @qo7("appfeatures/android/{version}")
    fun getAppFeatures(@wbd("version") version: String): Single<ib9>

    /**
     * deleteBridgeSystemNotification uses the same route and annotation through Single.
     */
    @oo4("bridges/{bridgeID}/notifications/system")
    suspend fun deleteBridgeNotificationsSystem(@wbd("bridgeID") bridgeID: String): jse<Unit>

    @r2d("/alarms/{alarmId}/state/{state}")
    suspend fun updateAlarmState(
        @wbd("alarmId") alarmId: String,
        @wbd("state") state: ArmMode3,
        @y62 updateAlarmStateRequest: UpdateAlarmStateRequest
    ): jse<ArmStateResponse>

    @qo7("doorbells/{doorbellID}/videoevent")
    fun getDoorbellVideoEvent(
            @wbd("doorbellID") doorbellID: String,
            @f0e(encoded = false, value = "dvrID") dvrID: String): Single<ib9>

    /**
     * The same videoevent route, suspending: asks the server to prepare the clip of one recorded
     * event and answers {"transactionID": ..} (AugustAPIClient.startTransaction reads the same key
     * from getDoorbellVideoEvent; the clip's progress then comes as PubNub messages carrying that
     * transactionID, see VideoDownloadService). The event is named by the dvrID query parameter.
     */
    @qo7("doorbells/{doorbellID}/videoevent")
    suspend fun getDoorbellVideoClip(
            @wbd("doorbellID") doorbellId: String,
            @f0e(encoded = false, value = "dvrID") createdAt: String): jse<ib9>

    @oo4("bridges/{bridgeId}")
    suspend fun removeBridge(@wbd("bridgeId") bridgeId: String): jse<Unit>

    @r2d("houses/{houseID}")
    fun updateHouse(@wbd("houseID") houseId: String, @y62 body: Map<String, String>): Single<Any>

    @r2d("locks/timeadjustment/{lockID}/{oldTimestamp}/{newTimestamp}")
    fun adjustLockTime(
        @wbd("lockID") lockID: String,
        @wbd("oldTimestamp") oldTimestampSecs: Long,
        @wbd("newTimestamp") newTimestampSecs: Long
    ): Completable

    @qo7("/alarms/{alarmID}/credentials/{userID}")
    suspend fun getAlarmCredentialsForUser(
        @wbd("alarmID") alarmId: String,
        @wbd("userID") userId: String
    ): jse<CredentialsResponse>

    @oo4("airbnb")
    fun getAirbnb(): Single<ib9>

    @qo7("bridges/{bridgeId}")
    fun getBridge(
        @wbd("bridgeId") bridgeId: String
    ): Single<ib9>

    @qo7("doorbells/{doorbellID}")
    suspend fun getDoorbellInfo(@wbd("doorbellID") doorbellID: String): jse<DoorbellDto>

    /**
     * validate/email is a separate route from the validation/email used by submitEmailValidation.
     */
    @p2d("validate/email")
    fun validateEmail(@y62 body: Map<String, String>): Single<jse<ResponseBody>>

    @r2d("/alarms/{alarmId}/areas/{areaId}")
    suspend fun updateAlarmArea(
        @wbd("alarmId") alarmId: String,
        @wbd("areaId") areaId: String,
        @y62 updatedProperties: ib9
    ): jse<SecurityAreaDto>

    @p2d("bridges")
    fun createBridgeResponse(@y62 body: Map<String, String>): Single<CreateBridgeResponse>

    @r2d("doorbells/{doorbellID}")
    suspend fun updateDoorbellInfo(@wbd("doorbellID") doorbellId: String, @y62 newInfo: ib9): jse<MessageResponse>

    @oo4("cameras/{cameraID}")
    fun getCamera(@wbd("cameraID") cameraId: String): Single<ib9>

    @qo7("bridges/{bridgeId}")
    suspend fun getBridgeInfo(@wbd("bridgeId") bridgeId: String): jse<Bridge>

    @oo4("/alarms/{alarmID}")
    suspend fun deleteAlarm(@wbd("alarmID") alarmId: String): jse<MessageResponse>


    @qo7("doorbells/{doorbellID}")
    fun getDoorbellStatus(@wbd("doorbellID") doorbellID: String): Single<ib9>

    @qo7("nest/cameras")
    fun getNestCameras(): Single<ca9>

    @r2d("doorbells/{doorbellID}/cameras/{cameraID}")
    fun updateDoorbellCamera(
        @wbd("doorbellID") doorbellId: String,
        @wbd("cameraID") cameraId: String,
        @y62 emptyJsonBody: String
    ): Single<ib9>

    @oo4("keypads/{keypadID}")
    fun deleteKeypad(@wbd("keypadID") keypadID: String): Single<ib9>

    @oo4("/alarms/{alarmID}/credentials/{credentialsID}/{credentialsType}")
    suspend fun deleteAlarmCredential(
        @wbd("alarmID") alarmId: String,
        @wbd("credentialsID") credentialsId: String,
        @wbd("credentialsType") credentialsType: String
    ): jse<MessageResponse>

    @qo7("keypads/{keypadID}")
    fun getKeypad(@wbd("keypadID") keypadID: String): Single<ib9>

    @oo4("alexa")
    suspend fun unlinkAlexa(): jse<AlexaData>

    @qo7("users/houses/mine")
    suspend fun getMyHouses(): jse<List<MyHouseData>>

    @p2d("/keypads/{keypadID}/users/{otherUserID}/external-credentials")
    suspend fun getExternalPins(
        @wbd("keypadID") keypadId: String,
        @wbd("otherUserID") otherUserId: String?,
        @y62 requestBody: GetExternalPinRequestBody
    ): jse<PandoraExternalCredentialResponse>

    @oo4("/alarms/{alarmId}/areas/{areaId}")
    suspend fun deleteAlarmArea(@wbd("alarmId") alarmId: String, @wbd("areaId") areaId: String): jse<MessageResponse>

    /**
     * Same route and argument order as addUserToLock: the user ID comes before the lock ID. This
     * variant sends neither isUnverifiedAlwaysUserAllowed nor isHouseUserAllowed.
     */
    @r2d("locks/adduser/{lockID}/{otherUserId}/{type}")
    fun addUserToLockBody(
        @wbd("otherUserId") userID: String,
        @wbd("lockID") lockID: String,
        @wbd("type") type: String,
        @y62 body: AddUserToLockBody
    ): Single<ib9>

    @oo4("doorbells/{doorbellID}")
    suspend fun removeDoorbell(@wbd("doorbellID") doorbellID: String): jse<Unit>

    @qo7("bridges/{bridgeID}/notifications")
    fun getBridgeNotificationsList(
        @wbd("bridgeID") bridgeID: String
    ): Single<o99>

    @oo4("keypads/{keypadID}")
    suspend fun removeKeypad(
            @wbd("keypadID") keypadId: String): jse<Unit>

    @qo7("/alarms/{alarmId}/areas/{areaId}")
    suspend fun getAlarmArea(@wbd("alarmId") alarmId: String, @wbd("areaId") areaId: String): jse<SecurityAreaDto>

    /**
     * Keep these two strings identical to getPartners, which reads the same route.
     */
    @qo7("partners")
    @s48("Accept-Version:2.1.0",
            "x-august-branding:yale")
    fun getPartnersList(): Single<List<AugustAccessPartner>>

    @p2d("bridges/{bridgeID}/notifications/system")
    fun postBridgeSystemNotification(
        @wbd("bridgeID") bridgeID: String
    ): Single<ib9>

    @qo7("appdevices/resources")
    suspend fun getAppDeviceResourcesRegistration(
        @f0e("serialNumber") serialNumber: String?,
        @f0e("withRegistrationSteps") withRegistrationSteps: Boolean
    ): jse<DeviceResourcesResponse>

    /**
     * The result is keyed by String, with one Bridge per entry.
     */
    @qo7("users/bridges/mine")
    suspend fun getBridgesMine(): jse<Map<String, Bridge>>

    @r2d("locks/usage/{lockID}")
    suspend fun updateLockUsage(@wbd("lockID") lockID: String, @y62 body: Map<String, String>): jse<ib9>

    @qo7("credentials")
    fun getCredentialsList(): Single<ib9>

    @oo4("/alarms/{alarmId}/devices/{deviceId}")
    suspend fun deleteAlarmDevice(
        @wbd("alarmId") alarmId: String, @wbd("deviceId") deviceId: String
    ): jse<MessageResponse>

    @p2d("users/{userID}/image")
    fun uploadUserImage(
        @wbd("userID") userID: String,
        @y62 image: RequestBody
    ): Single<jse<ResponseBody>>

    @qo7("doorbells/{doorbellID}/diagnostics")
    fun getDoorbellDiagnostics(@wbd("doorbellID") doorbellID: String): Single<ib9>

    @p2d("/alarms/{alarmID}/areas")
    suspend fun addAlarmArea(
        @wbd("alarmID") alarmId: String, @y62 addAlarmSecurityAreaRequest: AddAlarmSecurityAreaRequest
    ): jse<SecurityAreaDto>

    @p2d("alexa/app-to-app-link")
    suspend fun linkAlexaAccount(@f0e("amazonAuthCode") amazonAuthCode: String): jse<AlexaData>

    @r2d("users/notifications/appReviewPrompt")
    suspend fun dismissAppReviewPrompt(@y62 request: ib9): jse<Unit>

    @r2d("locks/{lockID}/settings")
    suspend fun updateLockSettingsSelection(
        @wbd("lockID") lockID: String,
        @y62 entryCodeManagementSelection: EnrollmentUpdater.EntryCodeManagementSelection
    ): jse<SuccessResponse>

    /**
     * udID, serialNumber and hhID may each be null, and the response comes back bare, with no jse
     * wrapper.
     */
    @qo7("appdevices/resources")
    suspend fun getDeviceResources(
        @f0e("udID") universalDeviceId: String?,
        @f0e("serialNumber") serialNumber: String?,
        @f0e("hhID") hostHardwareID: String?,
        @f0e("withRegistrationSteps") withRegistrationSteps: Boolean
    ): DeviceResourcesResponse

    @p2d("/alarms/{alarmID}/devices")
    suspend fun addAlarmDevices(
        @y62 data: AddDeviceToAlarmRequest,
        @wbd("alarmID") alarmId: String
    ): jse<AlarmDevice>

    @r2d("locks/{lockID}")
    fun setLockInfoAsync(
        @wbd("lockID") lockID: String,
        @y62 body: ib9
    ): Single<ib9>


    @qo7("houses/{houseID}")
    suspend fun getHouse(@wbd("houseID") houseId: String): jse<UserHouseInfoDto>

    /**
     * There is no otherUserID segment here. The result is a map keyed by EntryCodeState, with a
     * list of ScheduleCredential per state.
     */
    @qo7("/locks/{lockID}/users/settings")
    suspend fun getLocksUserSettings(
        @wbd("lockID") lockID: String
    ): jse<Map<EntryCodeState, List<ScheduleCredential>>>

    @p2d("nest/camera")
    fun createNestCam(@y62 nestCam: NestCam): Single<NestCam>

    @qo7("/alarms/{alarmID}/devices")
    suspend fun getAlarmDevices(@wbd("alarmID") alarmId: String): jse<List<AlarmDevice>>

    /**
     * This download route starts with keypads/firmware. getKeypadFirmware uses
     * keypads/{keypadID}/firmware/{version}.
     */
    @qo7("keypads/firmware/{keypadID}/{version}")
    fun getKeypadFirmwareDownload(
        @wbd("keypadID") keypadID: String,
        @wbd("version") version: String
    ): Single<jse<ResponseBody>>

    /**
     * Writes the same settings route as updateCredentialSchedule, but with a LockUserSettingsBody
     * and an empty jse result.
     */
    @r2d("/locks/{lockId}/users/{otherUserId}/settings")
    suspend fun updateLockUserSettings(
        @wbd("lockId") lockId: String,
        @wbd("otherUserId") otherUserId: String,
        @y62 body: LockUserSettingsBody
    ): jse<Unit>

    @p2d("rules/rulewithuser/{lockID}/{userID}")
    fun updateRuleWithUser(
        @wbd("lockID") lockID: String,
        @wbd("userID") userID: String,
        @y62 body: ib9): Single<ib9>

    @qo7("/logs/upload/url")
    suspend fun getLogUploadUrl(): jse<UploadUrlResponse>

    @qo7("/alarms/{alarmID}/firmware")
    suspend fun getAlarmFirmwareInfo(
        @wbd("alarmID") alarmId: String
    ): jse<AlarmFirmwareInfo>

    @r2d("/alarms/{alarmID}/credentials/{credentialID}")
    suspend fun updateAlarmCredential(
        @wbd("alarmID") alarmId: String,
        @wbd("credentialID") credentialId: String,
        @y62 credentialsRequest: ib9
    ): jse<CredentialsResponse>

    @r2d("houses/{houseID}/users/{userID}/setusertype/{userType}")
    fun setHouseUserType(
        @wbd("houseID") houseID: String,
        @wbd("userID") userID: String,
        @wbd("userType") userType: String
    ): Single<ib9>

    @oo4("airbnb")
    suspend fun deleteAirbnb(): jse<Unit>

    @qo7("devices/{bridgeSerialNumber}/wifikey")
    suspend fun getBridgeWifiKey(
        @wbd("bridgeSerialNumber") bridgeSerialNumber: String
    ): jse<RemotePublicKeyData>

    @qo7("/alarms/{alarmID}")
    suspend fun getAlarm(
        @wbd("alarmID") alarmId: String,
        @f0e("forceFresh") forceFresh: Boolean
    ): jse<AlarmDevice>

    @oo4("houses/{houseID}/neststructure/{structureID}")
    fun getHouseNestStructure(@wbd("houseID") houseId: String, @wbd("structureID") structureId: String): Single<ib9>

    @r2d("users")
    fun createUserAccount(@y62 body: ib9): Single<ib9>

    /**
     * The segment after locks is a house ID on this call, not a lock ID.
     */
    @p2d("locks/{houseID}")
    fun updateLockByHouse(
        @wbd("houseID") houseID: String,
        @y62 body: Map<String, String>
    ): Single<Any>

    @qo7("keypads/{keypadID}/firmware/{version}")
    fun getKeypadFirmware(
        @wbd("keypadID") keypadID: String,
        @wbd("version") version: String
    ): Single<ib9>

    @qo7("/users/alarms/mine")
    suspend fun getAlarmsMine(): jse<List<AlarmHubDto>>

    @r2d("doorbells/{doorbellID}/reboot")
    suspend fun restartDoorbell(@wbd("doorbellID") doorbellId: String): jse<MessageResponse>

    @qo7("partners/oauthurl")
    fun getPartnerOAuthUrlBody(
        @f0e("partnerID") partnerID: String,
        @f0e("platform") androidPlatformString: String
    ): Single<ib9>

    @qo7("appdevices/resources")
    fun getAppDeviceResourcesBySerial(@f0e("serialNumber") serialNumber: String): Single<DeviceResourcesResponse>

    @p2d("/houselocations/{houseID}/locations")
    suspend fun addHouseLocation(
        @y62 data: AddHouseLocationRequest, @wbd("houseID") houseId: String
    ): jse<UniversalDeviceLocation>

    @r2d("locks/{lockID}/credentials/sync")
    suspend fun syncLockCredentials(@wbd("lockID") lockID: String): jse<SyncRequestResult>

    /**
     * The action value becomes a path segment, and the Lock.Key travels as the body.
     */
    @r2d("locks/{lockID}/offlinekeys/{action}")
    fun updateLockOfflineKeys(
        @wbd("lockID") lockID: String,
        @wbd("action") action: String,
        @y62 key: Lock.Key
    ): Completable

    @qo7("users/cameras/mine")
    fun getCamerasMine(): Single<ca9>

    @p2d("keypads")
    fun createKeypadRequest(@y62 body: ib9): Single<ib9>

    @qo7("/keypads/{keypadID}/settings")
    suspend fun getKeypadSettings(@wbd("keypadID") keypadId: String): jse<KeypadSettings>

    @r2d("/alarms/{alarmId}/devices/{deviceId}/test-device")
    suspend fun testAlarmDevice(
        @y62 data: TestAlarmDeviceRequest, @wbd("alarmId") alarmId: String, @wbd("deviceId") deviceId: String
    ): jse<MessageResponse>

    /**
     * Same route and Accept-Version as updateSmartAlertRule, with the body declared before ruleID
     * as there.
     */
    @r2d("smartalert/rules/{ruleID}")
    @s48("Accept-Version:2.0.0")
    fun updateSmartAlertRuleBody(
        @y62 body: ib9,
        @wbd("ruleID") ruleID: String
    ): Single<ib9>

    @r2d("users/notifications/{notification_type}")
    suspend fun deleteNotification(@wbd("notification_type") notificationType: String): jse<Unit>

    @oo4("locks/cameras/{lockID}/{cameraID}")
    fun deleteLockCamera(
        @wbd("lockID") lockId: String,
        @wbd("cameraID") cameraID: String): Single<ib9>

    @oo4("doorbells/{doorbellID}/lock/{lockID}")
    fun deleteDoorbellLock(@wbd("doorbellID") doorbellID: String, @wbd("lockID") lockID: String): Completable

    // The routes below are AugustAPIClient's calls that no file names a path for: each path follows
    // the neighbouring routes of the same resource (same prefix, ids and verb conventions).
    @qo7("apps/{appID}/url/{platform}") // path follows the neighbouring routes
    fun getAppUrl(@wbd("appID") appID: String, @wbd("platform") platform: String): Single<ib9>

    @r2d("locks/{lockID}/firmware/transaction/{transactionID}") // path follows the neighbouring routes
    fun updateDeviceUpdateTransaction(@wbd("lockID") lockID: String, @wbd("transactionID") transactionID: String): Completable

    /** The same locks/{lockID}/settings route as updateLockSettings above, for AugustAPIClient's Rx form. */
    @r2d("locks/{lockID}/settings")
    fun updateLockSettings(@wbd("lockID") lockID: String, @y62 body: ib9): Single<ib9>

    /**
     * The remoteoperate/{lockID}/{command} route of sendRemoteOperateCommandAsync, without the
     * transport queries and token body (review: no file gives this call's own path). The command
     * goes into the path through its toString().
     */
    @r2d("remoteoperate/{lockID}/{command}")
    fun sendDeviceCommand(@wbd("lockID") deviceID: String, @wbd("command") command: DeviceCommand): Completable

    @qo7("users/me/status") // review: no file gives this path; the signed-in user's resource (users/me)
    fun getCurrentStatus(): Single<ib9>

    /** The same augustappversionok route as checkAppVersion above, for AugustAPIClient's Rx form. */
    @qo7("augustappversionok/android/{appVersion}/{androidSDKVersion}")
    fun checkAppVersionRx(
        @wbd("appVersion") appVersion: String,
        @wbd("androidSDKVersion") androidSDKVersion: Int
    ): Single<ib9>
}
