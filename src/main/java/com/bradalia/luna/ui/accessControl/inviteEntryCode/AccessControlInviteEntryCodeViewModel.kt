/*
 * Runs the flow that gives a user a PIN entry code on one lock: it picks, invites or receives a
 * user, allocates a PIN credential, lets the code be typed, then writes it to the lock with a
 * schedule. All screen state lives in one MutableStateFlow exposed as viewState, and every change
 * goes through updateState; each failure wraps the status it replaces. Creation starts in init
 * with loadDeviceData. createEntryCode or prepareCodeForSpecifiedUser then run
 * prepareEntryCodeCreation, which stores the credential and the PIN length range. updateEntryCode
 * and saveEntryCode work only on a credential stored by that step. The nested Factory builds the
 * ViewModel through a Dagger assisted factory.
 */
package com.bradalia.luna.ui.accessControl.inviteEntryCode

import androidx.collection.ArraySet
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.savedstate.SavedStateRegistryOwner
import com.bradalia.luna.accessControl.model.Credential
import com.bradalia.luna.accessControl.model.Schedule
import com.bradalia.luna.exception.NoDeviceConnectionException
import com.bradalia.luna.ui.accessControl.inviteEntryCode.AccessControlInviteEntryCodeViewState.Status
import com.bradalia.luna.ui.accessControl.model.UserItem
import com.bradalia.luna.ui.accessControl.model.UserSelection
import com.bradalia.luna.ui.accessControl.model.isSpecifiedWithNoneType
import com.tallevo.device.communication.model.CredentialType
import com.tallevo.device.core.model.Capability
import com.tallevo.device.core.model.DeviceId
import com.tallevo.device.core.model.DeviceType
import com.tallevo.foundation.model.UserId
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import unnamed.AccessChangeAction
import unnamed.AccessControlManager
import unnamed.AugustDeviceDataProvider
import unnamed.ConnectionType
import unnamed.ModuleAvailability
import unnamed.DeviceConnectionService
import unnamed.ErrorType
import unnamed.ExistingUserItemsUseCase
import unnamed.Injector
import unnamed.LunaLoggerFactory
import unnamed.ZWaveModuleUseCase
import unnamed.Result
import unnamed.UserRole
import unnamed.TimedDeviceCommandSource
import unnamed.deviceIds
import unnamed.failure
import unnamed.connectionType
import unnamed.findCause
import unnamed.getDeviceCapabilities
import unnamed.getOrNull
import unnamed.getOrThrow
import com.github.michaelbull.result.getOrThrow
import unnamed.launchViewStateLogger
import unnamed.AuthUtils.findConnectionException
import unnamed.success
import unnamed.range

/**
 * lockId, houseId and specifiedUserItem are passed in at runtime through AssistedViewModelFactory,
 * and the remaining parameters are injected; specifiedUserItem may be null.
 */
