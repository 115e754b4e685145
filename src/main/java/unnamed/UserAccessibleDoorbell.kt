package unnamed

/** a data class that wraps [UserAccessibleDoorbellData] and adds [userIdOrInvitedUserId] info.
 *  From this class onward the [accessLevel] has already been computed and cannot
 *  be changed */
data class UserAccessibleDoorbell(
  val doorbellId: String,
  val doorbellName: String,
  val accessLevel: LockUserRole,
  val userIdOrInvitedUserId: String,
) {
  /**
   * Converts the raw access level through LockUserRole.fromString; the primary constructor takes a role
   * that is already resolved.
   */
  constructor(
    doorbellData: UserAccessibleDoorbellData,
    userIdOrInvitedUserId: String,
  )
    : this(
      doorbellId = doorbellData.doorbellId,
      doorbellName = doorbellData.doorbellName,
      accessLevel = LockUserRole.fromString(doorbellData.accessLevel),
      userIdOrInvitedUserId = userIdOrInvitedUserId,
    )
}
