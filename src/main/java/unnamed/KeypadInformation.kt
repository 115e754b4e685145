package unnamed

/**
 * Represents information about a keypad device.
 */
 data class KeypadInformation(
    val id: String,
    val serialNumber: String,
    val lockId: String,
    val firmwareVersion: String?,
    val interpretedBatteryLevel: String?,
    val rawBatteryLevel: Int?,
)