class AccessControlInviteEntryCodeViewModel @AssistedInject constructor(
    @Assisted val lockId: DeviceId,
    @Assisted val houseId: String,
    @Assisted private val specifiedUserItem: UserItem?,
    private val accessControlManager: AccessControlManager,
    private val deviceDataProvider: AugustDeviceDataProvider,
    private val deviceConnectionService: DeviceConnectionService,
    private val existingUserItemsUseCase: ExistingUserItemsUseCase,
    private val checkZWaveModuleAvailableUseCase: ZWaveModuleUseCase,
) : ViewModel() {

    /**
     * The state starts as Initial, with userItem seeded from specifiedUserItem, so userItem is
     * null until a user is selected or prepared when no user was passed in.
     */
    private val mutableState = MutableStateFlow(
        AccessControlInviteEntryCodeViewState(
            status = Status.Initial,
            userItem = specifiedUserItem,
        )
    )

    val viewState: StateFlow<AccessControlInviteEntryCodeViewState> = mutableState.asStateFlow()

    init {
        launchViewStateLogger(viewState, logger)
        loadDeviceData()
    }

    /**
     * Checks that a connection able to add a Pin credential exists, and turns a failure into an
     * ErrorType; for example, a cause whose supported types are {BLE} gives
     * NO_BLUETOOTH_CONNECTION, {WIFI, BLE} gives NO_BLUETOOTH_OR_WIFI_CONNECTION because WIFI is
     * tested first, and a failure without a NoDeviceConnectionException cause gives
     * UNABLE_TO_CONNECT_DEVICE.
     */
    private suspend fun ensureConnectionsAvailable(): Result<Unit, ErrorType> {
        val result = accessControlManager.ensureConnectionAvailable(
            lockId,
            setOf(CredentialType.Pin),
            AccessChangeAction.Add
        )

        if (result.isFailure) {
            val accessControlException = result.error
            logger.debugWithThrowable(accessControlException, "Connection unavailable")

            val exception = accessControlException.findCause(NoDeviceConnectionException::class.java) { true }
            if (exception != null) {
                // If the exception carries no connection types, checkNotNull throws
                // IllegalStateException here instead of returning a failure.
                val connectionTypes = checkNotNull(exception.supportedConnectionTypes) {
                    "No supported connection types"
                }

                return failure(
                    when {
                        ConnectionType.WIFI in connectionTypes -> ErrorType.NO_BLUETOOTH_OR_WIFI_CONNECTION
                        ConnectionType.BLE in connectionTypes -> ErrorType.NO_BLUETOOTH_CONNECTION
                        else -> ErrorType.UNABLE_TO_CONNECT_DEVICE
                    }
                )
            }

            return failure(ErrorType.UNABLE_TO_CONNECT_DEVICE)
        }

        return success(Unit)
    }

    /**
     * MutableStateFlow.update retries the block until its compare-and-set succeeds, so the block
     * may run more than once and should only derive a new state from the one it is given.
     */
    private fun updateState(block: (AccessControlInviteEntryCodeViewState) -> AccessControlInviteEntryCodeViewState) {
        mutableState.update(block)
    }

    /**
     * Uses the constructor's specifiedUserItem rather than the current state; if it is null,
     * prepareEntryCodeCreation records UNABLE_TO_GET_EXISTING_USERS.
     */
    private fun addEntryCodeAsFirstCredential(schedule: Schedule) {
        val preparedUserItem = specifiedUserItem?.copy(schedule = schedule)

        viewModelScope.launch {
            prepareEntryCodeCreation(preparedUserItem)
        }
    }

    /**
     * Takes the user chosen through selectUser, pins it to this lock, prepares a credential with
     * the new schedule, and then pushes the schedule to the lock only if it differs from the one
     * the user already had.
     */
    private fun addEntryCodeToExistingUser(schedule: Schedule) {
        val userItem = viewState.value.userItem

        val preparedUserItem = userItem?.copy(lockId = lockId)

        viewModelScope.launch {
            val scheduledUserItem = preparedUserItem?.copy(schedule = schedule)

            // Allocation is awaited first, so setSchedule starts only after
            // prepareEntryCodeCreation has finished, whether it succeeded or stored a failure.
            prepareEntryCodeCreation(scheduledUserItem)

            // preparedUserItem still holds the old schedule, so an equal schedule means there is
            // nothing to update; a null user has already been reported by
            // prepareEntryCodeCreation.
            if (preparedUserItem == null || preparedUserItem.schedule == schedule) {
                return@launch
            }

            val result = accessControlManager.setSchedule(
                preparedUserItem.lockId,
                preparedUserItem.userId,
                schedule
            )

            if (result.isFailure) {
                updateState {
                    // A schedule failure replaces whatever status allocation left, including
                    // ReadyForCreateEntryCode, while keeping it as the previous status.
                    it.copy(status = Status.Failure(ErrorType.UNABLE_TO_UPDATE_SCHEDULE, it.status))
                }
            }
        }
    }

    /**
     * Invites a new unverified user with a Pin credential type under the name entered through
     * updateFullName or selectUser, then prepares the entry code for the returned user with the
     * chosen schedule.
     */
    private fun inviteEntryCodeUser(schedule: Schedule) {
        viewModelScope.launch {
            updateState {
                it.copy(status = Status.SendingInvite(schedule))
            }

            // The name is read after SendingInvite is set; it stays null until updateFullName or
            // selectUser has stored one.
            val fullName = viewState.value.fullName

            if (fullName == null) {
                logger.info("Failed to get user full name")
                updateState {
                    it.copy(status = Status.Failure(ErrorType.UNABLE_TO_GET_USER_NAME, it.status))
                }
                return@launch
            }

            val result = accessControlManager.inviteUnverifiedUserDefault(
                lockId,
                fullName,
                credentialType = CredentialType.Pin,
            )

            if (result.isSuccess) {
                val user = result.value.user
                // The lock id comes from the returned user's deviceId, not from this ViewModel's
                // lockId.
                prepareEntryCodeCreation(
                    UserItem(
                        userId = user.userId,
                        fullName = fullName,
                        houseId = houseId,
                        lockId = user.deviceId,
                        itemType = UserRole.Credential,
                        schedule = schedule,
                    )
                )
            }

            if (result.isFailure) {
                val failure = result.error
                updateState {
                    it.copy(
                        status = Status.Failure(
                            if (failure.findConnectionException(false) != null) ErrorType.NETWORK_FAILURE else ErrorType.UNABLE_TO_INVITE_USER,
                            it.status,
                        )
                    )
                }
            }
        }
    }

    private fun loadDeviceData() {
        viewModelScope.launch {
            // Fingerprint support and schedule support are computed once here; only the lock name
            // and id below are observed for changes.
            val deviceSupportsFingerprint =
                deviceDataProvider.getDeviceCapabilities(lockId).findCapability(Capability.Fingerprint::class.java) != null

            // Whether any credential type on the lock can take a schedule right now
            val isCredentialAvailable = accessControlManager.getSupportedCredentialTypes(lockId, false)
                .getOrNull()
                ?.values
                ?.any { support ->
                    when (support.supportsSchedules) {
                        // any checks the values in order and stops at the first true, so later
                        // entries are not probed; a failed lookup yields null and an empty map
                        // yields false, and either is stored as supportsSchedules.
                        ModuleAvailability.Available -> true
                        ModuleAvailability.Unavailable -> false
                        // WifiRequired counts as available only if opening the timed command
                        // source connection succeeds, so loading may open a connection to the
                        // lock.
                        ModuleAvailability.WifiRequired ->
                            deviceConnectionService.getConnectionManager(lockId)
                                .getConnection<TimedDeviceCommandSource>(connectionType(TimedDeviceCommandSource::class))
                                .connect()
                                .isSuccess
                        // ModuleRequired asks the Z-Wave module use case, and its boolean result
                        // is the answer for this entry.
                        ModuleAvailability.ModuleRequired -> {
                            val moduleResult = checkZWaveModuleAvailableUseCase.check(lockId)
                            if (moduleResult.isSuccess) {
                                moduleResult.value
                            } else {
                                logger.warnWithThrowable(moduleResult.error, "Unable to get the module status")
                                updateState {
                                    it.copy(status = Status.Failure(ErrorType.UNABLE_TO_CONNECT_DEVICE, it.status))
                                }
                                // Leaving the coroutine here abandons all of loadDeviceData, so
                                // the device observation below is never started and lockName and
                                // deviceSerialNumber stay unset.
                                return@launch
                            }
                        }
                    }
                }

            // Collects the device on viewModelScope until the ViewModel is cleared; null devices
            // are skipped and distinctUntilChanged writes state only when the name or the id
            // changes.
            deviceDataProvider.observeDevice(lockId)
                .filterNotNull()
                .map { device ->
                    // Prefer the id of a paired keypad over the lock's serial number
                    val keypadId = device.deviceIds()?.firstOrNull { it.type == DeviceType.KEYPAD }?.id
                    // A device with a KEYPAD entry among its ids yields that id; with none, or
                    // when deviceIds() is null, the device's serialNumber is used.
                    device.name to (keypadId ?: device.serialNumber)
                }
                .distinctUntilChanged()
                .onEach { (lockName, lockSerialNumber) ->
                    updateState {
                        it.copy(
                            lockName = lockName,
                            deviceSerialNumber = lockSerialNumber,
                            deviceSupportsFingerprint = deviceSupportsFingerprint,
                            supportsSchedules = isCredentialAvailable,
                        )
                    }
                }
                .launchIn(viewModelScope)
        }
    }

    /**
     * Lists house users who can receive a new entry code, excluding those who already hold a Pin
     * credential on this lock; getOrThrow turns either failed result into an exception, which the
     * catch reports as NETWORK_FAILURE.
     */
    fun loadHouseUsers() {
        viewModelScope.launch {
            try {
                val credentialUsers = accessControlManager.getCredentials(lockId, null, CredentialType.Pin).getOrThrow()
                // An ArraySet holds the ids of existing Pin holders for the membership test in the
                // filter below.
                val userIdsWithCredential = credentialUsers.mapTo(ArraySet<UserId>()) { it.userId }

                val existingUsers = existingUserItemsUseCase.getExistingUserItems(houseId, lockId) { user ->
                    !userIdsWithCredential.contains(user.userId)
                }.getOrThrow()

                updateState { it.copy(existingUsersItems = existingUsers) }
            } catch (e: Exception) {
                logger.debugWithThrowable(e, "Failed to get existing users")
                updateState {
                    it.copy(status = Status.Failure(ErrorType.NETWORK_FAILURE, it.status))
                }
            }
        }
    }

    /**
     * Changes only the data of a credential that prepareEntryCodeCreation has already stored;
     * while credential is null, the typed code is dropped.
     */
    fun updateEntryCode(code: String) {
        updateState { it.copy(credential = it.credential?.copy(data = code)) }
    }

    /**
     * Selections other than SpecifiedUser are ignored; the user comes from the current state,
     * which may be null.
     */
    fun prepareCodeForSpecifiedUser(userSelection: UserSelection) {
        if (userSelection !is UserSelection.SpecifiedUser) return

        viewModelScope.launch {
            val userItem = viewState.value.userItem

            prepareEntryCodeCreation(userItem)
        }
    }

    /**
     * Sets Loading, reads the PinLength capability of the user's lock, and then either allocates a
     * Pin slot or invites the user, ending in ReadyForCreateEntryCode with the credential and
     * pinLengthRange; each early return leaves a Failure wrapping Loading.
     */
    private suspend fun prepareEntryCodeCreation(userItem: UserItem?) {
        // Shared by both allocation branches so that each reports the same error.
        fun showAllocationFailure() {
            updateState {
                it.copy(status = Status.Failure(ErrorType.UNABLE_TO_ALLOCATE_CREDENTIAL, it.status))
            }
        }

        if (userItem == null) {
            updateState {
                it.copy(status = Status.Failure(ErrorType.UNABLE_TO_GET_EXISTING_USERS, it.status))
            }
            return
        }

        // userItem is stored before any device call, so later steps and saveEntryCode see the user
        // even if a step below fails.
        updateState { it.copy(status = Status.Loading, userItem = userItem) }

        val pinLengthCapability = deviceDataProvider.getDeviceCapabilities(userItem.lockId)
            .findCapability(Capability.PinLength::class.java)

        if (pinLengthCapability == null) {
            updateState {
                it.copy(status = Status.Failure(ErrorType.UNABLE_TO_GET_DEVICE_CAPABILITIES, it.status))
            }
            return
        }

        var updatedUserItem: UserItem? = null
        val credential: Credential

        // A user whose id type is not "invitation" already exists, so a Pin slot is simply
        // allocated for that id.
        if (userItem.userId.type != "invitation") {
            val result = accessControlManager.allocateCredential(
                userItem.lockId,
                userItem.userId,
                CredentialType.Pin,
            )
            if (!result.isSuccess) {
                showAllocationFailure()
                return
            }
            credential = result.value
        } else {
            // Invited users are created first and get their credential with the invitation
            val result = accessControlManager.inviteUnverifiedUserDefault(
                userItem.lockId,
                userItem.fullName,
                userItem.userId,
                checkNotNull(userItem.phoneNumber) { "phoneNumber is null" },
                CredentialType.Pin,
            )
            if (!result.isSuccess) {
                showAllocationFailure()
                return
            }
            val invitation = result.value
            credential = invitation.credential
            // The invited user's new id replaces the old one so that saveEntryCode writes the
            // credential to the created user.
            updatedUserItem = userItem.copy(userId = invitation.user.userId)
        }

        updateState {
            it.copy(
                status = Status.ReadyForCreateEntryCode,
                userItem = updatedUserItem ?: userItem,
                credential = credential,
                pinLengthRange = pinLengthCapability.range,
            )
        }
    }

    /**
     * Saves in a fixed order: mark SavingEntryCode, require a credential and a user, confirm
     * connectivity, then write the credential with the user's schedule; each missing piece stops
     * with its own Failure.
     */
    fun saveEntryCode() {
        viewModelScope.launch {
            updateState { it.copy(status = Status.SavingEntryCode) }

            val credential = viewState.value.credential

            if (credential == null) {
                logger.info("Failed to save entry code. Credential is null in view state")
                updateState {
                    it.copy(status = Status.Failure(ErrorType.UNABLE_TO_SAVE_ENTRY_CODE, it.status))
                }
                return@launch
            }

            val userItem = viewState.value.userItem

            if (userItem == null) {
                updateState {
                    it.copy(status = Status.Failure(ErrorType.UNABLE_TO_GET_EXISTING_USERS, it.status))
                }
                return@launch
            }

            // Connectivity is checked just before the write, and its ErrorType is used as the
            // failure unchanged.
            val connectionResult = ensureConnectionsAvailable()
            if (connectionResult.isFailure) {
                val errorType = connectionResult.error
                updateState { it.copy(status = Status.Failure(errorType, it.status)) }
                return@launch
            }

            val result = accessControlManager.setCredential(
                userItem.lockId,
                userItem.userId,
                credential,
                schedule = userItem.schedule,
            )

            if (result.isSuccess) {
                updateState { it.copy(status = Status.CreateEntryCodeSuccess) }
            }

            if (result.isFailure) {
                val failure = result.error
                logger.debugWithThrowable(failure, "Failed to save entry code")

                // The failure's status string selects the error; for example, "TIMEOUT" gives
                // NO_BLUETOOTH_OR_WIFI_CONNECTION, and any unlisted status falls through to the
                // general mapping below.
                when (failure.status) {
                    "CODE_ALREADY_EXISTS" -> {
                        updateState {
                            it.copy(status = Status.Failure(ErrorType.ENTRY_CODE_ALREADY_EXIST, it.status))
                        }
                        return@launch
                    }
                    "DEVICE_CONNECTION_FAILURE" -> {
                        // This branch expects a NoDeviceConnectionException cause with connection
                        // types, and checkNotNull throws IllegalStateException when there is none.
                        val connectionTypes = checkNotNull(
                            failure.findCause(NoDeviceConnectionException::class.java) { true }?.supportedConnectionTypes
                        ) {
                            "No supported connection types"
                        }

                        updateState {
                            it.copy(
                                status = Status.Failure(
                                    when {
                                        ConnectionType.WIFI in connectionTypes -> ErrorType.NO_BLUETOOTH_OR_WIFI_CONNECTION
                                        ConnectionType.BLE in connectionTypes -> ErrorType.NO_BLUETOOTH_CONNECTION
                                        else -> ErrorType.UNABLE_TO_CONNECT_DEVICE
                                    },
                                    it.status,
                                )
                            )
                        }
                        return@launch
                    }
                    "TIMEOUT" -> {
                        updateState {
                            it.copy(status = Status.Failure(ErrorType.NO_BLUETOOTH_OR_WIFI_CONNECTION, it.status))
                        }
                        return@launch
                    }
                }

                // Reached only for unlisted statuses: a connection exception maps to
                // NETWORK_FAILURE, and anything else maps to UNABLE_TO_SAVE_ENTRY_CODE.
                updateState {
                    it.copy(
                        status = Status.Failure(
                            if (failure.findConnectionException(false) != null) ErrorType.NETWORK_FAILURE else ErrorType.UNABLE_TO_SAVE_ENTRY_CODE,
                            it.status,
                        )
                    )
                }
            }
        }
    }

    /**
     * Sends each user selection to its own path; every path ends in prepareEntryCodeCreation with
     * the schedule attached to the user.
     */
    fun createEntryCode(userSelection: UserSelection, schedule: Schedule) {
        when (userSelection) {
            UserSelection.InviteNewUser -> inviteEntryCodeUser(schedule)
            UserSelection.ChooseExistingUser -> addEntryCodeToExistingUser(schedule)
            is UserSelection.SpecifiedUser -> {
                // A specified user is accepted only when isSpecifiedWithNoneType holds; otherwise
                // check throws IllegalStateException in the caller.
                check(userSelection.isSpecifiedWithNoneType) { "Not support selecting schedule" }
                addEntryCodeAsFirstCredential(schedule)
            }
        }
    }

    /**
     * Sets both fields, so a chosen user supplies the name for inviting and the userItem for
     * addEntryCodeToExistingUser.
     */
    fun selectUser(userItem: UserItem) {
        updateState { it.copy(fullName = userItem.fullName, userItem = userItem) }
    }

    /**
     * Surrounding whitespace is removed, so "  x  " is stored as "x".
     */
    fun updateFullName(fullName: String) {
        updateState { it.copy(fullName = fullName.trim()) }
    }

    /**
     * Dagger implements this interface and supplies the injected dependencies, while the caller
     * passes the three runtime values.
     */
    @AssistedFactory
    interface AssistedViewModelFactory {
        fun create(lockId: DeviceId, houseId: String, specifiedUserItem: UserItem?): AccessControlInviteEntryCodeViewModel
    }

    /**
     * Connects ViewModelProvider to the assisted factory; when no factory is given, one is taken
     * from Injector, and null default arguments are passed to the base class.
     */
    class Factory(
        private val lockId: DeviceId,
        private val houseId: String,
        private val specifiedUserItem: UserItem?,
        private val assistedFactory: AssistedViewModelFactory =
            Injector.get().accessControlInviteEntryCodeViewModelFactory(),
        owner: SavedStateRegistryOwner,
    ) : AbstractSavedStateViewModelFactory(owner, null) {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T {
            return assistedFactory.create(lockId, houseId, specifiedUserItem) as T
        }
    }

    companion object {
        /**
         * One logger is shared by all instances and is also passed to launchViewStateLogger in
         * init.
         */
        private val logger = LunaLoggerFactory.getLogger("AccessControlInviteEntryCodeViewModel")
    }
}
