/*
 * Request body whose four fields are written under the JSON keys named in each SerializedName, so
 * deviceName becomes "name".
 */
package unnamed

data class AddDeviceToAlarmRequest(
    @SerializedName("areaIDs")
    private val areaIds: List<String>,
    @SerializedName("deviceSerialNumber")
    private val deviceSerialNumber: String,
    @SerializedName("location")
    private val location: String,
    @SerializedName("name")
    private val deviceName: String
)
