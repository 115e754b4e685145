/*
 * Drives a screen for editing one lock user's access schedule, keeping the whole screen in one
 * state flow that every method changes through updateState. On creation, loadData fetches the lock
 * icon, connection types, schedule support and lock name side by side, and the name observer moves
 * the screen to Ready. As the user edits, validateAndUpdateSchedule recomputes canSave and the
 * validation error. saveSchedule validates, checks that the lock is reachable for the user's
 * credential types, writes the schedule, and may resend the invite. Each failure status carries a
 * ScheduleErrorCode, which retry uses to decide which step to run again.
 */
package com.bradalia.luna.ui.accessControl.profile.editSchedule

import android.app.Application
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.savedstate.SavedStateRegistryOwner
import com.bradalia.luna.accessControl.model.Schedule
import com.bradalia.luna.exception.NoDeviceConnectionException
import com.bradalia.luna.ui.accessControl.model.UserItem
import com.bradalia.luna.ui.accessControl.profile.editSchedule.AccessControlEditScheduleViewState.Status
import com.bradalia.luna.utils.Result
import com.tallevo.device.communication.model.CredentialType
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import java.util.EnumSet
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import unnamed.AccessControlManager
import unnamed.AppComponent
import unnamed.ConnectionType
import unnamed.CredentialOperation
import unnamed.DateTimeValidationState
import unnamed.DeviceConnectionService
import unnamed.DeviceDataProvider
import unnamed.LunaLoggerFactory
import unnamed.ModuleAvailability
import com.bradalia.luna.accessControl.Outcome
import unnamed.ScheduleErrorCode
import unnamed.ScheduleValidator
import unnamed.SetupResourcesRepository
import unnamed.TimedDeviceCommandSource
import unnamed.ZWaveModuleUseCase
import unnamed.connectionType
import unnamed.findCause
import unnamed.getOrNull
import unnamed.launchViewStateLogger

/**
 * The assisted userItem is the snapshot the screen opened with and is never reassigned; edits live
 * in state.userItem, so the two can differ until a save.
 */
