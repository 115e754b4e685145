/*
 * Returns the device info builder's metrics JSON with the serial number and universal device ID
 * added as properties, each one only when the capability input has a non-null value for it.
 */
package unnamed

import com.bradalia.luna.model.capability.CapabilitiesInput
import com.google.gson.JsonObject

class DeviceMetadataProvider(
    private val mobileMetrics: DeviceInfoBuilder,
    private val capablitiesInput: CapabilitiesInput
): BaseMetrics {
    override fun collectMetrics(): JsonObject = mobileMetrics.collectMetrics().apply {
        capablitiesInput.serialNumber?.let {
            addProperty("serialNumber", it)
        }
        capablitiesInput.universalDeviceID?.let {
            addProperty("universalDeviceId", it)
        }
    }
}
