package unnamed

/**
 * Wire form of an alarm key fob (AlarmDeserializer/AlarmSerializer). Every field is nullable, as
 * the server may leave any out; toKeyFob fills the defaults.
 */
data class KeyFobData(
    @rlf("name") val name: String?,
    @rlf("_id") val id: String?,
    @rlf("alarmID") val alarmId: String?,
    @rlf("areaIDs") val areaIds: List<String>?,
    @rlf("location") val location: String?,
    @rlf("serialNumber") val serial: String?,
    @rlf("status") val status: StatusDto?,
    @rlf("type") val type: String?,
    @rlf("userID") val userId: String?,
    @rlf("stickToAllAreas") val stickToAllAreas: Boolean?,
)
