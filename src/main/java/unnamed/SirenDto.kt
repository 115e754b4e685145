package unnamed

/**
 * Every field is nullable, so a response missing any key still maps; JSON "_id" fills id and
 * "areaIDs" fills the list areaId.
 */
data class SirenDto(
    @JsonKey("name") val name: String?,
    @JsonKey("_id") val id: String?,
    @JsonKey("alarmID") val alarmId: String?,
    @JsonKey("areaIDs") val areaId: List<String>?,
    @JsonKey("location") val location: String?,
    @JsonKey("rfSupervisionEnabled") val rfSupervisionEnabled: Boolean?,
    @JsonKey("serialNumber") val serialNumber: String?,
    @JsonKey("status") val status: StatusDto?,
    @JsonKey("tamperEnabled") val tamperEnabled: Boolean?,
    @JsonKey("type") val type: String?,
    @JsonKey("volume") val volume: String?,
    @JsonKey("strobeEnabled") val strobeEnabled: Boolean?,
    @JsonKey("comfortLedEnabled") val comfortLedEnabled: Boolean?,
    @JsonKey("entryExitToneEnabled") val entryExitToneEnabled: Boolean?
)
