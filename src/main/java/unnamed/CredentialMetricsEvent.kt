package unnamed

class CredentialMetricsEvent(private val credentialMetricsModel: CredentialMetricsModel): BaseMetrics {
    override fun toMetrics(): ib9 {
        // Nullable model fields are added only when non-null, so absent values produce no key.
        // deviceType, deviceSerial, success and supportsSchedulePerUser are always added.
        val metrics = DeviceInfoBuilder().build().apply {
            credentialMetricsModel.credentialType?.let { D("credentialType", it) }
            credentialMetricsModel.credentialStartingState?.let { D("credentialStartingState", it) }
            credentialMetricsModel.credentialAimState?.let { D("credentialAimState", it) }
            D("deviceType", credentialMetricsModel.deviceType)
            D("deviceSerial", credentialMetricsModel.deviceSerial)
            credentialMetricsModel.bleConnected?.let { B("bleConnected", it) }
            credentialMetricsModel.bridgeConnected?.let { B("bridgeConnected", it) }
            B("success", credentialMetricsModel.success)
            credentialMetricsModel.userRole?.let { D("userRole", it) }
            credentialMetricsModel.credentialStartingSchedule?.let { D("credentialStartingSchedule", it) }
            credentialMetricsModel.credentialAimSchedule?.let { D("credentialAimSchedule", it) }
            B("supportsSchedulePerUser", credentialMetricsModel.supportsSchedulePerUser)
        }
        return metrics
    }
}
