package unnamed

/**
 * Every field is nullable with no default, so callers must handle null for each one.
 */
data class ButtonDto(
    @rlf("name") val name: String?,
    @rlf("_id") val id: String?,
    @rlf("updatedAt") val updatedAt: String?,
    @rlf("alarmID") val alarmId: String?,
    @rlf("areaIDs") val deviceAreaId: List<String>?,
    @rlf("chime") val chime: Int?,
    @rlf("location") val location: String?,
    @rlf("panicAlarmEnabled") val panicAlarmEnabled: Boolean?,
    @rlf("rfSupervisionEnabled") val rfSupervisionEnabled: Boolean?,
    @rlf("serialNumber") val serialNumber: String?,
    @rlf("silentAlarmEnabled") val silentAlarmEnabled: Boolean?,
    @rlf("status") val status: StatusDto?,
    @rlf("tamperEnabled") val tamperEnabled: Boolean?,
    @rlf("timeForActivation") val timeForActivation: Int?,
    @rlf("type") val type: String?,
)
