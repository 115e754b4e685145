/*
 * Answers the device layer's data requests for locks and keypads by calling the remote API and
 * turning its lock, keypad, house, credential and firmware records into SDK models. Lock and
 * keypad records become DeviceInfo through the private toDeviceInfo extensions at the end, which
 * device lookups, device lists and observed flows pass through. Capabilities are fetched once per
 * device under a per-device lock and then cached, and the current user id is cached per access
 * token. For locks a firmware update is first resolved through checkFirmwareUpdates; lock and
 * keypad images are then downloaded as bytes and wrapped in ByteArrayFirmwareImage. The OrNull
 * lookups usually log a failed request and return null instead of throwing.
 */
package unnamed

import androidx.collection.ArrayMap

import com.tallevo.ble.connection.TimeZoneOffsets
import com.tallevo.ble.connection.synchronizers.LockFirmwareUpdateInfoResponse
import com.tallevo.ble.supporting.OfflineKey
import com.tallevo.device.core.exception.DeviceNotFoundException
import com.tallevo.device.core.exception.UnsupportedDeviceTypeArgumentException
import com.tallevo.device.core.model.Capability
import com.tallevo.device.core.model.Chipset
import com.tallevo.device.core.model.ChipsetFirmwareVersion
import com.tallevo.device.core.model.DeviceId
import com.tallevo.device.core.model.DeviceType
import com.tallevo.device.core.model.FirmwareVersion
import com.tallevo.device.core.model.property.FirmwareVersions
import com.tallevo.foundation.exception.AugustException
import com.tallevo.foundation.model.UserId
import com.tallevo.model.credentials.Credential
import com.tallevo.network.model.keypad.KeypadKeysResponse

import java.time.ZoneId
import java.util.Collections

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.mapLatest

open class DefaultDeviceDataProvider : AbstractDeviceRequest() {
    /**
     * Both repositories are read from the shared config lazily, on first use, not when the
     * provider is built.
     */
    private val apiClient: HouseLockRepo by lazy { PelneTroAccessConfig.manager }
    private val credentialStore: CredentialsRepo by lazy { PelneTroAccessConfig.remoteService }

    private val lockCapabilityMapper = CapabilityMapper()
    private val keypadCapabilityMapper = KeypadCapabilityMapper()
    /**
     * Filled only by getDeviceCapabilitiesOrNull after a successful fetch; the shown code never
     * removes entries, so a device's capabilities stay fixed for the life of this provider.
     */
    private val deviceCapabilitiesCache = ArrayMap<DeviceId, CapabilitySet>()
    private val deviceLoader = KeyedMutex<DeviceId>()
    /**
     * Keyed by the raw access token, so a new token misses the cache and triggers one more
     * current-user request.
     */
    private val userIdByAccessToken = Collections.synchronizedMap(ArrayMap<String, UserId>())

    /**
     * Its value is the trigger for getDevices and observeDevice: the StateFlow emits its current
     * value to each new collector, so a collector fetches once at once and again for each later
     * distinct value.
     */
    private val updateTicker = MutableStateFlow(0L)

    val deviceUpdates: Flow<Long>
        get() = updateTicker

    val authSession: AccessTokenHolder
        get() = PelneTroAccessConfig.tokenStore

    /**
     * Throws IllegalStateException when there is no access token or the user record has no id; a
     * failed user request throws the wrapped exception and caches nothing.
     */
    open suspend fun getCurrentUserId(): UserId {
        val accessToken = authSession.getAccessToken() ?: error("Access token is null")
        return userIdByAccessToken.getOrPut(accessToken) {
            val user = apiClient.getCurrentUser().getOrThrow { e ->
                AugustException("Can't get current user", e)
            }
            UserId(user.userId ?: error("User id is null"))
        }
    }

