package unnamed

class BridgeOperationMetricsProvider constructor(
    private val bridgeOperationMetricsModel: BridgeOperationMetricsModel,
) : BaseMetrics {


    override fun buildProperties(): ib9 {
        val props = DeviceInfoBuilder().build()
        props.D("deviceType", bridgeOperationMetricsModel.deviceType)
        props.D("deviceSerial", bridgeOperationMetricsModel.deviceSerial)
        // Optional fields are left out entirely when null instead of being written as null.
        bridgeOperationMetricsModel.credentialType?.let { props.D("credentialType", it) }
        bridgeOperationMetricsModel.credentialStartingState?.let { props.D("credentialStartingState", it) }
        bridgeOperationMetricsModel.credentialAimState?.let { props.D("credentialAimState", it) }
        bridgeOperationMetricsModel.userRole?.let { props.D("userRole", it) }

        // The four boolean flags are always written, whatever their value.
        props.B("success", bridgeOperationMetricsModel.success)
        props.B("isCheckForBridgeIsOnline", bridgeOperationMetricsModel.isCheckForBridgeIsOnline)
        props.B("isHyperBridgeEnabled", bridgeOperationMetricsModel.isHyperBridgeEnabled)
        props.B("isBridgeMode", bridgeOperationMetricsModel.isBridgeMode)


        return props
    }
}
