package unnamed

import com.google.gson.annotations.SerializedName

/**
 * Wire form of an alarm motion (PIR) sensor, read by AlarmDeserializer and written by
 * AlarmSerializer, with the JSON keys of its sibling DoorContactDto; toPirAlarmDevice fills the
 * defaults of the nullable fields.
 */
data class PirAlarmDeviceData(
    @field:SerializedName("name")
    val name: String?,
    @field:SerializedName("_id")
    val id: String?,
    @field:SerializedName("alarmID")
    val alarmId: String?,
    @field:SerializedName("areaIDs")
    val areaIds: List<String>?,
    @field:SerializedName("chime")
    val chime: Int,
    @field:SerializedName("finalExitEnabled")
    val finalExitEnabled: Boolean,
    @field:SerializedName("followerEnabled")
    val followerEnabled: Boolean,
    @field:SerializedName("fullArmMode")
    val fullArmMode: String,
    @field:SerializedName("location")
    val location: String?,
    @field:SerializedName("partArmMode")
    val partArmMode: String?,
    @field:SerializedName("rfSupervisionEnabled")
    val rfSupervisionEnabled: Boolean?,
    @field:SerializedName("sensitivity")
    val sensitivity: String?,
    @field:SerializedName("serialNumber")
    val serial: String?,
    @field:SerializedName("silentAlarmEnabled")
    val silentAlarmEnabled: Boolean?,
    @field:SerializedName("status")
    val status: StatusDto?,
    @field:SerializedName("tamperEnabled")
    val tamperEnabled: Boolean?,
    @field:SerializedName("type")
    val type: String?,
    @field:SerializedName("unsetArmMode")
    val unsetArmMode: Boolean?,
)