class AccessControlEditScheduleViewModel @AssistedInject constructor(
    application: Application,
    @param:Assisted private val userItem: UserItem,
    private val accessControlManager: AccessControlManager,
    private val deviceDataProvider: DeviceDataProvider,
    private val deviceConnectionService: DeviceConnectionService,
    private val setupResourcesRepository: SetupResourcesRepository,
    private val checkZWaveModuleAvailableUseCase: ZWaveModuleUseCase,
) :
    AndroidViewModel(application) {

    @dagger.assisted.AssistedFactory
    interface AssistedFactory {
        fun create(userItem: UserItem): AccessControlEditScheduleViewModel
    }

    /**
     * The SavedStateHandle, key and model class are ignored; the cast assumes the caller asks for
     * this ViewModel type.
     */
    class Factory(
        private val userItem: UserItem,
        savedStateRegistryOwner: SavedStateRegistryOwner,
    ) : AbstractSavedStateViewModelFactory(savedStateRegistryOwner, null) {

        @Inject
        lateinit var assistedFactory: AccessControlEditScheduleViewModel.AssistedFactory

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(
            key: String,
            modelClass: Class<T>,
            handle: SavedStateHandle,
        ): T {
            return assistedFactory.create(userItem) as T
        }

        init {
            // assistedFactory is injected here, at construction, so it is set before the framework
            // can call create.
            AppComponent.get().inject(this)
        }
    }

    companion object {
        private val LOGGER = LunaLoggerFactory.getLogger("AccessControlEditScheduleViewModel")
    }

    /**
     * Starts at Initial with the unedited user, so lockName and supportsSchedules are unset until
     * the name observer in loadData fires.
     */
    private val state = MutableStateFlow(
        AccessControlEditScheduleViewState(
            status = AccessControlEditScheduleViewState.Status.Initial,
            userItem = userItem,
        ),
    )

    init {
        launchViewStateLogger(state, LOGGER)
        // Loading starts as soon as the factory builds the ViewModel; there is no separate start
        // call for the screen to make.
        loadData()
    }

    private fun loadData() {
        // The icon and connection-type jobs are children of this coroutine and run alongside the
        // schedule-support check below, so their state updates may land before or after Ready.
        viewModelScope.launch {
            val lockId = userItem.lockId

            launch {
                when (val fetchResult = setupResourcesRepository.getSetupResources(lockId)) {
                    is Result.Success -> {
                        updateState { it.copy(deviceIconUrl = fetchResult.value.appDevices?.mainImageUrls?.settingsIcon) }
                    }

                    is Result.Failure -> {
                        // On failure deviceIconUrl simply stays null; the status is left alone.
                        LOGGER.warn("Failed to fetch setup resources for lockId: $lockId. Not critical, proceeding without icon.")
                    }
                }
            }

            // The lock's supported connections, for the screen's Bluetooth / Bluetooth-and-Wi-Fi text.
            launch {
                // first() takes only the current set of types; later changes to the lock's
                // connections do not reach the state.
                val types = deviceConnectionService.getConnectionManager(lockId).supportedConnectionTypes.first()
                updateState { it.copy(hasBluetoothConnection = ConnectionType.BLE in types, hasWifiConnection = ConnectionType.WIFI in types) }
            }

            // any stops at the first credential type whose check is true. For example, with
            // [Unavailable, WifiRequired] the result is true only if the connect succeeds. If
            // getting the types fails, the value is null, and an empty map gives false.
            val supportsCredentialType = accessControlManager.getSupportedCredentialTypes(lockId, false).getOrNull()?.values?.any {
                when (it.supportsSchedules) {
                    ModuleAvailability.Available -> true
                    ModuleAvailability.Unavailable -> false
                    ModuleAvailability.WifiRequired -> {
                        // A connection attempt made here is a side effect of loading and only its
                        // success is used as the answer.
                        deviceConnectionService.getConnectionManager(lockId)
                            .getConnection<TimedDeviceCommandSource>(connectionType(TimedDeviceCommandSource::class)).connect().isSuccess
                    }
                    ModuleAvailability.ModuleRequired -> {
                        val result = checkZWaveModuleAvailableUseCase.check(lockId)
                        if (result.isSuccess) {
                            // The use case's value counts as this credential type's answer.
                            result.value
                        } else {
                            LOGGER.errorWithThrowable(result.error, "Unable to get the module status")
                            updateState { it.copy(status = AccessControlEditScheduleViewState.Status.Failure(ScheduleErrorCode.UNABLE_TO_LOAD_NO_BLUETOOTH_CONNECTION)) }
                            // Because any is inline, this exits the outer launch, so the name
                            // observer is never started and the Failure status stays until retry
                            // calls loadData again.
                            return@launch
                        }
                    }
                }
            }

            // Each distinct non-null name sets Ready along with supportsSchedules, so a later
            // rename also sets Ready again. Null devices and null names are skipped. The job runs
            // in viewModelScope rather than in this coroutine.
            deviceDataProvider.observeDevice(lockId).mapNotNull { it?.name }.distinctUntilChanged().onEach { name ->
                updateState {
                    it.copy(
                        status = AccessControlEditScheduleViewState.Status.Ready,
                        lockName = name,
                        supportsSchedules = supportsCredentialType,
                    )
                }
            }.launchIn(viewModelScope)
        }
    }

    private fun updateState(block: (AccessControlEditScheduleViewState) -> AccessControlEditScheduleViewState) {
        // MutableStateFlow.update retries the block if another update wins the race, so the blocks
        // passed in must only compute a copy.
        state.update(block)
    }

    /**
     * Returns a failure code for saveSchedule to show as-is. A user with no credentials succeeds
     * without checking any connection.
     */
    private suspend fun ensureConnectionsAvailable(): Outcome<Unit, ScheduleErrorCode> {
        val lockId = userItem.lockId

        val getCredentialsResult =
            accessControlManager.getCredentials(deviceId = lockId, lockUserId = userItem.userId)
        if (!getCredentialsResult.isSuccess) {
            // Any failure to read credentials is reported as a network problem, whatever its
            // cause.
            return Outcome.Failure(ScheduleErrorCode.NETWORK_CONNECTIVITY_FAILURE)
        }
        val credentials = getCredentialsResult.value

        if (credentials.isEmpty()) {
            return Outcome.Success(Unit)
        }

        // The EnumSet removes duplicates, so three credentials of one type lead to a single entry.
        val credentialTypes = EnumSet.noneOf(CredentialType::class.java)
        credentials.forEach { credentialTypes.add(it.credential.type) }

        val availabilityResult = accessControlManager.ensureConnectionAvailable(
            deviceId = lockId,
            credentialTypes = credentialTypes,
            operation = CredentialOperation.Update,
        )
        if (availabilityResult.isFailure) {
            // The always-true predicate accepts the first NoDeviceConnectionException found in the
            // cause chain.
            val cause = availabilityResult.error.findCause(NoDeviceConnectionException::class.java) { true }
            if (cause != null) {
                val availableDeviceConnections = cause
                    .supportedConnectionTypes
                    ?: error("No supported connection types")

                // WIFI is checked before BLE. For example, supported {BLE, WIFI} gives the
                // Bluetooth-or-Wi-Fi code, while {BLE} alone gives the Bluetooth-only code.
                val errorCode = when {
                    ConnectionType.WIFI in availableDeviceConnections -> {
                        ScheduleErrorCode.UNABLE_TO_SAVE_NO_BLUETOOTH_OR_WIFI_CONNECTION
                    }
                    ConnectionType.BLE in availableDeviceConnections -> {
                        ScheduleErrorCode.UNABLE_TO_SAVE_NO_BLUETOOTH_CONNECTION
                    }
                    else -> {
                        ScheduleErrorCode.UNKNOWN
                    }
                }
                return Outcome.Failure(errorCode)
            }
            return Outcome.Failure(ScheduleErrorCode.UNKNOWN)
        }
        return Outcome.Success(Unit)
    }

    /**
     * Read-only view for the UI; all writes go through updateState.
     */
    fun getState(): StateFlow<AccessControlEditScheduleViewState> = state.asStateFlow()

    private suspend fun resendInviteAfterScheduleUpdate() {
        // Throws IllegalArgumentException if the user has no phone number. By this point the
        // schedule is already stored.
        val phoneNumber = requireNotNull(userItem.phoneNumber) { "Phone number must not be null for invited userId: ${userItem.userId}" }
        val resendInviteResult = accessControlManager.resendInvite(userItem.lockId, phoneNumber)
        if (resendInviteResult.isSuccess) {
            updateState(::onResendInviteSucceeded)
        }
        if (resendInviteResult.isFailure) {
            LOGGER.info("Failed to resend invite after schedule update for userId: ${userItem.userId}, error: ${resendInviteResult.error}")
            updateState(::onResendInviteFailed)
        }
    }

    private fun onResendInviteSucceeded(
        state: AccessControlEditScheduleViewState,
    ): AccessControlEditScheduleViewState {
        // Ends the same way as a save without a resend; canSave turns false until the next edit
        // differs again.
        return state.copy(status = AccessControlEditScheduleViewState.Status.ScheduleSaved, canSave = false)
    }

    private fun onResendInviteFailed(
        state: AccessControlEditScheduleViewState,
    ): AccessControlEditScheduleViewState {
        // canSave is kept. Retrying this code reruns the whole saveSchedule, so setSchedule is
        // sent again before the resend.
        return state.copy(status = AccessControlEditScheduleViewState.Status.Failure(ScheduleErrorCode.UNABLE_TO_RESEND_INVITE))
    }

    private fun clearErrorStatus(state: AccessControlEditScheduleViewState) =
        state.copy(status = AccessControlEditScheduleViewState.Status.Ready)

    fun onErrorDismissed() {
        updateState(::clearErrorStatus)
    }

    /**
     * The status is read before the reset to Initial, because the reset erases the error code that
     * picks the branch. Any non-Failure status only resets.
     */
    fun retry() {
        val errorStatus = state.value.status
        updateState(::resetStatus)
        if (errorStatus !is Status.Failure) return
        when (errorStatus.error) {
            ScheduleErrorCode.UNABLE_TO_LOAD_SCHEDULE,
            ScheduleErrorCode.UNABLE_TO_LOAD_NO_BLUETOOTH_CONNECTION,
                -> {
                loadData()
            }
            ScheduleErrorCode.UNABLE_TO_SAVE_SCHEDULE,
            ScheduleErrorCode.UNABLE_TO_RESEND_INVITE,
            ScheduleErrorCode.UNABLE_TO_SAVE_NO_BLUETOOTH_CONNECTION,
            ScheduleErrorCode.UNABLE_TO_SAVE_NO_BLUETOOTH_OR_WIFI_CONNECTION,
                -> {
                // Uses the edited schedule that saveSchedule put into the state before it failed.
                saveSchedule(checkNotNull(state.value.userItem.schedule) { "schedule is null" })
            }
            else -> {
                // Other codes, such as INVALID_SCHEDULE or NETWORK_CONNECTIVITY_FAILURE, only
                // revalidate, and the status is left at Initial. The edited schedule is used, or
                // the original if there is none.
                val originalSchedule = userItem.schedule
                val newSchedule = state.value.userItem.schedule
                validateAndUpdateSchedule(
                    newSchedule = newSchedule ?: checkNotNull(originalSchedule) { "original schedule is null" },
                )
            }
        }
    }

    fun saveSchedule(schedule: Schedule) {
        viewModelScope.launch {
            // Both flags are nullable and only an explicit true counts, so this is true only when
            // hasActiveAccess and isExpired are both true. That case picks the SharingAccess
            // status and the invite resend.
            val hasActiveAccess = userItem.hasActiveAccess == true && userItem.isExpired == true

            // Update userItem with updated schedule
            val updatedUserItem = userItem.copy(schedule = schedule)

            // The edited user is stored before validation, so retry can find the schedule even if
            // validation or saving fails.
            updateState { it.copy(status = if (hasActiveAccess) Status.SharingAccess else Status.Saving, userItem = updatedUserItem) }

            // Validate schedule
            val validationResult = validateSchedule(schedule)
            if (!validationResult.isSuccess) {
                // validateSchedule has already set Failure(INVALID_SCHEDULE) and the validation
                // error.
                return@launch
            }

            // Check device connections
            val connectionResult = ensureConnectionsAvailable()
            if (connectionResult.isFailure) {
                updateState { it.copy(status = Status.Failure(connectionResult.error)) }
                return@launch
            }

            val scheduleResult =
                accessControlManager.setSchedule(userItem.lockId, userItem.userId, schedule)
            if (scheduleResult.isSuccess) {
                if (hasActiveAccess) {
                    resendInviteAfterScheduleUpdate()
                } else {
                    updateState { it.copy(status = Status.ScheduleSaved, canSave = false) }
                }
            }
            if (scheduleResult.isFailure) {
                LOGGER.info("Failed to save schedule for userId: ${userItem.userId} on lockId: ${userItem.lockId}, error: ${scheduleResult.error}")
                updateState { it.copy(status = Status.Failure(ScheduleErrorCode.UNABLE_TO_SAVE_SCHEDULE)) }
            }
        }
    }

    /**
     * Writes the validation error into the state as a side effect and returns the validator's
     * result unchanged.
     */
    private fun validateSchedule(
        schedule: Schedule,
    ): unnamed.Result<Unit, DateTimeValidationState> {
        val result = ScheduleValidator.validate(schedule)
        if (result.isFailure) {
            val error = result.error
            updateState { withInvalidScheduleError(error = error, state = it) }
        }
        return result
    }

    fun validateAndUpdateSchedule(newSchedule: Schedule) {
        // The comparison is with the schedule currently in the state, which only saveSchedule
        // replaces. Right after a save, the same schedule counts as unchanged.
        val isChanged = newSchedule != state.value.userItem.schedule
        // A recurring schedule needs at least one day to be saved
        val hasDays = newSchedule !is Schedule.Recurring || newSchedule.days.isNotEmpty()
        val result = ScheduleValidator.validate(newSchedule)
        // For example, a valid Recurring schedule with empty days that differs from the stored one
        // gives canSave false and clears validationError.
        if (result.isSuccess) {
            updateState {
                withSaveEnabled(
                    first = isChanged,
                    second = hasDays,
                    state = it,
                )
            }
        }
        // An invalid schedule still gets canSave computed from the change and the day check; only
        // validationError records the problem, and the status is not touched.
        if (result.isFailure) {
            val validationError = result.error
            updateState {
                withSaveEnabledAndError(
                    first = isChanged,
                    second = hasDays,
                    error = validationError,
                    state = it,
                )
            }
        }
    }

    /**
     * Save is allowed only when both the change check and the day check pass.
     */
    private fun withSaveEnabled(
        first: Boolean,
        second: Boolean,
        state: AccessControlEditScheduleViewState,
    ) = state.copy(canSave = first && second, validationError = null)

    /**
     * The INVALID_SCHEDULE code sends a later retry into its revalidate branch.
     */
    private fun withInvalidScheduleError(
        error: DateTimeValidationState,
        state: AccessControlEditScheduleViewState,
    ) = state.copy(
        status = Status.Failure(ScheduleErrorCode.INVALID_SCHEDULE),
        validationError = error,
    )

    /**
     * Initial, unlike Ready, is the status that retry leaves while it reruns work.
     */
    private fun resetStatus(state: AccessControlEditScheduleViewState) =
        state.copy(status = AccessControlEditScheduleViewState.Status.Initial)

    /**
     * Unlike withSaveEnabled, this keeps the validation error in the state, and canSave does not
     * depend on it.
     */
    private fun withSaveEnabledAndError(
        first: Boolean,
        second: Boolean,
        error: DateTimeValidationState?,
        state: AccessControlEditScheduleViewState,
    ) = state.copy(
        canSave = first && second,
        validationError = error,
    )
}
