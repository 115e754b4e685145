/*
 * Implements the alarm hub service by passing each suspend call straight to the August API client
 * wrapper and returning its Result unchanged. It also keeps local copies of alarms, user
 * credentials and credential access schedules through three DAOs. The public database helpers wrap
 * private suspend DAO calls in runBlocking, so they block the calling thread until the DAO
 * returns. rxSingle bridges turn suspend lookups into RxJava Singles: getAlarmsForHouse loads
 * every alarm of a house through houseRepository and then stores the resulting map on the house.
 * Credentials are saved before their schedule, and the schedule is deleted before its credentials,
 * because the schedule is keyed by the credential id held in the stored credentials.
 */
package unnamed

import com.bradalia.luna.alarms.data.dto.AlarmAccessSchedule
import com.bradalia.luna.alarms.data.dto.CredentialsResponse
import com.bradalia.luna.alarms.model.AlarmDevice
import com.bradalia.luna.alarms.model.AlarmHub
import com.bradalia.luna.alarms.model.SecurityArea
import com.bradalia.luna.alarms.model.UserHouse
import com.bradalia.luna.model.House
import com.bradalia.luna.model.User
import com.bradalia.luna.model.deviceResourceModel.DeviceResourcesResponse
import com.bradalia.luna.model.schedule.Rule
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import com.bradalia.luna.utils.Result
import com.google.gson.JsonObject
import io.reactivex.Single
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.rx2.rxSingle
import org.joda.time.DateTimeZone
import org.joda.time.format.DateTimeFormatter
import org.joda.time.format.ISODateTimeFormat

/**
 * The three DAOs hold the local cache, the API client serves every network call, and
 * houseRepository is used only by getAlarmsForHouse.
 */
