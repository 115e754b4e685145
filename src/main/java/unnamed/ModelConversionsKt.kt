/*
 * Converts network response models into app-side objects. toLockData is the entry point: it fills
 * a new SmartLock field by field and hands each nested part (bridge, battery, keypad, invitations,
 * pins, offline keys, users, lock status) to the smaller converters below. Timestamp strings go
 * through parseIsoDateTime. Missing numbers, flags and collections become fixed defaults such as
 * -1, false or empty. No state is shared between calls. An offline key without a user id or slot
 * throws, and that exception escapes toOfflineKeys and toLockData.
 */
package unnamed

import com.tallevo.ble.supporting.OfflineKey
import com.tallevo.model.credentials.Credential
import com.tallevo.model.credentials.Credential.CredentialState
import com.tallevo.model.credentials.DeviceAccessCredential
import com.tallevo.network.model.bridge.BasicLockConnectionInformation
import com.tallevo.network.model.bridge.BridgeStatus
import com.tallevo.network.model.bridge.GetBridgeResponseBody
import com.tallevo.network.model.lock.BasicKeypadInformation
import com.tallevo.network.model.lock.BasicUserInformation
import com.tallevo.network.model.lock.BatteryInfoData
import com.tallevo.network.model.lock.BatteryWarningPopupData
import com.tallevo.network.model.lock.GeofenceLimitsData
import com.tallevo.network.model.lock.GeofenceLimitsEntryData
import com.tallevo.network.model.lock.GetLockResponseBody
import com.tallevo.network.model.lock.HostLockInfoData
import com.tallevo.network.model.lock.InvitationData
import com.tallevo.network.model.lock.LockStatus
import com.tallevo.network.model.lock.OfflineKeyData

import java.net.URL

/**
 * Keeps each credential-state key and converts its list element by element, so list order and
 * empty lists carry over unchanged.
 */
fun Map<CredentialState, List<PinData>>.convertPins()
    = mapValues { (_, value) -> value.map { it.toCredential() } }

/**
 * The lockId argument is only a fallback: it is used when the response body carries no lockId of
 * its own.
 */
fun GetLockResponseBody.toLockData(lockId: String)
    = SmartLock().also {
        // The response's battery value is written to rssi, or -1.0 when absent.
        it.rssi                 = battery     ?: -1.0
        it.accessPolicy         = batteryWarningPopup?.toBatteryWarning()
        it.keyCredential        = batteryInfoData?.toBatteryInfo()
        it.autoLockEnabled      = calibrated  ?: false
        it.keyStore             = connectedBridge?.toBridge()
        it.lockSchedule         = connectedKeypad?.toKeypad()
        it.lastSyncTime         = created?.parseIsoDateTime()
        it.batteryLevel         = doorAjarTiming
        // sessionToken gets the text form of a FirmwareInfo built from the firmware map, and
        // extraProperties keeps the raw map. When firmware is null, sessionToken is null and
        // extraProperties is empty.
        it.sessionToken         = firmware?.let { versions -> FirmwareInfo(versions).toString() }
        it.extraProperties      = firmware ?: emptyMap()
        it.keyInfo              = geofenceLimits?.toGeofenceLimits()
        it.lockSettings         = hostLockInfo?.toHostLockInfo()
        it.statusInfo           = googleHomeInfo
        it.batteryInfo          = matterDeviceInfo
        it.model                = hostHardwareId
        it.productType          = homeKitSetupPayload
        it.houseId              = houseId
        it.houseName            = houseName
        it.schedules            = invitations?.toInvitations() ?: emptyList()
        @Suppress("KotlinConstantConditions")
        it.online               = isGalileo ?: false
        it.doorOpen             = isHomeKitEnabled ?: false
        it.paired               = isZWaveEnabled ?: false
        it.lockId               = this.lockId ?: lockId
        it.lockName             = lockName
        it.lockLog              = lockStatus?.toLockStatus()
        it.macAddress           = macAddress
        it.locationName         = messagingProtocol
        it.locationId           = messagingUrl
        it.hardwareInfo         = offlineKeys?.toOfflineKeys()
        it.timestamps           = parametersToSet ?: emptyMap()
        it.credentialsByType    = pins?.convertPins() ?: emptyMap()
        it.ownerEmail           = pubsubChannel
        it.secretKey            = remoteOperateSecret
        // Each rule's id is overwritten with its map key, so rule.id always matches the key it is
        // stored under.
        it.keyMap               = ruleHash?.map { (key, value) ->
            val rule = ScheduleRule.FACTORY.fromRuleData(value)
            rule.id = key

            key to rule
        }?.toMap() ?: emptyMap()
        it.accessToken          = serialNumber
        it.hardwareId           = sku
        it.isFavorite           = supportsEntryCodes ?: false
        it.firmwareVersion      = timezone
        it.retryCount           = type ?: -1
        it.createdAt            = updated?.parseIsoDateTime()
        it.users                = users?.toUsers()
  }

