package com.bradalia.luna.ui.settings.accessManagement.pandorafingerprint.viewmodel

import android.os.Parcelable
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.model.Keypad
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.SetupResourcesResponse
import com.bradalia.luna.model.deviceResourceModel.DeviceResourcesResponse
import com.bradalia.luna.model.deviceResourceModel.ModuleRegisterInstructionsInfo
import com.bradalia.luna.model.settings.accessManagement.pandorafingerprint.GetExternalPinRequestBody
import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.viewmodel.OperationResult
import com.tallevo.device.communication.model.CredentialType
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.parcelize.Parcelize
import unnamed.CredentialRepository
import unnamed.DeviceFailure
import unnamed.DeviceResourceRepository
import unnamed.EntryPinsError
import unnamed.KeypadIntent
import unnamed.KeypadRepository
import unnamed.LockRepository
import unnamed.LoggerProvider
import unnamed.Logger4
import unnamed.PandoraFingerprintManager
import unnamed.StableError

/**
 * Screen logic for registering one user's fingerprint on the keypad of a lock. The entry step
 * reserves the user's fingerprint slot on the server and opens the keypad's Bluetooth connection;
 * the keypad then scans the finger, the server commits the LOAD, and the lock's credentials are
 * refreshed. In setup the device resources come with [setupResources] instead of the server.
 */
