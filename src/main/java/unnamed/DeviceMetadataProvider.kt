package unnamed

import com.bradalia.luna.model.capability.CapabilitiesInput

class DeviceMetadataProvider(
    private val mobileMetrics: DeviceInfoBuilder,
    private val capablitiesInput: CapabilitiesInput
): BaseMetrics {
    /**
     * Each ID is passed on only when non-null; a null one is skipped.
     */
    override fun getDeviceMetadata(): ib9 = mobileMetrics.createJsonObject().apply {
        capablitiesInput.serialNumber?.let {
            D("serialNumber", it)
        }
        capablitiesInput.universalDeviceID?.let {
            D("universalDeviceId", it)
        }
    }
}
