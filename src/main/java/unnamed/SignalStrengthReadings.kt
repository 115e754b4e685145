package unnamed

/** Readings of BLE and WiFi communication when available. */
data class SignalStrengthReadings(val wifi: SignalReading.Wifi?, val ble: SignalReading.Ble?)
