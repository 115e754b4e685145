package unnamed

import android.content.Context
import android.os.Build
import android.os.SystemClock
import androidx.activity.result.ActivityResultCaller
import kotlin.Result
import androidx.annotation.ChecksSdkIntAtLeast
import androidx.annotation.GuardedBy
import com.tallevo.device.core.model.MatterUniqueId
import com.google.home.Home
import com.google.home.HomeClient
import com.google.home.HomeConfig
import com.google.home.HomeDevice
import com.google.home.HomeException
import com.google.home.matter.standard.RootNodeDevice
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.util.Collections
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Provides Google Home devices for the certain home.
 */
@OptIn(ExperimentalCoroutinesApi::class)
class GoogleHomeClient(context: Context, appStateProvider: AppStateProvider) {

    private val client: HomeClient = Home.getClient(
            context,
            HomeConfig(
                    coroutineContext = Dispatchers.IO,
                    factoryRegistry = createFactoryRegistry(),
            ),
    )

    /**
     * Scope for the stateIn and shareIn calls below, so the shared upstream collection of
     * permissions and devices runs on Dispatchers.Default, apart from any collector's context.
     */
    private val scope = CoroutineScope(Dispatchers.Default)
    /**
     * Serializes calls to collectMatterData, so a pass started by the devices flow and one started
     * by observeDevice's retry loop never read device traits at the same time.
     */
    private val mutex = Mutex()

    /**
     * Permissions are queried only while the app is both active and logged in. The null initial
     * value is hidden by permissionsStateFlow(). WhileSubscribed(10000, 0) keeps the upstream for
     * 10 s after the last subscriber leaves. Once it stops, the cached value is reset to null at
     * once.
     */
    private val permissionsStateFlow: StateFlow<PermissionsState?> = if (isMatterSupported()) {
        appStateProvider.appStateFlow
                .map { appState -> appState.isActive && appState.isLoggedIn }
                .distinctUntilChanged()
                .flatMapLatest { isActive ->
                    if (isActive) {
                        // dropWhile removes only the leading uninitialized states. The first state
                        // forwarded is therefore an initialized one. An uninitialized state
                        // reported later would still pass through.
                        client.hasPermissions()
                                .dropWhile { it == com.google.home.PermissionsState.PERMISSIONS_STATE_UNINITIALIZED }
                                .map { it.toPermissionsState() }
                    } else {
                        // An inactive or logged-out app is reported as UNINITIALIZED.
                        // getPermissionsState waits past this value.
                        flowOf(PermissionsState.UNINITIALIZED)
                    }
                }
                .distinctUntilChanged()
                .onEach { permissionsState -> logger.debug("Google Home permissions: $permissionsState") }
                .onCompletion { logger.debug("Google Home permissions: UNINITIALIZED / no subscribers") }
                .stateIn(scope, SharingStarted.WhileSubscribed(10000L, 0L), null)
    } else {
        // Below O_MR1 the state stays UNAVAILABLE for good. The devices flow then emits only empty
        // sets, because only GRANTED queries devices.
        MutableStateFlow(PermissionsState.UNAVAILABLE)
    }

    /**
     * Each device set passes through collectMatterData before subscribers get it. So the cache
     * that observeDevice reads already holds this set's data, except for ignored devices. The flow
     * keeps one replayed set and stops 3 s after the last subscriber leaves. On stop, the replay
     * is dropped at once.
     */
    private val devicesFlow: SharedFlow<Set<HomeDevice>> = permissionsStateFlow()
            .flatMapLatest { permissionsState ->
                if (permissionsState == PermissionsState.GRANTED) {
                    // flatMapLatest cancels this device collection whenever the permission state
                    // changes.
                    client.devices().onEach { devices ->
                        val matterDevicesCount = devices.count { it.isMatterDevice }
                        logger.verbose("Received Google Home devices: total=${devices.size}, matter=$matterDevicesCount")
                    }
                } else {
                    // Any state other than GRANTED yields an empty set. collectMatterData returns
                    // on an empty set without taking the mutex.
                    flowOf(emptySet<HomeDevice>())
                }
            }
            .onStart { logger.info("Google Home devices flow started") }
            .onCompletion { logger.info("Google Home devices flow completed") }
            .onEach { devices -> collectMatterData(devices) }
            .shareIn(scope, SharingStarted.WhileSubscribed(3000L, 0L), replay = 1)

    /**
     * Cached Matter data updated before this uptime is considered outdated.
     */
    @GuardedBy("matterDataByHomeDeviceId") @Volatile private var invalidatedUntilMillis: Long = 0L

