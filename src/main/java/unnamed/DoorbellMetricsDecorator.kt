package unnamed

import com.bradalia.luna.model.doorbell.Doorbell
import com.google.gson.JsonObject
import org.json.JSONObject

/**
 * Adds the doorbell's details to the base metrics, as LockMetricsDecorator ("lockData") and
 * MetricsWithBridge ("venusData") do for a lock and a bridge. No file gives the doorbell's key:
 * "doorbellData" here; the details' keys are BridgeDetailsMapper's.
 */
class DoorbellMetricsDecorator(
    private val baseMetrics: BaseMetrics,
    private val doorbell: Doorbell
) : BaseMetrics {
    override fun collectMetrics(): JsonObject = baseMetrics.collectMetrics().apply {
        val details = JSONObject().apply {
            put("id", doorbell.id)
            put("serialNumber", doorbell.serial)
            put("firmwareVersion", doorbell.firmwareVersion)
        }
        addProperty("doorbellData", details.toString())
    }
}
