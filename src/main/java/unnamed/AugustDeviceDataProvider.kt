/*
 * Supplies device data to the SDK layer: the signed-in user's devices, each device's info,
 * capabilities, auth data, offline keys, time zone offsets and operation secrets, drawn from the
 * lock, keypad and bridge repositories and the API. Device info comes from one cached StateFlow
 * per device, which reloads whenever that device's update stream fires and only while a user id is
 * known. getDevices re-derives the user's device list on lock-data updates and combines those
 * per-device flows. Capabilities and serial numbers are memoized in synchronized maps, and
 * capability fetches are serialized per device id.
 */
package unnamed

import androidx.annotation.GuardedBy
import androidx.collection.ArrayMap
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.UserState
import com.bradalia.luna.model.toDeviceInfo
import com.bradalia.luna.network.http.AugustAPIClient
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.requireValue
import com.tallevo.device.communication.model.CredentialType
import com.tallevo.device.core.exception.UnsupportedDeviceTypeArgumentException
import com.tallevo.device.core.model.DeviceId
import com.tallevo.device.core.model.DeviceType
import com.tallevo.foundation.exception.AugustException
import com.tallevo.foundation.model.UserId
import javax.inject.Provider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest
import com.bradalia.luna.model.capability.CapabilitiesInput
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext
import java.time.ZoneId
import java.util.Collections
import java.util.HashMap

/**
 * Provides device-related data:
 * - capabilities
 * - info
 * - auth data
 * - offline keys
 * - time zone offsets
 */
