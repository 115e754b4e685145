package unnamed

import com.google.gson.annotations.SerializedName

/**
 * Wire form of an alarm key fob (AlarmDeserializer/AlarmSerializer). Every field is nullable, as
 * the server may leave any out; toKeyFob fills the defaults.
 */
data class KeyFobData(
    @SerializedName("name") val name: String?,
    @SerializedName("_id") val id: String?,
    @SerializedName("alarmID") val alarmId: String?,
    @SerializedName("areaIDs") val areaIds: List<String>?,
    @SerializedName("location") val location: String?,
    @SerializedName("serialNumber") val serial: String?,
    @SerializedName("status") val status: StatusDto?,
    @SerializedName("type") val type: String?,
    @SerializedName("userID") val userId: String?,
    @SerializedName("stickToAllAreas") val stickToAllAreas: Boolean?,
)
