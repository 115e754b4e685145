/*
 * Drives a user-profile screen for one user on one lock by keeping a single MutableStateFlow of
 * AccessControlUserProfileViewState and changing it only through update calls. The constructor
 * starts the work: it loads the user or fills in what the passed-in item lacks, fetches the
 * profile phone number when needed, and always loads credentials. loadUser and loadCredentials
 * each remove their ProfileSection from loaded before fetching and add it back on success, then
 * call withDataReadyIfLoaded. Any failed request sets ViewStatus.Failure with a reason. The nested
 * Factory connects ViewModelProvider to the Dagger assisted factory.
 */
package com.bradalia.luna.ui.accessControl.profile

import androidx.collection.ArraySet
import androidx.compose.runtime.Stable
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.savedstate.SavedStateRegistryOwner
import com.bradalia.luna.accessControl.exception.InviteUserException
import com.bradalia.luna.accessControl.model.Schedule
import com.bradalia.luna.accessControl.model.UserProfile
import com.bradalia.luna.accessControl.model.credentialTypeOf
import com.bradalia.luna.ui.accessControl.model.ManagedLockItem
import com.bradalia.luna.ui.accessControl.model.UserCredentialItem
import com.bradalia.luna.ui.accessControl.model.UserItem
import com.bradalia.luna.ui.accessControl.profile.AccessControlUserProfileViewState.AccessCapabilities
import com.bradalia.luna.ui.accessControl.profile.AccessControlUserProfileViewState.ProfileSection
import com.bradalia.luna.ui.accessControl.profile.AccessControlUserProfileViewState.ViewStatus
import com.tallevo.device.communication.model.CredentialType
import com.tallevo.device.core.model.DeviceId
import com.tallevo.foundation.model.UserId
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import java.time.LocalDateTime
import java.time.ZoneId
import java.util.EnumMap
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import unnamed.AccessControlManager
import unnamed.AccessLevel
import unnamed.AccessLevel2
import unnamed.AccessUser
import unnamed.AppComponent
import unnamed.CredentialCapabilities
import unnamed.CredentialOperation
import unnamed.CredentialType2
import unnamed.DisplayDateFormatter
import unnamed.AccessErrorReason
import unnamed.DeviceRequest
import unnamed.LunaLoggerFactory
import unnamed.UserRole
import unnamed.UserStateProvider
import unnamed.buildUserItem
import unnamed.buildUserProfile
import unnamed.toUserCredentialItem
import unnamed.UserItemFactory
import unnamed.findCause
import unnamed.getDeviceInfo
import unnamed.getOrNull
import unnamed.getOrThrow
import unnamed.getZoneId
import unnamed.launchViewStateLogger
import unnamed.removeCompletedEntries
import unnamed.toUserProfile

/**
 * Every coroutine runs in viewModelScope and writes through mutableStateFlow.update. Because
 * update works on the latest value, changes from loaders that finish at different times combine
 * rather than overwrite one another.
 */