    /**
     * Keyed by Home device id. Entries are only added or replaced, never removed here. The lock on
     * this map also covers writes to invalidatedUntilMillis.
     */
    @GuardedBy("itself") private val matterDataByHomeDeviceId = HashMap<Id, MatterData>()
    /**
     * Holds devices rejected by the vendor check. They are skipped on every later pass for the
     * life of this client, even after invalidateMatterData.
     */
    private val ignoredDeviceIds: MutableSet<Id> = Collections.synchronizedSet(HashSet<Id>())

    /**
     * Waits, with 5000 passed as the limit, until the client reports a permission state other than
     * uninitialized. getDeviceOrNull turns any exception from this wait into a logged null.
     */
    private suspend fun checkClientInitialized() {
        client.hasPermissions().awaitFirst(5000L) {
            it != com.google.home.PermissionsState.PERMISSIONS_STATE_UNINITIALIZED
        }
    }

    /**
     * Collects Matter data for the provided [devices] and caches it until it is invalidated.
     *
     * @param devices Google Home devices to collect matter data for.
     */
    private suspend fun collectMatterData(devices: Set<HomeDevice>) {
        if (devices.isEmpty()) return

        // only 1 collection is allowed at a time, waiting on the mutex is fine
        mutex.withLock {
            // One timestamp serves the whole pass, so every entry written in it is judged against
            // the deadline in the same way. Example: invalidating at uptime 1000 for 5000 ms sets
            // the deadline to 6000. An entry stamped 4000 is then stale, and one stamped 6001 is
            // fresh.
            val currentTime = SystemClock.uptimeMillis()

            for (device in devices) {
                if (device.id in ignoredDeviceIds) {
                    continue
                }

                // An entry counts as a hit only if three things hold. It must exist, it must have
                // the same Matter flag as the device, and it must be stamped strictly after the
                // deadline. A device whose Matter flag changes is read again, and so is an entry
                // stamped exactly at the deadline.
                val isCached = synchronized(matterDataByHomeDeviceId) {
                    val cachedMatterData = matterDataByHomeDeviceId[device.id]
                    cachedMatterData != null
                            && cachedMatterData.isMatterDevice == device.isMatterDevice
                            && cachedMatterData.lastUpdatedMillis > invalidatedUntilMillis
                }
                if (isCached) {
                    continue
                }

                // Only the first emission of types() is read. A device without one is skipped and
                // not cached, so the next pass tries it again.
                val types = device.types().firstOrNull() ?: continue
                // For a Matter device, the root node must carry Basic Information. Otherwise the
                // first RootNodeDevice is taken, and the next line skips it if that trait is
                // missing.
                val rootNode = if (device.isMatterDevice) {
                    findRootNodeDevice(types)
                } else {
                    types.filterIsInstance<RootNodeDevice>().firstOrNull()
                } ?: continue
                val basicInformation = rootNode.standardTraits.basicInformation ?: continue

                val vendorId = basicInformation.vendorId?.toInt()
                val vendorName = basicInformation.vendorName
                // the device is accepted either by its vendor id or by its vendor name
                if (vendorId != 4125 && (vendorName == null || !isSupportedVendor(vendorName))) {
                    // A device that fails both the vendor id and the vendor name check is never
                    // examined again.
                    ignoredDeviceIds.add(device.id)
                    continue
                }

                val uniqueId = basicInformation.uniqueId
                val productId = basicInformation.productId
                // A unique id is built only when all three parts are present. An entry without one
                // is still cached, so the device is not read again until invalidation. That entry
                // can never match an observeDevice lookup.
                val matterUniqueId = if (uniqueId != null && vendorId != null && productId != null) {
                    MatterUniqueId(uniqueId, vendorId, productId.toInt())
                } else {
                    null
                }
                // This is null if the trait or its value is missing. observeDevice ranks a null
                // index as -1.
                val operationalFabricIndex = rootNode.standardTraits.operationalCredentials
                        ?.currentFabricIndex
                        ?.toInt()

                val newValue = MatterData(
                        isMatterDevice = device.isMatterDevice,
                        uniqueId = matterUniqueId,
                        operationalFabricIndex = operationalFabricIndex
                )
                // The stamp is kept outside the data-class constructor, so it takes no part in
                // equality. The check at the log below compares only the three constructor fields.
                newValue.lastUpdatedMillis = currentTime
                // put returns the previous entry, or null for a device seen for the first time.
                val oldValue = synchronized(matterDataByHomeDeviceId) {
                    matterDataByHomeDeviceId.put(device.id, newValue)
                }

                // Logging happens only for devices with a unique id, and only when
                // logger.isLoggable(2) passes.
                if (matterUniqueId != null && logger.isLoggable(2)) {
                    if (newValue != oldValue) {
                        logger.info("Matter data updated: ${device.id.id} - $newValue, name=${device.name}")
                    } else {
                        logger.info("Matter data unchanged: ${device.id.id} - $newValue, name=${device.name}")
                    }
                }
            }
        }
    }

