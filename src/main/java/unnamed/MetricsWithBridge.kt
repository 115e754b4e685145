/*
 * Wraps another metrics source and adds the bridge's device info, as a string under venusData, to
 * the JSON that source returns.
 */
package unnamed

import com.bradalia.luna.model.Bridge
import com.google.gson.JsonObject

class MetricsWithBridge(
    val baseMetrics: BaseMetrics,
    val bridge: Bridge
) : BaseMetrics {
    override fun collectMetrics(): JsonObject = baseMetrics.collectMetrics().also { jObj ->
        jObj.addProperty("venusData", BridgeDetailsMapper(bridge).buildDeviceInfo().toString())
    }
}
