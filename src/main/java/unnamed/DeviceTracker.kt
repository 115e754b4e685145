/*
 * Keeps a live set of nearby BLE devices by running the scanner only while tracking is wanted and
 * scanning is possible. Tracking is wanted when the app is active and logged in, or when any tag
 * added through addTag is still held. Scanning is possible when the adapter is on and Bluetooth
 * permission is granted. Scan records become DeviceInfo sets and then id sets, and each non-empty
 * set is merged into a cache that getDeviceInfo and observeCachedDeviceInfo read. initialize must
 * run before either reachable-id accessor.
 */
package unnamed

import android.bluetooth.le.ScanResult
import android.content.Context
import android.util.Log
import androidx.collection.ArraySet
import com.tallevo.device.core.model.DeviceId
import com.tallevo.foundation.util.BluetoothState
import com.tallevo.foundation.util.BluetoothStateProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update

class DeviceTracker constructor(
    context: Context,
    private val appStateProvider: AppStateProvider,
    private val bluetoothStateProvider: BluetoothStateProvider,
) {
    /**
     * Both state flows are collected in this scope for the tracker's whole lifetime.
     */
    private val scope = CoroutineScope(Dispatchers.Default)

    private val scanner: BleDeviceScanner = BleDeviceScanner(context)

    /**
     * Cache of every device seen so far, keyed by id. Only updateDevices writes it, and it only
     * adds or overwrites entries, so a device stays here after it leaves range.
     */
    private val deviceMap = MutableStateFlow<Map<DeviceId, DeviceInfo>>(emptyMap())
    private val activeTags = MutableStateFlow<List<Tag>>(emptyList())

    /**
     * Written by the flow coroutine on Dispatchers.Default and read from any thread through
     * isTrackingActive.
     */
    @Volatile
    private var trackingActive = false
    /**
     * Both flows are assigned only in initialize, so reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var reachableBleDevicesFlow: StateFlow<Set<DeviceInfo>>
    private lateinit var reachableBleDeviceIdsFlow: StateFlow<Set<DeviceId>>

    /**
     * Tag does not override equals, so two tags with the same text are separate entries, and
     * releasing one leaves the other in place.
     */
    class Tag(val tag: String) {

        override fun toString(): String = tag
    }

    /** A device seen by the BLE scan: its id, address and advertised name (equal records are one). */
    data class DeviceInfo(val deviceId: DeviceId, val mac: com.tallevo.device.core.model.MacAddress, val name: String)

    fun addTag(tag: String): TagProvider {
        val tagObj = Tag(tag)
        activeTags.update { it + tagObj }

        /**
         * The returned handle removes this exact Tag object. A second call finds nothing to
         * remove.
         */
        return TagProvider {
            activeTags.update { it - tagObj }
        }
    }

    fun getDeviceInfo(deviceId: DeviceId): DeviceInfo? {
        return deviceMap.value[deviceId]
    }

    /**
     * Returns a snapshot, which stays empty until the first scan reports a device. Any type other
     * than BLE throws IllegalArgumentException.
     */
    fun getReachableDeviceIds(connectionType: ConnectionType): Set<DeviceId> {
        require(connectionType == ConnectionType.BLE) { "Unsupported connection type: $connectionType" }
        return reachableBleDeviceIdsFlow.value
    }

    fun initialize() {
        val appStateEventChangeCounter = ChangeCounter()

        val appStateFlow = appStateProvider.appStateFlow
        // drop(1) skips the value held when collection starts, and onStart supplies false in its
        // place so combine has a first value. After that, only changes between empty and non-empty
        // tags pass through.
        val tagPresenceFlow =
            activeTags
                .drop(1)
                .onEach {
                    logger.debug("Force active tags: $it")
                }
                .map { it.isNotEmpty() }
                .onStart { emit(false) }
                .distinctUntilChanged()
        val bluetoothStateFlow = bluetoothStateProvider.adapterStateFlow

        // The first value means tracking is wanted and the second means scanning is possible.
        val scanConditionsFlow =
            combine(
                appStateFlow,
                tagPresenceFlow,
                bluetoothStateFlow,
            ) { appState, hasTag, adapterState ->
                Pair(
                    (appState.isActive && appState.isLoggedIn) || hasTag,
                    adapterState == BluetoothState.ON && appState.isBluetoothPermissionGranted,
                )
            }

        reachableBleDevicesFlow =
            scanConditionsFlow
                // After the first change, wait 10 seconds before stopping while scanning is still possible
                .debounce {
                    // The first emission never waits. Example: the app goes to the background,
                    // giving (false, true), which is held for 10 s. If (true, true) arrives 5 s
                    // later, the pending value is dropped, the combined flag never turns false,
                    // and the scan keeps running.
                    if (
                        ++appStateEventChangeCounter.count != 1 &&
                        it.first == false && it.second == true
                    ) {
                        10_000L
                    } else {
                        0L
                    }
                }
                .distinctUntilChangedBy { it.first && it.second }
                .flatMapLatest { (shouldTrack, canScan) ->
                    if (shouldTrack && canScan) {
                        trackingActive = true
                        logger.debug("Device tracking: active")
                        scanner.scan(DeviceScanFilter.All, 10_000L, 2)
                            .catch {
                                logger.infoWithThrowable(it, "Error scanning devices")
                            }
                    } else {
                        trackingActive = false
                        logger.debug("Device tracking: inactive")
                        flowOf(emptyList())
                    }
                }
                .catch {
                    logger.infoWithThrowable(it, "Error scanning devices")
                }
                .map {
                    if (DeveloperSettings.defaultInstance.isScanLoggingEnabled) {
                        logger.verbose("BLE scan records: $it")
                    }
                    // The ArraySet collapses records that build into equal DeviceInfo values.
                    val devices = ArraySet<DeviceInfo>(it.size)
                    for (record in it) {
                        devices +=
                            DeviceInfo(
                                deviceId = record.id,
                                mac = record.mac,
                                name = record.name.trimmed(),
                            )
                    }

                    devices
                }
                .stateIn(
                    scope,
                    SharingStarted.Eagerly,
                    emptySet(),
                )

        reachableBleDeviceIdsFlow =
            reachableBleDevicesFlow
                .dropWhile { it.isEmpty() }
                .onEach {
                    if (logger.isLoggable(Log.VERBOSE)) logger.verbose("Reachable BLE devices: $it")
                    updateDevices(it)
                }
                .map { devices ->
                    val deviceIds = ArraySet<DeviceId>(devices.size)
                    for (device in devices) {
                        deviceIds += device.deviceId
                    }

                    deviceIds
                }
                .stateIn(
                    scope,
                    SharingStarted.Eagerly,
                    emptySet(),
                )
    }

    fun isTrackingActive(): Boolean {
        return trackingActive
    }

    fun scanResults(): Flow<ScanResult> {
        return scanner.scanResults()
    }

    fun observeCachedDeviceInfo(deviceId: DeviceId): Flow<DeviceInfo?> {
        // Emits null until the device enters the cache, and afterwards only when its entry
        // changes.
        return deviceMap.map { it[deviceId] }.distinctUntilChanged()
    }

    fun observeReachableDeviceIds(connectionType: ConnectionType): Flow<Set<DeviceId>> {
        require(connectionType == ConnectionType.BLE) { "Unsupported connection type: $connectionType" }
        return reachableBleDeviceIdsFlow
    }

    fun scanRecords(): Flow<DeviceScanRecord> {
        return scanner.scanRecords
    }

    private fun updateDevices(items: Collection<DeviceInfo>) {
        // Builds a new map instead of editing the current one, so collectors see a new value. If
        // an id appears more than once in items, its last record wins.
        deviceMap.value = deviceMap.value.toMutableMap().apply {
            putAll(items.associateBy { it.deviceId })
        }
    }

    private companion object {

        private val logger = LoggerRegistry.getLogger("DeviceTracker")
    }
}
