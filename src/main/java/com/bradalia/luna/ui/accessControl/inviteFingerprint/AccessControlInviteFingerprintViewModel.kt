/*
 * Runs the flow that registers a fingerprint credential for one lock, either on the lock itself or
 * on an external device whose resulting PIN is then stored on the lock. All screen data lives in
 * one MutableStateFlow that every method changes through copy(). On creation, loadData loads the
 * capabilities, then the device resources, then any preselected user. The UI then supplies the
 * user, schedule and finger, calls onScanningStarted, and finally startRegistration, which invites
 * new or pending users before registering. A separate watchdog holds a BLE connection lock until
 * the status becomes terminal, the watchdog is stopped, or the ViewModel is cleared.
 */
package com.bradalia.luna.ui.accessControl.inviteFingerprint

import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.savedstate.SavedStateRegistryOwner
import com.bradalia.luna.accessControl.model.Credential
import com.bradalia.luna.accessControl.model.Schedule
import com.bradalia.luna.model.deviceResourceModel.DeviceResourcesResponse
import com.bradalia.luna.model.deviceResourceModel.ModuleRegisterInstructionsInfo
import com.bradalia.luna.ui.accessControl.model.UserItem
import com.bradalia.luna.ui.accessControl.model.UserSelection
import com.bradalia.luna.utils.Result as ApiResult
import com.tallevo.device.communication.model.CredentialType
import com.tallevo.device.core.model.DeviceId
import com.tallevo.foundation.model.UserId
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import java.time.LocalDateTime
import java.time.ZoneId
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import unnamed.AccessChangeAction
import unnamed.AccessControlManager
import unnamed.AppComponent
import unnamed.AugustDeviceDataProvider
import unnamed.BleConnectionDriver
import unnamed.Connection
import com.bradalia.luna.accessControl.exception.AccessControlException
import unnamed.DeviceConnectionService
import unnamed.DeviceResourceRepository
import unnamed.ExistingUserItemsUseCase
import unnamed.ModuleAvailability
import unnamed.FingerprintLabel
import unnamed.Formatters
import unnamed.NavigationSide
import unnamed.RegistrationState
import unnamed.SetupError
import unnamed.UserRole
import unnamed.getZoneId
import unnamed.AuthUtils.findConnectionException
import unnamed.LunaLoggerFactory
import unnamed.getOrThrow
import com.github.michaelbull.result.getOrThrow
import unnamed.getUntypedConnectionOf
import unnamed.launchViewStateLogger
import unnamed.UserItemFactory
import unnamed.formatCredential
import unnamed.buildUserItem

/**
 * lockId, houseId and userSelection are supplied at runtime through ViewModelAssistedFactory,
 * usually via Factory. The remaining dependencies come from Dagger.
 */
