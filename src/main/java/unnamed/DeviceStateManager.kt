/*
 * Keeps the latest lock state, door state, firmware versions and available updates for one device
 * as state flows. It fills them from three observers that start on construction. Notifications
 * merged from the device connections feed lock and door state. Sync events feed firmware data.
 * Connection availability clears stale values. Readers get the flows through the observe methods,
 * or a text snapshot through dump.
 */
package unnamed

import com.tallevo.device.communication.model.DoorState
import com.tallevo.device.communication.model.LockState
import com.tallevo.device.communication.notification.LockStateNotification
import com.tallevo.device.core.model.DeviceId
import com.tallevo.device.core.model.property.FirmwareVersions
import java.io.DataOutput
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import unnamed.Notification2.NotificationSource

class DeviceStateManager(
    private val deviceId: DeviceId,
    private val deviceConnections: ConnectableDevice,
    private val deviceSyncService: DeviceSyncService
) {
    /**
     * Each item pairs a state with the connection type its notification arrived through.
     */
    data class LockStateItem(val lockState: LockState, val connectionType: ConnectionType)
    data class DoorStateItem(val doorState: DoorState, val connectionType: ConnectionType)

    /**
     * All observers started in init run in this scope on the Default dispatcher.
     */
    private val scope = CoroutineScope(Dispatchers.Default)

    /**
     * Holds the newest lock state, including error states.
     */
    private val lockState = MutableStateFlow<LockStateItem?>(null)
    /**
     * Keeps the last known lock state; a non-fatal error only enters it while it is null.
     */
    private val nonErrorLockState = MutableStateFlow<LockStateItem?>(null)
    private val doorState = MutableStateFlow<DoorStateItem?>(null)

    private val firmwareVersions = MutableStateFlow<FirmwareVersions?>(null)
    private val availableUpdates = MutableStateFlow<List<FirmwareUpdateInfo>?>(null)

    /**
     * Written by the connection observer and read by the notification handler on other coroutines,
     * hence Volatile.
     */
    @Volatile private var isBleConnected = false
    @Volatile private var isWifiConnected = false

    init {
        launchConnectionStateObserver()
        launchNotificationObserver()
        launchDeviceSyncEventObserver()

        firmwareVersions.filterNotNull().onEach {
            val primaryVersions = it.versions.mapValues { it.value.version }

            logger.verbose("Current firmware versions: $primaryVersions @ $deviceId")
        }.launchIn(scope)

        availableUpdates.filterNotNull().onEach {
            delay(5)
            logger.verbose("Available firmware updates: $it @ $deviceId")
        }.launchIn(scope)
    }

    private fun launchConnectionStateObserver() {
        // Emits only after all three flows have emitted once. Each `!!` throws
        // NullPointerException during construction if the BLE, WIFI or MATTER connection is
        // missing. BLE and Wi-Fi use availability, while Matter uses connection state.
        combine(
            deviceConnections.findConnection<RetryingDeviceCommander>(ConnectionType.BLE)!!.availableFlow,
            deviceConnections.findConnection<RetryingDeviceCommander>(ConnectionType.WIFI)!!.availableFlow,
            deviceConnections.findConnection<RetryingDeviceCommander>(ConnectionType.MATTER)!!.connectedFlow
        ) { bleConnected, wifiConnected, matterConnected ->
            isBleConnected = bleConnected
            isWifiConnected = wifiConnected

            updateDisconnectionState(
                isBleDisconnected = !bleConnected,
                isWifiDisconnected = !wifiConnected,
                isMatterDisconnected = !matterConnected
            )
        }.launchIn(scope)
    }

    private fun launchDeviceSyncEventObserver() {
        deviceSyncService.observeSyncEvents(deviceId)
            .onEach(::handleDeviceSyncEvent)
            .launchIn(scope)
    }

    private fun launchNotificationObserver() {
        MergeDeviceNotificationsUseCase(deviceConnections)
            .observeDeviceNotifications()
            .onEach(::handleNotification)
            .launchIn(scope)
    }

    fun observeAvailableUpdates(): StateFlow<List<FirmwareUpdateInfo>?> = availableUpdates

    fun observeDoorState(): StateFlow<DoorStateItem?> = doorState

    fun observeFirmwareVersions(): StateFlow<FirmwareVersions?> = firmwareVersions

    /**
     * Mapping to the bare LockState and dropping repeats means a change of connection type alone
     * emits nothing.
     */
    fun observeLockState(ignoreErrorStates: Boolean = true): Flow<LockState?> {
        val lockStateFlow = observeLockStateItem(ignoreErrorStates)
        return lockStateFlow.map { it?.lockState }.distinctUntilChanged()
    }

    fun observeLockStateItem(ignoreErrorStates: Boolean): StateFlow<LockStateItem?> {
        if (ignoreErrorStates) {
            return nonErrorLockState
        }
        return lockState
    }

    /**
     * Lock and door state clear only when all three links are down, but firmware data clears on
     * BLE loss alone. For example, with BLE down and Wi-Fi up, the lock state stays while versions
     * and updates become null.
     */
    private fun updateDisconnectionState(isBleDisconnected: Boolean, isWifiDisconnected: Boolean, isMatterDisconnected: Boolean) {
        if (isBleDisconnected && isWifiDisconnected && isMatterDisconnected) {
            lockState.value = null
            nonErrorLockState.value = null
            doorState.value = null
        }

        if (isBleDisconnected) {
            firmwareVersions.value = null
            availableUpdates.value = null
        }
    }

    private fun handleDeviceSyncEvent(event: DeviceEvent) {
        when (event) {
            is DeviceEvent.FirmwareVersionsUpdated -> {
                firmwareVersions.value = event.currentVersions

                // A null update list keeps the previous one, so a versions-only event doesn't
                // erase known updates.
                if (event.updates != null) {
                    availableUpdates.value = event.updates
                }
            }
            else -> {}
        }
    }

    private fun handleNotification(notification: Notification2) {
        // While BLE is connected, only BLE and MATTER notifications pass. BLE_SECURE, BLE_MAPPED
        // and both remote sources are dropped until BLE goes down.
        if (isBleConnected && notification.source != NotificationSource.BLE && notification.source != NotificationSource.MATTER) {
            return
        }

        // The when is exhaustive over the sources, so adding a source forces a mapping here.
        val connectionType = when (notification.source) {
            NotificationSource.BLE,
            NotificationSource.BLE_SECURE,
            NotificationSource.BLE_MAPPED -> ConnectionType.BLE

            NotificationSource.REMOTE,
            NotificationSource.REMOTE_MAPPED -> ConnectionType.WIFI

            NotificationSource.MATTER -> ConnectionType.MATTER
        }

        if (notification is LockStateNotification) {
            val lockStateItem = LockStateItem(notification.lockState, connectionType)

            // Non-fatal error states do not replace an already known state
            if (nonErrorLockState.value == null || lockStateItem.lockState.isNonFatalError != true) {
                nonErrorLockState.value = lockStateItem
            }

            lockState.value = lockStateItem
        }

        if (notification is DoorStateSource && notification.doorState != null) {
            // The property is read again here; checkNotNull turns that read into a non-null value
            // and throws IllegalStateException if it is null.
            doorState.value = DoorStateItem(checkNotNull(notification.doorState) { "doorState is null" }, connectionType)
        }
    }

    /**
     * Writes a snapshot of the unfiltered lock state, door state, versions and updates, each line
     * prefixed.
     */
    fun dump(output: DataOutput, prefix: String) {
        val lockStateItem = observeLockStateItem(ignoreErrorStates = false).value
        val doorStateItem = observeDoorState().value

        // One line covers both states when either is known; a missing side prints as null.
        if (lockStateItem != null || doorStateItem != null) {
            output.writeLine(
                prefix,
                "Lock state: ${lockStateItem?.format()} | ${doorStateItem?.format()}"
            )
        }

        val versions = observeFirmwareVersions().value
        val updates = observeAvailableUpdates().value

        if (versions != null) {
            output.writeLine(prefix, "Firmware versions: ${versions.versions}")
        }

        // The updates line is skipped for both null and empty lists.
        if (updates != null && updates.isNotEmpty()) {
            output.writeLine(prefix, "Available updates: $updates")
        }
    }

    private fun LockStateItem.format(): String {
        return "${lockState} (${connectionType})"
    }

    private fun DoorStateItem.format(): String {
        return "${doorState} (${connectionType})"
    }

    private fun DataOutput.writeLine(prefix: String, line: String) {
        // writeBytes keeps only the low eight bits of each char, and lines end in CRLF.
        writeBytes("${prefix}$line\r\n")
    }

    companion object {
        /**
         * A single logger is shared by every instance.
         */
        private val logger = LoggerRegistry.getLogger("DeviceStateManager")
    }
}
