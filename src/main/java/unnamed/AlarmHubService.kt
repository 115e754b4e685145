/*
 * Declares the suspending remote operations for alarm hubs: user credentials, security areas,
 * device resources and BLE session setup, hub details and state, attached devices, arm state, and
 * inviting users. Every method returns a Result wrapper rather than the raw value, so callers
 * branch on the wrapper instead of catching an error for each call. Several update methods take a
 * JsonObject of changed properties next to ids or models, so a caller sends only the fields being
 * changed.
 */
package unnamed

import com.bradalia.luna.alarms.data.dto.CredentialsResponse
import com.bradalia.luna.alarms.model.AlarmDevice
import com.bradalia.luna.alarms.model.AlarmHub
import com.bradalia.luna.alarms.model.SecurityArea
import com.bradalia.luna.alarms.model.UserHouse
import com.bradalia.luna.model.User
import com.bradalia.luna.model.deviceResourceModel.DeviceResourcesResponse
import com.bradalia.luna.model.schedule.Rule
import com.bradalia.luna.utils.Result
import org.joda.time.DateTimeZone

interface AlarmHubService {
    suspend fun createCredentials(
        credentialsRequest: JsonObject,
        alarmId: String
    ): Result<CredentialsResponse>

    suspend fun getUserCredentials(
        alarmId: String,
        userId: String
    ): Result<CredentialsResponse>

    /**
     * Unlike getUserCredentials, this lookup carries a request body as well as the alarm and
     * credential ids.
     */
    suspend fun fetchCredential(
        credentialsRequest: JsonObject,
        alarmId: String,
        credentialId: String
    ): Result<CredentialsResponse>

    /**
     * The credential type is passed with the id, so a caller must know both to delete one.
     */
    suspend fun deleteCredentials(
        alarmId: String,
        credentialsId: String,
        credentialsType: String
    ): Result<MessageResponse>

    suspend fun addSecurityArea(
            alarmId: String,
            addAlarmSecurityAreaRequest: AddAlarmSecurityAreaRequest
    ): Result<SecurityArea>

    suspend fun deleteSecurityArea(
            alarmId: String,
            areaId: String
    ): Result<MessageResponse>

    suspend fun getDeviceResources(
            serialNumber: String
    ): Result<DeviceResourcesResponse>

    suspend fun getHubDetails(
            serialNumber: String
    ): Result<DeviceSetupResponse>

    /**
     * Pairs with sendDeviceCommand: one submits the device's BLE response as a session key
     * request, the other sends an initiate BLE communication request, and both are keyed by the
     * hub serial number.
     */
    suspend fun submitDeviceBleResponse(
        deviceBleResponse : SessionKeyRequest,
        serialNumber: String
    ): Result<SessionKeyResponse>

    suspend fun sendDeviceCommand(
            data: InitiateBleCommunicationRequest,
            serialNumber: String
    ) : Result<InitiateBleCommunicationResponse>

    suspend fun updateSecurityArea(
            alarmId: String,
            areaId: String,
            updatedProperties: JsonObject
    ) : Result<SecurityArea>


    suspend fun getSecurityArea(
            alarmId: String,
            areaId: String): Result<SecurityArea>
    suspend fun getSecurityAreas(
            alarmId: String
    ): Result<List<SecurityArea>>


    /**
     * forceFresh defaults to false, so callers that omit it take the non-forced path;
     * getAlarmDevice has no default and must always pass it.
     */
    suspend fun getAlarmHubDetails(
            alarmId: String,
            forceFresh: Boolean = false,
    ): Result<AlarmHub>


    suspend fun getAlarmSettings(
            alarmId: String,
    ): Result<DynamicBannerMessages>

    suspend fun getAlarmHubState(
            alarmId: String,
    ): Result<NetworkInformationResponse>



    suspend fun getAlarmHubs(
    ): Result<List<AlarmHub>>

    /**
     * Takes the whole AlarmHub rather than an id, and returns an AlarmDevice rather than an
     * AlarmHub.
     */
    suspend fun updateAlarmHub(
            alarmHub: AlarmHub,
            updatedProperties: JsonObject
    ): Result<AlarmDevice>

    suspend fun setAlarmEnabled(
        alarmId: String,
        enabled: Boolean
    ): Result<AlarmTestMode>

    suspend fun setAlarmSettings(
        data: ActionRequestDto,
        alarmId: String
    ): Result<MessageResponse>

    suspend fun getAlarmSummary(alarmId: String): Result<AlarmFirmwareInfo>

    suspend fun checkFirmwareUpdate(alarmId: String): Result<AlarmFirmwareInfo>

    suspend fun getAlarmDevices(alarmId: String): Result<List<AlarmDevice>>

    suspend fun addAlarmDevice(data: AddDeviceToAlarmRequest, alarmId: String):Result<AlarmDevice>

    suspend fun updateAlarmDevice(data: TestAlarmDeviceRequest, alarmId: String, deviceId: String): Result<MessageResponse>

    suspend fun removeAlarmHub(alarmId: String): Result<MessageResponse>

    suspend fun removeDevice(device: AlarmDevice):Result<MessageResponse>

    suspend fun clearAlarm(alarmId: String):Result<MessageResponse>

    suspend fun getAlarmDevice(alarmId: String, deviceId: String, forceFresh: Boolean):Result<AlarmDevice>

    suspend fun updateDevice(device: AlarmDevice, updatedProperties: JsonObject): Result<AlarmDevice>

    suspend fun updateArmState(
            alarmId: String,
            state: ArmAction,
            body: UpdateAlarmStateRequest,
    ): Result<ArmStateResponse>


    suspend fun getUserAccess(
            alarmId: String,
            userId: String,
    ): Result<RandomCredentialResponse>

    /**
     * Security area and access rule are nullable, so access can be granted without either; the
     * alarm code is passed as a plain string.
     */
    suspend fun grantInviteeAccess(
            securityArea: SecurityArea?,
            accessRule: Rule?,
            alarm: AlarmHub,
            invitee: User,
            alarmCode: String
    ): Result<AddUnverifiedUserResponse>


    /**
     * Unlike grantInviteeAccess, this takes the invitee and device as id strings and needs the
     * alarm's time zone, alongside the same optional rule and area.
     */
    suspend fun inviteUser(
            invitedUserId: String,
            invitedUserName: String,
            deviceId: String,
            accessLevel: String,
            accessRule: Rule?,
            securityArea: SecurityArea?,
            alarmTimeZone: DateTimeZone
    ): Result<MessageResponse>

    suspend fun getUserHouse(
            houseId: String,
    ): Result<UserHouse>
}
