/*
 * Gson data class for one telemetry payload; each @SerializedName maps a JSON key to a private
 * property.
 */
package unnamed

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so a key missing from the JSON simply stays null. JSON numbers are
 * coerced to the declared type, so an integral "battery_soc" such as 69 becomes the Float 69.0.
 */
data class EagleTelemetryDto(
    @SerializedName("ip_addr")
    private val ipAddress: String?,
    @SerializedName("BSSID")
    private val bssId: String?,
    @SerializedName("SSID")
    private val ssId: String?,
    @SerializedName("wifi_freq")
    private val wifiFrequency: Int?,
    @SerializedName("dtim_period")
    private val dtimPeriod: Int?,
    @SerializedName("beacon_interval")
    private val beaconInterval: Int?,
    @SerializedName("signal_level")
    private val wifiSignal: Int?,
    @SerializedName("battery")
    private val battery: Float?,
    @SerializedName("battery_temp")
    private val batteryTemp: Int?,
    @SerializedName("battery_avg_cur")
    private val batteryAvgCur: Int?,
    @SerializedName("battery_soc")
    private val batterySoc: Float?,
    @SerializedName("battery_soh")
    private val batterySoh: Int?,
    @SerializedName("doorbell_low_battery")
    private val doorbellLowBattery: Boolean?,
    @SerializedName("updated_at")
    private val updatedAt: String?,
    @SerializedName("BSSIDManufacturer")
    private val bssidManufacturer: String?,
) {
    companion object {
        /**
         * An example payload with every mapped key present. trimIndent strips the common leading
         * whitespace from the raw string.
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
