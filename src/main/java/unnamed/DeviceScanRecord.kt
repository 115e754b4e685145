package unnamed

import com.tallevo.device.core.model.DeviceId
import com.tallevo.device.core.model.MacAddress

/**
 * @property id device identifier.
 * @property mac mac address.
 * @property name bluetooth device name.
 * @property rssi Received Signal Strength Indication.
 * @property isConnectable true if the device is connectable.
 * @property timestampMillis the time of the scan in milliseconds.
 */
public data class DeviceScanRecord(
  val id: DeviceId,
  val mac: MacAddress,
  val name: String,
  val rssi: Int,
  val isConnectable: Boolean,
  val timestampMillis: Long,
)
