/*
 * Mutable keypad serial number, firmware version and battery level, with blank defaults.
 */
package unnamed

data class KeypadDeviceInfo(
    var serialNumber: String = "",
    var firmwareVersion: String = "",
    var batteryLevel: BatteryLevel = BatteryLevel("")
)