fun BridgeStatus.toBridgeStatusData()
    = BridgeStatusInfo(currentState, updatedAt?.parseIsoDateTime(), lastOnlineAt?.parseIsoDateTime(), lastOfflineAt?.parseIsoDateTime())

fun BatteryInfoData.toBatteryInfo()
    = BatteryInfo(level, warningState, infoUpdated?.parseIsoDateTime(), lastChanged?.parseIsoDateTime(), latestVoltage)

/**
 * The state is lower-cased before comparing, so "Low" and "LOW" both give LOW. Any other state, or
 * a null state, gives NONE.
 */
fun BatteryWarningPopupData.toBatteryWarning()
    = StatusInfo(
        state?.lowercase()?.let { msg -> if (msg == "low") StatusInfo.Severity.LOW else StatusInfo.Severity.NONE } ?: StatusInfo.Severity.NONE,
        title,
        message,
    )

fun GetBridgeResponseBody.toBridge()
    = BridgeInfo2(
        id,
        manufacturerId,
        deviceModel,
        operative,
        firmwareVersion,
        supportsHyperBridge,
        locks?.map { it.toBridgeLock() },
        status?.toBridgeStatusData(),
        appId,
        wifiMacAddress,
        bridgeAuthenticationToken,
        createdAt?.parseIsoDateTime(),
        updatedAt?.parseIsoDateTime(),
    )

fun BasicLockConnectionInformation.toBridgeLock()
    = BridgeLockConnection(id, lockId, lockMacAddress)

/**
 * Both a null scheduleType and the name of ScheduleMode.Always select Schedule2.getInstance(). Any
 * other type builds a Schedule2 from the start and end times.
 */
fun PinData.toCredential()
    : Credential {
        val credentialSchedule =
            when (scheduleType) {
                null, // TODO: What if there is no schedule at all?
                ScheduleMode.Always.name -> Schedule2.getInstance()
                else -> Schedule2(scheduleType, startDateTime, endDateTime, null)
            }

        // Missing fields default as follows: slot becomes -1, text fields become "", unverified
        // becomes true and hasRFID2FACode becomes false. The createdAt, updatedAt and loadedDate
        // values are passed on without parsing.
        return DeviceAccessCredential(slot ?: -1, credentialId, pin ?: "", type, lockId ?: "", userId ?: "", firstName ?: "", lastName ?: "", state,
                credentialSchedule, createdAt, updatedAt, loadedDate, unverified ?: true, hasRFID2FACode ?: false)
}

fun GeofenceLimitsData.toGeofenceLimits()
        = GeofenceLimits(iosLimits?.toGeofenceLimitsEntry())

/**
 * Missing integer limits become -1, but a missing gpsAccuracyMultiplier becomes 1f.
 */