@Stable
class AccessControlUserProfileViewModel @AssistedInject constructor(
        @Assisted private val houseId: String,
        @Assisted private val userId: UserId,
        @Assisted private val initialLockId: DeviceId,
        @Assisted private val initialUserItem: UserItem?,
        @Assisted private val initialLockItems: List<ManagedLockItem>,
        private val accessControlManager: AccessControlManager,
        private val deviceDataProvider: DeviceRequest,
        private val userStateProvider: UserStateProvider,
        private val formatters: DisplayDateFormatter
) : ViewModel() {

    /**
     * The create parameters come in a different order from the constructor's, and managedLocks
     * feeds initialLockItems. Each assisted parameter has a distinct type, so Dagger matches them
     * by type rather than by position.
     */
    @dagger.assisted.AssistedFactory
    interface AssistedFactory {
        fun create(
                houseId: String,
                userId: UserId,
                initialUserItem: UserItem?,
                initialLockId: DeviceId,
                managedLocks: List<ManagedLockItem>
        ): AccessControlUserProfileViewModel
    }

    /**
     * The default-args bundle is null and the SavedStateHandle passed to create is not used. All
     * constructor arguments come from the values captured here.
     */
    class Factory(
            private val houseId: String,
            private val userId: UserId,
            private val initialLockId: DeviceId,
            private val initialUserItem: UserItem?,
            private val managedLocks: List<ManagedLockItem>,
            savedStateRegistryOwner: SavedStateRegistryOwner
    ) : AbstractSavedStateViewModelFactory(savedStateRegistryOwner, null) {
        /**
         * This field is filled only by the inject call in init. Reading it earlier throws
         * UninitializedPropertyAccessException.
         */
        @Inject
        lateinit var assistedFactory: AssistedFactory

        init {
            // Field injection runs during construction, so assistedFactory is set before
            // ViewModelProvider can call create.
            AppComponent.get().inject(this)
        }

        /**
         * The cast is unchecked, so this factory assumes it is only asked for
         * AccessControlUserProfileViewModel.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(
                key: String,
                modelClass: Class<T>,
                handle: SavedStateHandle
        ): T {
            return assistedFactory.create(
                    houseId = houseId,
                    userId = userId,
                    initialUserItem = initialUserItem,
                    initialLockId = initialLockId,
                    managedLocks = managedLocks
            ) as T
        }
    }

    fun getStateFlow(): StateFlow<AccessControlUserProfileViewState> {
        return mutableStateFlow
    }

    /**
     * Property initializers and init blocks run in textual order, so this flow exists before the
     * init block below launches any work. With an initial user item, the starting profile is built
     * from that item with no earlier profile to merge.
     */
    private val mutableStateFlow = MutableStateFlow(
            AccessControlUserProfileViewState(
                    status = ViewStatus.Initial,
                    loaded = emptySet(),
                    userItem = initialUserItem,
                    managedLockId = initialLockId,
                    managedLockItems = initialLockItems,
                    userProfile = initialUserItem?.let { buildUserProfile(it, null) }
            )
    )

    /**
     * Reading this after a suspension point returns whatever other coroutines have written since,
     * not the value seen when the coroutine started.
     */
    private val currentState: AccessControlUserProfileViewState
        get() = mutableStateFlow.value

    init {
        launchViewStateLogger(mutableStateFlow, logger)
        // Without a user item, both the profile and the lock's user record come from the API for
        // the initial lock.
        if (initialUserItem == null) {
            updateProfile()
            loadUser(initialLockId)
        } else {
            // The user is already known, only the current user info is missing
            viewModelScope.launch {
                val currentUserId = userStateProvider.getCurrentUserId()
                mutableStateFlow.update {
                    it.copy(
                            loaded = it.loaded + ProfileSection.User,
                            isCurrentUser = currentUserId == userId,
                            isUnverifiedUser = initialUserItem.isUnverified
                    )
                }
            }
            // isUnverified is a nullable Boolean, so only an explicit false qualifies. A verified
            // user with no phone number triggers a profile fetch, whose phone number updateProfile
            // copies into the user item.
            if (initialUserItem.isUnverified == false && initialUserItem.phoneNumber == null) {
                updateProfile()
            }
        }
        // Credentials load in both branches, in parallel with the user work.
        loadCredentials(initialLockId)
    }

    /**
     * Upgrading to Owner reloads the user on the current lock. The other levels only change
     * itemType locally, so the Owner arm of the when below cannot be reached from here. A null
     * userItem stays null.
     */
    fun setAccessLevel(accessLevel: AccessLevel) {
        // If the user was upgraded, load the user again from the api
        if (accessLevel == AccessLevel.Owner) {
            loadUser()
        } else {
            // Just set the user role locally without loading the user from the api
            mutableStateFlow.update {
                it.copy(
                        userItem = it.userItem?.copy(
                                itemType = when (accessLevel) {
                                    AccessLevel.Owner -> throw IllegalStateException("Unexpected access level: $accessLevel")
                                    AccessLevel.Basic -> UserRole.Basic
                                    AccessLevel.Credential -> UserRole.Credential
                                    AccessLevel.None -> UserRole.None
                                },
                        )
                )
            }
        }
    }

    /**
     * Returns true when a capabilities request fails, when a credentials request fails, or when
     * the lock reports no maxCount. Otherwise it compares the count of PIN credentials on the
     * lock, queried with a null user argument, against maxCount. For example, maxCount 10 with 10
     * credentials gives true, and with 9 gives false. Only a credentials failure also sets a
     * Failure status.
     */
    suspend fun isMaxEntryCodesReached(): Boolean {
        val keypadCapabilities =
                accessControlManager.getSupportedCredentialCapabilities(currentState.managedLockId, CredentialType.Pin)
        if (keypadCapabilities.isSuccess) {
            val capabilities = keypadCapabilities.value
            val credentials =
                    accessControlManager.getCredentials(currentState.managedLockId, null, CredentialType.Pin)
            if (credentials.isSuccess) {
                val maxCount = capabilities.maxCount
                val result = credentials.value
                return maxCount == null || result.size >= maxCount
            } else {
                mutableStateFlow.update {
                    it.copy(status = ViewStatus.Failure(AccessErrorReason.UNABLE_TO_GET_CREDENTIALS))
                }
                return true
            }
        } else {
            return true
        }
    }

    /**
     * Load the user credentials of the given lock.
     */
    fun loadCredentials(lockId: DeviceId = currentState.managedLockId) {
        // && binds tighter than ||, so this reads (not DataReady and not Updating) or a different
        // lock. Example: status DataReady on the same lock gives Updating, which keeps the shown
        // data. Status Failure, or switching from lock A to lock B, gives Loading and switches
        // managedLockId.
        mutableStateFlow.update { state ->
            val loaded = state.loaded - ProfileSection.Credentials
            if (state.status !is ViewStatus.DataReady && state.status !is ViewStatus.Updating || state.managedLockId != lockId) {
                state.withManagedLockId(lockId).copy(status = ViewStatus.Loading, loaded = loaded)
            } else {
                state.copy(status = ViewStatus.Updating, loaded = loaded)
            }
        }

        viewModelScope.launch {
            logger.debug("Loading user credentials: lockId=$lockId, userId=$userId...")
            val response = accessControlManager.getCredentials(lockId, userId)
            if (response.isSuccess) {
                // Completed entries are dropped first. The supported-types request is skipped when
                // nothing is left, because an empty list needs no filtering.
                var credentials = response.value.removeCompletedEntries()
                if (credentials.isNotEmpty()) {
                    val supportedCredentialTypesRequest = accessControlManager.getSupportedCredentialTypes(lockId)
                    if (supportedCredentialTypesRequest.isSuccess) {
                        val supportedCredentialTypes = supportedCredentialTypesRequest.value
                        credentials = credentials.filter {
                            supportedCredentialTypes.containsKey(it.credentialTypeOf())
                        }
                    } else {
                        // Returning here leaves Credentials out of loaded, so the state cannot
                        // reach DataReady from this load.
                        mutableStateFlow.update {
                            it.copy(status = ViewStatus.Failure(AccessErrorReason.UNKNOWN))
                        }
                        return@launch
                    }
                }
                val credentialItems = credentials.map { it.toUserCredentialItem() }
                // update retries its lambda if another coroutine changed the state in between.
                // Because getAccessTypes suspends inside that lambda, a retry repeats its request.
                // userItemType is read from the latest state, so credentials arriving after the
                // user still get matching access types.
                mutableStateFlow.update { state ->
                    state.copy(
                            loaded = state.loaded + ProfileSection.Credentials,
                            credentialItems = credentialItems,
                            accessTypes = getAccessTypes(
                                    lockId = lockId,
                                    userType = state.userItemType,
                                    credentials = credentialItems
                            )
                    ).withDataReadyIfLoaded()
                }
            } else {
                mutableStateFlow.update {
                    it.copy(status = ViewStatus.Failure(AccessErrorReason.UNABLE_TO_GET_CREDENTIALS))
                }
            }
        }
    }

    /**
     * Clearing loaded and setting Loading first means both loaders below take their Loading
     * branch. Both sections must then arrive again before DataReady.
     */
    fun switchLock(lockId: DeviceId) {
        mutableStateFlow.update {
            it.copy(
                    status = ViewStatus.Loading,
                    loaded = emptySet(),
                    managedLockId = lockId
            ).withResetLoaded()
        }
        loadUser(lockId)
        loadCredentials(lockId)
    }

    /**
     * Expiry is judged by the lock's local time, falling back to the device zone when the lock has
     * none. userItem is read after the suspension, so this builds on the latest item, and a null
     * item stays null.
     */
    fun onScheduleUpdated(schedule: Schedule) {
        viewModelScope.launch {
            val lockInfo = deviceDataProvider.getDeviceInfo(currentState.managedLockId)
            val zoneId: ZoneId = lockInfo.getZoneId() ?: ZoneId.systemDefault()
            val now = LocalDateTime.now(zoneId)
            val isUserItemExpired = schedule.isExpiredAt(now)
            val updatedUserItem = currentState.userItem?.copy(isExpired = isUserItemExpired, schedule = schedule)
            mutableStateFlow.update { it.copy(userItem = updatedUserItem) }
        }
    }

    /**
     * Both copies of the name change together, so the user item and the profile stay consistent.
     * Either one stays null if it was null.
     */
    fun updateFullName(fullName: String) {
        mutableStateFlow.update {
            it.copy(
                    userItem = it.userItem?.copy(
                            fullName = fullName
                    ),
                    userProfile = it.userProfile?.copy(
                            fullName = fullName
                    )
            )
        }
    }

    fun resendInvite(lockId: DeviceId) {
        // The progress flag is set before any check. Every exit below, including the early return,
        // clears it again.
        mutableStateFlow.update { it.copy(isResendingInvite = true) }

        val phoneNumber = currentState.requireUserProfile().phoneNumber

        // A null or empty phone number fails at once without a network call.
        if (phoneNumber.isNullOrEmpty()) {
            mutableStateFlow.update {
                it.copy(
                        status = ViewStatus.Failure(AccessErrorReason.UNABLE_TO_RESEND_INVITE),
                        isResendingInvite = false
                )
            }
            return
        }

        viewModelScope.launch {
            val resendInvite = accessControlManager.resendInvite(lockId, phoneNumber)
            if (resendInvite.isSuccess) {
                mutableStateFlow.update {
                    it.copy(
                            isInviteSentSuccessful = true,
                            isResendingInvite = false
                    )
                }
            }
            // This looks through the error for an InviteUserException with reason
            // TOO_MANY_REQUESTS. That case sets isInviteRecentlySent instead of a Failure status,
            // and any other error becomes UNABLE_TO_RESEND_INVITE.
            if (resendInvite.isFailure) {
                val tooManyRequestsException =
                        resendInvite.error.findCause(InviteUserException::class.java) {
                            it.reason == InviteUserException.InviteFailureReason.TOO_MANY_REQUESTS
                        }

                if (tooManyRequestsException != null) {
                    mutableStateFlow.update {
                        it.copy(
                                isInviteRecentlySent = true,
                                isResendingInvite = false
                        )
                    }
                } else {
                    mutableStateFlow.update {
                        it.copy(
                                status = ViewStatus.Failure(AccessErrorReason.UNABLE_TO_RESEND_INVITE),
                                isResendingInvite = false
                        )
                    }
                }
            }
        }
    }

    /**
     * Only the two invite flags are reset. A Failure status set elsewhere is left unchanged.
     */
    fun clearError() {
        mutableStateFlow.update {
            it.copy(
                    isInviteRecentlySent = false,
                    isInviteSentSuccessful = false
            )
        }
    }

    /**
     * Returns null when the role or the credentials are still unknown, or when the supported-types
     * request fails. The APP entry is always added when a map is returned. ENTRY_CODE appears only
     * if the lock supports Pin, with its flag true while the user has no PIN. FINGERPRINT appears
     * only if the lock supports Fingerprint, and its flag is always true. Example: role Basic with
     * one PIN on a Pin-only lock gives APP(false) and ENTRY_CODE(false, add-capable keys).
     */
    private suspend fun getAccessTypes(
            lockId: DeviceId,
            userType: UserRole?,
            credentials: List<UserCredentialItem>?
    ): Map<CredentialType2, AccessCapabilities>? {
        if (userType == null || credentials == null) return null
        // EnumMap iterates in the enum's declaration order, whatever the order of insertion.
        val accessTypes: MutableMap<CredentialType2, AccessCapabilities> =
                EnumMap(CredentialType2::class.java)
        accessTypes[CredentialType2.APP] = AccessCapabilities(
                userType == UserRole.None || userType == UserRole.Credential,
                emptySet()
        )
        val credentialTypeCapabilities: Map<CredentialType, CredentialCapabilities> =
                accessControlManager.getSupportedCredentialTypes(lockId)
                        .getOrNull() ?: return null
        val pinCapabilities = credentialTypeCapabilities[CredentialType.Pin]
        if (pinCapabilities != null) {
            accessTypes[CredentialType2.ENTRY_CODE] = AccessCapabilities(
                    credentials.none { it.credential.type == CredentialType.Pin },
                    pinCapabilities.getKeysSupporting(CredentialOperation.Add)
            )
        }
        val fingerprintCapabilities = credentialTypeCapabilities[CredentialType.Fingerprint]
        if (fingerprintCapabilities != null) {
            accessTypes[CredentialType2.FINGERPRINT] = AccessCapabilities(
                    true,
                    fingerprintCapabilities.getKeysSupporting(CredentialOperation.Add)
            )
        }
        return accessTypes
    }

    /**
     * A failure is ignored and leaves the state unchanged. This does not touch loaded or status.
     */
    fun updateProfile() {
        viewModelScope.launch {
            val result = accessControlManager.getUserProfile(userId)
            if (result.isSuccess) {
                val userProfile = result.value
                mutableStateFlow.update {
                    it.copy(
                            userItem = it.userItem?.copy(phoneNumber = userProfile.phoneNumber),
                            userProfile = userProfile
                    )
                }
            }
        }
    }

    /**
     * The state transition mirrors loadCredentials, with ProfileSection.User in place of
     * Credentials.
     */
    fun loadUser(lockId: DeviceId = currentState.managedLockId) {
        mutableStateFlow.update { state ->
            val loaded = state.loaded - ProfileSection.User
            if (state.status !is ViewStatus.DataReady && state.status !is ViewStatus.Updating || state.managedLockId != lockId) {
                state.withManagedLockId(lockId).copy(status = ViewStatus.Loading, loaded = loaded)
            } else {
                state.copy(status = ViewStatus.Updating, loaded = loaded)
            }
        }
        viewModelScope.launch {
            logger.debug("Loading user info: lockId=$lockId, userId=$userId...")
            val users = accessControlManager.getUsers(lockId, true)
            if (users.isSuccess) {
                val currentUserId = userStateProvider.getCurrentUserId()
                val currentUser = users.value.firstOrNull { it.userId == currentUserId }
                // Continuing requires the signed-in user to appear in this lock's list as an
                // AppUser. Otherwise the screen fails with UNABLE_TO_FIND_CURRENT_USER.
                if (currentUser is AccessUser.AppUser) {
                    // getOrNull maps a failed request and a missing user to the same null, so both
                    // take the profile fallback below.
                    val user = accessControlManager.getUser(lockId, userId, true).getOrNull()
                    val lockInfo = deviceDataProvider.getDeviceInfo(lockId)
                    val zoneId: ZoneId = lockInfo.getZoneId() ?: ZoneId.systemDefault()

                    if (user == null) {
                        // The profile already in state is preferred. The API is asked only when
                        // none is held.
                        val userProfile = currentState.userProfile
                                ?: accessControlManager.getUserProfile(userId).getOrNull()
                        if (userProfile == null) {
                            mutableStateFlow.update {
                                it.copy(status = ViewStatus.Failure(AccessErrorReason.UNKNOWN))
                            }
                            return@launch
                        }
                        // Inside the lambda, a profile that arrived concurrently wins over the one
                        // fetched here. The item is built as role None with no credentials, so
                        // APP's flag is true and ENTRY_CODE's flag is true when Pin is supported.
                        mutableStateFlow.update { state ->
                            state.copy(
                                    loaded = state.loaded + ProfileSection.User,
                                    userProfile = state.userProfile ?: userProfile,
                                    userItem = buildUserItem(
                                            state.userProfile ?: userProfile,
                                            houseId,
                                            lockId,
                                            initialUserItem?.isInvited,
                                            state.isUnverifiedUser ?: initialUserItem?.isUnverified
                                    ),
                                    isCurrentUser = userId == currentUserId,
                                    accessTypes = getAccessTypes(
                                            lockId,
                                            UserRole.None,
                                            emptyList()
                                    )
                            ).withDataReadyIfLoaded()
                        }
                    } else {
                        // Owners are the AppUsers with Owner access level, collected by id for
                        // UserItemFactory.create.
                        val ownerIds = users.value.filterIsInstance<AccessUser.AppUser>()
                                .filter { it.accessLevel == AccessLevel.Owner }
                                .mapTo(ArraySet<UserId>()) { it.userId }
                        // "now" uses the lock's zone, so UserItemFactory judges timing by the
                        // lock's local time.
                        val now = LocalDateTime.now(zoneId)
                        var userItem = UserItemFactory.create(
                                user,
                                houseId,
                                ownerIds,
                                now,
                                formatters
                        )
                        var fetchedProfile: UserProfile? = null
                        // This uses the same phone rule as init. The fetched profile is kept even
                        // when its phone number is null, so it replaces the one built from the
                        // item.
                        if (userItem.isUnverified == false && userItem.phoneNumber == null) {
                            val profileRequest = accessControlManager.getUserProfile(userId)
                            if (profileRequest.isSuccess) {
                                val userProfile = profileRequest.value
                                val phoneNumber = userProfile.phoneNumber
                                if (phoneNumber != null) {
                                    userItem = userItem.copy(phoneNumber = phoneNumber)
                                }
                                fetchedProfile = userProfile
                            }
                        }
                        // isUnverifiedUser keeps its previous value when the new item reports
                        // null. If credentials have not arrived yet, getAccessTypes returns null
                        // here, and loadCredentials fills accessTypes later.
                        mutableStateFlow.update { state ->
                            state.copy(
                                    loaded = state.loaded + ProfileSection.User,
                                    userItem = userItem,
                                    userProfile = fetchedProfile ?: buildUserProfile(
                                            userItem,
                                            state.userProfile
                                    ),
                                    isCurrentUser = userId == currentUserId,
                                    isUnverifiedUser = userItem.isUnverified ?: state.isUnverifiedUser,
                                    accessTypes = getAccessTypes(
                                            lockId,
                                            userItem.itemType,
                                            state.credentialItems
                                    )
                            ).withDataReadyIfLoaded()
                        }
                    }
                } else {
                    mutableStateFlow.update {
                        it.copy(status = ViewStatus.Failure(AccessErrorReason.UNABLE_TO_FIND_CURRENT_USER))
                    }
                }

            } else {
                mutableStateFlow.update {
                    it.copy(status = ViewStatus.Failure(AccessErrorReason.UNABLE_TO_GET_USERS))
                }
            }
        }
    }

    companion object {
        /**
         * The companion is initialized when the class loads, so the logger exists before the init
         * block passes it to launchViewStateLogger.
         */
        private val logger = LunaLoggerFactory.getLogger("AccessControlUserProfileViewModel")
    }

}
