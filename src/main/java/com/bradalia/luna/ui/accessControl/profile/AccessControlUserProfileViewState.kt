/*
 * Holds the immutable state of a user profile screen for one selected managed lock: which sections
 * have loaded, the user's items, credential access types and invite flags. Each helper returns a
 * changed copy rather than mutating. Changing the lock clears loaded sections and per-user data,
 * and withDataReadyIfLoaded moves status to DataReady only once every section is loaded. The
 * require accessors throw IllegalStateException when their value is still null.
 */
package com.bradalia.luna.ui.accessControl.profile

import com.bradalia.luna.accessControl.model.UserProfile
import com.bradalia.luna.ui.accessControl.model.ManagedLockItem
import com.bradalia.luna.ui.accessControl.model.UserCredentialItem
import com.bradalia.luna.ui.accessControl.model.UserItem
import com.tallevo.device.core.model.DeviceId
import unnamed.ConnectionType
import unnamed.CredentialType2 as CredentialType
import unnamed.AccessErrorReason
import unnamed.ViewState
import unnamed.UserRole

data class AccessControlUserProfileViewState constructor(
    override val status: ViewStatus,
    val loaded: Set<ProfileSection> = emptySet(),
    val userItem: UserItem?,
    val credentialItems: List<UserCredentialItem>? = null,
    val managedLockId: DeviceId,
    val managedLockItems: List<ManagedLockItem>,
    val userProfile: UserProfile?,
    val isCurrentUser: Boolean? = null,
    val isUnverifiedUser: Boolean? = null,
    val accessTypes: Map<CredentialType, AccessCapabilities>? = null,
    val isInviteRecentlySent: Boolean = false,
    val isInviteSentSuccessful: Boolean = false,
    val isResendingInvite: Boolean = false
) : ViewState {

    enum class ProfileSection {
        User,
        Credentials
    }

    data class AccessCapabilities(
        val isAddable: Boolean,
        val connectionTypes: Set<ConnectionType>
    )

    /**
     * Each status picks what the screen shows: Initial and Loading show the loader, Updating keeps
     * data on screen, and Failure shows neither.
     */
    sealed class ViewStatus(val contentKey: ContentKey) {
        data object Initial : ViewStatus(ContentKey.Loader)
        data object Loading : ViewStatus(ContentKey.Loader)
        data object Updating : ViewStatus(ContentKey.Data)
        data object DataReady : ViewStatus(ContentKey.Data)
        data class Failure(val error: AccessErrorReason) : ViewStatus(ContentKey.None)
    }

    enum class ContentKey {
        None, Loader, Data
    }

    // Indicates the readiness of all required items to load their info.
    val isAllSectionsLoaded: Boolean get() = loaded.size == ProfileSection.entries.size

    /**
     * Evaluated on construction and on every copy; first throws NoSuchElementException when no
     * item has managedLockId, so the id must always be one of managedLockItems.
     */
    val managedLockItem: ManagedLockItem =
        managedLockItems.first { it.lockId == managedLockId }

    /*
        0. If there is an item and its type is explicitly set then return it.
        1. If the user section is loaded, the item type is set to None.
        Returns null if the user hasn't loaded yet or didn't have an item to begin with.
     */
    val userItemType: UserRole? get() = userItem?.itemType ?: if (loaded.contains(ProfileSection.User)) UserRole.None else null

    /**
     * With loaded = {User}, size 1 is not the 2 section entries, so the same state is returned and
     * status is unchanged.
     */
    fun withDataReadyIfLoaded(): AccessControlUserProfileViewState =
        if (isAllSectionsLoaded) copy(status = ViewStatus.DataReady) else this

    /**
     * A matching id returns this instance and keeps loaded data; a new id goes through
     * withResetLoaded.
     */
    fun withManagedLockId(lockId: DeviceId): AccessControlUserProfileViewState =
        if (managedLockId != lockId) copy(managedLockId = lockId).withResetLoaded() else this

    /**
     * Clears both sections so isAllSectionsLoaded stays false until each is loaded again; status,
     * userProfile, isCurrentUser and isUnverifiedUser are left as they were.
     */
    fun withResetLoaded(): AccessControlUserProfileViewState = copy(
        loaded = loaded - ProfileSection.User - ProfileSection.Credentials,
        userItem = null,
        credentialItems = null,
        accessTypes = null,
        isInviteRecentlySent = false,
        isInviteSentSuccessful = false,
        isResendingInvite = false
    )

    fun requireUserItem(): UserItem = userItem ?: throw IllegalStateException("userItem is null")
    fun requireUserProfile(): UserProfile = userProfile ?: throw IllegalStateException("userProfile is null")

    /**
     * Throws while userItem is null and the User section is not yet loaded.
     */
    fun requireUserItemType(): UserRole = userItemType ?: throw IllegalStateException("userItemType is null")

    fun requireAccessTypes(): Map<CredentialType, AccessCapabilities> =
        accessTypes ?: throw IllegalStateException("accessTypes is null")

    fun requireCredentialItems(): List<UserCredentialItem> =
        credentialItems ?: throw IllegalStateException("credentialItems is null")
}
