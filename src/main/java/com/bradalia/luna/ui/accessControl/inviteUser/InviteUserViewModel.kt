/*
 * Drives an invite-user screen for one lock by keeping a single InviteUserViewState in the
 * SavedStateHandle under STATE_KEY, exposed as stateFlow. Every action copies the current
 * stateFlow.value and writes the copy back. On creation it reads the lock's name and schedule
 * support. Form setters fill in the contact, access level, schedule and user item.
 * checkInvitationRecipient then either shows an existing-user dialog or sends the invitation at
 * once, and submitInvitation sends after that dialog. Status guards stop overlapping checks and
 * sends, and failures are turned into InviteError values by mapFailure.
 */
package com.bradalia.luna.ui.accessControl.inviteUser

import androidx.compose.runtime.Stable
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.savedstate.SavedStateRegistryOwner
import com.bradalia.luna.accessControl.exception.InviteUserException
import com.bradalia.luna.accessControl.model.Schedule
import com.bradalia.luna.ui.accessControl.inviteUser.InviteUserViewState.InviteError
import com.bradalia.luna.ui.accessControl.inviteUser.InviteUserViewState.LoadedSection
import com.bradalia.luna.ui.accessControl.inviteUser.InviteUserViewState.Status
import com.bradalia.luna.ui.accessControl.model.UserItem
import com.github.michaelbull.result.onFailure
import com.github.michaelbull.result.onSuccess
import com.tallevo.device.core.model.DeviceId
import com.tallevo.foundation.model.UserId
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import unnamed.AccessControlManager
import unnamed.AccessLevel
import unnamed.AccessUser
import unnamed.DeviceConnectionService
import unnamed.DeviceDataProvider
import unnamed.ExistingUserItemsUseCase
import unnamed.Formatters
import unnamed.InviteAccessLevel
import unnamed.ModuleAvailability
import unnamed.UserAccessFinder
import unnamed.TimedDeviceCommandSource
import unnamed.app
import unnamed.asNetworkException
import unnamed.LunaLoggerFactory
import unnamed.findCause
import unnamed.getOrNull
import unnamed.launchViewStateLogger
import unnamed.toAccessLevel
import unnamed.connectionType
import unnamed.toUserProfile
import unnamed.ScreenViewTracker.trackAccessControlInvitation

/**
 * houseId and lockId are fixed for each instance; the Factory below builds instances through an
 * assisted factory.
 */
