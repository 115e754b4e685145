/*
 * Models who holds access to a lock as a sealed hierarchy, so callers can match exhaustively on
 * app users, invitations and credential-only users. The first two carry an access level and a
 * non-null schedule, and change their level only by copying. Phone and email are derived lazily
 * from identifier strings through extractPhone and extractEmail.
 */
package unnamed

import com.bradalia.luna.accessControl.model.Schedule
import com.bradalia.luna.model.ImageInfoData
import com.bradalia.luna.model.getThumbnailUrlOrNull
import com.tallevo.device.core.model.DeviceId
import com.tallevo.device.core.model.DeviceType
import com.tallevo.foundation.model.UserId

sealed interface AccessUser {
    val deviceId: DeviceId
    /**
     * Throws IllegalStateException unless deviceId has type LOCK, so read it only for lock
     * devices.
     */
    val lockId: DeviceId
        get() {
            check(deviceId.type == DeviceType.LOCK)
            return deviceId
        }
    val userId: UserId
    val phoneNumber: String?
    val schedule: Schedule?
    val userKind: UserType

    sealed interface AccessLevelUser : AccessUser {
        val accessLevel: AccessLevel
        override val schedule: Schedule

        fun withAccessLevel(accessLevel: AccessLevel): AccessLevelUser
    }

    data class AppUser(
        override val deviceId: DeviceId,
        override val userId: UserId,
        val firstName: String,
        val lastName: String,
        val identifiers: Set<String>,
        override val accessLevel: AccessLevel,
        override val schedule: Schedule,
        val imageInfo: Map<String, ImageInfoData>?,
    ) : AccessLevelUser, EmailSource, ThumbnailSource {
        override val userKind: UserType get() = UserType.AppUser

        override val phoneNumber by lazy {
            // The first identifier, in set iteration order, that extractPhone maps to non-null;
            // null if none does.
            identifiers.firstNotNullOfOrNull(::extractPhone)
        }

        override val email by lazy {
            identifiers.firstNotNullOfOrNull(::extractEmail)
        }

        override val thumbnailUrl by lazy {
            // Null when imageInfo is null; otherwise the result of getThumbnailUrlOrNull, computed
            // once.
            imageInfo?.getThumbnailUrlOrNull()
        }

        override fun withAccessLevel(accessLevel: AccessLevel): AppUser {
            // Returns a copy with only accessLevel changed, leaving this instance as it was.
            return copy(accessLevel = accessLevel)
        }

    }

    data class Invitation(
        override val deviceId: DeviceId,
        override val userId: UserId,
        val userName: String,
        val identifier: String,
        val invitationId: String,
        override val accessLevel: AccessLevel,
        override val schedule: Schedule,
    ) : AccessLevelUser {
        override val userKind: UserType get() = UserType.Invitation

        /**
         * There is a single identifier, so the phone is whatever extractPhone returns for it.
         */
        override val phoneNumber by lazy { extractPhone(identifier) }

        override fun withAccessLevel(accessLevel: AccessLevel): Invitation {
            return copy(accessLevel = accessLevel)
        }
    }

    /**
     * Has no access level; schedule and phone are stored as given and may be null.
     */
    data class CredentialOnlyUser(
        override val deviceId: DeviceId,
        override val userId: UserId,
        val isInvitation: Boolean,
        val isUnverified: Boolean,
        val firstName: String,
        val lastName: String,
        override val schedule: Schedule?,
        override val phoneNumber: String?,
    ) : AccessUser {
        override val userKind: UserType
            get() = UserType.CredentialOnly
    }

    sealed interface EmailSource {
        val email: String?
    }

    sealed interface ThumbnailSource {
        val thumbnailUrl: String?
    }
}
