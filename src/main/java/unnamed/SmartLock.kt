/*
 * Holds one lock's state as mutable properties, built through one of two companion factories.
 * fromData copies nearly every LockData property, often into a field with a different name, and
 * fails when the data has no id. fromJson reads only a few keys, turns a nested LockStatus object
 * into an EventRecord via toLockState, and never sets id.
 */
package unnamed

import com.tallevo.device.core.model.DeviceId
import com.tallevo.model.credentials.Credential
import unnamed.JsonObject
import org.joda.time.DateTime
import java.io.Serializable

/**
 * Lock model built either from LockData or from JSON; fields the chosen factory does not fill
 * keep the defaults below.
 */
open class SmartLock : BaseDevice(), Serializable {
    /** Lock device id built from [id], computed on first access. */
    val deviceIdLazy: Lazy<DeviceId> = lazy { DeviceId.forLock(id) }
    /**
     * Assigned only by fromData or the lockId setter. Reading it, or deviceIdLazy, before then
     * throws; lockId returns null in that case instead.
     */
    lateinit var id: String
    /** [id] under the name the REST client and the house repository use: null while it is unset. */
    var lockId: String?
        get() = if (this::id.isInitialized) id else null
        set(value) { id = value!! }
    /** Human-readable lock label. */
    var lockName: String? = null
    /**
     * Neither factory assigns this, autoLockEnabled, retryCount, statusInfo or batteryInfo, so
     * they keep these defaults until set directly.
     */
    var sessionToken: String? = null
    var hardwareInfo: OfflineKeys? = null
    /**
     * fromData fills this from lockData.doorAjarTiming, not from a battery value; the battery
     * figure goes to rssi.
     */
    var batteryLevel: Int? = null
    var keyInfo: GeofenceLimits? = null
    var lockSettings: HostLockInfo? = null
    var model: String? = null
    var productType: String? = null
    var keyCredential: BatteryInfo? = null
    var accessPolicy: StatusInfo? = null
    var autoLockEnabled = false
    var keyStore: BridgeInfo2? = null
    var lockSchedule: KeypadInformation? = null
    var lastSyncTime: DateTime? = null
    var online = false
    var doorOpen = false
    var paired = false
    var locationName: String? = null
    var locationId: String? = null
    var timestamps: Map<String, Long> = emptyMap()
    var ownerEmail: String? = null
    var secretKey: String? = null
    var hardwareId: String? = null
    var isFavorite = false
    /**
     * fromData copies lockData.timezone here; a firmware version read by fromJson goes into
     * extraProperties instead.
     */
    var firmwareVersion: String? = null
    var retryCount = -1
    var createdAt: DateTime? = null
    var hasOwner = false
    var ownerId: String? = null
    /**
     * Defaults to true, which fromJson keeps; fromData overwrites it with
     * lockData.accessScheduleAllowed.
     */
    var enabled = true
    var modelCode: String? = null
    var serialCode: String? = null
    var nickname: String? = null
    var statusInfo: GoogleHomeInfo? = null
var batteryInfo: MatterDeviceInfo? = null
    var lockLog: EventRecord? = null
    var accessToken: String? = null
    var macAddress: String? = null
    var users: List<User>? = null
    var houseId: String? = null
    var houseName: String? = null
    /**
     * Holds lockData.battery when built by fromData; fromJson leaves it at -1.0.
     */
    var rssi: Double = -1.0
    var schedules: List<Invitation> = emptyList()
    var credentialsByType: Map<Credential.CredentialState, List<Credential>> = emptyMap()
    /**
     * Each instance starts with its own empty HashMap; fromData replaces it with
     * lockData.ruleHash.
     */
    var keyMap: Map<String, ScheduleRule> = HashMap()
    /**
     * fromData copies lockData.firmwareVersions here; fromJson sets at most one entry, keyed
     * currentFirmwareVersion, and otherwise leaves it empty.
     */
    var extraProperties: Map<String, String> = emptyMap()

    /**
     * Reads id itself rather than lockId, so calling it needs id already assigned.
     */
    override fun toString(): String = "Lock[$lockName::$id]"

