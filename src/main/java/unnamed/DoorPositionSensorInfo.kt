package unnamed

/** A door position sensor as its settings screen reads it (DoorPositionSensorSettingsViewModel). */
class DoorPositionSensorInfo(
    val serialNumber: String,
    val doorPositionSensorSettings: DoorPositionSensorSettings,
    val currentFirmwareVersion: String?,
    val batteryLevel: String?
)
