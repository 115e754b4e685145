package unnamed

import com.squareup.moshi.Json

/**
 * The body of POST users/invitation (LunaApiService.inviteUser): the user invited to a device, the
 * access level and the access window, and the security areas the user may arm and disarm. Keys
 * follow AddUnverifiedUserRequest and DeviceOptions where they name the same fields; no file gives
 * the invited user's keys, so those are the property names.
 */
data class InviteUserRequest(
    @Json(name = "invitedUserId")
    val invitedUserId: String,
    @Json(name = "invitedUserName")
    val invitedUserName: String,
    @Json(name = "deviceID")
    val deviceId: String,
    @Json(name = "deviceType")
    val deviceType: String,
    @Json(name = "accessLevel")
    val accessLevel: String,
    @Json(name = "accessType")
    val accessType: String?,
    @Json(name = "accessTimes")
    val accessTimes: String?,
    @Json(name = "accessRecurrence")
    val accessRecurrence: String?,
    @Json(name = "schedule")
    val schedule: String?,
    @Json(name = "resourceOptions")
    val accessScope: AccessScope,
) {
    /** The security areas the invited user may arm and disarm. */
    data class AccessScope(
        @Json(name = "areaArm")
        val areaArm: List<String>,
        @Json(name = "areaDisarm")
        val areaDisarm: List<String>,
    )
}