class AccessControlInviteFingerprintViewModel @AssistedInject constructor(
    @Assisted
    private val lockId: DeviceId,
    @Assisted
    private val houseId: String,
    @Assisted
    private val userSelection: UserSelection,
    private val accessControlManager: AccessControlManager,
    private val deviceResourceRepository: DeviceResourceRepository,
    private val deviceDataProvider: AugustDeviceDataProvider,
    private val deviceConnectionService: DeviceConnectionService,
    private val existingUserItemsUseCase: ExistingUserItemsUseCase,
    private val formatters: Formatters,
) : ViewModel() {

    /** Coroutine job that keeps a connection to the external device open while registering. */
    private var deviceConnectionWatchdogJob: Job? = null

    /** Coroutine job responsible for starting and handling the fingerprint registration process. */
    private var startRegistrationJob: Job? = null

    /**
     * Connection to the external device requested by the watchdog.
     */
    private var registrationJob: Connection? = null

    /**
     * The status starts as Loading. The watchdog waits for it to leave Loading before reading
     * externalDeviceId, because that field is only filled once loadCapabilities succeeds.
     */
    private val mutableState = MutableStateFlow(
        AccessControlInviteFingerprintViewState(
            status = AccessControlInviteFingerprintViewState.RegistrationStatus.Loading,
        )
    )
    val viewState: StateFlow<AccessControlInviteFingerprintViewState> = mutableState.asStateFlow()
    /**
     * MutableStateFlow.update retries its lambda when updates race, so the block may run more than
     * once and must only build a new state with no side effects.
     */
    private fun updateState(
        block: AccessControlInviteFingerprintViewState.() -> AccessControlInviteFingerprintViewState
    ) {
        mutableState.update { state -> state.block() }
    }

    /**
     * The logger and the status observer are attached in the same init block that launches
     * loading, so the status changes made by loadData are also seen.
     */
    init {
        launchViewStateLogger(viewState, LOG)
        viewModelScope.launch { loadData() }
        // distinctUntilChanged makes the watchdog stop once per status change, not on every state
        // emission. For example, a fullName edit while the status is terminal does not trigger it
        // again.
        viewState
            .map { viewState -> viewState.status }
            .distinctUntilChanged()
            .onEach { status ->
                if (status.isTerminal) stopDeviceConnectionWatchdog()
            }
            .launchIn(viewModelScope)

        // Runs when the ViewModel is cleared, so a held BLE connection lock is released even if
        // stopDeviceConnectionWatchdog was never called.
        addCloseable { cancelRegistrationJob() }
    }

    private fun updateStatus(statusUpdate: AccessControlInviteFingerprintViewState.RegistrationStatus) {
        updateState { copy(status = statusUpdate) }
    }

    /**
     * Update the view with a passed user's schedule details
     */
    fun updateSchedule(schedule: Schedule) {
        updateState { copy(schedule = schedule) }
    }

    /**
     * Update the view with a new [UserItem]. Returns whether a schedule change is required, which is
     * the case when schedules are not supported and the [userItem] schedule is temporary or recurring.
     */
    fun updateUserItem(userItem: UserItem): Boolean {
        // Only fullName is read from this copy; every other field is taken from userItem directly.
        val newState = userItem.copy(lockId = lockId)

        // Throws IllegalStateException if called before loadCapabilities has stored
        // supportsSchedules, which is why loadData loads the specified user only after
        // capabilities.
        val _supportsSchedules = checkNotNull(viewState.value.supportsSchedules) {
            "supportsSchedules is null"
        }

        // Example: if supportsSchedules is false and the schedule is Temporary, the result is
        // true. If supportsSchedules is true, the result is false for any schedule.
        val changeScheduleIsRequired: Boolean =
            !_supportsSchedules && (userItem.schedule is Schedule.Temporary || userItem.schedule is Schedule.Recurring)

        // A null schedule is stored as Schedule.Unknown, so the state never holds a null schedule
        // from this path.
        updateState {
            copy(
                userId = userItem.userId,
                schedule = userItem.schedule ?: Schedule.Unknown,
                fullName = newState.fullName,
                phoneNumber = userItem.phoneNumber,
                changeScheduleIsRequired = changeScheduleIsRequired,
            )
        }

        return changeScheduleIsRequired
    }

    /**
     * Update the view with passed input [hand] and [finger]
     */
    fun updateHandAndFinger(hand: NavigationSide, finger: FingerprintLabel) = updateState {
        copy(fingerprintName = hand to finger)
    }

    /**
     * Mark all data as collected and move the view to
     * [ReadyForRegistration][AccessControlInviteFingerprintViewState.RegistrationStatus.ReadyForRegistration].
     */
    fun onScanningStarted() = updateState {
        // ReadyForRegistration is the only status startRegistration accepts, so this call must
        // come before it.
        copy(
            isAllDataCollected = true,
            status = AccessControlInviteFingerprintViewState.RegistrationStatus.ReadyForRegistration,
        )
    }

    /**
     * Update the view with a passed user's full name
     */
    fun updateFullName(fullName: String) {
        updateState { copy(fullName = fullName) }
    }

    /**
     * Closes the connection held in [registrationJob], if any, and clears it.
     */
    private fun cancelRegistrationJob() {
        // The handle is cleared after release, so calling this again (from stop, a terminal
        // status, and clear) does nothing.
        registrationJob?.release()
        registrationJob = null
    }

    /**
     * Start the connection watchdog's [Job].
     */
    fun startDeviceConnectionWatchdog() {
        // Calling this twice without stopDeviceConnectionWatchdog in between throws, because only
        // stop resets the field to null.
        check(deviceConnectionWatchdogJob == null) { "deviceConnectionWatchdogJob is not null" }
        deviceConnectionWatchdogJob = viewModelScope.launch {
            // Wait until the state is resolved
            viewState.first { state ->
                state.status !is AccessControlInviteFingerprintViewState.RegistrationStatus.Loading
            }

            // A connection lock is already held from an earlier run, so no second one is acquired.
            if (registrationJob != null) {
                return@launch
            }

            val externalId = viewState.value.externalDeviceId
            if (externalId == null) {
                // External device is not integrated. Nothing to do here.
                return@launch
            }

            LOG.debug("Starting external device connection watchdog...")

            // Waits up to FINGERPRINT_REGISTRATION_TIMEOUT_MILLIS for the device to become
            // reachable. The returned value names the connection type to fetch.
            val connectionResult = accessControlManager.ensureConnectionAvailable(
                deviceId = externalId,
                credentialType = CredentialType.Fingerprint,
                operation = AccessChangeAction.Add,
                unreachableTimeoutMillis = FINGERPRINT_REGISTRATION_TIMEOUT_MILLIS,
            )
            // A failed connection attempt ends the watchdog silently; the registration itself
            // later reports its own connection error.
            if (!connectionResult.isSuccess) {
                return@launch
            }

            val connection = deviceConnectionService.getUntypedConnectionOf(
                deviceId = externalId,
                connectionType = connectionResult.value,
            )

            // Only a BleConnectionDriver gives a lock to hold. For other connection types
            // registrationJob stays null, and cancelRegistrationJob has nothing to release.
            if (connection is BleConnectionDriver) {
                registrationJob = connection.newConnectionLock("fingerprintRegistrationFlow").acquire()
            }
        }
    }

    /**
     * Start the registration. Throws if the current view status is not
     * [ReadyForRegistration][AccessControlInviteFingerprintViewState.RegistrationStatus.ReadyForRegistration]
     * or if a registration is already running.
     */
    fun startRegistration() {
        // This snapshot is what the coroutine reads, so state changes made after this call (other
        // than the userId written below) do not affect this registration.
        val viewState = viewState.value

        check(viewState.status == AccessControlInviteFingerprintViewState.RegistrationStatus.ReadyForRegistration) {
            "Illegal view status: ${viewState.status}"
        }
        // Passes when no job exists or the previous one has finished. Only a job that is still
        // running blocks a new start.
        check(startRegistrationJob?.isActive != true) { "Fingerprint registration has already started" }

        // The status is set before launching, so a second immediate call fails the status check
        // above.
        updateState { copy(status = AccessControlInviteFingerprintViewState.RegistrationStatus.StartingRegistration) }

        startRegistrationJob = viewModelScope.launch {
            val externalDeviceId = viewState.externalDeviceId
            val isAssociatedRegistration = externalDeviceId != null

            // Only a userId whose type is "invitation" is passed to the invite call. Any other
            // userId becomes null here.
            val invitationUserId = viewState.userId?.takeIf { it.type == "invitation" }

            val userId: UserId
            val allocatedCredential: Credential?
            if (invitationUserId == null && userSelection != UserSelection.InviteNewUser) {
                userId = viewState.requireUserId()
                allocatedCredential = null
            } else {
                // New or pending users are invited first, which also allocates their credential.
                val inviteResult = accessControlManager.inviteUnverifiedUserDefault(
                    lockId,
                    checkNotNull(viewState.fullName) { "fullName is null" },
                    invitationUserId,
                    viewState.phoneNumber,
                    if (isAssociatedRegistration) CredentialType.AssociatedPin else CredentialType.Fingerprint,
                )
                // Connection failures map to NETWORK_FAILURE and any other failure to
                // REGISTRATION_FAILED. The coroutine then ends without registering.
                if (!inviteResult.isSuccess) {
                    showError(
                        if (inviteResult.error.findConnectionException(false) != null) SetupError.NETWORK_FAILURE
                        else SetupError.REGISTRATION_FAILED
                    )
                    return@launch
                }
                val invitation = inviteResult.value
                allocatedCredential = invitation.credential
                val invitedUserId = invitation.user.userId
                // The invited user's id is written to the state so the UI sees it. The local
                // userId carries it on into registration.
                updateState { copy(userId = invitedUserId) }
                userId = invitedUserId
            }

            // Null when no hand and finger were chosen or the finger is null; the credential is
            // then saved without a name.
            val credentialName = viewState.fingerprintName?.let { (hand, finger) -> finger?.let { formatCredential(hand, it) } }

            try {
                if (externalDeviceId != null) {
                    registerExternalFingerprint(
                        userId = userId,
                        externalDeviceId = externalDeviceId,
                        credentialName = credentialName,
                        schedule = viewState.schedule,
                        allocatedCredential = allocatedCredential,
                    )
                } else {
                    registerIntegratedFingerprint(
                        userId = userId,
                        credentialName = credentialName,
                        schedule = viewState.schedule,
                        allocatedCredential = allocatedCredential,
                    )
                }
                updateState {
                    copy(status = AccessControlInviteFingerprintViewState.RegistrationStatus.RegistrationSuccess)
                }
            } catch (error: Exception) {
                // If the job was canceled, for example by cancelRegistration, this rethrows. The
                // cancellation then never becomes a Failure status.
                ensureActive()
                LOG.infoWithThrowable(error, "Fingerprint registration failed")
                // Example: an AccessControlException with status "ENROLLMENT_TIMED_OUT" and no
                // connection exception in its chain maps to REGISTRATION_TIMED_OUT.
                val setupError = if (error.findConnectionException(false) != null) {
                    SetupError.NETWORK_FAILURE
                } else {
                    // The status strings of AccessControlException map to specific errors.
                    // Any other status, or any other exception, maps to REGISTRATION_FAILED.
                    when ((error as? AccessControlException)?.status) {
                        "DEVICE_CONNECTION_FAILURE" -> SetupError.REGISTRATION_UNABLE_TO_CONNECT
                        "ENROLLMENT_TIMED_OUT" -> SetupError.REGISTRATION_TIMED_OUT
                        else -> SetupError.REGISTRATION_FAILED
                    }
                }
                showError(setupError)
            }
        }
    }

    /**
     * Stop the connection watchdog if it is running and close the [registrationJob] connection.
     */
    fun stopDeviceConnectionWatchdog() {
        // Only a running watchdog is canceled and logged. The connection lock is released below in
        // every case.
        deviceConnectionWatchdogJob?.let { job ->
            LOG.debug("Stopping external device connection watchdog...")

            job.cancel()
        }
        deviceConnectionWatchdogJob = null

        cancelRegistrationJob()
    }

    /**
     * Moves the current view to canceling, cancels the [startRegistrationJob] with a
     * [RegistrationCanceledException] and waits for it to finish, then moves the view to RegistrationCanceled.
     */
    fun cancelRegistration() {
        // Set synchronously, so the UI shows canceling before the coroutine runs.
        updateStatus(AccessControlInviteFingerprintViewState.RegistrationStatus.CancellingRegistration)

        // join waits until the registration coroutine has unwound through its catch block, so
        // RegistrationCanceled is written last. If no registration was started, the status goes
        // straight to RegistrationCanceled.
        viewModelScope.launch {
            startRegistrationJob?.let { job ->
                job.cancel(RegistrationCanceledException())
                job.join()
            }

            updateStatus(AccessControlInviteFingerprintViewState.RegistrationStatus.RegistrationCanceled)
        }
    }

    fun getHouseId() = houseId

    fun getLockId() = lockId

    fun getUserSelection() = userSelection

    /**
     * Returns false until loadCapabilities has stored an external device id.
     */
    fun hasDeviceId() = viewState.value.externalDeviceId != null

    /**
     * Registers on the external device first, then stores the PIN it reports as an AssociatedPin
     * on the lock. If the lock step fails, the external credential is removed again.
     */
    private suspend fun registerExternalFingerprint(
        userId: UserId,
        externalDeviceId: DeviceId,
        credentialName: String?,
        schedule: Schedule?,
        allocatedCredential: Credential?,
    ) {
        // A credential allocated during the invite must be an AssociatedPin when an external
        // device is used.
        check(allocatedCredential == null || allocatedCredential.type == CredentialType.AssociatedPin)

        // getOrThrow turns a failed result into an exception, which startRegistration maps to a
        // SetupError.
        accessControlManager.ensureConnectionAvailable(
            deviceId = externalDeviceId,
            credentialType = CredentialType.Fingerprint,
            operation = AccessChangeAction.Add,
        ).getOrThrow()

        // The outcome of the sync is not checked.
        accessControlManager.syncCredentialsFor(externalDeviceId, cleanStaleIntents = true)

        // Allocates the fingerprint slot on the external device for this user. A null allocation
        // throws.
        val externalAllocation = checkNotNull(accessControlManager
            .allocateExternalCredential(externalDeviceId, userId, CredentialType.Fingerprint)
            .getOrThrow()) { "externalAllocation is null" }

        // Filled by the progress callback. A var is needed because the PIN only arrives in the
        // Registered progress event.
        var associatedPin: String? = null
        accessControlManager.setExternalCredential(
            lockId = externalDeviceId,
            lockUserId = userId,
            credential = externalAllocation.credential,
            onProgress = { progress ->
                LOG.info("External fingerprint registration progress: $progress")
                if (progress is RegistrationState.Registering) {
                    // The scanning screen is shown only once the device reports Registering.
                    updateStatus(AccessControlInviteFingerprintViewState.RegistrationStatus.ScanningFingerprint)
                } else if (progress is RegistrationState.Registered) {
                    associatedPin = progress.associatedPin
                    updateStatus(AccessControlInviteFingerprintViewState.RegistrationStatus.FinishingRegistration)
                }
            },
        ).getOrThrow()

        // Throws if setExternalCredential succeeded without ever reporting Registered, because
        // there would be no PIN to store.
        val pin = checkNotNull(associatedPin) { "associatedPin is null" }

        // runCatching collects the failure so the external credential can be rolled back before
        // the error is rethrown.
        val result = runCatching {
            val credential = allocatedCredential
                ?: accessControlManager.allocateCredential(lockId, userId, CredentialType.AssociatedPin).getOrThrow()
            // The PIN produced by the external device is stored in the lock credential, and
            // externalCredentialId links it to the external credential.
            accessControlManager.setCredential(
                lockId = lockId,
                userId = userId,
                credential = credential.copy(data = pin),
                credentialName = credentialName,
                schedule = schedule,
                externalCredentialId = externalAllocation.id,
            ).getOrThrow()
        }

        // The outcome of the removal is not checked. The original error is rethrown below in
        // either case.
        result.exceptionOrNull()?.let { error ->
            LOG.warnWithThrowable(error, "Unable to set associated credential, removing external credential...")
            accessControlManager.removeCredential(externalDeviceId, userId, externalAllocation.credential)
        }
        result.getOrThrow()
    }

    /**
     * Registers the fingerprint directly on the lock, reusing the credential allocated by the
     * invite when there is one.
     */
    private suspend fun registerIntegratedFingerprint(
        userId: UserId,
        credentialName: String?,
        schedule: Schedule?,
        allocatedCredential: Credential?,
    ) {
        // A credential from the invite must already be a Fingerprint here.
        check(allocatedCredential == null || allocatedCredential.type == CredentialType.Fingerprint)

        val credential = allocatedCredential
            ?: accessControlManager.allocateCredential(lockId, userId, CredentialType.Fingerprint).getOrThrow()

        // Only Registering progress changes the view. No FinishingRegistration status is shown on
        // this path.
        accessControlManager.setCredential(
            lockId = lockId,
            userId = userId,
            credential = credential,
            credentialName = credentialName,
            schedule = schedule,
            onProgress = { progress ->
                LOG.info("Fingerprint registration progress: $progress")
                if (progress is RegistrationState.Registering) {
                    updateStatus(AccessControlInviteFingerprintViewState.RegistrationStatus.ScanningFingerprint)
                }
            },
        ).getOrThrow()
    }

    /**
     * Returns true only when the lock exists locally and its fingerprint capabilities loaded.
     * Every false return has already set a Failure status.
     */
    private suspend fun loadCapabilities(): Boolean {
        val lock = deviceDataProvider.getDeviceInfoOrNull(lockId)
        if (lock == null) {
            LOG.error("Failed to load lock from db. Terminating flow.")
            showError(SetupError.UNKNOWN)
            return false
        }

        val result = accessControlManager.getSupportedCredentialCapabilities(lockId, CredentialType.Fingerprint)
        if (result.isSuccess) {
            val capabilities = result.value
            // A null capabilities.deviceId means the lock scans fingerprints itself.
            // supportsSchedules is true only for ModuleAvailability.Available.
            updateState {
                copy(
                    externalDeviceId = capabilities.deviceId,
                    lockName = lock.name,
                    supportsSchedules = capabilities.supportsSchedules == ModuleAvailability.Available,
                )
            }
            return true
        }

        showError(SetupError.UNKNOWN)
        return false
    }

    /**
     * The failed status keeps the status it replaced as its operation. For example, a failure
     * during ScanningFingerprint records ScanningFingerprint.
     */
    private fun showError(error: SetupError) {
        updateState {
            copy(
                status = AccessControlInviteFingerprintViewState.RegistrationStatus.Failure(
                    error = error,
                    operation = status,
                )
            )
        }
    }

    /**
     * Capabilities must come first because loadDeviceResource reads externalDeviceId and
     * updateUserItem needs supportsSchedules. The user is loaded only after resources succeed.
     */
    private suspend fun loadData() {
        if (!loadCapabilities()) return

        if (loadDeviceResource() && userSelection is UserSelection.SpecifiedUser) {
            loadSpecifiedUser(userSelection)
        }
    }

    /**
     * Launched on demand by the UI. A failure leaves existingUsers unchanged and sets
     * FailedToLoadUsers.
     */
    fun loadHouseUsers() {
        viewModelScope.launch {
            try {
                val houseUserItems = existingUserItemsUseCase.getExistingUserItems(houseId, lockId).getOrThrow()
                updateState {
                    copy(existingUsers = houseUserItems)
                }
            } catch (error: Exception) {
                LOG.infoWithThrowable(error, "Failed to get existing users")
                updateState {
                    copy(status = AccessControlInviteFingerprintViewState.RegistrationStatus.FailedToLoadUsers)
                }
            }
        }
    }

    /**
     * Users who hold a role on the lock are read from the lock. Users without a role
     * (UserRole.None) are read from their profile.
     */
    private suspend fun loadSpecifiedUser(userSelection: UserSelection.SpecifiedUser) {
        val result = if (userSelection.userType != UserRole.None) {
            // The lock's time zone is used to compute the user item, falling back to the system
            // zone when the lock or its zone is missing.
            val zoneId = deviceDataProvider.getDeviceInfoOrNull(userSelection.lockId).getZoneId() ?: ZoneId.systemDefault()

            accessControlManager.getUser(
                userSelection.lockId,
                userSelection.userId,
            ).also { userResult ->
                if (userResult.isSuccess) {
                    // The boolean returned by updateUserItem is ignored here; the
                    // changeScheduleIsRequired flag in the state carries it.
                    updateUserItem(
                        UserItemFactory.create(
                            deviceUser = userResult.value,
                            houseId = houseId,
                            ownersOfLock = null,
                            currentTime = LocalDateTime.now(zoneId),
                            formatters = formatters,
                        ).copy(lockId = lockId)
                    )
                }
            }
        } else {
            accessControlManager.getUserProfile(userSelection.userId).also { profileResult ->
                if (profileResult.isSuccess) {
                    updateUserItem(buildUserItem(profileResult.value, houseId, lockId, null, null))
                }
            }
        }

        // Either kind of lookup failure ends in INTRO_UNABLE_TO_LOAD_USER.
        if (result.isFailure) {
            LOG.infoWithThrowable(result.error, "Failed to load specified user")
            showError(SetupError.INTRO_UNABLE_TO_LOAD_USER)
        }
    }

    /**
     * Repeats the resource load, for example after FailedToLoadDeviceResources, without reloading
     * capabilities or the user.
     */
    fun loadProductInfo() {
        viewModelScope.launch { loadDeviceResource() }
    }

    private suspend fun loadDeviceResource(): Boolean {
        // Product info is fetched for the external device when there is one, otherwise for the
        // lock.
        val deviceId = viewState.value.externalDeviceId ?: lockId
        val deviceSerialNumber = deviceDataProvider.getDeviceSerialNumberOrNull(deviceId)

        if (deviceSerialNumber == null) {
            LOG.error("Failed to get device serial number. Terminating flow.")
            showError(SetupError.UNKNOWN)
            return false
        }

        val result = deviceResourceRepository.getDeviceResourcesCoroutine(
            universalDeviceId = null,
            serialNumber = deviceSerialNumber,
            hostHardwareId = null,
            withRegistrationSteps = true,
        )
        if (result is ApiResult.Success) {
            val response = result.value
            updateState { withDeviceResources(response) }
        }
        if (result is ApiResult.Failure) {
            val error = result.error
            // Connection problems get their own FailedToLoadDeviceResources status, which
            // loadProductInfo can retry. Any other error is a Failure with UNKNOWN.
            if (error.findConnectionException(false) != null) {
                updateState {
                    copy(status = AccessControlInviteFingerprintViewState.RegistrationStatus.FailedToLoadDeviceResources)
                }
            } else {
                LOG.infoWithThrowable(error, "Failed to load device resources. Terminating flow.")
                showError(SetupError.UNKNOWN)
            }
            return false
        }

        return true
    }

    /**
     * Marks the state Loaded. registrationSteps stays null when the response has no steps, and
     * steps without content or an icon are dropped.
     */
    private fun AccessControlInviteFingerprintViewState.withDeviceResources(
        response: DeviceResourcesResponse
    ): AccessControlInviteFingerprintViewState {
        val steps = response
            .registrationSteps
            ?.mapNotNull { step -> step.toStepContent() }
        return copy(
            status = AccessControlInviteFingerprintViewState.RegistrationStatus.Loaded,
            productImageUrl = response.mainImageUrls.productImage,
            webUrlsModel = response.webUrlsModel,
            registrationSteps = steps,
        )
    }

    /** A step's description, followed by its note after two HTML line breaks; a step without text or image is left out. */
    private fun ModuleRegisterInstructionsInfo.toStepContent(): AccessControlInviteFingerprintViewState.RegistrationStepContent? {
        // Example: description "A" with note "B" gives "A<br/><br/>B". A note alone gives "B", and
        // a description alone gives "A".
        val content = contents?.note?.let { note -> contents?.description?.let { it + "<br/><br/>" + note } ?: note } ?: contents?.description
        val imageUrl = icon
        return if (content != null && imageUrl != null) AccessControlInviteFingerprintViewState.RegistrationStepContent(content, imageUrl) else null
    }
    /**
     * Being a CancellationException, it cancels the registration job normally and makes
     * ensureActive in the catch rethrow.
     */
    private class RegistrationCanceledException : CancellationException("Fingerprint registration canceled")

    /**
     * Ignores the SavedStateHandle and builds the ViewModel from the three values given here
     * through the assisted factory. By default that factory comes from AppComponent.
     */
    class Factory(
        private val lockId: DeviceId,
        private val houseId: String,
        private val userSelection: UserSelection,
        private val assistedFactory: ViewModelAssistedFactory =
            AppComponent.get().accessControlInviteFingerprintViewModelFactory(),
        owner: SavedStateRegistryOwner,
    ) : AbstractSavedStateViewModelFactory(owner, null) {

        /**
         * The key, the requested class and the handle are not used. The result is cast to T
         * unchecked.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T {
            return assistedFactory.createViewModel(
                lockId = lockId,
                houseId = houseId,
                userSelection = userSelection,
            ) as T
        }
    }

    @AssistedFactory
    interface ViewModelAssistedFactory {
        fun createViewModel(
            lockId: DeviceId,
            houseId: String,
            userSelection: UserSelection,
        ): AccessControlInviteFingerprintViewModel
    }

    private companion object {
        /** Connection timeout of the watchdog: 15 minutes. */
        const val FINGERPRINT_REGISTRATION_TIMEOUT_MILLIS = 900_000L

        /**
         * One logger, named after this class, is shared by all instances.
         */
        val LOG = LunaLoggerFactory.getLogger("AccessControlInviteFingerprintViewModel")
    }
}
