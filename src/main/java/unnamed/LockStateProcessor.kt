/*
 * Tracks the latest lock status and door state for one lock, and prefers updates that arrive over
 * BLE once a BLE link is known to be up. init launches two collectors on the main-thread scope.
 * One sets bleConnected when a lock state item arrives over BLE, and the other clears it when the
 * connection flow reports false. handleEvent2 uses that flag to drop non-BLE events, and reset
 * clears the flag and both stored values. The doorState and lockStatus getters throw until
 * handleEvent2 has accepted at least one event.
 */
package unnamed

import androidx.annotation.MainThread
import com.bradalia.luna.model.Lock
import com.tallevo.device.core.model.DeviceId
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

@MainThread
class LockStateProcessor(
    private val deviceConnectionService: DeviceConnectionService,
    private val deviceStateService: DeviceStateService
) {
    private val scope = CoroutineScope(Dispatchers.Main)
    private val initialized = AtomicBoolean()

    @Volatile
    private var bleConnected = false
    private var currentLockStatus: Lock.LockStatus? = null
    private var currentDoorState: DoorState? = null

    val doorState: DoorState
        get() {
            if (currentDoorState == null) throw java.lang.IllegalStateException("doorState is null")
            return currentDoorState!!
        }

    val lockStatus: Lock.LockStatus
        get() {
            if (currentLockStatus == null) throw java.lang.IllegalStateException("lockStatus is null")
            return currentLockStatus!!
        }

    fun handleEvent2(
        lockStatus: Lock.LockStatus,
        doorState: DoorState,
        connectionType: ConnectionType
    ): Boolean {
        // Non-BLE events are dropped only while BLE is up and both values are already stored.
        // Example: with bleConnected true and both values stored, a non-BLE event returns false
        // and the stored pair stays. Before the first pair is stored, any connection type is
        // accepted, so the getters can start working.
        if (bleConnected && connectionType !== ConnectionType.BLE && currentLockStatus != null && currentDoorState != null) {
            LOG.info(
                "handleEvent(): lockStatus=" + lockStatus + ", connectionType=" + connectionType
                        + " - ignored due to availability of BLE connection!"
            )
            return false
        }
        LOG.verbose("handleEvent(): lockStatus=" + lockStatus + ", connectionType=" + connectionType)
        currentLockStatus = lockStatus
        currentDoorState = doorState
        return true
    }

    fun init(lockId: DeviceId) {
        // getAndSet makes any second call throw, even after reset(), because reset never clears
        // initialized.
        if (initialized.getAndSet(true)) throw java.lang.IllegalStateException("Already initialized")
        scope.launch {
            val stateManager = deviceStateService.getDeviceStateManager(lockId)
            val connectionManager = deviceConnectionService.getConnectionManager(lockId)
            val connection: RetryingDeviceCommander =
                connectionManager.getConnection<DeviceConnection2>(connectionType(DeviceConnection2::class))
            // Both collectors are launched into this coroutine, so they run under scope on the
            // main dispatcher for as long as scope lives.
            stateManager.observeLockStateItem(false)
                .onEach {
                    if (it?.connectionType === ConnectionType.BLE) {
                        bleConnected = true
                    }
                }
                .launchIn(this)

            connection.connectedFlow
                .onEach {
                    // Only a false value clears the flag; a true value does not set it, so BLE
                    // counts as available only after a BLE-sourced state item arrives.
                    if (!it) {
                        bleConnected = false
                    }
                }
                .launchIn(this)
        }
    }

    /**
     * The collectors started by init keep running, so bleConnected can become true again after a
     * reset.
     */
    fun reset() {
        bleConnected = false
        currentLockStatus = null
        currentDoorState = null
    }

    companion object {
        private val LOG = LunaLoggerFactory.getLogger("LockStateProcessor")
    }
}
