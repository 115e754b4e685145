/*
 * Drives fingerprint registration for one lock and one user over a Bluetooth device connection. On
 * creation it loads the lock, then fetches that lock's device resources by serial number, and
 * keeps both, plus the mapped registration steps, in one state flow that the UI observes. User
 * actions connect to the lock, start registration, open help links or leave the screen. One-shot
 * outcomes go out as messages on an unbuffered-limit channel, and help redirects go out on a
 * shared flow. Analytics calls are skipped when the same event repeats back to back.
 */
package com.bradalia.luna.ui.settings.accessManagement.register400BioFingerprint.viewModels

import android.app.Activity
import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.bradalia.luna.model.deviceResourceModel.ModuleRegisterInstructionsInfo
import com.bradalia.luna.ui.settings.accessManagement.pandorafingerprint.viewmodel.RegisterPandoraFingerprintViewModel.RegistrationStepContent
import com.bradalia.luna.utils.toResult
import com.bradalia.luna.utils.viewmodel.OperationResult
import com.tallevo.device.communication.exception.DeviceConnectionException
import com.tallevo.device.core.model.DeviceId
import com.tallevo.error.AugustError
import com.tallevo.error.AugustInternalOperationException

import java.net.UnknownHostException

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.onFailure
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

import unnamed.FingerprintOperations
import unnamed.DeviceConnection2
import unnamed.DeviceConnectionService
import unnamed.DeviceResourceRepository
import unnamed.FingerprintErrors
import unnamed.FingerprintEvent
import unnamed.HouseRepository
import unnamed.LockRepository
import unnamed.LunaLoggerFactory
import unnamed.OAuthStep
import unnamed.RegisterFingerprintViewState
import unnamed.ScreenViewTracker
import unnamed.SealedFailure
import unnamed.isReady
import unnamed.connectionType

/**
 * Takes the lock and user IDs as fixed for its lifetime, and runs blocking repository and device
 * work on the injected dispatcher inside viewModelScope.
 */
