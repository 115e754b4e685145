/*
 * Watches device events and asks the sync service to refresh a device's event log whenever a
 * lock-state or door-state notification arrives over BLE. init subscribes to the stream from
 * observeDeviceEvents on a Default-dispatcher scope that this handler owns. Each NotificationEvent
 * goes to handleNotification, which filters by connection and notification type and then calls
 * requestEventLogSync. init may run only once per instance.
 */
package unnamed

import com.tallevo.device.communication.model.LockState
import com.tallevo.device.communication.notification.DoorStateNotification
import com.tallevo.device.communication.notification.LockStateNotification
import com.tallevo.device.core.model.DeviceId
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class DeviceEventHandler(
      private val deviceEventSource: DeviceEventObserver,
      private val deviceSyncService: DeviceSyncService
) {

    companion object {
        @JvmStatic private val LOG: Logger = LunaLoggerFactory.getLogger("DeviceEventHandler")
    }

    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Default)
    /**
     * getAndSet lets exactly one init call see false and start collecting. Every later call,
     * including a concurrent one, sees true and throws.
     */
    private val initialized = AtomicBoolean()

    fun init() {
        if (initialized.getAndSet(true)) {
            throw IllegalStateException("Already initialized")
        }

        // Events that are not NotificationEvent are dropped. For the others, the device id,
        // notification and connection are passed on unchanged.
        deviceEventSource.observeDeviceEvents(null).onEach {
            if (it is NotificationEvent) {
                handleNotification(deviceId = it.deviceId, notification = it.notification, connection = it.connection)
            }
        }.launchIn(scope)
    }

    private fun handleNotification(deviceId: DeviceId, notification: Notification2?, connection: ConnectionType2?) {
        // Only BLE connections count. Any other connection type, a null connection, or a null or
        // unrelated notification leads to no request.
        if (connection === ConnectionType2.BLE) {
            // The transitional Locking and Unlocking states are skipped, so a lock operation
            // triggers a sync only once it reports some other state.
            if (notification is LockStateNotification && !arrayOf(LockState.Locking, LockState.Unlocking).contains(notification.lockState)) {
                requestEventLogSync(deviceId)
            }
            else if (notification is DoorStateNotification) {
                requestEventLogSync(deviceId)
            }
        }
    }

    private fun requestEventLogSync(deviceId: DeviceId) {
        LOG.verbose("Requesting Event Log sync...")
        deviceSyncService.requestSync(deviceId, arrayOf<SyncSubject>(SyncScope.EventLog), false)
    }

}