@Stable
internal class InviteUserViewModel(
    private val houseId: String,
    private val lockId: DeviceId,
    private val savedStateHandle: SavedStateHandle,
    private val deviceDataProvider: DeviceDataProvider,
    private val accessControlManager: AccessControlManager,
    private val getExistingUserItemsUseCase: ExistingUserItemsUseCase,
    private val deviceConnectionService: DeviceConnectionService,
    private val findUserAccessOnOtherDevicesUseCase: UserAccessFinder,
    private val formatters: Formatters,
) : ViewModel() {

    /**
     * One logger is shared by every instance and is used by the view-state logger and the failure
     * paths.
     */
    companion object {
        private val logger = LunaLoggerFactory.getLogger("InviteUserViewModel")
    }

    /**
     * The initial Idle state is used only when the handle holds nothing under STATE_KEY. Every
     * later write through savedStateHandle[STATE_KEY] is emitted on this flow.
     */
    val stateFlow = savedStateHandle.getStateFlow(STATE_KEY, InviteUserViewState(Status.Idle))

    init {
        // The logger is started before loadData, so the state writes made during loading are
        // logged.
        launchViewStateLogger(stateFlow, logger)
        loadData()
    }

    /**
     * The device observation starts only after the schedule-support query has finished, so no
     * lockName is written before supportsSchedules is known.
     */
    private fun loadData() {
        viewModelScope.launch {
            // This is computed once per view model, before the device is observed. It is null when
            // the credential-type query fails. It is true when any credential type is available,
            // or needs Wi-Fi and the Wi-Fi connect() result reports success.
            val supportsSchedules = accessControlManager
                .getSupportedCredentialTypes(lockId, false).getOrNull()
                ?.values?.any { credentialCapabilities ->
                    when (credentialCapabilities.supportsSchedules) {
                        ModuleAvailability.Available ->
                            true

                        // Because any stops at the first true, connect() is attempted once for
                        // each WifiRequired entry it reaches before an entry yields true.
                        ModuleAvailability.WifiRequired ->
                            deviceConnectionService.getConnectionManager(lockId)
                                .getConnection<TimedDeviceCommandSource>(connectionType(TimedDeviceCommandSource::class)).connect().isSuccess

                        else -> false
                    }
                }

            // Devices that are null or have a null name are dropped, and repeated identical names
            // cause no rewrite. launchIn ties the collection to viewModelScope, so it keeps
            // running after the launching coroutine ends.
            deviceDataProvider.observeDevice(lockId)
                .mapNotNull { it?.name }
                .distinctUntilChanged()
                .onEach { name ->
                    savedStateHandle[STATE_KEY] = stateFlow.value.copy(lockName = name, supportsSchedules = supportsSchedules)
                }
                .launchIn(viewModelScope)
        }
    }

    fun clearForm() {
        // Only the contact and selection fields are reset; accessLevel, status, lockName and the
        // loaded users are kept.
        savedStateHandle[STATE_KEY] = stateFlow.value.copy(
            personName = null,
            phoneNumber = null,
            schedule = null,
            userItem = null,
        )
    }

    /**
     * This path follows the existing-user dialog: it hides the dialog and goes straight to
     * sendInvitation without checking the recipient again.
     */
    fun submitInvitation() {
        savedStateHandle[STATE_KEY] = stateFlow.value.copy(showExistingUserDialog = false)
        sendInvitation()
    }

    fun resetSelection() {
        savedStateHandle[STATE_KEY] = stateFlow.value.copy(existingUserProfile = null, showExistingUserDialog = false)
    }

    /**
     * Once Users is in loadedSections, every later call returns at once. A call without
     * prefetching also returns unless status is Idle or Failure; for example, a second call made
     * while status is Loading does nothing.
     */
    fun loadUsersIfNotLoaded(prefetching: Boolean = false) {
        with(stateFlow.value) {
            if (loadedSections.contains(LoadedSection.Users)) {
                return
            }
            val isValidState = prefetching || status is Status.Idle || status is Status.Failure
            if (!isValidState) {
                return
            }
        }

        // Loading is set before the coroutine starts, so a caller that is not prefetching and
        // arrives while the load runs hits the status guard.
        savedStateHandle[STATE_KEY] = stateFlow.value.copy(status = Status.Loading)

        viewModelScope.launch {
            // A user stays eligible unless one of their entries on this lock is an access record.
            fun isUnclaimed(recordsPerUser: Map<UserId, List<AccessUser>>?, user: AccessUser): Boolean {
                // With no grouped records, either because getUsers failed or because the user has
                // no entry, the user counts as eligible.
                val records = recordsPerUser?.get(user.userId) ?: return true
                return records.isEmpty() || records.all { it !is AccessUser.AccessLevelUser }
            }

            // This is null when getUsers fails, and then isUnclaimed accepts every user.
            val usersRecords = accessControlManager.getUsers(lockId, includeCredentialOnly = true).getOrNull()?.groupBy { it.userId }
            val result = getExistingUserItemsUseCase.getExistingUserItems(houseId, lockId) { user -> isUnclaimed(usersRecords, user) }
            result.onSuccess { usersEligibleForAccess ->
                with(stateFlow.value) {
                    // The fresh stateFlow.value is copied, so form fields changed during the load
                    // are kept; any status change is left to markDataReady.
                    savedStateHandle[STATE_KEY] = copy(
                        loadedSections = loadedSections + LoadedSection.Users,
                        usersEligibleForAccess = usersEligibleForAccess,
                    ).markDataReady()
                }
            }
            result.onFailure { ex ->
                logger.infoWithThrowable(ex, "Error while loading users eligible for access: prefetching=$prefetching")
                // A failed prefetch quietly returns to Idle without adding Users, so a later call
                // that is not prefetching passes both guards and retries.
                if (prefetching) {
                    savedStateHandle[STATE_KEY] = stateFlow.value.copy(status = Status.Idle)
                } else {
                    showFailure(InviteError.NETWORK_ERROR)
                }
            }
        }
    }

    fun checkInvitationRecipient() {
        // The snapshot is taken before Checking is written, and the phone number is read from it.
        // The caller must set phoneNumber first.
        val currentState = stateFlow.value
        if (currentState.status is Status.Checking) {
            return
        }
        savedStateHandle[STATE_KEY] = stateFlow.value.copy(status = Status.Checking)

        viewModelScope.launch {
            val phoneNumber = checkNotNull(currentState.phoneNumber) { "phoneNumber is null" }
            val result = findUserAccessOnOtherDevicesUseCase.findAccessOnOtherDevices(phoneNumber, houseId, lockId)
            result.onSuccess { user ->
                if (user != null) {
                    savedStateHandle[STATE_KEY] = stateFlow.value.copy(
                        status = Status.DataReady,
                        existingUserProfile = user.toUserProfile(formatters),
                        showExistingUserDialog = true,
                    )
                } else {
                    sendInvitation()
                }
            }
            result.onFailure { ex ->
                showFailure(ex.mapFailure())
            }
        }
    }

    /**
     * This is guarded only against Processing. It needs personName, phoneNumber and accessLevel
     * set, and for Basic also a schedule.
     */
    fun sendInvitation() {
        val currentState = stateFlow.value

        if (currentState.status is Status.Processing) {
            logger.warn("Processing invitations. Please wait.")
            return
        }

        savedStateHandle[STATE_KEY] = stateFlow.value.copy(status = Status.Processing)

        viewModelScope.launch {
            val personName = checkNotNull(currentState.personName) { "personName is null" }
            val phoneNumber = checkNotNull(currentState.phoneNumber) { "phoneNumber is null" }
            val inviteLevel = checkNotNull(currentState.accessLevel) { "accessLevel is null" }

            // This assignment compiles only because InviteAccessLevel is a subtype of AccessLevel.
            val accessLevel: AccessLevel = inviteLevel

            // Owner is always sent with Schedule.Always, and Basic uses the form's schedule. None
            // and Credential throw inside the coroutine after Processing has been written.
            val schedule = when (inviteLevel) {
                InviteAccessLevel.None -> error("Unsupported access level: None")
                InviteAccessLevel.Credential -> error("Unsupported access level: Credential")
                InviteAccessLevel.Owner -> Schedule.Always
                InviteAccessLevel.Basic -> checkNotNull(currentState.schedule) { "schedule is null" }
            }

            // This is null unless an existing user item was selected; the invitation then relies
            // on the name and phone number alone.
            val userId = currentState.userItem?.userId

            val result = accessControlManager.inviteAppAccess(
                deviceId = lockId,
                userName = personName,
                phoneNumber = phoneNumber,
                accessLevel = accessLevel,
                schedule = schedule,
                userId = userId,
            )
            result.onSuccess {
                // The event is tracked only after the Success state is written.
                savedStateHandle[STATE_KEY] = stateFlow.value.copy(status = Status.Success)
                trackAccessControlInvitation("invitationSent")
            }
            result.onFailure { ex ->
                logger.infoWithThrowable(ex, "Error while sending invitation")
                showFailure(ex.mapFailure())
            }
        }
    }

    fun setAccessLevel(accessLevel: InviteAccessLevel) {
        savedStateHandle[STATE_KEY] = stateFlow.value.copy(accessLevel = accessLevel)
    }

    fun setContact(name: String, phoneNumber: String?) {
        savedStateHandle[STATE_KEY] = stateFlow.value.copy(personName = name, phoneNumber = phoneNumber)
    }

    fun setPhoneNumber(phoneNumber: String) {
        savedStateHandle[STATE_KEY] = stateFlow.value.copy(phoneNumber = phoneNumber)
    }

    fun setSchedule(schedule: Schedule?) {
        savedStateHandle[STATE_KEY] = stateFlow.value.copy(schedule = schedule)
    }

    fun selectUserItem(userItem: UserItem) {
        savedStateHandle[STATE_KEY] = stateFlow.value.copy(userItem = userItem)
    }

    private fun showFailure(cause: InviteError) {
        savedStateHandle[STATE_KEY] = stateFlow.value.copy(status = Status.Failure(cause))
    }

    /**
     * Only two failure reasons get their own error; every other reason becomes the generic sending
     * error.
     */
    private fun InviteUserException.mapInviteException(): InviteError = when (reason) {
        InviteUserException.InviteFailureReason.USER_ALREADY_INVITED -> InviteError.USER_ALREADY_INVITED
        InviteUserException.InviteFailureReason.CANNOT_INVITE_SELF -> InviteError.CANNOT_INVITE_SELF
        else -> InviteError.ERROR_SENDING_INVITE
    }

    /**
     * A network failure takes precedence: it is reported as NETWORK_ERROR even when an
     * InviteUserException is also found.
     */
    private fun Exception.mapFailure(): InviteError {
        if (asNetworkException() != null) {
            return InviteError.NETWORK_ERROR
        }
        // The predicate accepts any InviteUserException that findCause returns.
        val inviteException = findCause(InviteUserException::class.java) { true }
        if (inviteException != null) {
            return inviteException.mapInviteException()
        }
        return InviteError.ERROR_SENDING_INVITE
    }

    interface InviteUserViewModelFactory {
        fun create(houseId: String, lockId: DeviceId, savedStateHandle: SavedStateHandle): InviteUserViewModel
    }

    /**
     * By default the assisted factory comes from the app. The base class, given a null
     * default-args bundle, provides a handle bound to the owner's saved-state registry.
     */
    class Factory(
        private val houseId: String,
        private val lockId: DeviceId,
        private val assistedFactory: InviteUserViewModelFactory = app.inviteUserViewModelFactory(),
        savedStateRegistryOwner: SavedStateRegistryOwner,
    ) : AbstractSavedStateViewModelFactory(savedStateRegistryOwner, null) {

        /**
         * The key and modelClass are ignored and the cast is unchecked, so this factory must only
         * be asked for an InviteUserViewModel.
         */
        override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T =
            assistedFactory.create(houseId, lockId, handle) as T
    }
}

/**
 * One key holds the whole view state, so each write replaces the saved copy as a unit.
 */
private const val STATE_KEY = "InviteUserViewModel"
