package unnamed

import java.time.ZonedDateTime

/**
 * What a camera thumbnail shows: battery, layout, charging, when the last image was taken,
 * connection, and whether the camera is switched off.
 */
data class CameraStatus(
    val batteryLevel: BatteryLevel,
    val displayMode: DisplayMode,
    val isCharging: Boolean,
    val lastSeen: ZonedDateTime,
    val connectionState: ConnectionState,
    val isCameraDisabled: Boolean,
) {
    enum class BatteryLevel { NoBattery, Low, Half, Sufficient, Full }

    enum class DisplayMode { Grid, List }

    enum class ConnectionState { Online, LowBattery, Standby, Offline }
}