    override suspend fun getDeviceCapabilitiesOrNull(
        deviceId: DeviceId
    ): CapabilitySet? = deviceLoader.lock(deviceId) {
        // A failed fetch is logged and gives null without being cached, so the next call tries the
        // API again.
        runCatching {
            deviceCapabilitiesCache[deviceId] ?: fetchDeviceCapabilities(deviceId)
                .also { deviceCapabilitiesCache[deviceId] = it }
        }
            .onFailure { log.infoWithThrowable(it, "Can't get device capabilities: $deviceId") }
            .getOrNull()
    }

    private suspend fun fetchDeviceCapabilities(deviceId: DeviceId): CapabilitySet {
        // Device types other than LOCK and KEYPAD get an empty capability set without any request.
        val capabilitySet: Set<Capability> = when (deviceId.type) {
            DeviceType.LOCK -> {
                val capabilities = apiClient.getDeviceCapabilities(
                    deviceType = "lock",
                    lockId = deviceId.id
                ).getOrThrow()
                lockCapabilityMapper.createCapabilities(capabilities.lock ?: error("Lock capabilities is null"))
            }

            DeviceType.KEYPAD -> {
                val capabilities = apiClient.getDeviceCapabilities(
                    deviceType = "keypad",
                    keypadId = deviceId.id
                ).getOrThrow()
                keypadCapabilityMapper.createCapabilities(capabilities.keypad ?: error("Keypad capabilities is null"))
            }

            else -> emptySet()
        }
        return CapabilitySet.of(capabilitySet)
    }

    override suspend fun getDeviceInfoOrNull(
        deviceId: DeviceId
    ): DeviceInfo? = when (deviceId.type) {
        // A failed request gives null, and so does a lock record missing its lock id or serial
        // number, because LockModel.toDeviceInfo returns null then.
        DeviceType.LOCK -> apiClient.getLock(deviceId.id)
            .onFailure { log.infoWithThrowable(it, "Can't get lock info") }
            .getOrNull()
            ?.toDeviceInfo()

        DeviceType.KEYPAD -> {
            // Null only when no house lists this keypad; a failed houses request still throws from
            // getKeypadInfo.
            val keypadInfo = getKeypadInfo(deviceId) ?: return null
            keypadInfo.toDeviceInfo()
        }

        else -> throw IllegalArgumentException("Unsupported device type: $deviceId")
    }

    override suspend fun getDeviceOfflineKeysOrNull(deviceId: DeviceId): OfflineKeyChanges? {
        checkDeviceType(deviceId, DeviceType.LOCK)

        // The return inside onSuccess leaves the whole method with the key changes, so the null
        // below is reached only on failure.
        apiClient.getLock(deviceId.id)
            .toResult()
            .onSuccess { return OfflineKeyChanges(
                created = it.hardwareInfo?.created.orEmpty().map(DefaultDeviceDataProvider::OfflineKeyAdapter),
                deleted = it.hardwareInfo?.deleted.orEmpty().map(DefaultDeviceDataProvider::OfflineKeyAdapter)
            ) }
            .onFailure { log.warnWithThrowable(it, "Can't get device offline keys") }

        return null
    }

    class OfflineKeyAdapter(
        val keyInfo: OfflineKey
    ) : UserKeyHolder {
        /**
         * The key's slot is exposed as the holder's version.
         */
        override val version = keyInfo.slot
        override val keyBytes = keyInfo.key?.let(HexUtils::hexToBytes)
        override val userId = keyInfo.userId

        /**
         * Prints the key as hex, converted back from the parsed bytes.
         */
        override fun toString() = "OfflineKey(slot=$version, handshakeKey=${keyBytes?.let(HexUtils::toHex)})"
    }

