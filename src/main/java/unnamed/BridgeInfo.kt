package unnamed

import com.tallevo.device.core.model.DeviceId
import com.tallevo.device.core.model.DeviceType
import java.time.Instant

data class BridgeInfo(
  override val id: DeviceId,
  override val serialNumber: String,
  override val udid: String,
  override val name: String? = null,
  override val createdAt: Instant?,
  override val parentId: DeviceId?,
  override val pairedDeviceIds: Set<DeviceId>,
  override val properties: DeviceProperties = DeviceProperties.empty(),
) : DeviceInfo, DeviceInfo.LinkedDevices {
  override val macAddress: Nothing?
    get() = null

  /**
   * Construction throws unless id is a bridge; parentId may be null, otherwise it must be a lock.
   */
  init {
    requireDeviceType(id, DeviceType.BRIDGE)
    requireOptionalDeviceType(parentId, DeviceType.LOCK)
  }
}