class RegisterPandoraFingerprintViewModel(
    private val userId: String,
    private val lockId: String?,
    private val lockRepository: LockRepository,
    private val deviceResourceRepository: DeviceResourceRepository,
    internal val mKeypadIntentProvider: KeypadRepository,
    private val credentialRepository: CredentialRepository,
    private val workDispatcher: CoroutineDispatcher,
    private val mainDispatcher: CoroutineDispatcher,
    private val setupResources: SetupResourcesResponse?,
    private val fromSetup: Boolean?
) : ViewModel() {

    internal val L: Logger4 = LoggerProvider.l(RegisterPandoraFingerprintViewModel::class.java.simpleName)

    internal lateinit var mKeypad: Keypad

    /** The keypad slot the server reserved for this user's fingerprint; Cancel names it too. */
    internal var mCancelIntentData: Int = 0

    private var deviceResources: DeviceResourcesResponse? = null

    /** Set once the keypad has scanned the finger and the server committed it. */
    private var fingerprintStored = false

    private val viewStateMutable =
        MutableStateFlow<OperationResult<UiState>>(OperationResult.Progress.ProgressFactory.newInitializationProgressStart())

    /** The entry screen's state. */
    val viewState: StateFlow<OperationResult<UiState>> = viewStateMutable.asStateFlow()

    private val sdkStateMutable =
        MutableStateFlow<OperationResult<SdkState>>(OperationResult.Progress.ProgressFactory.newInitializationProgressStart())

    /** The add-fingerprint screen's state. */
    val viewStateFlow: StateFlow<OperationResult<SdkState>> = sdkStateMutable.asStateFlow()

    init {
        loadDeviceResource()
    }

    private fun loadDeviceResource() {
        viewModelScope.launch(workDispatcher) {
            val lock: Lock? = lockRepository.loadLockById(lockId)
            if (lock == null || !lock.hasKeypad()) {
                L.f("lock $lockId not found or has no keypad")
                viewStateMutable.value =
                    OperationResult.Failure.newInitializationFailureWithCause("no keypad for lock $lockId", StableError)
                return@launch
            }
            mKeypad = lock.keypad
            // Setup hands the keypad's resources in; settings fetch them with the registration steps.
            val resources = setupResources?.appDevices ?: when (val result =
                deviceResourceRepository.getDeviceResourcesCoroutine(null, mKeypad.serial, null, true)) {
                is Result.Success -> result.value
                is Result.Failure -> {
                    L.f("Get device resource from server failed ${result.error}")
                    viewStateMutable.value = OperationResult.Failure.newInitializationFailureWithCause(
                        "Network error when get device resource", DeviceFailure.MtuFailure)
                    return@launch
                }
            }
            deviceResources = resources
            viewStateMutable.value = OperationResult.Success.newInitializationSuccess(
                UiState.DeviceResourceState(resources.mainImageUrls.productImage.orEmpty()))
        }
    }

    /** The help page of a failed registration, or null before the device resources arrived. */
    fun getHelpUrl(): String? = deviceResources?.webUrlsModel?.fingerprintFailsToRegister

    /** The entry step: reserves the fingerprint slot, then connects to the keypad. */
    fun startRegistration() {
        viewModelScope.launch(workDispatcher) {
            val pinResult = mKeypadIntentProvider.getPandoraExternalPin(
                mKeypad.id, userId, GetExternalPinRequestBody(CredentialType.Fingerprint.id))
            when (pinResult) {
                is Result.Success -> mCancelIntentData = pinResult.value.xSlot
                is Result.Failure -> {
                    L.f("get external pin for fingerprint failed ${pinResult.error}")
                    viewStateMutable.value =
                        OperationResult.Failure.newEventFailureWithCause("get external pin failed", EntryPinsError)
                    return@launch
                }
            }
            keypadConnectWithTimeout()
        }
    }

    internal fun updateKeypadDevice(keypad: Keypad) {
        mKeypad = keypad
    }

    /** [connectionRequired] is true when the keypad's connection could not be opened. */
    internal suspend fun onKeypadConnectionCompleted(connectionRequired: Boolean) {
        if (connectionRequired) {
            viewStateMutable.value =
                OperationResult.Failure.newEventFailureWithCause("keypad connection failed", StableError)
            return
        }
        viewStateMutable.value = OperationResult.Success.newEventSuccess(UiState.CanRegisterState)
        sdkStateMutable.value = OperationResult.Success.newEventSuccess(
            SdkState.CanRegisterState(deviceResources?.registrationSteps?.mapRegistrationSteps() ?: emptyList()))
        scanFingerprint()
    }

    /** The keypad scans the finger; the server commits the LOAD once the keypad gave its token. */
    private suspend fun scanFingerprint() {
        fingerprintStored = false
        val result = withContext(mainDispatcher) {
            PandoraFingerprintManager(mKeypadIntentProvider,
                KeypadIntent.LoadIntentCommit(mKeypad, userId, mCancelIntentData)).execute()
        }
        sdkStateMutable.value = when (result) {
            is Result.Success -> {
                fingerprintStored = true
                OperationResult.Success.newEventSuccess(SdkState.ScanCompleted)
            }
            is Result.Failure -> OperationResult.Failure.newEventFailureWithCause("register fingerprint failed", result.error)
        }
    }

    /**
     * Goes on after the scan: the lock's credentials are refreshed so that the pin the server
     * associated with the fingerprint is known, then the flow ends.
     */
    fun continueRegistration() {
        viewModelScope.launch(workDispatcher) {
            if (!fingerprintStored) {
                sdkStateMutable.value = OperationResult.Success.newEventSuccess(SdkState.RegistrationFailed)
                return@launch
            }
            val lock = lockId
            if (lock != null && credentialRepository.updateCredential(lock) is Result.Failure) {
                sdkStateMutable.value =
                    OperationResult.Failure.newEventFailureWithCause("update credentials failed", EntryPinsError)
                return@launch
            }
            fingerprintStored = false
            sdkStateMutable.value = OperationResult.Success.newEventSuccess(SdkState.RegistrationSucceeded)
        }
    }

    /** Asks the entry screen to load the device resources again (it calls [retry]). */
    fun retryLoadResources() {
        viewStateMutable.value = OperationResult.Success.newEventSuccess(UiState.TryAgainResourceErrorState)
    }

    fun retry() = loadDeviceResource()

    /** Asks the entry screen to restart registration ([shouldRetry]) or only to stop waiting. */
    fun retryEntryStep(shouldRetry: Boolean) {
        viewStateMutable.value = OperationResult.Success.newEventSuccess(UiState.TryAgainConnectionErrorState(shouldRetry))
    }

    /** Opens the keypad's connection again and scans again. */
    fun retryLockConnection() {
        viewModelScope.launch(workDispatcher) {
            if (keypadConnectionCheck()) {
                sdkStateMutable.value =
                    OperationResult.Failure.newEventFailureWithCause("keypad connection failed", DeviceFailure.NotifyFailure)
            } else {
                scanFingerprint()
            }
        }
    }

    /** The scan is retried from the entry step, with the entry screen waiting. */
    fun retryFingerprintScan() {
        viewStateMutable.value = OperationResult.Success.newEventSuccess(UiState.SetupTryOnErrorState)
        startRegistration()
    }

    /** Cancels the registration on the keypad. */
    fun quitRegistration() {
        viewModelScope.launch(workDispatcher) {
            val result = withContext(mainDispatcher) { quitFingerprintRegistration() }
            if (result is Result.Failure) L.f("cancel fingerprint registration failed ${result.error}")
            mKeypad.closeBLConnectionForNow()
            viewStateMutable.value = OperationResult.Success.newEventSuccess(UiState.QuitRegistrationCompletedState)
        }
    }

    override fun onCleared() {
        if (::mKeypad.isInitialized && mKeypad.hasOpenBLConnection()) {
            mKeypad.closeBLConnectionForNow()
        }
        super.onCleared()
    }

    /** A step's description, followed by its note after two HTML line breaks; steps without text are left out. */
    private fun List<ModuleRegisterInstructionsInfo>.mapRegistrationSteps(): List<RegistrationStepContent> =
        mapNotNull {
            val content = it.contents?.note?.let { note -> it.contents?.description + "<br/><br/>" + note }
                ?: it.contents?.description
            content?.let { text -> RegistrationStepContent(it.icon, text) }
        }

    @Parcelize
    data class RegistrationStepContent(val imageUrl: String?, val instruction: String) : Parcelable

    sealed class UiState {
        data class DeviceResourceState(val imageUrl: String) : UiState()
        object CanRegisterState : UiState()
        object TryAgainResourceErrorState : UiState()
        data class TryAgainConnectionErrorState(val shouldRetry: Boolean) : UiState()
        object QuitRegistrationCompletedState : UiState()
        object SetupTryOnErrorState : UiState()
    }

    /**
     * The add-fingerprint screen's states. The screen continues on ScanCompleted and
     * RegistrationSucceeded, and on RegistrationFailed enables Continue and drops quitting: the
     * state a continue gets once no scanned fingerprint is left to take on.
     */
    sealed class SdkState {
        data class CanRegisterState(val registrationSteps: List<RegistrationStepContent>) : SdkState()
        object ScanCompleted : SdkState()
        object RegistrationSucceeded : SdkState()
        object RegistrationFailed : SdkState()
    }
}