    override suspend fun getDeviceAuthData(deviceId: DeviceId): DeviceAuthData {
        val deviceInfo = when (deviceId.type) {
            DeviceType.LOCK -> getLockInfoResponse(deviceId)
            DeviceType.KEYPAD -> getKeypad(deviceId)
            else -> throw IllegalArgumentException("Unsupported device type: $deviceId")
        }

        // Keypads always authenticate as Admin with the client handshake key from the keypad keys
        // request; they have no slot and no pending key changes.
        if (deviceInfo is KeypadInformation) {
            val keys: KeypadKeysResponse = apiClient.getKeypadKeys(deviceInfo.id, deviceInfo.lockId).getOrThrow()
            return DeviceAuthData(
                userAccessLevel = AccessLevel3.Admin,
                handshakeKey = keys.clientHandshakeKey?.let(HexUtils::hexToBytes)
                    ?: error("clientHandshakeKey is null"),
                slot = null,
                hasKeysToUpdate = null
            )
        }

        deviceInfo as LockModel

        // A lock with a null or empty user list throws before any key is read.
        val users = deviceInfo.users?.takeIf { it.isNotEmpty() } ?: throw Exception("There is no users")

        val offlineKeys = deviceInfo.hardwareInfo
        val offlineKey = offlineKeys?.loaded?.firstOrNull()
        // True when the hardware info lists any created or deleted offline key, whichever branch
        // builds the result.
        val hasKeysToUpdate = offlineKeys != null && (
            offlineKeys.created.isNotEmpty() || offlineKeys.deleted.isNotEmpty()
        )

        // Only the first loaded offline key is used; its owner must be among the lock's users or
        // an exception is thrown.
        if (offlineKey != null) {
            val user = users.find { it.userId == offlineKey.userId } ?: throw Exception("Unknown user")
            val role = user.role
            // Without a role the access level is derived from all users below
            if (role != null) {
                val deviceAuthData = DeviceAuthData(
                    userAccessLevel = role.toAccessLevel(),
                    handshakeKey = offlineKey.key?.let(HexUtils::hexToBytes) ?: error("key is null"),
                    slot = offlineKey.slot,
                    hasKeysToUpdate = hasKeysToUpdate
                )

                return deviceAuthData
            }
        }

        // Reached when there is no loaded key or its owner has no role: the users' roles are
        // mapped to access levels, users with no role are dropped, and highestAccessLevel picks
        // one; if no user has a role it throws. This result carries no handshake key or slot.
        return DeviceAuthData(
            userAccessLevel = highestAccessLevel(users.mapNotNull { it.role?.toAccessLevel() }) ?: throw AugustException(
                "Can't determine user access level"
            ),
            handshakeKey = null,
            slot = null,
            hasKeysToUpdate = hasKeysToUpdate
        )
    }

    override suspend fun getAllDevices(): List<DeviceInfo> {
        return apiClient.getLocks()
            .onFailure { log.infoWithThrowable(it, "Can't get locks") }
            .getOrNull()
            .orEmpty()
            .flatMap { lock ->
                listOfNotNull(
                    lock.toDeviceInfo(),
                    lock.lockSchedule?.toDeviceInfo()
                )
            }
    }

    /**
     * mapLatest cancels a device fetch still running when a new tick arrives and starts over.
     */
    override fun getDevices(): Flow<List<DeviceInfo>> =
        deviceUpdates.mapLatest { getAllDevices() }

    override fun observeDevice(deviceId: DeviceId): Flow<DeviceInfo?> =
        deviceUpdates.mapLatest { getDeviceInfoOrNull(deviceId) }

    suspend fun getKeypad(deviceId: DeviceId): KeypadInformation {
        return getKeypadInfo(deviceId) ?: throw DeviceNotFoundException("Device $deviceId not found")
    }

    /**
     * Any failure, whatever its cause, is reported as DeviceNotFoundException.
     */
    open suspend fun getLockInfoResponse(deviceId: DeviceId): LockModel {
        return apiClient.getLock(deviceId.id)
            .getOrThrow { e -> DeviceNotFoundException("Device $deviceId not found") }
    }

