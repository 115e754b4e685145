/*
 * Holds one smoke sensor as deserialized from JSON, with each property bound to its JSON key by
 * SerializedName. Every property is nullable. The areaId property holds the list stored under the
 * areaIDs key.
 */
package unnamed

data class SmokeSensorDto(
  @field:SerializedName("name")
  val name: String?,
  @field:SerializedName("_id")
  val id: String?,
  @field:SerializedName("alarmID")
  val alarmId: String?,
  @field:SerializedName("areaIDs")
  val areaId: List<String>?,
  @field:SerializedName("location")
  val location: String?,
  @field:SerializedName("rfSupervisionEnabled")
  val rfSupervisionEnabled: Boolean?,
  @field:SerializedName("serialNumber")
  val serialNumber: String?,
  @field:SerializedName("status")
  val status: StatusDto?,
  @field:SerializedName("type")
  val type: String?
)
