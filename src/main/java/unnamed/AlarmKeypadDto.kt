package unnamed

/**
 * Each property takes the JSON key named in its annotation. All are nullable, so absent keys stay
 * null.
 */
data class AlarmKeypadDto(
    @rlf("name") val name: String?,
    @rlf("_id") val id: String?,
    @rlf("alarmID") val alarmId: String?,
    @rlf("location") val location: String?,
    @rlf("proximityWakeupEnabled") val proximityWakeupEnabled: Boolean?,
    @rlf("rfSupervisionEnabled") val rfSupervisionEnabled: Boolean?,
    @rlf("serialNumber") val serialNumber: String?,
    @rlf("status") val status: StatusDto?,
    @rlf("tamperEnabled") val tamperEnabled: Boolean?,
    @rlf("type") val type: String?
)