    /**
     * Scans every house and every lock in it for a keypad whose id equals the device id and
     * returns the first match, or null if none matches.
     */
    open suspend fun getKeypadInfo(deviceId: DeviceId): KeypadInformation? {
        return apiClient.getHouses().getOrThrow { e -> Exception("Can't get houses", e) }
            .firstNotNullOfOrNull { houses ->
                houses.locks.orEmpty().firstNotNullOfOrNull { lock ->
                    lock?.lockSchedule?.takeIf { it.id == deviceId.id }
                }
            }
    }

    override suspend fun checkFirmwareUpdates(
        deviceId: DeviceId,
        currentVersions: Map<Chipset, FirmwareVersion>
    ): List<FirmwareUpdateInfo> {
        checkDeviceType(deviceId, DeviceType.LOCK)

        // An empty version map returns an empty list without calling the API.
        if (currentVersions.isEmpty()) return emptyList()

        // Turns the versions into chipset id to version value, the form the update request takes;
        // a map with one chipset gives a one-entry query.
        val iceVersion = currentVersions.entries.associate { (chip, version) -> chip.id to version.value }
        val response: LockFirmwareUpdateInfoResponse =
            apiClient.getLockFirmwareUpdateInfo(deviceId.id, iceVersion)
                .getOrThrow { AugustException("Can't get firmware updates", it) }
        // A response without update info throws rather than meaning no update.
        val updateInfo = response.updateInfo
            ?: throw AugustException("There is no firmware update info for $iceVersion")
        return updateInfo.map {
            val chipset = Chipset.decode(it.chip)
            // getValue throws NoSuchElementException if the response names a chipset that was not
            // in currentVersions.
            val currentVersion = currentVersions.getValue(chipset)
            FirmwareUpdateInfo(chipset, currentVersion, it.version)
        }
    }

    final override suspend fun getFirmwareUpdateImage(
        deviceId: DeviceId,
        currentVersion: FirmwareVersion,
        chipset: Chipset?
    ): FirmwareUpdateImage {
        val stream = when (deviceId.type) {
            DeviceType.LOCK -> getLockFirmwareImage(deviceId, currentVersion, chipset)
            DeviceType.KEYPAD -> getKeypadFirmwareImage(deviceId, currentVersion)
            else -> throw UnsupportedDeviceTypeArgumentException(deviceId)
        }
        // Null when the device has no Chipsets capability, and then only a null chipset counts as
        // the master.
        val primaryChipset =
            getDeviceCapabilities(deviceId).findCapability(Capability.Chipsets::class.java)?.primary
        // A null chipset or the primary one marks a master update; only then does the image carry
        // currentVersion as its expected version, otherwise null.
        val needUpdateMasterChipset = chipset == null || chipset == primaryChipset
        return ByteArrayFirmwareImage(
            version = currentVersion,
            expectedVersion = currentVersion.takeIf { needUpdateMasterChipset },
            needUpdateMasterChipset = needUpdateMasterChipset,
            bytes = stream,
            size = stream.size
        )
    }

    private suspend fun getLockFirmwareImage(
        deviceId: DeviceId,
        currentVersion: FirmwareVersion,
        chipset: Chipset?
    ): ByteArray {
        // Falls back to the chipset at index 1 if none was passed
        val chip = chipset ?: getChipsetOrThrow(deviceId, 1)

        // Asks for updates for this one chipset; singleOrNull then throws unless exactly one
        // update comes back.
        val updatesMap = buildMap<Chipset, FirmwareVersion> { put(chip, currentVersion) }
        val updateInfo = checkFirmwareUpdates(deviceId, updatesMap).singleOrNull()
            ?: throw AugustException("There is no firmware update")

        return apiClient.getLockFirmwareUpdate(deviceId.id, updateInfo.chipset.id, updateInfo.updateVersion)
            .getOrThrow { AugustException("Can't get firmware image", it) }
            .bytes()
    }

