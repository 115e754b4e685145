package unnamed

import com.google.gson.annotations.SerializedName

/**
 * The SerializedName names can differ from the property names, e.g. keyfobID and keyFobId. Only pin and the
 * area lists are non-null.
 */
data class DeviceOptions(
    @field:SerializedName("areaArm") val areaArm: List<String>,
    @field:SerializedName("areaDisarm") val areaDisarm: List<String>,
    @field:SerializedName("keyfobID") val keyFobId: String?,
    @field:SerializedName("pin") val pin: String,
    @field:SerializedName("schedule") val schedule: String?,
    @field:SerializedName("accessTimes") val accessTimes: String?,
    @field:SerializedName("accessType") val accessType: String?,
    @field:SerializedName("accessRecurrence") val accessRecurrence: String?,
)
