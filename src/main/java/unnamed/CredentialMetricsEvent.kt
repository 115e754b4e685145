/*
 * Builds a metrics JSON object for a credential operation, starting from the device info object
 * and adding fields taken from the model.
 */
package unnamed

import com.google.gson.JsonObject

class CredentialMetricsEvent(private val credentialMetricsModel: CredentialMetricsModel): BaseMetrics {
    override fun collectMetrics(): JsonObject {
        val metrics = DeviceInfoBuilder().build().apply {
            // Each nullable model field is added only when present, so a missing value leaves the
            // key out entirely rather than writing a JSON null.
            credentialMetricsModel.credentialType?.let { addProperty("credentialType", it) }
            credentialMetricsModel.credentialStartingState?.let { addProperty("credentialStartingState", it) }
            credentialMetricsModel.credentialAimState?.let { addProperty("credentialAimState", it) }
            // deviceType, deviceSerial, success and supportsSchedulePerUser are written on every
            // call, whatever their value.
            addProperty("deviceType", credentialMetricsModel.deviceType)
            addProperty("deviceSerial", credentialMetricsModel.deviceSerial)
            credentialMetricsModel.bleConnected?.let { addProperty("bleConnected", it) }
            credentialMetricsModel.bridgeConnected?.let { addProperty("bridgeConnected", it) }
            addProperty("success", credentialMetricsModel.success)
            credentialMetricsModel.userRole?.let { addProperty("userRole", it) }
            credentialMetricsModel.credentialStartingSchedule?.let { addProperty("credentialStartingSchedule", it) }
            credentialMetricsModel.credentialAimSchedule?.let { addProperty("credentialAimSchedule", it) }
            addProperty("supportsSchedulePerUser", credentialMetricsModel.supportsSchedulePerUser)
        }
        return metrics
    }
}
