package unnamed

import com.bradalia.luna.model.Bridge

class MetricsWithBridge(
    val baseMetrics: BaseMetrics,
    val bridge: Bridge
) : BaseMetrics {
    /**
     * Returns the object the wrapped metrics built, with venusData added.
     */
    override fun collectMetrics(): ib9 = baseMetrics.collectMetrics().also { jObj ->
        jObj.addProperty("venusData", BridgeDetailsMapper(bridge).buildDeviceInfo().toString())
    }
}
