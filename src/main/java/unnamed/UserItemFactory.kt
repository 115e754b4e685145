package unnamed

import com.bradalia.luna.ui.accessControl.model.UserItem
import com.tallevo.foundation.model.UserId
import java.time.LocalDateTime

/**
 * Builds the list item of one lock user: the role from the user's access level (a
 * credential-only user has the Credential role), expiry and active access from the schedule at
 * [currentTime] in the lock's zone, and the owner note only when [ownersOfLock] is known.
 */
object UserItemFactory {

    fun create(
        deviceUser: AccessUser,
        houseId: String,
        ownersOfLock: Set<UserId>?,
        currentTime: LocalDateTime,
        formatters: DisplayDateFormatter,
    ): UserItem {
        val fullName = when (deviceUser) {
            is AccessUser.AppUser -> formatters.formatName(deviceUser.firstName, deviceUser.lastName)
            is AccessUser.Invitation -> formatters.formatName(deviceUser.userName)
            is AccessUser.CredentialOnlyUser -> formatters.formatName(deviceUser.firstName, deviceUser.lastName)
        }
        val role = when (deviceUser) {
            is AccessUser.AccessLevelUser -> when (deviceUser.accessLevel) {
                AccessLevel.Owner -> UserRole.Owner
                AccessLevel.Basic -> UserRole.Basic
                AccessLevel.Credential -> UserRole.Credential
                AccessLevel.None -> UserRole.None
            }
            is AccessUser.CredentialOnlyUser -> UserRole.Credential
        }
        return UserItem(
            userId = deviceUser.userId,
            fullName = fullName,
            houseId = houseId,
            lockId = deviceUser.lockId,
            itemType = role,
            thumbnailUrl = (deviceUser as? AccessUser.ThumbnailSource)?.thumbnailUrl,
            isExpired = deviceUser.schedule?.isExpiredAt(currentTime),
            hasActiveAccess = deviceUser.schedule?.isActiveAt(currentTime),
            schedule = deviceUser.schedule,
            phoneNumber = deviceUser.phoneNumber,
            isInvited = when (deviceUser) {
                is AccessUser.AppUser -> false
                is AccessUser.Invitation -> true
                is AccessUser.CredentialOnlyUser -> deviceUser.isInvitation
            },
            isUnverified = when (deviceUser) {
                is AccessUser.AppUser -> false
                is AccessUser.Invitation -> null
                is AccessUser.CredentialOnlyUser -> deviceUser.isUnverified
            },
            // The only owner of a lock cannot be removed.
            isTheOnlyOwner = ownersOfLock?.let { role == UserRole.Owner && it.size == 1 && deviceUser.userId in it },
        )
    }
}