class AlarmRepositoryImpl(
    private val alarmDao: AlarmDao,

    private val alarmUserCredentialsDao: UserCredentialsDao,

    private val alarmAccessScheduleDao: AlarmAccessScheduleDao,

    private val augustApiClient: AugustAPIClientWrapper,

    private val houseRepository: HouseRepository
) : AlarmHubService {

    /**
     * Runs as a side effect of getAlarmsForHouse, so the house's alarm map is replaced each time
     * that Single succeeds.
     */
    private fun collectAlarmHubs(
        house: House,
        alarms: Map<String, AlarmHub>
    ): List<AlarmHub> {
        house.setAlarmHubMap(alarms)
        // ArrayList copies the values, so changes to the returned list do not reach the map stored
        // on the house; the order is the map's iteration order.
        return ArrayList(alarms.values)
    }

    //Alarm Service

    override suspend fun submitDeviceBleResponse(
        deviceBleResponse: SessionKeyRequest,
        serialNumber: String
    ): Result<SessionKeyResponse> {
        return augustApiClient.getSessionKey(deviceBleResponse, serialNumber)
    }

    override suspend fun fetchCredential(
        credentialsRequest: JsonObject,
        alarmId: String,
        credentialId: String
    ): Result<CredentialsResponse> {
        return augustApiClient.updateAlarmUserCredentials(credentialsRequest, alarmId, credentialId)
    }

    override suspend fun updateDevice(
        device: AlarmDevice,
        updatedProperties: JsonObject
    ): Result<AlarmDevice> {
        return augustApiClient.updateAlarmDevice(device, updatedProperties)
    }

    override suspend fun removeDevice(device: AlarmDevice): Result<MessageResponse> {
        return augustApiClient.deleteAlarmDevice(device)
    }

    override suspend fun getDeviceResources(serialNumber: String): Result<DeviceResourcesResponse> {
        return augustApiClient.getDeviceResourcesWithSerialNumber(serialNumber)
    }

    override suspend fun setAlarmEnabled(
        alarmId: String,
        enabled: Boolean
    ): Result<AlarmTestMode> {
        return augustApiClient.setAlarmHubTestMode(alarmId, enabled)
    }

    override suspend fun getUserHouse(houseId: String): Result<UserHouse> {
        return augustApiClient.getHouseInfo(houseId)
    }

    override suspend fun inviteUser(
        invitedUserId: String,
        invitedUserName: String,
        deviceId: String,
        accessLevel: String,
        accessRule: Rule?,
        securityArea: SecurityArea?,
        alarmTimeZone: DateTimeZone
    ): Result<MessageResponse> {
        // A null area gives an empty list and a given area gives a one-element list; the same list
        // fills both AccessScope fields.
        val areaIds: List<String> = if (securityArea == null) emptyList() else listOf(securityArea.areaId)

        // Times are always printed in UTC whatever the alarm's zone; for example, a start of 09:00
        // at +02:00 prints as 07:00:00.000Z on that date.
        val formatter: DateTimeFormatter = ISODateTimeFormat.dateTime().withZone(DateTimeZone.UTC)
        // Stays "always" when accessRule is null, so an invite with no rule grants unrestricted
        // access and leaves both accessTimes and accessSchedule null.
        var accessType = "always"
        var accessTimes: String? = null
        var accessSchedule: String? = null

        if (accessRule != null) {
            when (accessRule.type) {
                // A recurring rule fills only accessSchedule, rendered in the alarmTimeZone
                // argument, and accessTimes stays null.
                Rule.Type.RECURRING -> {
                    accessType = "recurring"
                    accessSchedule = accessRule.getRFC5545String(alarmTimeZone)
                }
                // A temporary rule fills only accessTimes, as a DTSTART=...;DTEND=... pair, and
                // accessSchedule stays null.
                Rule.Type.TEMPORARY -> {
                    accessType = "temporary"
                    // Temporary access window, both ends in UTC
                    accessTimes = "DTSTART=" + formatter.print(accessRule.startTime) +
                        ";DTEND=" + formatter.print(accessRule.endTime)
                }
                Rule.Type.ALWAYS -> {
                    // Repeats the default value, so an ALWAYS rule sends the same fields as a null
                    // rule.
                    accessType = "always"
                }
            }
        }

        // At most one of accessTimes and accessSchedule is non-null here; the eighth argument is
        // always sent as null.
        val inviteUserRequest = InviteUserRequest(
            invitedUserId,
            invitedUserName,
            deviceId,
            ActionKind.Alarm.value,
            accessLevel,
            accessType,
            accessTimes,
            null,
            accessSchedule,
            InviteUserRequest.AccessScope(
                areaIds,
                areaIds
            )
        )

        return augustApiClient.inviteUserToAResource(inviteUserRequest)
    }

    /**
     * Uses the same rule-to-access mapping as inviteUser. Here a recurring schedule is rendered in
     * the alarm's own dateTimeZone rather than in a passed-in zone, and the result is an
     * unverified-user request built from the invitee's names.
     */
    override suspend fun grantInviteeAccess(
        securityArea: SecurityArea?,
        accessRule: Rule?,
        alarm: AlarmHub,
        invitee: User,
        alarmCode: String
    ): Result<AddUnverifiedUserResponse> {
        val areaIds: List<String> = if (securityArea == null) emptyList() else listOf(securityArea.areaId)

        val formatter: DateTimeFormatter = ISODateTimeFormat.dateTime().withZone(DateTimeZone.UTC)
        var accessType = "always"
        var accessTimes: String? = null
        var accessSchedule: String? = null

        if (accessRule != null) {
            when (accessRule.type) {
                Rule.Type.RECURRING -> {
                    accessType = "recurring"
                    // The time zone comes from the hub, so the same rule can render differently
                    // from an inviteUser call that passes another zone.
                    accessSchedule = accessRule.getRFC5545String(alarm.dateTimeZone)
                }
                Rule.Type.TEMPORARY -> {
                    accessType = "temporary"
                    // Temporary access window, both ends in UTC
                    accessTimes = "DTSTART=" + formatter.print(accessRule.startTime) +
                        ";DTEND=" + formatter.print(accessRule.endTime)
                }
                Rule.Type.ALWAYS -> {
                    accessType = "always"
                }
            }
        }

        // The area list, the alarm code and the access fields travel inside DeviceOptions; the
        // first positions carry the alarm id and the action kind.
        val addUnverifiedUserRequest = AddUnverifiedUserRequest(
            alarm.id,
            ActionKind.Alarm.value,
            null,
            invitee.firstName,
            invitee.lastName,
            DeviceOptions(
                areaIds,
                areaIds,
                null,
                alarmCode,
                accessSchedule,
                accessTimes,
                accessType,
                null
            ),
            null
        )

        return augustApiClient.addUnverifiedUser(addUnverifiedUserRequest)
    }

    override suspend fun updateAlarmHub(
        alarmHub: AlarmHub,
        updatedProperties: JsonObject
    ): Result<AlarmDevice> {
        return augustApiClient.updateAlarmHub(alarmHub, updatedProperties)
    }

    /**
     * Blocks the caller until the DAO delete finishes.
     */
    fun deleteAlarmByAlarmIdFromDatabase(alarmId: String) {
        runBlocking {
            deleteAlarmById(alarmId)
        }
    }

    private suspend fun deleteAlarmById(alarmId: String) {
        alarmDao.deleteByAlarmId(alarmId)
    }

    override suspend fun getSecurityAreas(alarmId: String): Result<List<SecurityArea>> {
        return augustApiClient.getAlarmHubSecurityAreas(alarmId)
    }

    /**
     * Blocks the caller until every cached alarm row with this house id is deleted.
     */
    fun deleteAlarmByHouseIdFromDatabase(houseId: String) {
        runBlocking {
            deleteAlarmsByHouseId(houseId)
        }
    }

    override suspend fun getAlarmSettings(alarmId: String): Result<DynamicBannerMessages> {
        return augustApiClient.getDynamicBannerMessages(alarmId)
    }

    private suspend fun deleteAlarmsByHouseId(houseId: String) {
        alarmDao.deleteByHouseId(houseId)
    }

    override suspend fun getHubDetails(serialNumber: String): Result<DeviceSetupResponse> {
        return augustApiClient.getDeviceSetupBySerialNumber(serialNumber)
    }

    /**
     * The schedule can only be found through the credentialId in the stored credentials, so it
     * must be deleted before those credentials. If no credentials are stored, the schedule step is
     * skipped but the credentials delete still runs.
     */
    fun deleteAlarmUserCredentialsFromDb(alarmId: String, userId: String) {
        runBlocking {
            getAlarmUserCredentialsFromDb(alarmId, userId)?.let { credentials ->
                deleteAccessScheduleById(credentials.credentialId)
            }
            deleteUserCredentials(alarmId, userId)
        }
    }

    override suspend fun getAlarmDevice(
        alarmId: String,
        deviceId: String,
        forceFresh: Boolean
    ): Result<AlarmDevice> {
        return augustApiClient.getAlarmDeviceDetails(alarmId, deviceId, forceFresh)
    }

    private suspend fun deleteAccessScheduleById(credentialsId: String) {
        alarmAccessScheduleDao.deleteByCredentialsId(credentialsId)
    }

    override suspend fun getAlarmHubState(alarmId: String): Result<NetworkInformationResponse> {
        return augustApiClient.getAlarmNetworkInformation(alarmId)
    }

    private suspend fun deleteUserCredentials(alarmId: String, userId: String) {
        alarmUserCredentialsDao.deleteCredentials(alarmId, userId)
    }

    override suspend fun getUserAccess(
        alarmId: String,
        userId: String
    ): Result<RandomCredentialResponse> {
        return augustApiClient.getRandomCredentialByAlarmId(alarmId, userId)
    }

    private suspend fun getAlarmEntityById(alarmId: String): AlarmEntity? {
        return alarmDao.findAlarm(alarmId)
    }

    override suspend fun setAlarmSettings(
        data: ActionRequestDto,
        alarmId: String
    ): Result<MessageResponse> {
        return augustApiClient.activateAlarm(alarmId, data)
    }

    /**
     * runBlocking's block assigns the var, which is then returned; the result is null when no row
     * exists for alarmId.
     */
    fun getAlarmFromDb(alarmId: String): AlarmHub? {
        var alarm: AlarmHub? = null
        runBlocking {
            alarm = getAlarmFromDbAsync(alarmId)
        }
        return alarm
    }

    override suspend fun createCredentials(
        credentialsRequest: JsonObject,
        alarmId: String
    ): Result<CredentialsResponse> {
        return augustApiClient.addAlarmUserCredentials(credentialsRequest, alarmId)
    }

    private suspend fun getAlarmFromDbAsync(alarmId: String?): AlarmHub? {
        // A null alarmId returns null early through the elvis return; otherwise a found entity is
        // wrapped in an AlarmHub.
        return getAlarmEntityById(alarmId ?: return null)?.let { AlarmHub(it) }
    }

    override suspend fun sendDeviceCommand(
        data: InitiateBleCommunicationRequest,
        serialNumber: String
    ): Result<InitiateBleCommunicationResponse> {
        return augustApiClient.initiateBLECommunication(data, serialNumber)
    }

    /**
     * Emits the network Result as-is, failures included; refresh is passed on as forceFresh.
     */
    fun getAlarmFromSuspendToRxSingle(
        alarmId: String,
        refresh: Boolean
    ): Single<Result<AlarmHub?>> {
        return rxSingle {
            getAlarmHubDetails(alarmId, refresh)
        }
    }

    override suspend fun removeAlarmHub(alarmId: String): Result<MessageResponse> {
        return augustApiClient.triggerFirmwareUpdate(alarmId)
    }

    /**
     * Never forces a fresh fetch. A failed Result becomes null through toAlarmHub, which makes the
     * Single fail rather than emit.
     */
    private fun getAlarmHubRx(alarmId: String): Single<AlarmHub?> {
        return rxSingle {
            getAlarmHubDetails(alarmId, false)
        }.map(::toAlarmHub)
    }

    override suspend fun updateArmState(
        alarmId: String,
        state: ArmAction,
        body: UpdateAlarmStateRequest
    ): Result<ArmStateResponse> {
        return augustApiClient.updateAlarmArmState(alarmId, state, body)
    }

    override suspend fun getUserCredentials(
        alarmId: String,
        userId: String
    ): Result<CredentialsResponse> {
        return augustApiClient.getAlarmUserCredentials(alarmId, userId)
    }

    override suspend fun updateSecurityArea(
        alarmId: String,
        areaId: String,
        updatedProperties: JsonObject
    ): Result<SecurityArea> {
        return augustApiClient.updateAlarmSecurityArea(alarmId, areaId, updatedProperties)
    }

    private suspend fun getAccessScheduleEntityById(credentialsId: String): AlarmAccessScheduleEntity? {
        return alarmAccessScheduleDao.getScheduleByCredentialsId(credentialsId)
    }

    override suspend fun clearAlarm(alarmId: String): Result<MessageResponse> {
        return augustApiClient.deleteAlarmHub(alarmId)
    }

    /**
     * Uses the same blocking pattern as getAlarmFromDb, keyed by credential id, and returns null
     * when no schedule is stored.
     */
    fun getAlarmUserAccessScheduleFromDb(credentialsId: String): AlarmAccessSchedule? {
        var alarmAccessSchedule: AlarmAccessSchedule? = null
        runBlocking {
            alarmAccessSchedule = getAlarmUserAccessScheduleFromDbAsync(credentialsId)
        }
        return alarmAccessSchedule
    }

    override suspend fun deleteCredentials(
        alarmId: String,
        credentialsId: String,
        credentialsType: String
    ): Result<MessageResponse> {
        return augustApiClient.deleteAlarmUserCredentials(alarmId, credentialsId, credentialsType)
    }

    private suspend fun getAlarmUserAccessScheduleFromDbAsync(credentialId: String): AlarmAccessSchedule? {
        return getAccessScheduleEntityById(credentialId)?.let { AlarmAccessSchedule(it) }
    }

    override suspend fun deleteSecurityArea(
        alarmId: String,
        areaId: String
    ): Result<MessageResponse> {
        return augustApiClient.deleteAlarmSecurityArea(alarmId, areaId)
    }

    /**
     * Looks up by the alarm and user pair; returns null when nothing is cached.
     */
    fun getAlarmUserCredentialsFromDb(alarmId: String, userId: String): CredentialsResponse? {
        var userCredentials: CredentialsResponse? = null
        runBlocking {
            userCredentials = getUserCredentialsFromDbAsync(alarmId, userId)
        }
        return userCredentials
    }

    override suspend fun getSecurityArea(alarmId: String, areaId: String): Result<SecurityArea> {
        return augustApiClient.getAlarmSecurityArea(alarmId, areaId)
    }

    private suspend fun getUserCredentialsEntityById(
        alarmId: String,
        userId: String
    ): AlarmUserCredentialsEntity? {
        return alarmUserCredentialsDao.getCredentials(alarmId, userId)
    }

    private suspend fun getUserCredentialsFromDbAsync(
        alarmId: String,
        userId: String
    ): CredentialsResponse? {
        return getUserCredentialsEntityById(alarmId = alarmId, userId = userId)
            ?.let { CredentialsResponse(it) }
    }

    override suspend fun addSecurityArea(
        alarmId: String,
        addAlarmSecurityAreaRequest: AddAlarmSecurityAreaRequest
    ): Result<SecurityArea> {
        return augustApiClient.addAlarmSecurityArea(alarmId, addAlarmSecurityAreaRequest)
    }

    /**
     * Wraps the network call getUserCredentials, not the DAO lookup, so the Single reflects the
     * server's answer.
     */
    fun getUserCredentialsFromSuspendToRxSingle(
        alarmId: String,
        userId: String
    ): Single<Result<CredentialsResponse>> {
        return rxSingle {
            getUserCredentials(alarmId, userId)
        }
    }

    override suspend fun addAlarmDevice(
        data: AddDeviceToAlarmRequest,
        alarmId: String
    ): Result<AlarmDevice> {
        return augustApiClient.addDeviceToAlarm(data, alarmId)
    }

    /**
     * Keys the schedule row by credentialId, which is what deleteAccessScheduleById matches later.
     */
    private suspend fun saveAccessScheduleEntity(
        credentialId: String,
        alarmAccessSchedule: AlarmAccessSchedule
    ) {
        alarmAccessScheduleDao.insertSchedule(
            AlarmAccessScheduleEntity(
                credentialId,
                alarmAccessSchedule
            )
        )
    }

    /**
     * Blocks until the hub, converted to an AlarmEntity, is inserted.
     */
    fun saveAlarmToDatabase(alarmHub: AlarmHub) {
        runBlocking {
            saveAlarmEntity(alarmHub)
        }
    }

    override suspend fun getAlarmDevices(alarmId: String): Result<List<AlarmDevice>> {
        return augustApiClient.getAllAlarmDevices(alarmId)
    }

    private suspend fun saveAlarmEntity(alarmHub: AlarmHub) {
        alarmDao.insert(AlarmEntity(alarmHub))
    }

    override suspend fun checkFirmwareUpdate(alarmId: String): Result<AlarmFirmwareInfo> =
        augustApiClient.checkFirmwareUpdate(alarmId)

    override suspend fun getAlarmSummary(alarmId: String): Result<AlarmFirmwareInfo> {
        return augustApiClient.checkFirmwareUpdate(alarmId)
    }

    /**
     * Backs both Rx bridges; getAlarmHubRx always passes false for forceFresh.
     */
    override suspend fun getAlarmHubDetails(alarmId: String, forceFresh: Boolean): Result<AlarmHub> {
        return augustApiClient.getAlarmHubDetails(alarmId, forceFresh)
    }

    private suspend fun saveUserCredentialsEntity(userCredentials: CredentialsResponse) {
        alarmUserCredentialsDao.insertCredentials(AlarmUserCredentialsEntity(userCredentials))
    }

    override suspend fun getAlarmHubs(): Result<List<AlarmHub>> {
        return augustApiClient.getUserAlarms()
    }

    /**
     * Writes the credentials row first, then a schedule only when rules is non-null; credentialId
     * and rules are read from userCredentials through with.
     */
    fun saveUserCredentialsToDatabase(userCredentials: CredentialsResponse) {
        runBlocking {
            with(userCredentials) {
                saveUserCredentialsEntity(userCredentials)
                rules?.let { saveAccessScheduleEntity(credentialId, it) }
            }
        }
    }

    /**
     * Passes the house's alarms and a per-alarm loader to houseRepository.observeDevices, then
     * hands the resulting map to collectAlarmHubs, which stores it on the house and returns its
     * values.
     */
    fun getAlarmsForHouse(house: House): Single<List<AlarmHub>> {
        return houseRepository.observeDevices(house.houseAlarms(), ::getAlarmHubRxForAlarm)
            .map { collectAlarmHubs(house, it) }
    }

    override suspend fun updateAlarmDevice(
        data: TestAlarmDeviceRequest,
        alarmId: String,
        deviceId: String
    ): Result<MessageResponse> {
        return augustApiClient.testAlarmDevice(data, alarmId, deviceId)
    }

    // Rx emits no null: a null hub fails the Single in map, so the value type is non-null here.
    @Suppress("UNCHECKED_CAST")
    private fun getAlarmHubRxForAlarm(alarm: AlarmHub): Single<AlarmHub> {
        // The cast is unchecked and erased at runtime, so it changes only the declared type.
        return getAlarmHubRx(alarm.alarmId) as Single<AlarmHub>
    }

    /**
     * A Success yields its value, which may itself be null, and a Failure always yields null,
     * dropping its error.
     */
    private fun toAlarmHub(result: Result<AlarmHub?>): AlarmHub? {
        return when (result) {
            is Result.Success -> result.value
            is Result.Failure -> null
        }

    }
}
