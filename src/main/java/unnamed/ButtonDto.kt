/*
 * Holds one button record as Gson fills it from JSON. Every field is nullable, so any key absent
 * from the payload arrives as null and callers must check it.
 */
package unnamed

import com.google.gson.annotations.SerializedName

/**
 * Several JSON keys differ from the property names, for example "_id" to id and "areaIDs" to
 * deviceAreaId.
 */
data class ButtonDto(
    @SerializedName("name") val name: String?,
    @SerializedName("_id") val id: String?,
    @SerializedName("updatedAt") val updatedAt: String?,
    @SerializedName("alarmID") val alarmId: String?,
    @SerializedName("areaIDs") val deviceAreaId: List<String>?,
    @SerializedName("chime") val chime: Int?,
    @SerializedName("location") val location: String?,
    @SerializedName("panicAlarmEnabled") val panicAlarmEnabled: Boolean?,
    @SerializedName("rfSupervisionEnabled") val rfSupervisionEnabled: Boolean?,
    @SerializedName("serialNumber") val serialNumber: String?,
    @SerializedName("silentAlarmEnabled") val silentAlarmEnabled: Boolean?,
    @SerializedName("status") val status: StatusDto?,
    @SerializedName("tamperEnabled") val tamperEnabled: Boolean?,
    @SerializedName("timeForActivation") val timeForActivation: Int?,
    @SerializedName("type") val type: String?,
)