    private suspend fun getKeypadFirmwareImage(
        deviceId: DeviceId,
        currentVersion: FirmwareVersion
    ): ByteArray {
        val deviceInfo = getDeviceInfo(deviceId)
        // The keypad image is requested with the id from the keypad's device info and its current
        // version's value.
        return apiClient.getKeypadFirmwareUpdate(deviceInfo.id.id, currentVersion.value)
            .getOrThrow { AugustException("Can't get firmware image", it) }
            .bytes()
    }

    @Suppress("UNCHECKED_CAST")
    override suspend fun <T : DeviceOperationSecret> getDeviceOperationSecret(
        deviceId: DeviceId,
        type: DeviceOperationSecret.Operation<T>
    ): T {
        // Each branch builds the secret class that matches its operation, which makes the
        // unchecked cast to T hold for these two cases.
        return when (type) {
            DeviceOperationSecret.Operation.BridgeOperation -> {
                val deviceInfo = getDeviceInfo(deviceId)
                // Set by LockModel.toDeviceInfo from the record's secretKey; a device without it
                // fails in getOrThrow.
                val remoteSecret: RemoteOperationSecret =
                    deviceInfo.properties.requireProperty(RemoteOperationSecret::class.java).getOrThrow()
                DeviceOperationSecret.Code(remoteSecret.key) as T
            }

            DeviceOperationSecret.Operation.MatterLockUnlock -> {
                val credentials = credentialStore.getCredentials(deviceId.id, Credential.Type.Pin)
                    .getOrThrow { e -> AugustException("Can't get credentials", e) }
                val userId = getCurrentUserId()
                // Takes the current user's PIN among the loaded PIN credentials and returns its
                // bytes; no loaded state or no PIN for this user throws IllegalStateException.
                DeviceOperationSecret.Key(credentials[Credential.CredentialState.LOADED]?.find {
                    it.userId == userId.id
                }?.pin?.toByteArray() ?: error("$type PIN not found")) as T
            }

            else -> throw IllegalArgumentException("Unsupported operation secret type: $type")
        }
    }

    open suspend fun getDeviceTimeZone(deviceId: DeviceId): ZoneId {
        val deviceInfo = getDeviceInfo(deviceId)
        // Devices with no time zone in their info fall back to the system default zone of the
        // phone.
        val zoneId = deviceInfo.getZoneId() ?: ZoneId.systemDefault()
        return zoneId
    }

    /**
     * Copies the offsets field by field: the initial offset, then two pairs of transition time and
     * offset after it.
     */
    fun TimeZoneOffsets.toTimeZoneInfo() = TimeZoneInfo(
        timeZoneOffsetInitial,
        transitionTime1,
        timeZoneOffsetTransition1,
        transitionTime2,
        timeZoneOffsetTransition2
    )

    override suspend fun getDeviceTimeZoneOffsetsOrNull(deviceId: DeviceId): TimeZoneInfo? {
        checkDeviceType(deviceId, DeviceType.LOCK)

        // A failed lookup of the zone is logged and gives null before any update request is sent.
        val zoneId = runCatching { getDeviceTimeZone(deviceId).id }.getOrElse {
            log.infoWithThrowable(it, "Can't get device time zone id")
            return null
        }
        // Sends the zone id to the API and returns the offsets from its response, or null when the
        // update fails.
        return apiClient.updateTimeZone(deviceId.id, zoneId)
            .onFailure { log.warnWithThrowable(it, "Can't update device time zone") }
            .getOrNull()
            ?.toTimeZoneInfo()
    }

    suspend fun getChipsetOrThrow(deviceId: DeviceId, chipsetIndex: Int): Chipset {
        val capabilities = getDeviceCapabilities(deviceId)
        // Throws when the device has no Chipsets capability, and throws IllegalArgumentException
        // when that capability's all has no chipset at the index.
        return capabilities.getCapability(Capability.Chipsets::class.java).getOrThrow().all[chipsetIndex]
            ?: throw IllegalArgumentException("There is no chipset with index $chipsetIndex")
    }