class Register400BioFingerprintViewModel(
    val lockRepository: LockRepository,
    val houseRepository: HouseRepository,
    private val lockID: String,
    private val userID: String,
    private val coroutineDispatcher: CoroutineDispatcher,
    private val deviceConnectionService: DeviceConnectionService,
    context: Context
) : ViewModel() {

    /**
     * Created here rather than injected, so every instance makes its own repository.
     */
    private val resourceRepository = DeviceResourceRepository()

    /**
     * Single source of screen state; every writer uses update with copy, so concurrent coroutines
     * replace whole snapshots instead of mutating fields.
     */
    private val uiState = MutableStateFlow(RegisterFingerprintViewState())
    /**
     * An unlimited buffer means trySend in sendMessage only fails once the channel is closed;
     * messages queue until a collector reads them.
     */
    private val messageChannel = Channel<OperationResult<ViewModelMessage>>(Channel.UNLIMITED)
    /**
     * No replay and no buffer, so emit suspends until current subscribers take the value, and a
     * redirect emitted with no subscriber is lost.
     */
    private val eventChannel = MutableSharedFlow<OAuthStep>()

    /**
     * receiveAsFlow hands each message to exactly one collector and never replays it, so a message
     * is shown once even across collectors.
     */
    val messageFlow: Flow<OperationResult<ViewModelMessage>>
        get() = messageChannel.receiveAsFlow()
    /**
     * Exposes redirects read-only; only emitSupportEvent emits into it.
     */
    val events: SharedFlow<OAuthStep>
        get() = eventChannel.asSharedFlow()
    val uiStateFlow: StateFlow<RegisterFingerprintViewState>
        get() = uiState.asStateFlow()


    /**
     * Shared by every tracked event, including help clicks, so it filters only consecutive
     * repeats.
     */
    private var lastEvent: FingerprintEvent? = null

    /**
     * Kept so startFingerprintRegistration can refuse to start a second run while this one is
     * active.
     */
    private var registrationJob: Job? = null


    /**
     * Resources are fetched only after the lock loads; if loadLockById returns null, neither lock
     * nor deviceResources is set and every help-click URL below stays null.
     */
    init {
        viewModelScope.launch(coroutineDispatcher) {
            val lock = lockRepository.loadLockById(lockID)
            if (lock != null) {
                uiState.update { it.copy(lock = lock) }
                loadDeviceResource(lock.serial)
            }
        }
    }

    /**
     * Launched on the default viewModelScope dispatcher, so callers return at once while emit
     * waits for subscribers.
     */
    private fun emitSupportEvent(url: String) =
        viewModelScope.launch {
            eventChannel.emit(OAuthStep.Redirect(url))
        }

    /**
     * Every help handler tracks its event first, then redirects only if resources are loaded and
     * carry that URL; otherwise the click is logged but nothing opens.
     */
    fun onNoConnectionGetHelpClick() {
        trackScreenEvent(FingerprintEvent.NO_CONNECTION_ERROR_GET_HELP_CLICK)
        val url = uiState.value.deviceResources?.webUrlsModel?.noServerConnection
        if (url != null) emitSupportEvent(url)
    }
    fun onNoBluetoothGetHelpClick() {
        trackScreenEvent(FingerprintEvent.NO_BT_ERROR_GET_HELP_CLICK)
        val url = uiState.value.deviceResources?.webUrlsModel?.noBluetoothConnection
        if (url != null) emitSupportEvent(url)
    }

    /**
     * Uses the same fingerprintFailsToRegister link as the general-error handler below; only the
     * tracked event differs.
     */
    fun onTimeOutGetHelpClick() {
        trackScreenEvent(FingerprintEvent.TIME_OUT_ERROR_GET_HELP_CLICK)
        val url = uiState.value.deviceResources?.webUrlsModel?.fingerprintFailsToRegister
        if (url != null) emitSupportEvent(url)
    }

    fun onGeneralErrorGetHelpClick() {
        trackScreenEvent(FingerprintEvent.GENERAL_ERROR_GET_HELP_CLICK)
        val url = uiState.value.deviceResources?.webUrlsModel?.fingerprintFailsToRegister
        if (url != null) emitSupportEvent(url)
    }

    fun onFingerprintRegisteredGetHelpClick() {
        trackScreenEvent(FingerprintEvent.FP_REGISTERED_GET_HELP_CLICKED)
        val url = uiState.value.deviceResources?.webUrlsModel?.fingerprintFailsToUnlockDoor
        if (url != null) emitSupportEvent(url)
    }

    /**
     * Example: A, A, B, A logs A, B, A, because only the event right before is compared.
     */
    fun trackScreenEvent(event: FingerprintEvent) {
        if (event == lastEvent) {
            return // Do nothing, same event already processed
        }
        lastEvent = event
        logScreenEvent(
            lockID  = lockID,
            event = event
        )
    }

    /**
     * Creates and maintains a bluetooth connection with the current device.
     */
    fun openBluetoothConnection() {
        // Set before launching, so the UI shows progress even while the coroutine waits for a
        // dispatcher thread.
        uiState.update { it.copy(isConnectingDevice = true) }
        viewModelScope.launch(coroutineDispatcher) {
            val connection = getBleConnection()
            val result = connection.connect()

            // Success and failure are checked separately on the same result; only a success sends
            // the Opened message.
            if (result.isSuccess) {
                LOG.debug("Lock Connection opened Success")
                sendMessage(OperationResult.Success.newEventSuccess(ViewModelMessage.Opened))
            }

            // Any connect failure is reported as FingerprintErrors.BluetoothError, carrying the
            // error message when there is one.
            if (result.isFailure) {
                val error = result.error
                sendMessage(OperationResult.Failure.newEventFailureWithCause(error?.message, cause = FingerprintErrors.BluetoothError))

            }

            // Runs after either outcome, so the progress flag is cleared whether or not connect
            // succeeded.
            uiState.update { it.copy(isConnectingDevice = false) }
        }
    }

    /**
     * Whether the loaded device resources or, failing that, the lock pass the readiness check.
     */
    fun isDeviceReady(): Boolean {
        // Resources are checked first, and the lock only when that check does not return true; a
        // null value on either side counts as not ready, so with nothing loaded the result is
        // false.
        val state = uiState.value
        return state.deviceResources?.let { it.isReady() } == true ||
                state.lock?.let { it.isReady() } == true
    }

    /**
     * Start registration of the fingerprint
     */
    fun startFingerprintRegistration() {
        // Tracked before the guard, so a blocked tap is still logged unless it repeats the
        // previous event.
        trackScreenEvent(FingerprintEvent.REGISTER_FP_INTRO_CONTINUE_CLICKED)
        // isFingerprintRegistered is only set after a successful result, so this returns early
        // once a registration has finished or while one is still running.
        if (uiState.value.isFingerprintRegistered || registrationJob?.isActive == true) {
            return
        }
        // The job reference is stored so that the isActive check above sees a run already in
        // progress.
        registrationJob = viewModelScope.launch(coroutineDispatcher) {
            // Fetches the connection anew through getBleConnection rather than reusing one from
            // openBluetoothConnection.
            val result = FingerprintOperations.bluetoothFingerprintService().registerFingerprint(getBleConnection(), lockID, userID)
            if (result.isSuccess) {
                uiState.update { it.copy( isFingerprintRegistered = true) }
            }
            if (result.isFailure) {
                val error = result.error
                // A DeviceConnectionException cause marks a link problem and always maps to
                // BluetoothError; every other failure goes through the code table in
                // handleAugustError.
                if( error.cause is DeviceConnectionException){
                    sendMessage(OperationResult.Failure.newEventFailureWithCause("Bluetooth Exception due to ${error.message}", cause = FingerprintErrors.BluetoothError))
                }else{
                    handleAugustError(error)
                }
                // Logged after the message is sent, for both failure branches.
                LOG.debugWithThrowable(error,"Register fingerprint failed")

            }
        }
    }

    /**
     * Retrieves the bluetooth connection for the current lock from the connection service
     */
    private suspend fun getBleConnection(): DeviceConnection2 {
        // The connection manager is looked up by a lock-derived DeviceId, and connectionType
        // selects the DeviceConnection2 kind from it.
        val id: DeviceId = DeviceId.forLock(lockID)
        return deviceConnectionService.getConnectionManager(id).getConnection(connectionType(DeviceConnection2::class))
    }

    /**
     * Called only from init, once the lock is known; its serial number keys the resource lookup.
     */
    private suspend fun loadDeviceResource(serialNumber: String) {
        // toResult turns the repository response into a result that is checked for success and
        // failure separately below.
        val result = resourceRepository.getDeviceResourcesCoroutine(null, serialNumber, null, true).toResult()
        if (result.isSuccess) {
            val resource = result.getOrThrow()
            // A null registrationSteps list becomes an empty list, so the UI always gets a
            // non-null step list.
            uiState.update { vs ->
                vs.copy(
                    registrationContentList = resource.registrationSteps?.mapRegistrationSteps() ?: emptyList(),
                    deviceResources = resource
                )
            }
        }

        if (result.isFailure) {
            // Only UnknownHostException maps to MtuFailure; any other failure maps to
            // PairingFailure.
            val error = when (result.error) {
                is UnknownHostException -> FingerprintErrors.MtuFailure
                else -> FingerprintErrors.PairingFailure
            }
            sendMessage(OperationResult.Failure.newEventFailureWithCause("Network error when get device resource", cause = error))

        }
    }


    /**
     * Used for every outgoing message; a rejected send is only logged and the message is dropped.
     */
    private fun sendMessage(message: OperationResult<ViewModelMessage>) {
        messageChannel.trySend(message).onFailure {
            LOG.error("Failed to send a message")
        }
    }
    /**
     * Returns the Job so callers can wait for or cancel the house lookup that decides the activity
     * result.
     */
    fun goToKeyChainScreen(activity: Activity): Job =
        viewModelScope.launch(coroutineDispatcher) {
            // Leaves the screen unchanged when the lock cannot be loaded; the loaded lock itself
            // is not used.
            lockRepository.loadLockById(lockID) ?: return@launch
            with(houseRepository.fetchMyHouses().toResult()){
                if (isSuccess){
                    val houseList = getOrThrow()
                    LOG.debug("getHouseList size is ${houseList.size}")
                    // Example: two or more houses set result 1112, while one or zero houses set
                    // 1111; the activity then finishes in both cases.
                    if (houseList.size > 1) {
                        activity.setResult(1112)
                    } else {
                        activity.setResult(1111)
                    }
                    activity.finish()
                }
                // On failure the activity stays open, and a message with empty text and
                // SealedFailure.Unknown is sent.
                if (isFailure){
                    LOG.debugWithThrowable(error, "getHouseList FetchHouseListError")
                    sendMessage(
                        OperationResult.Failure.newEventFailureWithCause(
                            "",
                            SealedFailure.Unknown
                        )
                    )
                }
            }


        }

    /**
     * Turns an AugustError into a FingerprintErrors cause by comparing its numeric code with the
     * internalCode of known operation error codes.
     */
    private fun handleAugustError(augustError: AugustError) {
        // Example: CMD_KEYCODE_COMMIT_FAILED_NO_SPACE matches the second branch and sends
        // ScanFailure; a code not listed in any branch falls to else and also sends ScanFailure.
        when (augustError.code) {
            // Credential and load or delete intent or commit failures map to AuthFailure.
            AugustInternalOperationException.ErrorCode.CREDENTIAL_LOAD_COMMIT_FAILED.internalCode,
            AugustInternalOperationException.ErrorCode.GENERATE_CREDENTIALS_API_FAILED.internalCode,
            AugustInternalOperationException.ErrorCode.CREDENTIAL_LOAD_INTENT_API_FAILED.internalCode,
            AugustInternalOperationException.ErrorCode.DELETE_LOAD_INTENT_FAILED.internalCode,
            AugustInternalOperationException.ErrorCode.DELETE_LOAD_COMMIT_FAILED.internalCode -> {
                sendMessage(
                    OperationResult.Failure.newEventFailureWithCause(
                        "api call for event Failed ${augustError.message}",
                        cause = FingerprintErrors.AuthFailure
                    ))
            }

            // Keycode set, schedule, clear and commit command failures map to ScanFailure.
            AugustInternalOperationException.ErrorCode.CMD_KEYCODE_SET_FAILED.internalCode,
            AugustInternalOperationException.ErrorCode.CMD_KEYCODE_SCHEDULE_FAILED.internalCode,
            AugustInternalOperationException.ErrorCode.CMD_KEYCODE_CLEAR_FAILED.internalCode,
            AugustInternalOperationException.ErrorCode.CMD_KEYCODE_COMMIT_FAILED.internalCode,
            AugustInternalOperationException.ErrorCode.CMD_KEYCODE_COMMIT_FAILED_KEYCODE_SLOT_IN_USE.internalCode,
            AugustInternalOperationException.ErrorCode.CMD_KEYCODE_COMMIT_FAILED_NO_SPACE.internalCode -> {
                sendMessage(
                    OperationResult.Failure.newEventFailureWithCause(
                        "Bluetooth Command for event Failed ${augustError.message}",
                        cause = FingerprintErrors.ScanFailure
                    ))
            }
            // Only the keycode commit timeout maps to ConnectionFailure.
            AugustInternalOperationException.ErrorCode.CMD_KEYCODE_COMMIT_FAILED_KEYCODE_TIMEOUT.internalCode -> {
                sendMessage(
                    OperationResult.Failure.newEventFailureWithCause(
                        "Bluetooth Command for event Failed ${augustError.message}",
                        cause = FingerprintErrors.ConnectionFailure
                    ))
            }
            // A closed Bluetooth state and a failed credential load finish both map to
            // BluetoothError.
            AugustInternalOperationException.ErrorCode.BLUETOOTH_STATE_CLOSED.internalCode,
            AugustInternalOperationException.ErrorCode.CREDENTIAL_LOAD_FINISH_FAILED.internalCode -> {
                sendMessage(
                    OperationResult.Failure.newEventFailureWithCause(
                        "Bluetooth or WiFi Timeout due to  ${augustError.message}",
                        cause = FingerprintErrors.BluetoothError
                    ))
            }
            else -> {
                sendMessage(
                    OperationResult.Failure.newEventFailureWithCause(
                        "Bluetooth Timeout due to  ${augustError.message}",
                        cause = FingerprintErrors.ScanFailure
                    ))
            }


        }
    }

    /**
     * Map the instructions details from the API response to the model
     * returns the list of Registration steps of fingerprint
     *
     * */
    private fun List<ModuleRegisterInstructionsInfo>.mapRegistrationSteps(): List<RegistrationStepContent> {
        val registerInstructionsList = mutableListOf<RegistrationStepContent>()

        // Keeps input order, and each item yields at most one step.
        forEach {
            // With both parts, content is description, two breaks, then note, so description
            // "Place finger" and note "Repeat" give "Place finger<br/><br/>Repeat". With one part,
            // content is that part alone.
            var content: String? = it.contents?.note?.let { note ->
                it.contents?.description?.let { description -> description + "<br/><br/>" + note } ?: note
            } ?: it.contents?.description
            // A step with null contents, or with neither note nor description, is dropped, so the
            // output can be shorter than the input.
            if (content != null)
                registerInstructionsList.add(RegistrationStepContent(it.icon, content))
        }
        return registerInstructionsList
    }


    /**
     * Opened, sent after a successful connect, is the only success message this view model
     * defines.
     */
    sealed class ViewModelMessage {
        object Opened : ViewModelMessage()
    }

    companion object {

        private val LOG = LunaLoggerFactory.getLogger("Register400BioFingerprintViewModel")

        /**
         * Static, so it can be called without an instance; each event maps to one event name and
         * one screen name, and a null lockID becomes an empty device_id.
         */
        fun logScreenEvent(lockID: String? = null,  event: FingerprintEvent) {
            when (event) {
                FingerprintEvent.REGISTER_FP_INTRO_SCREEN_VIEW -> logAnalyticsEvent(lockID, "screen_view", "register_fingerprint_intro")
                FingerprintEvent.REGISTER_FP_INTRO_CONTINUE_CLICKED -> logAnalyticsEvent(lockID, "continue_clicked", "register_fingerprint_intro")
                FingerprintEvent.REGISTER_FP_INTRO_SKIP_CLICKED -> logAnalyticsEvent(lockID, "skip_clicked", "register_fingerprint_intro")
                FingerprintEvent.REGISTER_FP_INTRO_BACK_CLICKED -> logAnalyticsEvent(lockID, "back_clicked", "register_fingerprint_intro")
                FingerprintEvent.REGISTER_FP_INTRO_QUIT_CLICKED -> logAnalyticsEvent(lockID, "quit_clicked", "register_fingerprint_intro")

                FingerprintEvent.ADD_FP_SCREEN_VIEW -> logAnalyticsEvent(lockID, "screen_view", "add_fingerprint")
                FingerprintEvent.ADD_FP_BACK_CLICKED -> logAnalyticsEvent(lockID, "back_clicked", "add_fingerprint")
                FingerprintEvent.ADD_FP_CONTINUE_CLICKED -> logAnalyticsEvent(lockID, "continue_clicked", "add_fingerprint")

                FingerprintEvent.FP_REGISTERED_SCREEN_VIEW -> logAnalyticsEvent(lockID, "screen_view", "fingerprint_registered")
                FingerprintEvent.FP_REGISTERED_DONE_CLICKED -> logAnalyticsEvent(lockID, "done_clicked", "fingerprint_registered")
                FingerprintEvent.FP_REGISTERED_GET_HELP_CLICKED -> logAnalyticsEvent(lockID, "get_help_clicked", "fingerprint_registered")

                FingerprintEvent.NO_BT_ERROR_SCREEN_VIEW -> logAnalyticsEvent(lockID, "screen_view", "no_bluetooth_connection")
                FingerprintEvent.NO_BT_ERROR_OK_CLICK -> logAnalyticsEvent(lockID, "ok_clicked", "no_bluetooth_connection")
                FingerprintEvent.NO_BT_ERROR_CLOSE_CLICK ->logAnalyticsEvent(lockID, "close_clicked", "no_bluetooth_connection")
                FingerprintEvent.NO_BT_ERROR_GET_HELP_CLICK ->logAnalyticsEvent(lockID, "get_help_clicked", "no_bluetooth_connection")

                FingerprintEvent.NO_CONNECTION_ERROR_SCREEN_VIEW ->logAnalyticsEvent(lockID, "screen_view", "no_network_connection")
                FingerprintEvent.NO_CONNECTION_ERROR_OK_CLICK ->logAnalyticsEvent(lockID, "ok_clicked", "no_network_connection")
                FingerprintEvent.NO_CONNECTION_ERROR_CLOSE_CLICK -> logAnalyticsEvent(lockID, "close_clicked", "no_network_connection")
                FingerprintEvent.NO_CONNECTION_ERROR_GET_HELP_CLICK ->logAnalyticsEvent(lockID, "get_help_clicked", "no_network_connection")

                FingerprintEvent.GENERAL_ERROR_SCREEN_VIEW ->logAnalyticsEvent(lockID, "screen_view", "general_error")
                FingerprintEvent.GENERAL_ERROR_OK_CLICK -> logAnalyticsEvent(lockID, "ok_clicked", "general_error")
                FingerprintEvent.GENERAL_ERROR_CLOSE_CLICK -> logAnalyticsEvent(lockID, "close_clicked", "general_error")
                FingerprintEvent.GENERAL_ERROR_GET_HELP_CLICK -> logAnalyticsEvent(lockID, "get_help_clicked", "general_error")

                FingerprintEvent.TIME_OUT_ERROR_SCREEN_VIEW -> logAnalyticsEvent(lockID, "screen_view", "time_out_error")
                FingerprintEvent.TIME_OUT_ERROR_OK_CLICK ->logAnalyticsEvent(lockID, "ok_clicked", "time_out_error")
                FingerprintEvent.TIME_OUT_ERROR_CLOSE_CLICK -> logAnalyticsEvent(lockID, "close_clicked", "time_out_error")
                FingerprintEvent.TIME_OUT_ERROR_GET_HELP_CLICK ->logAnalyticsEvent(lockID, "get_help_clicked", "time_out_error")

                FingerprintEvent.UNREGISTER_FP_INTRO_SCREEN_VIEW ->logAnalyticsEvent(lockID, "screen_view", "unregister_fingerprint_intro")
                FingerprintEvent.UNREGISTER_FP_INTRO_CONTINUE_CLICKED -> logAnalyticsEvent(lockID, "continue_clicked", "unregister_fingerprint_intro")
                FingerprintEvent.UNREGISTER_FP_INTRO_BACK_CLICKED -> logAnalyticsEvent(lockID, "back_clicked", "unregister_fingerprint_intro")


                FingerprintEvent.UNREGISTER_FP_IN_PROGRESS_SCREEN_VIEW ->logAnalyticsEvent(lockID, "screen_view", "unregister_fingerprint_in_progress")
                FingerprintEvent.UNREGISTER_FP_IN_PROGRESS_BACK_CLICKED ->logAnalyticsEvent(lockID, "back_clicked", "unregister_fingerprint_in_progress")
                FingerprintEvent.UNREGISTER_FP_IN_PROGRESS_QUIT_CLICKED ->logAnalyticsEvent(lockID, "quit_clicked", "unregister_fingerprint_in_progress")

                FingerprintEvent.UNREGISTER_FP_DONE_SCREEN_VIEW ->logAnalyticsEvent(lockID, "screen_view", "unregister_fingerprint_done")
                FingerprintEvent.UNREGISTER_FP_DONE_CLICKED -> logAnalyticsEvent(lockID, "done_clicked", "unregister_fingerprint_done")

                FingerprintEvent.NAME_FINGERPRINT_GUEST_SCREEN_VIEW ->logAnalyticsEvent(lockID, "screen_view", "name_fingerprint_guest")
                FingerprintEvent.NAME_FINGERPRINT_GUEST_CONTINUE -> logAnalyticsEvent(lockID, "continue_clicked", "name_fingerprint_guest")

                FingerprintEvent.PICK_LOCK_FOR_FP_SCREEN_VIEW ->logAnalyticsEvent(lockID, "screen_view", "pick_lock_for_fingerprint")
                FingerprintEvent.PICK_LOCK_FOR_FP_CONTINUE -> logAnalyticsEvent(lockID, "continue_clicked", "pick_lock_for_fingerprint")
            }
        }

        /**
         * Every event carries the same three keys, and device_type is always "400_bio" whatever
         * the lock.
         */
        private fun logAnalyticsEvent(lockID: String?, eventName: String, screenName: String) {
            ScreenViewTracker.trackEventWithMap(
                eventName,
                mapOf(
                    "screen_name" to screenName,
                    "device_id" to (lockID ?: ""),
                    "device_type" to "400_bio"
                )
            )
        }

    }
}
