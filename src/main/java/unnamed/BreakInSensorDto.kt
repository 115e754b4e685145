/*
 * Describes one break-in sensor as it arrives in JSON, with each property bound to a named key
 * through an annotation. Six fields cannot be null: chime, exitZone, finalExitEnabled,
 * followerEnabled, fullArmMode and sensitivity. Every other field, including status and the list
 * of area ids, may be absent.
 */
package unnamed

import com.squareup.moshi.Json

/**
 * A JSON null or a missing key for any of the six non-null fields cannot be stored as null in this
 * class.
 */
data class BreakInSensorDto(
    @Json(name = "name")
    val name: String?,
    @field:SerializedName("_id")
    val id: String?,
    @Json(name = "updatedAt")
    val updatedAt: String?,
    @field:SerializedName("alarmID")
    val alarmId: String?,
    @field:SerializedName("areaIDs")
    val areaId: List<String?>?,
    @Json(name = "chime")
    val chime: Int,
    @Json(name = "exitZone")
    val exitZone: Boolean,
    @Json(name = "finalExitEnabled")
    val finalExitEnabled: Boolean,
    @Json(name = "followerEnabled")
    val followerEnabled: Boolean,
    @Json(name = "fullArmMode")
    val fullArmMode: String,
    @Json(name = "location")
    val location: String?,
    @Json(name = "partArmMode")
    val partArmMode: String?,
    @Json(name = "reedEnabled")
    val reedEnabled: Boolean?,
    @Json(name = "rfSupervisionEnabled")
    val rfSupervisionEnabled: Boolean?,
    @Json(name = "sensitivity")
    val sensitivity: Int,
    @Json(name = "serialNumber")
    val serialNumber: String?,
    @Json(name = "silentAlarmEnabled")
    val silentAlarmEnabled: Boolean?,
    @Json(name = "status")
    val status: StatusDto?,
    @Json(name = "tamperEnabled")
    val tamperEnabled: Boolean?,
    @Json(name = "type")
    val type: String?,
    @Json(name = "unsetArmMode")
    val unsetArmMode: Boolean?
)
