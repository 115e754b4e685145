package unnamed

import com.bradalia.luna.model.Bridge

class MetricsWithBridge(
    val baseMetrics: BaseMetrics,
    val bridge: Bridge
) : BaseMetrics {
    /**
     * Returns the object the wrapped metrics built, with venusData added.
     */
    override fun buildMetrics(): ib9 = baseMetrics.buildMetrics().also { jObj ->
        jObj.D("venusData", BridgeDetailsMapper(bridge).buildDeviceInfo().toString())
    }
}
