/*
 * A request body whose two string fields Gson serializes under the names type and testDevice.
 */
package unnamed

import com.google.gson.annotations.SerializedName

data class TestAlarmDeviceRequest(
    @SerializedName("type") val type: String,
    @SerializedName("testDevice") val testDevice: String
)