    companion object {
        private val log = AugustLogging.getLogger("DefaultDeviceDataProvider")
    }
}

/**
 * The API's keypad record as the SDK's KeypadInfo, as KeypadData.toDeviceInfo() builds it from the
 * app's keypad data: the serial number is the keypad's device id, the lock is its parent, and the
 * one firmware version is filed under Chipset.UNKNOWN. The record has no MAC address or creation
 * time.
 */
private fun KeypadInformation.toDeviceInfo(): KeypadInfo = KeypadInfo(
    id = DeviceId.forKeypad(serialNumber),
    serialNumber = serialNumber,
    udid = id,
    mac = null,
    createdAt = null,
    parentId = DeviceId.forLock(lockId),
    properties = DeviceProperties.of(
        buildList<PropertyKeyProvider> {
            // A keypad with no firmware version gets no FirmwareVersions property; a version
            // string is parsed with FirmwareVersion.parse.
            firmwareVersion?.let {
                add(FirmwareVersions(ChipsetFirmwareVersion(Chipset.UNKNOWN, FirmwareVersion.parse(it))))
            }
        }
    ),
)

/**
 * The API's lock record (HouseLockRepo's LockModel, as GetLockResponseBody.toLockData fills it) as
 * the SDK's LockInfo, as LockData.toDeviceInfo builds it from the app's lock data. toLockData keeps
 * several values under other field names: the serial number in accessToken, the creation time in
 * lastSyncTime, the time zone in firmwareVersion, the firmware versions (chipset id -> version) in
 * extraProperties, the remote-operate secret in secretKey, the parameters to set in timestamps, the
 * Matter device info in batteryInfo, the lock type in retryCount; the paired devices are its
 * connected keypad (lockSchedule) and bridge (keyStore). A record without a lock id or serial
 * number gives no LockInfo.
 */
private fun LockModel.toDeviceInfo(): LockInfo? {
    // Either id missing makes the whole record give no LockInfo, which getAllDevices then skips.
    val udid = lockId ?: return null
    val serial = accessToken ?: return null
    return LockInfo(
        id = DeviceId.forLock(udid),
        serialNumber = serial,
        udid = udid,
        mac = macAddress?.let { com.tallevo.device.core.model.parseMacAddress(it) },
        name = lockName,
        createdAt = lastSyncTime?.let { java.time.Instant.ofEpochMilli(it.millis) } ?: java.time.Instant.MIN,
        timeZoneId = firmwareVersion?.let { runCatching { ZoneId.of(it) }.getOrNull() },
        pairedDeviceIds = listOfNotNull(
            lockSchedule?.let { DeviceId.forKeypad(it.serialNumber) },
            keyStore?.id?.let { DeviceId.forBridge(it) },
        ).toSet(),
        properties = DeviceProperties.of(
            buildList<PropertyKeyProvider> {
                // A version that does not parse keeps its chipset entry with
                // FirmwareVersion.unknown(); an empty map adds no FirmwareVersions property.
                if (extraProperties.isNotEmpty()) {
                    add(FirmwareVersions(extraProperties.map { (chipset, version) ->
                        ChipsetFirmwareVersion(Chipset.decode(chipset),
                            com.tallevo.device.core.model.parseFirmwareVersionOrNull(version) ?: FirmwareVersion.unknown())
                    }))
                }
                secretKey?.let { add(RemoteOperationSecret(it)) }
                // Only a non-empty parameter map is added as LockParametersToUpdate.
                if (timestamps.isNotEmpty()) add(LockParametersToUpdate(timestamps))
                batteryInfo?.let {
                    add(com.tallevo.device.core.model.property.BasicMatterInfo(it.uniqueId, it.vendorId, it.productId))
                }
                houseId?.let { add(HouseId(it)) }
            }
        ),
        subtype = retryCount.takeIf { it >= 0 },
    )
}
