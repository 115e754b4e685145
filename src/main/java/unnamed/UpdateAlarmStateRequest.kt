/*
 * Request body listing alarm area IDs and optional devices to inhibit, serialized as areaIDs and
 * inhibitDevices.
 */
package unnamed

data class UpdateAlarmStateRequest(
    @SerializedName("areaIDs") val areaIds: List<String>,
    @SerializedName("inhibitDevices") val inhibitDevices: List<String>?,
)
