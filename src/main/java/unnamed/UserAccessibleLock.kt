/*
 * Immutable record of one lock's access settings for a user. The secondary constructor builds it
 * from UserAccessibleLockData, turning rules into HouseUserRules, the access level into
 * LockUserRole and each access toggle into a ToggleState.
 */
package unnamed

import com.tallevo.network.model.HouseUserRules

data class UserAccessibleLock(
    val lockId: String,
    val lockName: String,
    val rules: HouseUserRules,
    val accessLevel: LockUserRole,
    val entryCode: ToggleState,
    val rfidAccess: ToggleState,
    val fingerprintAccess: ToggleState,
    val face: ToggleState,
    val associatedPinToFinger: ToggleState,
    val uiWarning: String?,
    val userIdOrInvitedUserId: String,
) {
    /**
     * Copies lockId, lockName and uiWarning unchanged. The user id comes from the caller, not from
     * lockData.
     */
    constructor(
        lockData: UserAccessibleLockData,
        userIdOrInvitedUserId: String,
    ) : this(
        lockId = lockData.lockId,
        lockName = lockData.lockName,
        rules = HouseUserRules(lockData.rules),
        accessLevel = LockUserRole.fromString(lockData.accessLevel),
        entryCode = ToggleState.parse(lockData.entryCode),
        rfidAccess = ToggleState.parse(lockData.rfidAccess),
        fingerprintAccess = ToggleState.parse(lockData.fingerprintAccess),
        face = ToggleState.parse(lockData.face),
        associatedPinToFinger = ToggleState.parse(lockData.associatedPinToFinger),
        uiWarning = lockData.uiWarning,
        userIdOrInvitedUserId = userIdOrInvitedUserId,
    )
}
