/*
 * Gson-mapped data record for a door contact, with every property nullable.
 */
package unnamed

data class DoorContactDto(
    @field:SerializedName("name")
    val name: String?,
    @field:SerializedName("_id")
    val id: String?,
    @field:SerializedName("updatedAt")
    val updatedAt: String?,
    @field:SerializedName("alarmID")
    val alarmId: String?,
    @field:SerializedName("areaIDs")
    val areaId: List<String>?,
    @field:SerializedName("chime")
    val chime: Int?,
    @field:SerializedName("finalExitEnabled")
    val finalExitEnabled: Boolean?,
    @field:SerializedName("followerEnabled")
    val followerEnabled: Boolean?,
    @field:SerializedName("fullArmMode")
    val fullArmMode: String?,
    @field:SerializedName("location")
    val location: String?,
    @field:SerializedName("partArmMode")
    val partArmMode: String?,
    @field:SerializedName("rfSupervisionEnabled")
    val rfSupervisionEnabled: Boolean?,
    @field:SerializedName("serialNumber")
    val serialNumber: String?,
    @field:SerializedName("silentAlarmEnabled")
    val silentAlarmEnabled: Boolean?,
    @field:SerializedName("status")
    val status: StatusDto?,
    @field:SerializedName("tamperEnabled")
    val tamperEnabled: Boolean?,
    @field:SerializedName("type")
    val type: String?,
    @field:SerializedName("unsetArmMode")
    val unsetArmMode: Boolean?
)
