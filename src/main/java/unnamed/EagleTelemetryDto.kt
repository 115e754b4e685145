package unnamed

/**
 * Every field is nullable, so a payload lacking any key can still be represented. The annotated
 * keys mix snake_case with capitalised names like BSSID and must match exactly.
 */
data class EagleTelemetryDto(
    @rlf("ip_addr")
    private val ipAddress: String?,
    @rlf("BSSID")
    private val bssId: String?,
    @rlf("SSID")
    private val ssId: String?,
    @rlf("wifi_freq")
    private val wifiFrequency: Int?,
    @rlf("dtim_period")
    private val dtimPeriod: Int?,
    @rlf("beacon_interval")
    private val beaconInterval: Int?,
    @rlf("signal_level")
    private val wifiSignal: Int?,
    @rlf("battery")
    private val battery: Float?,
    @rlf("battery_temp")
    private val batteryTemp: Int?,
    @rlf("battery_avg_cur")
    private val batteryAvgCur: Int?,
    @rlf("battery_soc")
    private val batterySoc: Float?,
    @rlf("battery_soh")
    private val batterySoh: Int?,
    @rlf("doorbell_low_battery")
    private val doorbellLowBattery: Boolean?,
    @rlf("updated_at")
    private val updatedAt: String?,
    @rlf("BSSIDManufacturer")
    private val bssidManufacturer: String?,
) {
    companion object {
        /**
         * trimIndent finds a common indent of zero here, because the opening brace starts its
         * line. So it only drops the first and last blank lines.
         */
        val sampleJson = """
{
    "ip_addr": "192.168.0.224",
    "BSSID": "A4:91:b1:00:00:01",
    "SSID": "myap01b2",
    "wifi_freq": 2432,
    "dtim_period": 1,
    "beacon_interval": 100,
    "signal_level": -33,
    "battery": 4.099,
    "battery_temp": 24,
    "battery_avg_cur": -6,
    "battery_soc": 69,
    "battery_soh": 100,
    "doorbell_low_battery": false,
    "updated_at": "2022-11-14T08:56:19.207Z",
    "BSSIDManufacturer": "Technico - Technicolor"
    }
""".trimIndent()
    }

}
