package unnamed

/**
 * The locks and doorbells that one user or invited user can reach in a house, built from the
 * server's ManagedUserData with that user's id (AugustRESTClient.getManagedUserDevices).
 */
data class ManagedDevices(
    val locks: List<UserAccessibleLock>?,
    val doorbells: List<UserAccessibleDoorbell>?,
) {
    constructor(data: ManagedUserData, userIdOrInvitedUserId: String) : this(
        data.locks?.map { UserAccessibleLock(it, userIdOrInvitedUserId) },
        data.doorbells?.map { UserAccessibleDoorbell(it, userIdOrInvitedUserId) },
    )
}
