package unnamed

/**
 * Why joining the Wi-Fi network failed; value travels as the WIFI_FAILURE route's path segment.
 * No file gives the numbers: distinct codes in declaration order.
 */
enum class FailureType(val value: Int) {
    WIFI_5G_NOT_SUPPORTED(0),
    WIFI_SSID_NOT_FOUND(1),
    WIFI_OTHER_ERROR(2);

    companion object {
        fun fromValue(value: Int): FailureType = entries.first { it.value == value }
    }
}
