/*
 * Holds one alarm keypad record read by Gson, each property filled from the JSON key named in its
 * SerializedName annotation.
 */
package unnamed

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so a missing key leaves that property null.
 */
data class AlarmKeypadDto(
    @SerializedName("name") val name: String?,
    @SerializedName("_id") val id: String?,
    @SerializedName("alarmID") val alarmId: String?,
    @SerializedName("location") val location: String?,
    @SerializedName("proximityWakeupEnabled") val proximityWakeupEnabled: Boolean?,
    @SerializedName("rfSupervisionEnabled") val rfSupervisionEnabled: Boolean?,
    @SerializedName("serialNumber") val serialNumber: String?,
    @SerializedName("status") val status: StatusDto?,
    @SerializedName("tamperEnabled") val tamperEnabled: Boolean?,
    @SerializedName("type") val type: String?
)