    /**
     * @return [HomeDevice] from Google Home that is identified by the [deviceId].
     */
    suspend fun getDeviceOrNull(deviceId: String, timeoutMillis: Long? = null): HomeDevice? {
        // Below O_MR1 this returns null without touching the client.
        if (!isMatterSupported()) {
            return null
        }

        // A failure at any step becomes a logged null. This covers the initialization wait, the
        // device flow and the timeout.
        val result = try {
            checkClientInitialized()
            val devices = client.devices()
            // mapNotNull drops device sets that lack the id, so firstWithin sees only sets that
            // contain the device.
            kotlin.Result.success(
                    devices
                            .mapNotNull { it.firstOrNull { device -> device.id.id == deviceId } }
                            .firstWithin(timeoutMillis)
            )
        } catch (e: Throwable) {
            // cancellation is propagated, a timeout is reported as a failure
            if (e is CancellationException && e !is TimeoutCancellationException) {
                throw e
            }
            kotlin.Result.failure(e)
        }
        result.exceptionOrNull()?.let { logger.warnWithThrowable(it, "Can't get Google Home device $deviceId") }
        return result.getOrNull()
    }

    /**
     * @param timeoutMillis Deadline for getting of an initialized [PermissionsState]; after it the
     * current state is returned.
     */
    suspend fun getPermissionsState(timeoutMillis: Long = 500L): PermissionsState {
        // Example: with the default of 500, a state still UNINITIALIZED after 500 ms leads to the
        // fallback. The fallback returns the current non-null state, which may itself be
        // UNINITIALIZED.
        return permissionsStateFlow().awaitFirstOrNull(timeoutMillis) { it != PermissionsState.UNINITIALIZED }
                ?: permissionsStateFlow().first()
    }

    /**
     * Marks the cached Matter data as outdated.
     *
     * @param durationMillis Period since now during which the cached data is outdated.
     */
    fun invalidateMatterData(durationMillis: Long) {
        logger.info("Invalidating Matter data - duration=$durationMillis...")
        // maxOf keeps a shorter invalidation from cutting a longer pending one short. Example:
        // with the deadline at 10000, a call at uptime 3000 for 2000 ms computes 5000 and keeps
        // 10000. The lock stops two invalidations from interleaving their read and write.
        synchronized(matterDataByHomeDeviceId) {
            this.invalidatedUntilMillis = maxOf(
                    invalidatedUntilMillis,
                    SystemClock.uptimeMillis() + durationMillis,
            )
        }
    }

    /**
     * @return true if [vendorName] names one of the supported vendors
     */
    fun isSupportedVendor(vendorName: String): Boolean {
        // This is a case-sensitive substring match, so the marker may appear anywhere in the
        // reported name.
        return "Example Locks" in vendorName
                || "Sample Security" in vendorName
                || "Demo Holdings" in vendorName
    }

    @ChecksSdkIntAtLeast(api = Build.VERSION_CODES.O_MR1)
    fun isMatterSupported(): Boolean {
        // Matter support depends only on the SDK level. It gates both the permissions flow and
        // getDeviceOrNull.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1
    }

    /**
     * Matches by unique id only, with no fallback to a device id and no requirement on the Matter
     * flag.
     */
    fun observeMatterDevice(matterUniqueId: MatterUniqueId): Flow<HomeDevice?> {
        return observeDevice(matterUniqueId, null)
    }