fun GeofenceLimitsEntryData.toGeofenceLimitsEntry()
        = GeofenceLimitsEntry(debounceInterval ?: -1, gpsAccuracyMultiplier ?: 1f, maximumGeofence ?: -1, minimumGeofence ?: -1, minimumGpsAccuracyRequired ?: -1)

fun HostLockInfoData.toHostLockInfo()
        = HostLockInfo(productId, productTypeId, manufacturer, serialNumber)

fun InvitationData.toInvitation()
        = Invitation(invitationId, identifier, deviceId, deviceType, rule, type, dateCreated, callingUserId, name, createdAt?.parseIsoDateTime(), updatedAt?.parseIsoDateTime())

fun List<InvitationData>.toInvitations()
        = map { it.toInvitation() }

fun BasicKeypadInformation.toKeypad()
        = KeypadInformation(id, serialNumber, lockId, firmwareVersion, interpretedBatteryLevel, rawBatteryLevel)
        
/**
 * label keeps the raw dateTime string, while timestamp holds its parsed form.
 */
fun LockStatus.toLockStatus() =
    EventRecord().also {
        it.account      = status?.let { SmartLock.toLockState(it) }
        it.label        = dateTime
        it.timestamp    = dateTime?.parseIsoDateTime()
        it.enabled      = isLockStatusChanged ?: false
        it.archived     = valid ?: false
        it.description  = doorState
    }

/**
 * userId and slot are required and throw IllegalArgumentException when null. The key and both
 * timestamps may be null.
 */
fun OfflineKeyData.toOfflineKey(): OfflineKey
        = OfflineKey(userId ?: throw IllegalArgumentException("The offline key data has no user id"),
                     slot ?: throw IllegalArgumentException("The offline key data has no slot (User=${userId})"),
                     key,
                     created?.parseIsoDateTime(),
                     loaded?.parseIsoDateTime())

/**
 * Reads only these four keys and ignores any other key. An absent key yields an empty list. One
 * bad entry throws and aborts the whole conversion.
 */
fun Map<String, List<OfflineKeyData>>.toOfflineKeys()
        = OfflineKeys(this["created"]?.map { it.toOfflineKey() } ?: emptyList(),
                      this["loaded"]?.map { it.toOfflineKey() } ?: emptyList(),
                      this["deleted"]?.map { it.toOfflineKey() } ?: emptyList(),
                      this["createdhk"]?.map { it.toOfflineKey() } ?: emptyList())

fun BasicUserInformation.toUser(userId: String)
        = User().also {
            it.userId       = userId
            it.firstName    = firstName
            it.lastName     = lastName
            // Uses only the "original" image entry. A malformed URL string makes the URL
            // constructor throw MalformedURLException.
            it.imageUrl     = imageInfo?.get("original")?.url?.let { urlStr -> URL(urlStr) }
            it.role         = userType?.let { User.Role.fromType(it) }
            identifiers?.forEach { identifier ->
                identifier.split(":").let { tokens ->

                    if (tokens.count() != 2) {
                        // Each identifier must split on ":" into exactly two tokens. For example,
                        // "phone:555" sets phoneNumber to "555", while "email:a:b" has three
                        // tokens and is logged and skipped.
                        AppLogger2.info("ModelConversions", "The identifier, denoted be string '$identifier', has too many or too few tokens.  Skipping.")
                        // Leaves only the current identifier; the remaining identifiers are still
                        // processed.
                        return@forEach
                    }

                    // Prefixes other than phone and email are ignored without logging. A later
                    // identifier of the same kind overwrites an earlier one.
                    when(tokens[0]) {
                        "phone" -> it.phoneNumber   = tokens[1]
                        "email" -> it.email         = tokens[1]
                    }
                }
            }

            it.rules        = rules ?: emptyList()
        }

/**
 * The map key becomes the userId of each User. The result list follows the map's iteration order.
 */
fun Map<String, BasicUserInformation>.toUsers()
        = map { (userId, basicInfo) -> basicInfo.toUser(userId) }.toList()