    companion object {
        fun fromData(lockData: LockData): SmartLock {
            return SmartLock().apply {
                // Runs before any other field is copied, so data without an id throws and no
                // partly filled lock is returned.
                id = lockData.id ?: throw IllegalStateException("lock id is null")
                lockName = lockData.name
                lockLog = lockData.statusDetails
                accessToken = lockData.serial
                macAddress = lockData.macAddress
                users = lockData.users
                houseId = lockData.houseId
                houseName = lockData.houseName
                credentialsByType = lockData.entryCodes
                keyMap = lockData.ruleHash
                hardwareInfo = lockData.offlineKeys
                batteryLevel = lockData.doorAjarTiming
                extraProperties = lockData.firmwareVersions
                keyInfo = lockData.geofenceLimits
                lockSettings = lockData.hostLockInfo
                model = lockData.hostHardwareId
                rssi = lockData.battery
                keyCredential = lockData.batteryInfo
                productType = lockData.homeKitSetupPayload
                accessPolicy = lockData.batteryWarningPopup
                lockSchedule = lockData.connectedKeypad
                keyStore = lockData.connectedBridge
                lastSyncTime = lockData.created
                schedules = lockData.invitations
                online = lockData.isGalileo
                doorOpen = lockData.isHomeKitEnabled
                paired = lockData.isZWaveEnabled
                locationName = lockData.messagingProtocol
                locationId = lockData.messagingUrl
                timestamps = lockData.parametersToSet
                ownerEmail = lockData.pubsubChannel
                secretKey = lockData.remoteOperateSecret
                hardwareId = lockData.sku
                isFavorite = lockData.supportsEntryCodes
                firmwareVersion = lockData.timezone
                createdAt = lockData.updated
                hasOwner = lockData.integrationMode
                ownerId = lockData.pubsubURL
                enabled = lockData.accessScheduleAllowed
                modelCode = lockData.moduleEnrollmentStatus
                serialCode = lockData.moduleSerialNumber
                nickname = lockData.doorPositionSensorID
            }
        }

        /**
         * Every key is optional: a missing key leaves the matching field at its default. id is
         * never set, so lockId stays null.
         */
        fun fromJson(lockJson: JsonObject): SmartLock {
            return SmartLock().apply {
                lockName = lockJson.get("LockName")?.asString
                macAddress = lockJson.get("macAddress")?.asString
                houseId = lockJson.get("HouseID")?.asString
                houseName = lockJson.get("HouseName")?.asString
                accessToken = lockJson.get("SerialNumber")?.asString
                // A present LockStatus object always yields a new EventRecord, even with neither
                // status nor dateTime; without it lockLog stays null.
                val ab: JsonObject? = lockJson.get("LockStatus")?.asJsonObject
                if (ab != null) {
                    lockLog = EventRecord()
                    // Only a present status overwrites account; otherwise account keeps whatever
                    // EventRecord() gives it.
                    if (ab.get("status") != null) {
                        lockLog?.account = toLockState(ab.get("status").asString)
                    }
                    lockLog?.timestamp = ab.get("dateTime")?.asString?.parseIsoDateTime()
                }
                // users is read as a JSON object, not an array, and handed whole to
                // User.fromJsonList.
                if(lockJson.get("users") != null) {
                    users = User.fromJsonList(lockJson.get("users").asJsonObject)
                }

                // When present, replaces extraProperties with a one-entry map, e.g.
                // {currentFirmwareVersion=<its string>}.
                val currentFirmwareVersion = lockJson.get("currentFirmwareVersion")
                if (currentFirmwareVersion != null) {
                    extraProperties = mapOf("currentFirmwareVersion" to currentFirmwareVersion.asString)
                }


            }
        }

        /**
         * Matching is exact and case-sensitive: "locked" gives Locked, while "Locked" or "jammed"
         * gives Unknown carrying the raw string.
         */
        fun toLockState(status: String): StatusCodeMapper = when (status) {
            "locked" -> StatusCodeMapper.Locked
            "unlocked" -> StatusCodeMapper.Unlocked
            else -> StatusCodeMapper.Unknown(status)
        }

    }
}
