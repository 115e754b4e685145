package unnamed

/**
 * A window actuator hub's capabilities as the app keeps them: the fields that
 * WindowActuatorHubCapabilities reads.
 */
data class WindowActuatorHubInfo(
    val serialNumber: String,
    val deviceVersion: String?,
    val modelID: String?,
    val wifiFrequencies: List<String>,
    val standAlone: Boolean?,
    val chipPrimary: String?,
    val chipSecondary: String?,
    val chipTertiary: String?,
    val regionIndex: Int,
    val algorithmTypeSupported: List<String>,
    val actuatorNumberOfDevicesSupported: Int,
    val remoteNumberOfDevicesSupported: Int,
)
