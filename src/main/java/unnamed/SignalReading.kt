package unnamed

/**
 * Represents a single WiFi/BLE signal reading.
 */
sealed class SignalReading {
    /**
     * Both Wifi and Ble override this, so quality can be read without checking the subtype.
     */
    abstract val quality: SignalQuality

    /**
     * WiFi signal reading.
     * @property rssi Signal strength
     * @property quality Signal quality
     * @property snr Signal-to-noise ratio (optional)
     * @property band WiFi band (optional)
     */
    data class Wifi(
        val rssi: Int,
        override val quality: SignalQuality,
        val snr: Int?,
        val band: String?,
    ) : SignalReading()
    /**
     * BLE signal reading.
     * @property rssi Signal strength
     * @property quality Signal quality
     */
    data class Ble(
        val rssi: Int,
        override val quality: SignalQuality,
    ) : SignalReading()
}
