package unnamed

import com.bradalia.luna.accessControl.model.CredentialInfo
import com.bradalia.luna.ui.accessControl.model.UserItem
import com.tallevo.foundation.model.UserId
import java.time.LocalDateTime

/**
 * The list item of one credential on a lock: its holder's name, phone and verification from the
 * credential, the role from the holder's lock access level in [accessLevelUsers] (Credential when
 * the holder has none), expiry and active access from the credential's own schedule at
 * [currentTime], and the owner note only when [ownersOfLock] is known (as UserItemFactory.create).
 */
fun CredentialInfo.toCredentialUserItem(
    accessLevelUsers: Map<UserId, AccessUser.AccessLevelUser>,
    houseId: String,
    currentTime: LocalDateTime,
    formatters: DisplayDateFormatter,
    ownersOfLock: Set<UserId>?,
): UserItem {
    val holder = accessLevelUsers[userId]
    val role = when (holder?.accessLevel) {
        AccessLevel.Owner -> UserRole.Owner
        AccessLevel.Basic -> UserRole.Basic
        AccessLevel.None -> UserRole.None
        AccessLevel.Credential, null -> UserRole.Credential
    }
    return UserItem(
        userId = userId,
        fullName = formatters.formatName(firstName, lastName),
        houseId = houseId,
        lockId = lockId,
        itemType = role,
        thumbnailUrl = (holder as? AccessUser.ThumbnailSource)?.thumbnailUrl,
        isExpired = schedule.isExpiredAt(currentTime),
        hasActiveAccess = schedule.isActiveAt(currentTime),
        schedule = schedule,
        phoneNumber = phoneNumber,
        isInvited = holder is AccessUser.Invitation,
        isUnverified = isUnverified,
        isTheOnlyOwner = ownersOfLock?.let { role == UserRole.Owner && it.size == 1 && userId in it },
        credentialName = credentialName,
    )
}
