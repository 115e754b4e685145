package unnamed

/**
 * The rlf names can differ from the property names, e.g. keyfobID and keyFobId. Only pin and the
 * area lists are non-null.
 */
data class DeviceOptions(
    @field:rlf("areaArm") val areaArm: List<String>,
    @field:rlf("areaDisarm") val areaDisarm: List<String>,
    @field:rlf("keyfobID") val keyFobId: String?,
    @field:rlf("pin") val pin: String,
    @field:rlf("schedule") val schedule: String?,
    @field:rlf("accessTimes") val accessTimes: String?,
    @field:rlf("accessType") val accessType: String?,
    @field:rlf("accessRecurrence") val accessRecurrence: String?,
)
