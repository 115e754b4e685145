/*
 * Events the device layer reports, one device each: every case carries the deviceId required at
 * the end, which lets a stream of them be narrowed to one device. Some cases carry their new data;
 * the date-time and host-lock cases only say that something changed.
 */
package unnamed

import com.google.gson.JsonObject
import com.tallevo.device.core.model.DeviceId
import com.tallevo.device.core.model.property.FirmwareVersions

sealed interface DeviceEvent {
  data class DeviceLogEventReceived(
      override val deviceId: DeviceId,
      val eventJson: JsonObject
  ) : DeviceEvent

  data class FirmwareVersionsUpdated(
      override val deviceId: DeviceId,
      val currentVersions: FirmwareVersions,
      val updates: List<FirmwareUpdateInfo>?
  ) : DeviceEvent

  data class DateTimeUpdated(override val deviceId: DeviceId) : DeviceEvent

  data class UnityHostLockInfoUpdated(override val deviceId: DeviceId) : DeviceEvent

  data class OfflineKeyUpdated(
      override val deviceId: DeviceId,
      val key: UserKeyHolder,
      val action: OfflineKeyAction
  ) : DeviceEvent {
    /**
     * Whether the event's key was loaded onto the device or deleted from it.
     */
    enum class OfflineKeyAction {
      LOADED,
      DELETED,
    }
  }

  data class LockParametersUpdated(
      override val deviceId: DeviceId,
      val params: Map<String, Long>
  ) : DeviceEvent

  val deviceId: DeviceId
}
