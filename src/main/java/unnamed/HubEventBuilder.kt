package unnamed

import com.bradalia.luna.alarms.model.AlarmHub
import com.google.gson.JsonObject
import org.json.JSONObject

/**
 * Adds the alarm hub's details to the base metrics, as LockMetricsDecorator ("lockData") and
 * MetricsWithBridge ("venusData") do for a lock and a bridge. No file gives the hub's key:
 * "hubData" here; the details' keys are BridgeDetailsMapper's.
 */
class HubEventBuilder(
    private val baseMetrics: BaseMetrics,
    private val alarmHub: AlarmHub
) : BaseMetrics {
    override fun collectMetrics(): JsonObject = baseMetrics.collectMetrics().apply {
        val details = JSONObject().apply {
            put("id", alarmHub.deviceId)
            put("serialNumber", alarmHub.deviceSerialNumber)
        }
        addProperty("hubData", details.toString())
    }
}
