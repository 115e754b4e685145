/*
 * Gson data object for a siren record, where each property is read from the JSON key named in its
 * annotation.
 */
package unnamed

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so a key missing from the JSON leaves that property null instead of
 * failing. Keys such as "_id" and "areaIDs" map to id and areaId.
 */
data class SirenDto(
    @SerializedName("name") val name: String?,
    @SerializedName("_id") val id: String?,
    @SerializedName("alarmID") val alarmId: String?,
    @SerializedName("areaIDs") val areaId: List<String>?,
    @SerializedName("location") val location: String?,
    @SerializedName("rfSupervisionEnabled") val rfSupervisionEnabled: Boolean?,
    @SerializedName("serialNumber") val serialNumber: String?,
    @SerializedName("status") val status: StatusDto?,
    @SerializedName("tamperEnabled") val tamperEnabled: Boolean?,
    @SerializedName("type") val type: String?,
    @SerializedName("volume") val volume: String?,
    @SerializedName("strobeEnabled") val strobeEnabled: Boolean?,
    @SerializedName("comfortLedEnabled") val comfortLedEnabled: Boolean?,
    @SerializedName("entryExitToneEnabled") val entryExitToneEnabled: Boolean?
)
