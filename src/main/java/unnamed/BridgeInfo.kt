package unnamed

import com.tallevo.device.core.model.DeviceId
import com.tallevo.device.core.model.DeviceType
import java.time.Instant

data class BridgeInfo(
  override val id: DeviceId,
  override val serialNumber: String,
  val udid: String,
  override val name: String? = null,
  val createdAt: Instant?,
  override val parentId: DeviceId?,
  val pairedDeviceIds: Set<DeviceId>,
  override val properties: DeviceProperties = DeviceProperties.empty(),
) : DeviceInfo, DeviceInfo.LinkedDevices {
  override val macAddress: Nothing?
    get() = null

  /** As for a lock: the model name is the udid, last seen is the creation time, linked devices are the paired locks. */
  override val modelName: String get() = udid
  override val lastSeenTime: Instant? get() = createdAt
  override val linkedDeviceIds: Set<DeviceId> get() = pairedDeviceIds

  /**
   * Construction throws unless id is a bridge; parentId may be null, otherwise it must be a lock.
   */
  init {
    requireDeviceType(id, DeviceType.BRIDGE)
    requireOptionalDeviceType(parentId, DeviceType.LOCK)
  }
}
