package unnamed

/** A door position sensor's settings (DoorPositionSensorSettingsViewModel starts from an UNKNOWN status). */
data class DoorPositionSensorSettings(val status: DoorPositionSensorStatus)
