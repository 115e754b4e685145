package unnamed

import com.bradalia.luna.accessControl.model.CredentialInfo
import com.bradalia.luna.accessControl.model.UserProfile
import unnamed.AccessUser.AppUser
import unnamed.AccessUser.CredentialOnlyUser
import unnamed.AccessUser.Invitation
import unnamed.AccessUser.EmailSource
import unnamed.AccessUser.ThumbnailSource

/**
 * Helper methods to parse user identifiers, as well as map between user entities.
 */

/* A prefix identifier found in email ids */
private const val EMAIL_IDENTIFIER = "email:"

/* A prefix identifier found in phone number ids */
private const val TEL_IDENTIFIER = "tel:"

/* A prefix identifier found in phone number ids */
private const val PHONE_IDENTIFIER = "phone:"

/**
 * Tries to extract an email address from the given [AccessUser.emailId].
 *
 * @param identifier the raw identifier possibly prefixed with an identifier
 *
 * @return the email address with the prefix removed, or null if not found
 */
internal fun extractEmail(identifier: String): String? {
  // Only an exact, case-sensitive "email:" prefix counts; without it the result is null, not the
  // raw identifier. "email:" alone gives an empty string.
  return when {
    // Remove the prefix if it's found
    identifier.startsWith(EMAIL_IDENTIFIER) -> identifier.substring(EMAIL_IDENTIFIER.length)
    else -> null
  }
}

/**
 * Tries to extract a phone number from the given [PhoneSource.phoneId].
 *
 * @param identifier the raw identifier possibly prefixed with an identifier
 * @return the phone number with the prefix removed, or null if not found
 */
internal fun extractPhone(identifier: String): String? {
  return when {
    // Remove the prefix if it's found
    identifier.startsWith(PHONE_IDENTIFIER) -> identifier.substring(PHONE_IDENTIFIER.length)
    // Checked after "phone:"; for example "tel:555" gives "555". Identifiers with neither prefix
    // give null.
    identifier.startsWith(TEL_IDENTIFIER) -> identifier.substring(TEL_IDENTIFIER.length)
    else -> null
  }
}

/**
 * Formats the name of a [AccessUser] using the [DisplayDateFormatter].
 *
 * @param user The given [AccessUser] to format into a [String].
 */
internal fun DisplayDateFormatter.formatUserName(user: AccessUser): String {
  // This when has no else branch, so a new AccessUser subtype stops compiling here until handled.
  // Invitations use userName unchanged instead of formatName.
  return when (user) {
    is AppUser -> formatName(
      user.firstName,
      user.lastName
    )
    is Invitation -> user.userName
    is CredentialOnlyUser -> formatName(
      user.firstName,
      user.lastName
    )
  }
}

/**
 * Maps [AccessLevel2] (the API's superuser/user level) to [UserRole2].
 */
internal fun AccessLevel2.mapAccessRole(): UserRole2 {
  // GUEST becomes Basic; a new AccessLevel2 value must be added here before this compiles.
  return when (this) {
    AccessLevel2.OWNER -> UserRole2.Owner
    AccessLevel2.GUEST -> UserRole2.Basic
  }
}

/**
 * Convert a [CredentialInfo] to a [CredentialOnlyUser].
 */
internal fun CredentialInfo.toUserInfo(): CredentialOnlyUser {
  // A credential record is never an invitation.
  return CredentialOnlyUser(
    deviceId = lockId,
    userId = userId,
    isInvitation = false,
    isUnverified = isUnverified,
    firstName = this.firstName,
    lastName = this.lastName,
    schedule = schedule,
    phoneNumber = phoneNumber,
  )
}

/**
 * Convert a [AccessUser] to a [UserProfile].
 */
internal fun AccessUser.toUserProfile(formatters: DisplayDateFormatter): UserProfile {
  // Email and thumbnail are null unless this user implements EmailSource or ThumbnailSource.
  return UserProfile(
    userId,
    formatters.formatUserName(this),
    (this as? EmailSource)?.email,
    phoneNumber,
    (this as? ThumbnailSource)?.thumbnailUrl,
  )
}
