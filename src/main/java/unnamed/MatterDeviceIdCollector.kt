/*
 * Turns each incoming device info into a DeviceProperties of its home device id and Matter unique
 * id, or null when the info is null.
 */
package unnamed

import com.tallevo.device.core.model.property.BasicMatterInfo
import com.tallevo.device.core.model.property.GoogleHomeDevice
import kotlinx.coroutines.flow.FlowCollector
import com.tallevo.device.core.model.MatterUniqueId

public class MatterDeviceIdCollector(
    private val downstream: FlowCollector<LockMatterManager.DeviceProperties?>
) : FlowCollector<DeviceInfo?> {
    override suspend fun emit(value: DeviceInfo?) {
        downstream.emit(
            value?.let { deviceInfo ->
                val matterInfo = deviceInfo.properties.get(BasicMatterInfo::class.java)
                    ?.takeIf { it.uniqueId.isNotEmpty() }
                val googleHomeDevice = deviceInfo.properties.get(GoogleHomeDevice::class.java)
                // A matter info with an empty unique id counts as absent, so it alone cannot
                // produce properties.
                if (matterInfo == null && googleHomeDevice == null) {
                    null
                } else {
                    // Either field may be null here, but never both.
                    LockMatterManager.DeviceProperties(
                        googleHomeDevice?.id,
                        matterInfo?.let { MatterUniqueId(it.uniqueId, it.vendorId, it.productId) }
                    )
                }
            }
        )
    }
}
