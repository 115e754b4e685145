/*
 * Subscribes to a DeviceSyncService's event stream and reports each event to a house-lock
 * repository. startListening collects observeSyncEvents(null) on this object's own scope and calls
 * handleEvent for each event. handleEvent picks a branch by event subtype, checks that the device
 * is a lock, calls the repository, and logs failures without rethrowing them. It returns true for
 * the four subtypes it knows and false otherwise, and startListening logs false results as
 * unhandled. The class is open so subclasses can override handleEvent and logger.
 */
package unnamed

import com.tallevo.ble.supporting.OfflineKey
import com.tallevo.device.core.model.DeviceId
import com.tallevo.device.core.model.DeviceType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

open class DeviceSyncEventHandler2(
  private val deviceSyncService: DeviceSyncService
) {
  /**
   * Created per instance and not cancelled in this class; the collector launched by startListening
   * runs until this scope is cancelled elsewhere.
   */
  val scope: CoroutineScope = CoroutineScope(Dispatchers.Default)

  open val logger: Logger
    get() = DeviceSyncEventHandler2.Companion.logger

  private val houseLockRepo: HouseLockRepo
    get() = PelneTroAccessConfig.manager

  /**
   * Parameters:
   *  - [event] Device sync event to be handled.
   *
   * Returns `true` if the event is supported by this handler and was handled.
   */
  open suspend fun handleEvent(event: DeviceEvent): Boolean {
    val id: DeviceId = event.deviceId
    if (event is DeviceEvent.OfflineKeyUpdated) {
      requireDeviceType(id, DeviceType.LOCK)
      val actionName: String =
        when (event.action) {
          DeviceEvent.OfflineKeyUpdated.OfflineKeyAction.LOADED -> "loaded"
          DeviceEvent.OfflineKeyUpdated.OfflineKeyAction.DELETED -> "deleted"
        }
      val keyData = event.key
      val keyBytes = keyData.keyBytes
      // Only the user id, the version and the hex form of the key bytes are sent; null keyBytes
      // gives a null hex field, and the last two fields are always null.
      val key = OfflineKey(
        keyData.userId,
        keyData.version,
        if (keyBytes != null) keyBytes.bytesToHex() else null,
        null,
        null
      )
      val result =
        houseLockRepo.updateOfflineKey(id.id, actionName, key)
      // A failure is logged at info level and the event still counts as handled, so nothing here
      // retries the report.
      if (result is Result3.Failure<*>) {
        logger.infoWithThrowable(
          result.error,
          "Can't report offline key update to the server"
        )
      }
      return true
    }
    if (event is DeviceEvent.LockParametersUpdated) {
      requireDeviceType(id, DeviceType.LOCK)
      val result = houseLockRepo.remoteDataApi
        .putDidWriteLockParameters(id.id, event.params)
      // This call returns a result checked with isFailure rather than a Result3, and its failure
      // is logged as a warning.
      if (result.isFailure) {
        logger.warnWithThrowable(
          result.error,
          "Lock parameters update server failure"
        )
      }
      return true
    }
    if (event is DeviceEvent.DeviceLogEventReceived) {
      requireDeviceType(id, DeviceType.LOCK)
      // An empty payload is dropped before the repository call but still returns true, so it is
      // not logged again as unhandled.
      if (event.eventJson.isEmpty()) {
        logger.error("Event with an empty payload - ignored")
        return true
      }
      val result = houseLockRepo.putLockPayload(id.id, event.eventJson)
      if (result is Result3.Failure<*>) {
        logger.infoWithThrowable(result.error, "Failed to sync device log event")
      }
      return true
    }
    if (event is DeviceEvent.FirmwareVersionsUpdated) {
      // Accepted with no side effect; returning true keeps it out of the unhandled log.
      return true
    }
    return false
  }

  /**
   * Start listening for and handling device sync events.  Once started, has the same lifecycle as
   * [scope].
   */
  fun startListening() {
    // Each call launches another collector in scope.
    deviceSyncService.observeSyncEvents(null)
      .onEach { event: DeviceEvent ->
        logger.debug("Device sync event: $event")
        val handled = handleEvent(event)
        if (!handled) {
          logger.info("Unhandled device sync event: $event")
        }
      }
      .launchIn(scope)
  }

  companion object {
    /**
     * Backs the open logger property; a subclass that overrides logger does not use it.
     */
    private val logger = AugustLogging.getLogger("DefaultDeviceSyncEventHandler")
  }
}
