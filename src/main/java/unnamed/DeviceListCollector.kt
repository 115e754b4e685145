/*
 * Turns single scan records into full device lists, keeping one latest record per MAC address.
 */
package unnamed

import androidx.collection.ArrayMap
import com.tallevo.device.core.model.MacAddress
import kotlinx.coroutines.flow.FlowCollector

internal class DeviceListCollector(
  private val devices: ArrayMap<MacAddress, DeviceScanRecord>,
  private val collector: FlowCollector<List<DeviceScanRecord>>
) : FlowCollector<DeviceScanRecord> {

  override suspend fun emit(value: DeviceScanRecord) {
    devices[value.mac] = value
    // Emits a copied snapshot of the map's values.
    collector.emit(devices.values.toList())
  }
}
