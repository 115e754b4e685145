package unnamed

/**
 * Only chime, exitZone, finalExitEnabled, followerEnabled, fullArmMode and sensitivity are
 * non-null; every other field may be null. areaId maps the plural areaIDs key and holds a list
 * whose entries may be null.
 */
data class BreakInSensorDto(
    @JsonName("name")
    val name: String?,
    @field:SerializedName("_id")
    val id: String?,
    @JsonName("updatedAt")
    val updatedAt: String?,
    @field:SerializedName("alarmID")
    val alarmId: String?,
    @field:SerializedName("areaIDs")
    val areaId: List<String?>?,
    @JsonName("chime")
    val chime: Int,
    @JsonName("exitZone")
    val exitZone: Boolean,
    @JsonName("finalExitEnabled")
    val finalExitEnabled: Boolean,
    @JsonName("followerEnabled")
    val followerEnabled: Boolean,
    @JsonName("fullArmMode")
    val fullArmMode: String,
    @JsonName("location")
    val location: String?,
    @JsonName("partArmMode")
    val partArmMode: String?,
    @JsonName("reedEnabled")
    val reedEnabled: Boolean?,
    @JsonName("rfSupervisionEnabled")
    val rfSupervisionEnabled: Boolean?,
    @JsonName("sensitivity")
    val sensitivity: Int,
    @JsonName("serialNumber")
    val serialNumber: String?,
    @JsonName("silentAlarmEnabled")
    val silentAlarmEnabled: Boolean?,
    @JsonName("status")
    val status: StatusDto?,
    @JsonName("tamperEnabled")
    val tamperEnabled: Boolean?,
    @JsonName("type")
    val type: String?,
    @JsonName("unsetArmMode")
    val unsetArmMode: Boolean?
)
