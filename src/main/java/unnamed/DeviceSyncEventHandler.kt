/*
 * Extends the base sync event handler by letting the parent handle each device event first, then
 * making local updates for some event types. Offline key events rewrite the lock's stored key
 * list, and lock parameter events clear pending parameters before the lock is written back.
 * Firmware events start a background check that may request a database sync. Battery log events
 * invalidate cached battery info.
 */
package unnamed

import android.content.Context
import com.bradalia.luna.database.DatabaseSyncService
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.intermediary.OfflineKey
import com.tallevo.device.core.model.DeviceId
import com.tallevo.device.core.model.DeviceType
import com.tallevo.device.core.model.property.FirmwareVersions
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await

class DeviceSyncEventHandler(
    deviceSyncService: DeviceSyncService,
    private val context: Context,
    private val lockRepository: LockRepository,
    private val deviceDataProvider: DeviceDataProvider,
    private val batteryStateManager: BatteryStateManager
) : DeviceSyncEventHandler2(deviceSyncService) {

    /**
     * Keyed by device id, and held by updateFirmwareVersions for the whole check, sync and wait.
     */
    private val mutex = KeyedMutex<DeviceId>()

    override val logger: Logger
        get() = DeviceSyncEventHandler.LOGGER

    override suspend fun handleEvent(deviceEvent: DeviceEvent): Boolean {
        // The parent always runs first, but its result is returned only for events that are not
        // answered with true below.
        val isSuccess = super.handleEvent(deviceEvent)

        when {
            deviceEvent is DeviceEvent.OfflineKeyUpdated -> {
                val lock = lockRepository.getLock(deviceEvent.deviceId)
                val offlineKey = (deviceEvent.key as OfflineKeyItem).key
                when (deviceEvent.action) {
                    DeviceEvent.OfflineKeyUpdated.OfflineKeyAction.LOADED -> {
                        // A loaded key replaces any pending "created" entry with the same slot and
                        // user.
                        lock.offlineKeys.removeMatchingKeys(offlineKey, "created")
                        val slot = offlineKey.slot
                        // Only slots 1 to 253 get a "loaded" entry, so slot 0 or 254 just drops
                        // the created entry.
                        if (1 <= slot && slot < 254) {
                            lock.offlineKeys.removeMatchingKeys(offlineKey, "loaded")
                            lock.offlineKeys.add(OfflineKey(offlineKey, "loaded"))
                        }
                    }
                    // Only entries typed "deleted" are removed, so loaded entries for that slot
                    // stay.
                    DeviceEvent.OfflineKeyUpdated.OfflineKeyAction.DELETED -> lock.offlineKeys.removeMatchingKeys(offlineKey, "deleted")
                }

                lock.save()
                return true
            }
            deviceEvent is DeviceEvent.LockParametersUpdated -> {
                val lockData = lockRepository.getLock(deviceEvent.deviceId)
                val lock = Lock(lockData)
                // Each updated parameter key is cleared from the pending set, and the values are
                // ignored.
                for ((key, _) in deviceEvent.params) {
                    lock.clearParameterToSet(key)
                }
                lockRepository.writeLockToDB(lock)
                return true
            }
            deviceEvent is DeviceEvent.FirmwareVersionsUpdated -> {
                // Runs in the background so handleEvent returns at once; true does not mean the
                // check finished.
                scope.launch {
                    updateFirmwareVersions(deviceEvent.deviceId, deviceEvent.currentVersions)
                }
                return true
            }
            // This case falls through and returns the parent's result.
            deviceEvent is DeviceEvent.DeviceLogEventReceived && deviceEvent.eventJson.has("batteryLevel") -> {
                batteryStateManager.invalidateBatteryInfo(deviceEvent.deviceId)
            }
        }

        return isSuccess
    }

    private suspend fun updateFirmwareVersions(deviceId: DeviceId, firmwareVersions: FirmwareVersions) {
        mutex.lock(deviceId) {
            // With no device record or no stored versions there is nothing to compare, so the
            // check ends.
            val device = deviceDataProvider.getDeviceInfoOrNull(deviceId) ?: return@lock
            val localFirmwareVersions = device.properties[FirmwareVersions::class.java] ?: return@lock

            if (localFirmwareVersions == firmwareVersions) {
                return@lock
            }

            DeviceSyncEventHandler.LOGGER.info("Firmware versions in local database do not match actual ones. Requesting db sync...")

            val deviceType = deviceId.type
            // Database sync flag for the device's type
            val syncDeviceFlag = when (deviceType) {
                DeviceType.LOCK -> 4
                DeviceType.KEYPAD -> 16
                DeviceType.BRIDGE -> 32
                DeviceType.DOORBELL -> 8
            }
            // Only the flag for this device's type is requested; for example, a keypad passes 16.
            val single = DatabaseSyncService.syncTables(context, syncDeviceFlag)
            single.await()
            // The per-device lock is still held here, so a later firmware event for the same
            // device waits until ten seconds after the sync.
            delay(10_000L)
        }
    }

    /**
     * Removes entries whose slot and user id match the key and whose type equals the given string
     * exactly.
     */
    fun MutableList<OfflineKey>.removeMatchingKeys(key: Lock.Key, type: String) {
        removeAll { offlineKey ->
            offlineKey.slot == key.slot && offlineKey.type == type && offlineKey.userID == key.UserID
        }
    }

    companion object {
        private val LOGGER = LunaLoggerFactory.getLogger("DeviceSyncEventHandler")
    }
}