class AugustDeviceDataProvider(
    private val lockRepository: LockRepository,
    private val lockCapabilitiesRepository: LockCapabilitiesRepository,
    private val keypadRepository: KeypadRepository,
    private val keypadCapabilitiesRepository: KeypadCapabilitiesRepository,
    private val bridgeRepository: BridgeRepository,
    private val accessControlManagerProvider: Provider<AccessControlManager>,
    private val userStateProvider: UserStateProvider,
    private val apiClient: Provider<AugustAPIClientWrapper>,
    private val appSettings: AppSettingsRepository,
) : DefaultDeviceDataProvider() {

    /** A lock's offline key as the SDK's UserKeyHolder, as DefaultDeviceDataProvider.OfflineKeyAdapter adapts the API's: the slot is the key version. */
    private class OfflineKeyChange(val key: Lock.Key) : UserKeyHolder {
        override val version = key.slot
        override val userId: String = key.UserID
        /**
         * Null when the API key carries no hex string; otherwise it is parsed from hex.
         */
        override val keyBytes = key.key?.let(HexUtils::hexToBytes)
    }

    companion object {
        /**
         * Read once when the class loads; it gates the extra logging collector in
         * getOrCreateDeviceInfoFlow.
         */
        private val DEBUG_ENABLED = HttpLoggingConfig.isDebugBuild

        private val TAG_LOGGER = LunaLoggerFactory.getLogger("AugustDeviceDataProvider")

        private val LOGGER = TAG_LOGGER.wrap(false)
    }

    /**
     * Runs on Dispatchers.Default and hosts userIdFlow, every per-device StateFlow and the debug
     * logging collectors.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Default)

    private val lockCapabilitiesMapper = LockCapabilitiesMapper()

    private val keypadCapabilitiesMapper = KeypadCapabilitiesMapper()

    /**
     * Only successful fetches are stored, because getOrPut stores nothing when its lambda throws;
     * a failed device is fetched again on the next call.
     */
    private val capabilitiesCache: MutableMap<DeviceId, CapabilitySet> =
        Collections.synchronizedMap(HashMap<DeviceId, CapabilitySet>())

    /**
     * Used only as a per-device lock around the capabilities cache lookup.
     */
    private val capabilitiesDeduplicator: KeyedMutex<DeviceId> = KeyedMutex()

    /**
     * Entries are added only for non-null serials and are never removed here.
     */
    private val serialNumberCache: MutableMap<DeviceId, String> =
        Collections.synchronizedMap(ArrayMap<DeviceId, String>())

    /**
     * Guarded by synchronizing on the map itself; one StateFlow per device is reused by every
     * caller, so all observers share a single upstream load.
     */
    @GuardedBy("itself")
    private val deviceInfoFlowCache = HashMap<DeviceId, StateFlow<DeviceInfoState>>()

    /**
     * Starts eagerly with null, so device info flows fetch nothing until a user state with an id
     * arrives.
     */
    private val userIdFlow: StateFlow<UserId?> = userStateProvider.getUserStateFlow()
        .map { userState -> userState?.userId }
        .stateIn(coroutineScope, SharingStarted.Eagerly, null)

    /**
     * Resolves the provider on every access instead of holding one instance.
     */
    private val accessControlManager: AccessControlManager
        get() = accessControlManagerProvider.get()

    /**
     * Reads the id from app settings rather than from the user state flow, and throws
     * AugustException when none is stored.
     */
    override suspend fun getCurrentUserId(): UserId = withContext(Dispatchers.Default) {
        val userId = appSettings.get(PreferenceKeys.currentUserId)
            ?: throw AugustException("Current user id is null")
        UserId(userId)
    }

    /**
     * Each lock-data update re-derives the id list from the latest user state; the
     * distinctUntilChanged that follows drops identical lists, so an unchanged list such as [lock
     * A, bridge B] does not resubscribe the per-device flows.
     */
    override fun getDevices(): Flow<List<DeviceInfo>> = userStateProvider.getUserStateFlow()
        .combine(lockRepository.observeUpdates(null, LockRepository.UpdateType.LOCK_DATA)) { userState, _ -> userState }
        .map { userState -> userState?.deviceIds().orEmpty() }
        .distinctUntilChanged()
        .flatMapLatest { deviceIds ->
            if (deviceIds.isEmpty()) {
                // Emitted explicitly because combine over an empty list of flows emits nothing, so
                // subscribers would otherwise never get a value.
                flowOf(emptyList<DeviceInfo>())
            } else {
                // combine waits until every device flow has emitted once; observeDevice hides
                // loading states, so the list appears after each device's first fetch, with
                // unknown devices (null info) dropped.
                combine(deviceIds.map { deviceId -> observeDevice(deviceId) }) { devices ->
                    devices.filterNotNull()
                }
            }
        }
        .distinctUntilChanged()

    /**
     * Locks only; falls back to the system zone when the device has none, and returns null after
     * logging when the update call fails.
     */
    override suspend fun getDeviceTimeZoneOffsetsOrNull(deviceId: DeviceId): TimeZoneInfo? {
        checkDeviceType(deviceId, DeviceType.LOCK)

        val deviceTimeZone = getDeviceInfo(deviceId).getZoneId() ?: ZoneId.systemDefault()

        return runCatching {
            PelneTroAccessConfig.manager.updateTimeZone(deviceId.id, deviceTimeZone.id)
                .toResult().value
        }.fold(
            onSuccess = { offsets -> offsets.toTimeZoneInfo() },
            onFailure = { error ->
                TAG_LOGGER.warnWithThrowable(error, "Can't get device time zone offsets")
                null
            }
        )
    }

    /**
     * Hides loading states, and distinctUntilChanged keeps a reload that yields equal info from
     * re-emitting.
     */
    override fun observeDevice(deviceId: DeviceId): Flow<DeviceInfo?> {
        return getOrCreateDeviceInfoFlow(deviceId)
            .filter { deviceInfoState -> !deviceInfoState.isLoading }
            .map { deviceInfoState -> deviceInfoState.deviceInfo }
            .distinctUntilChanged()
    }

    /**
     * A failed fetch is logged and yields null, and the next call retries it.
     */
    override suspend fun getDeviceCapabilitiesOrNull(deviceId: DeviceId): CapabilitySet? {
        // Only one fetch per device at a time; later callers get the cached value
        return capabilitiesDeduplicator.lock(deviceId) {
            runCatching {
                capabilitiesCache.getOrPut(deviceId) { fetchDeviceCapabilities(deviceId) }
            }.onFailure {
                TAG_LOGGER.infoWithThrowable(it, "Can't get device capabilities: $deviceId")
            }.getOrNull()
        }
    }

    /**
     * Suspends until every current device has finished its first load.
     */
    override suspend fun getAllDevices(): List<DeviceInfo> = getDevices().first()

    /**
     * Collecting here starts the shared flow if it is idle; it stops one second after its last
     * subscriber leaves.
     */
    override suspend fun getDeviceInfoOrNull(deviceId: DeviceId): DeviceInfo? {
        val deviceInfoFlow = getOrCreateDeviceInfoFlow(deviceId)
        // Skip the loading state to get the fetched device info
        return deviceInfoFlow.first { deviceInfoState ->
            !deviceInfoState.isLoading
        }.deviceInfo
    }

    /**
     * Each branch returns the secret type its operation declares, which the cast to T relies on.
     */
    @Suppress("UNCHECKED_CAST")
    override suspend fun <T : DeviceOperationSecret> getDeviceOperationSecret(
        deviceId: DeviceId,
        type: DeviceOperationSecret.Operation<T>
    ): T = when (type) {
        DeviceOperationSecret.Operation.MatterLockUnlock -> {
            checkDeviceType(deviceId, DeviceType.LOCK)

            // Asks for the current user's RemoteAccessPin; getOrThrow rethrows a failed response,
            // and missing credential data raises IllegalStateException.
            val response = accessControlManager.getCredential(
                deviceId,
                getCurrentUserId(),
                CredentialType.RemoteAccessPin
            )
            val credential = checkNotNull(response.getOrThrow()?.credential?.data) {
                "Credential data is null"
            }

            // Kotlin's toByteArray encodes the string as UTF-8.
            DeviceOperationSecret.Key(credential.toByteArray())
        }
        else -> super.getDeviceOperationSecret(deviceId, type)
    } as T

    /**
     * Locks only, and the result is read fresh from the API; Rx retry(3) resubscribes up to three
     * times, so there are at most four attempts before null is returned.
     */
    override suspend fun getDeviceOfflineKeysOrNull(deviceId: DeviceId): OfflineKeyChanges? {
        checkDeviceType(deviceId, DeviceType.LOCK)

        return runCatching {
            val lock = AugustAPIClient.getLock(deviceId.id).retry(3).await()
            val addedOfflineKeys = lock.createdKeys.map { OfflineKeyChange(it) }
            val deletedOfflineKeys = lock.deletedKeys.map { OfflineKeyChange(it) }
            OfflineKeyChanges(addedOfflineKeys, deletedOfflineKeys)
        }.onFailure { error ->
            TAG_LOGGER.infoWithThrowable(error, "Can't get device offline keys")
        }.getOrNull()
    }

    override suspend fun getDeviceAuthData(deviceId: DeviceId): DeviceAuthData {
        return when (deviceId.type) {
            DeviceType.LOCK -> {
                val userId = getCurrentUserId()
                val lockData = lockRepository.getLock(deviceId)

                when {
                    // Owners are checked before guests, so a user in both lists gets Admin. An
                    // owner needs a "loaded" offline key, otherwise the default auth data is used.
                    // For example, keys [loaded slot 1, created slot 2] give slot 1 with
                    // hasKeysToUpdate true.
                    userId.id in lockData.ownerIDs  -> {
                        val loadedOfflineKey = lockData.offlineKeys.find {
                            it.type == "loaded"
                        } ?: return super.getDeviceAuthData(deviceId)
                        val hasKeysToUpdate = lockData.offlineKeys.any {
                            it.type == "created" || it.type == "deleted"
                        }
                        DeviceAuthData(
                            userAccessLevel = AccessLevel3.Admin,
                            handshakeKey = Lock.Key.handshakeKey(loadedOfflineKey.key),
                            slot = loadedOfflineKey.slot,
                            hasKeysToUpdate = hasKeysToUpdate
                        )
                    }
                    // Guests get no handshake key or slot.
                    userId.id in lockData.guestIDs -> {
                        DeviceAuthData(
                            userAccessLevel = AccessLevel3.Guest,
                            handshakeKey = null,
                            slot = null,
                            hasKeysToUpdate = null
                        )
                    }
                    else -> throw AugustException("Can't determine the user access level")
                }
            }
            // A keypad authenticates through its lock: the lock id and keypad id select the
            // handshake key on the API.
            DeviceType.KEYPAD -> {
                val keypadData = keypadRepository.getKeypad(deviceId)
                val lockDeviceId = DeviceId.forLock(keypadData.lockID)
                getKeypadAuthData(
                    lockId = lockDeviceId,
                    keypadId = keypadData.keypadID
                )
            }
            else -> throw IllegalArgumentException("Unsupported device type: $deviceId")
        }
    }

    /**
     * The Unit sent on start triggers a load before any update arrives, and a user change restarts
     * the device stream. transformLatest cancels an in-flight fetch when a newer update comes in.
     */
    private fun createDeviceInfoFlow(deviceId: DeviceId): Flow<DeviceInfoState> =
        userIdFlow
            .flatMapLatest { userId ->
                if (userId != null) {
                    getDeviceFlow(deviceId)
                        .onStart { emit(Unit) }
                } else {
                    emptyFlow<Any?>()
                }
            }
            .transformLatest {
                // Every device update reloads the device info, starting from the empty state
                emit(DeviceInfoState.empty())
                emit(DeviceInfoState.of(fetchDeviceInfoOrNull(deviceId)))
            }

    /**
     * Returns null when the repository lacks the device. Lock info carries capabilities, which are
     * null if they fail, and the paired bridge and keypad ids, where setOfNotNull drops absent
     * ones.
     */
    private suspend fun fetchDeviceInfoOrNull(deviceId: DeviceId): DeviceInfo? {
        LOGGER.verbose { "Fetching device info for $deviceId..." }

        return when (deviceId.type) {
            DeviceType.LOCK -> {
                val lockData = lockRepository.getLockData(deviceId) ?: return null
                val capabilitySet = getDeviceCapabilitiesOrNull(deviceId)

                lockData.toDeviceInfo(
                    capabilities = capabilitySet,
                    pairedDeviceIds = setOfNotNull(
                        getBridgeDeviceId(deviceId),
                        keypadRepository.getKeypadDeviceIdByUdid(lockData.keypadID)
                    )
                )
            }
            DeviceType.KEYPAD -> {
                val keypadData = keypadRepository.getKeypadOrNull(deviceId) ?: return null

                keypadData.toDeviceInfo()
            }
            DeviceType.BRIDGE -> {
                val bridge = bridgeRepository.getBridgeById(deviceId.id) ?: return null

                bridge.toDeviceInfo()
            }
            else -> {
                throw UnsupportedDeviceTypeArgumentException(deviceId)
            }
        }
    }

    /**
     * A cold flow that emits once per collection: null for non-locks or unknown locks.
     */
    fun observeDataStreamChannel(deviceId: DeviceId): Flow<ChannelConfig?> {
        return flow {
            val channel = getDataStreamChannelOrNull(deviceId)

            emit(channel)
        }
    }

    private suspend fun getDataStreamChannelOrNull(deviceId: DeviceId): ChannelConfig? {
        return when (deviceId.type) {
            DeviceType.LOCK -> {
                val lockData = lockRepository.getLockData(deviceId) ?: return null

                PubSubChannelInfo(lockData)
            }
            else -> {
                null
            }
        }
    }

    /**
     * getOrPut runs under the map's lock, so concurrent callers get the same StateFlow. With
     * replayExpirationMillis 0, the value resets to the initial state as soon as sharing stops, so
     * a later subscriber sees a fresh load rather than stale info.
     */
    private fun getOrCreateDeviceInfoFlow(deviceId: DeviceId): StateFlow<DeviceInfoState> {
        synchronized(deviceInfoFlowCache) {
            return deviceInfoFlowCache.getOrPut(deviceId) {
                val flow = createDeviceInfoFlow(deviceId)
                    .stateIn(
                        scope = coroutineScope,
                        started = SharingStarted.WhileSubscribed(
                            stopTimeoutMillis = 1_000,
                            replayExpirationMillis = 0
                        ),
                        initialValue = DeviceInfoState.empty()
                    )

                // In debug builds this collector counts as a subscriber, so the shared flow stays
                // active for as long as coroutineScope runs.
                if (DEBUG_ENABLED) {
                    flow.filter { deviceInfoState -> !deviceInfoState.isLoading }
                        .map { deviceInfoState -> deviceInfoState.deviceInfo }
                        .distinctUntilChanged()
                        .onEach { TAG_LOGGER.verbose("Device info updated for $deviceId") }
                        .launchIn(coroutineScope)
                }

                flow
            }
        }
    }

    suspend fun getDeviceSerialNumber(deviceId: DeviceId): String {
        // error throws IllegalStateException when no serial is known.
        return getDeviceSerialNumberOrNull(deviceId) ?: error("Device serial number is null")
    }

    /**
     * Checks the cache, then the device info; a null serial is not cached, so later calls look it
     * up again.
     */
    suspend fun getDeviceSerialNumberOrNull(deviceId: DeviceId): String? {
        return serialNumberCache[deviceId]
            ?: getDeviceInfoOrNull(deviceId)?.serialNumber?.also {
                serialNumberCache[deviceId] = it
            }
    }

    private suspend fun getKeypadAuthData(
        lockId: DeviceId,
        keypadId: String
    ): DeviceAuthData {
        val keysResponse =  apiClient.get()
            .getKeypadHandshakeKey(lockId.id, keypadId)

        // A failed request is rethrown as AugustException with the original cause, and a success
        // with a null value fails checkNotNull.
        if (keysResponse is Result.Failure) {
            throw AugustException(
                "Can't retrieve keypad handshake key",
                keysResponse.exception
            )
        }

        val keys = checkNotNull((keysResponse as Result.Success).value)

        // Keypad auth is always Admin with no slot or pending-key flag.
        return DeviceAuthData(
            userAccessLevel = AccessLevel3.Admin,
            handshakeKey = Lock.Key.handshakeKey(keys.clientHandshakeKey),
            slot = null,
            hasKeysToUpdate = null
        )
    }

    /**
     * A signed-in user's devices as the app keeps them: each lock, the bridge it uses and its keypad
     * (by serial); none when nobody is signed in.
     */
    private fun UserState.deviceIds(): List<DeviceId> {
        // Each lock yields its own id plus its bridge and keypad ids when present. For example,
        // lock L with bridge B and keypad serial K gives [lock L, bridge B, keypad K], and a bare
        // lock gives only [lock L].
        if (userId == null) return emptyList()
        return lockRepository.getAllLocks().flatMap { lock ->
            val lockDeviceId = DeviceId.forLock(lock.getID())
            listOfNotNull(lockDeviceId, getBridgeDeviceId(lockDeviceId), lock.keypad?.serial?.let(DeviceId::forKeypad))
        }
    }

    /**
     * Non-lock ids, and locks without a bridge, give null.
     */
    private fun getBridgeDeviceId(lockDeviceId: DeviceId): DeviceId? {
        return when (lockDeviceId.type) {
            DeviceType.LOCK -> bridgeRepository.getBridgeByLockId(lockDeviceId.id)
            else             -> null
        }?.let { DeviceId.forBridge(it.id) }
    }

    /**
     * Runs on Dispatchers.Default. Unsupported types throw, and getDeviceCapabilitiesOrNull turns
     * that into null.
     */
    private suspend fun fetchDeviceCapabilities(deviceId: DeviceId): CapabilitySet =
        withContext(Dispatchers.Default) {
            when (deviceId.type) {
                DeviceType.LOCK -> {
                    val lockCapabilities = lockCapabilitiesRepository.fetch(
                        CapabilitiesInput(deviceID = deviceId.id)
                    ).await()
                    CapabilitySet.of(lockCapabilitiesMapper.buildCapabilities(lockCapabilities))
                }
                DeviceType.KEYPAD -> {
                    val keypadCapabilities =
                        keypadCapabilitiesRepository.getKeypadCapabilities(
                            keypadSerialNumber = deviceId.id
                        ).requireValue

                    CapabilitySet.of(keypadCapabilitiesMapper.toCapabilities(keypadCapabilities))
                }
                else -> {
                    throw UnsupportedDeviceTypeArgumentException(deviceId)
                }
            }
        }

    /**
     * Picks the update stream whose emissions reload a device's info: lock-data updates for locks,
     * full updates keyed by the keypad id for keypads, and bridge events for bridges.
     */
    private fun getDeviceFlow(deviceId: DeviceId): Flow<Any?> = when (deviceId.type) {
        DeviceType.LOCK -> lockRepository.observeUpdates(deviceId, LockRepository.UpdateType.LOCK_DATA)
        DeviceType.KEYPAD -> lockRepository.observeUpdates(deviceId, LockRepository.UpdateType.FULL)
        DeviceType.BRIDGE -> bridgeRepository.observeUpdateEvents(deviceId)
        else -> throw UnsupportedDeviceTypeArgumentException(deviceId)
    }
}
