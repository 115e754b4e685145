package unnamed

/**
 * Every field is nullable, so any JSON key may be missing.
 */
data class SmokeSensorDto(
  @JsonName("name")
  val name: String?,
  @JsonName("_id")
  val id: String?,
  @JsonName("alarmID")
  val alarmId: String?,
  @JsonName("areaIDs")
  val areaId: List<String>?,
  @JsonName("location")
  val location: String?,
  @JsonName("rfSupervisionEnabled")
  val rfSupervisionEnabled: Boolean?,
  @JsonName("serialNumber")
  val serialNumber: String?,
  @JsonName("status")
  val status: StatusDto?,
  @JsonName("type")
  val type: String?
)
