/*
 * Builds a JSON object with the bridge's id, serial number and firmware version for metrics
 * reporting.
 */
package unnamed

import com.bradalia.luna.model.Bridge
import org.json.JSONObject

class BridgeDetailsMapper(private val bridge: Bridge) : MetricsProvider {
  override fun buildDeviceInfo(): JSONObject = JSONObject().apply {
    put("id", bridge.id)
    put("serialNumber", bridge.serial)
    put("firmwareVersion", bridge.firmwareVersion)
  }
}