    fun observeDevice(matterUniqueId: MatterUniqueId?, deviceId: String?, requireMatter: Boolean = false): Flow<HomeDevice?> {
        // With neither key given, the flow emits one null and completes.
        if (matterUniqueId == null && deviceId == null) return flowOf(null)

        // Shared by every collection of the returned flow. Once set, it is never reset, so the
        // retry loop stays off after the first match.
        val isFound = AtomicBoolean()
        val deviceSets = devicesFlow()
        val source = if (matterUniqueId != null) {
            // A new device set cancels the pending loop. Each round emits the set, then checks for
            // a match or a passed deadline, waits 1 s and checks again before re-collecting. Fresh
            // stamps still fall before the deadline, so each round reads every non-ignored device
            // again. The loop runs at most 180 rounds, about 3 minutes.
            deviceSets.transformLatest { devices ->
                // while the device isn't found and Matter data is invalidated, re-collect it every second
                repeat(180) {
                    emit(devices)
                    if (isFound.get() || SystemClock.uptimeMillis() > invalidatedUntilMillis) {
                        return@transformLatest
                    }
                    delay(1000L)
                    if (isFound.get() || SystemClock.uptimeMillis() > invalidatedUntilMillis) {
                        return@transformLatest
                    }
                    logger.debug("Google Home device not found: uniqueId=${matterUniqueId.uniqueId} - re-collecting Matter data...")
                    collectMatterData(devices)
                }
            }
        } else {
            // Lookups by device id only skip the retry loop and the cache.
            deviceSets
        }
        // distinctUntilChanged at the end suppresses equal results, such as those produced by the
        // retry loop re-emitting the same set.
        return source
                .map { devices ->
                    var device: HomeDevice? = null
                    if (matterUniqueId != null) {
                        // The map lock is held while cache entries are read for every candidate.
                        synchronized(matterDataByHomeDeviceId) {
                            // the device with the highest operational fabric index wins
                            device = devices
                                    .mapNotNull { candidate ->
                                        if (!requireMatter || candidate.isMatterDevice) {
                                            matterDataByHomeDeviceId[candidate.id]
                                                    ?.takeIf { it.uniqueId == matterUniqueId }
                                                    ?.let { candidate to it }
                                        } else {
                                            null
                                        }
                                    }
                                    .maxByOrNull { it.second.operationalFabricIndex ?: -1 }
                                    ?.first
                            if (device != null) {
                                isFound.set(true)
                            }
                        }
                    }
                    // The device id fallback is used when the unique id finds nothing or was not
                    // given.
                    if (device == null && deviceId != null) {
                        devices.firstOrNull { it.id.id == deviceId }?.let {
                            isFound.set(true)
                            device = it
                        }
                    }
                    device
                }
                .distinctUntilChanged()
    }

    /**
     * Every caller gets the same shared flow, so one upstream collection and one cache pass serve
     * them all.
     */
    fun devicesFlow(): Flow<Set<HomeDevice>> = devicesFlow

    /**
     * The traits and device types the client reads (the Home APIs' factory registry): the root
     * node's Basic Information / Operational Credentials (collectMatterData) and the door lock
     * (LockMatterManager).
     */
    private fun createFactoryRegistry() = com.google.home.HomeRegistry(
            traits = listOf(
                    com.google.home.matter.standard.BasicInformation,
                    com.google.home.matter.standard.OperationalCredentials,
                    com.google.home.matter.standard.DoorLock,
            ),
            types = listOf(RootNodeDevice, com.google.home.matter.standard.DoorLockDevice),
    )

    /** The structures (homes) of the signed-in Google account, with their automations. */
    fun structuresFlow(): Flow<Set<com.google.home.Structure>> = client.structures()

    /**
     * filterNotNull hides the stateIn initial null, so collectors wait for the first real state.
     */
    fun permissionsStateFlow(): Flow<PermissionsState> = permissionsStateFlow.filterNotNull()

    fun registerPermissionsLauncher(permissionsLauncher: ActivityResultCaller) {
        client.registerActivityResultCallerForPermissions(permissionsLauncher)
    }

    suspend fun requestPermissions(forceLaunch: Boolean) {
        try {
            // Only HomeException is logged and swallowed. Any other exception, cancellation
            // included, reaches the caller.
            client.requestPermissions(forceLaunch)
        } catch (ex: HomeException) {
            logger.errorWithThrowable(ex, "Can't request Google Home permissions")
        }
    }

    /**
     * Two entries are equal when the three constructor fields match.
     */
    private data class MatterData(
            val isMatterDevice: Boolean,
            val uniqueId: MatterUniqueId?,
            val operationalFabricIndex: Int?,
    ) {

        var lastUpdatedMillis: Long = 0L
    }

    /**
     * UNINITIALIZED marks both a client that has not reported yet and an inactive or logged-out
     * app. UNAVAILABLE marks an SDK below O_MR1.
     */
    enum class PermissionsState {
        GRANTED,
        NOT_GRANTED,
        UNAVAILABLE,
        UNINITIALIZED,
    }

    /**
     * A Matter device reports several device types; its root node is the one that carries the
     * node's Basic Information (as PermissionStatesKt.findSerialDevice picks it).
     */
    private fun findRootNodeDevice(types: Set<com.google.home.DeviceType>): RootNodeDevice? =
        types.filterIsInstance<RootNodeDevice>().find { it.standardTraits.basicInformation != null }

    companion object {
        private val logger = LoggerRegistry.getLogger("GoogleHomeClient")
    }
}
