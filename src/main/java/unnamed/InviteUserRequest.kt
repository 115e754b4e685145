package unnamed

/**
 * The body of POST users/invitation (LunaApiService.inviteUser): the user invited to a device, the
 * access level and the access window, and the security areas the user may arm and disarm. Keys
 * follow AddUnverifiedUserRequest and DeviceOptions where they name the same fields; no file gives
 * the invited user's keys, so those are the property names.
 */
data class InviteUserRequest(
    @JsonName("invitedUserId")
    val invitedUserId: String,
    @JsonName("invitedUserName")
    val invitedUserName: String,
    @JsonName("deviceID")
    val deviceId: String,
    @JsonName("deviceType")
    val deviceType: String,
    @JsonName("accessLevel")
    val accessLevel: String,
    @JsonName("accessType")
    val accessType: String?,
    @JsonName("accessTimes")
    val accessTimes: String?,
    @JsonName("accessRecurrence")
    val accessRecurrence: String?,
    @JsonName("schedule")
    val schedule: String?,
    @JsonName("resourceOptions")
    val accessScope: AccessScope,
) {
    /** The security areas the invited user may arm and disarm. */
    data class AccessScope(
        @JsonName("areaArm")
        val areaArm: List<String>,
        @JsonName("areaDisarm")
        val areaDisarm: List<String>,
    )
}
