/*
 * Builds the flat JSON metrics payload for one bridge operation. It starts from the object that
 * DeviceInfoBuilder returns, then adds the device identity, the optional credential and role
 * fields, and four boolean flags read from the model.
 */
package unnamed

import com.google.gson.JsonObject

class BridgeOperationMetricsProvider constructor(
    private val bridgeOperationMetricsModel: BridgeOperationMetricsModel,
) : BaseMetrics {


    override fun collectMetrics(): JsonObject {
        // If DeviceInfoBuilder has already set any key that is added below, the later Gson
        // addProperty call replaces that value.
        val props = DeviceInfoBuilder().build()
        props.addProperty("deviceType", bridgeOperationMetricsModel.deviceType)
        props.addProperty("deviceSerial", bridgeOperationMetricsModel.deviceSerial)
        // Null optional fields are left out of the object rather than written as JSON null.
        bridgeOperationMetricsModel.credentialType?.let { props.addProperty("credentialType", it) }
        bridgeOperationMetricsModel.credentialStartingState?.let { props.addProperty("credentialStartingState", it) }
        bridgeOperationMetricsModel.credentialAimState?.let { props.addProperty("credentialAimState", it) }
        bridgeOperationMetricsModel.userRole?.let { props.addProperty("userRole", it) }

        props.addProperty("success", bridgeOperationMetricsModel.success)
        props.addProperty("isCheckForBridgeIsOnline", bridgeOperationMetricsModel.isCheckForBridgeIsOnline)
        props.addProperty("isHyperBridgeEnabled", bridgeOperationMetricsModel.isHyperBridgeEnabled)
        props.addProperty("isBridgeMode", bridgeOperationMetricsModel.isBridgeMode)


        return props
    }
}
