/*
 * Maps a security area JSON object onto Kotlin fields, with @SerializedName giving the JSON key
 * for each. Only areaId, read from "_id", is non-nullable; the rest may be null when absent. Entry
 * and exit delays and their sounds come in fullset and partset pairs, with separate confirmation
 * sounds for full, part and unset.
 */
package unnamed

import androidx.compose.runtime.internal.StabilityInferred
import com.bradalia.luna.alarms.model.AreaId

@StabilityInferred(parameters = 0)
data class SecurityAreaDto(
        @SerializedName("alarmID")
        val alarmId: String?,
        @SerializedName("_id")
        val areaId: String,
        @SerializedName("hubFirmwareAreaID")
        val hubFirmwareAreaId: AreaId?,
        @SerializedName("name")
        val name: String?,
        @SerializedName("fullsetEntryDelay")
        val fullSetEntryDelay: Int?,
        @SerializedName("partsetEntryDelay")
        val partSetEntryDelay: Int?,
        @SerializedName("fullsetExitDelay")
        val fullSetExitDelay: Int?,
        @SerializedName("partsetExitDelay")
        val partSetExitDelay: Int?,
        @SerializedName("fullsetExitDelaySound")
        val fullSetExitDelaySound: String?,
        @SerializedName("partsetExitDelaySound")
        val partSetExitDelaySound: String?,
        @SerializedName("fullsetEntryDelaySound")
        val fullSetEntryDelaySound: String?,
        @SerializedName("partsetEntryDelaySound")
        val partSetEntryDelaySound: String?,
        @SerializedName("fullsetConfirmationSound")
        val fullSetConfirmationSound: String?,
        @SerializedName("partsetConfirmationSound")
        val partSetConfirmationSound: String?,
        @SerializedName("unsetConfirmationSound")
        val unsetConfirmationSound: String?,
        @SerializedName("armState")
        val armState: String?,
        @SerializedName("devices")
        val devices: List<AlarmAreaDevice>?,     // list of devices in area
) {

    // One entry of the devices list, naming an area member by its type and "_id"; its fields are
    // var, so they can be reassigned after parsing.
    @StabilityInferred(parameters = 1)
    data class AlarmAreaDevice(
            @SerializedName("type")
            var alarmDeviceType: String,
            @SerializedName("_id")
            var id: String
    )
}
