package unnamed

import com.bradalia.luna.accessControl.model.CredentialInfo
import com.bradalia.luna.accessControl.model.UserProfile
import com.bradalia.luna.ui.accessControl.model.UserCredentialItem
import com.bradalia.luna.ui.accessControl.model.UserItem
import com.tallevo.device.core.model.DeviceId

/**
 * The list item of a user who has no entry on the lock: the profile's name, phone and picture,
 * and no role on the lock.
 */
fun buildUserItem(
    profile: UserProfile,
    houseId: String,
    lockId: DeviceId,
    isInvited: Boolean?,
    isUnverified: Boolean?,
): UserItem = UserItem(
    userId = profile.userId,
    fullName = profile.fullName,
    houseId = houseId,
    lockId = lockId,
    itemType = UserRole.None,
    thumbnailUrl = profile.thumbnailUrl,
    phoneNumber = profile.phoneNumber,
    isInvited = isInvited,
    isUnverified = isUnverified,
)

/**
 * The profile shown for [userItem] when none was fetched: the item's name, phone and picture, and
 * the email of [previous] when that is an earlier profile of the same user (items carry none).
 */
fun buildUserProfile(userItem: UserItem, previous: UserProfile?): UserProfile = UserProfile(
    userId = userItem.userId,
    fullName = userItem.fullName,
    email = previous?.takeIf { it.userId == userItem.userId }?.email,
    phoneNumber = userItem.phoneNumber,
    thumbnailUrl = userItem.thumbnailUrl,
)

/** A credential of a user with the name it was given and its server id. */
fun CredentialInfo.toUserCredentialItem(): UserCredentialItem = UserCredentialItem(credential, credentialName, id)
