package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.R
import com.bradalia.luna.ui.settings.accessManagement.pandorafingerprint.viewmodel.RegisterPandoraFingerprintViewModel
import com.bradalia.luna.utils.viewmodel.OperationResult

private val logger = LoggerProvider.getLogger("RegisterPandoraFingerprintEntryScreen")

@Composable
fun RegisterFingerprintEntryScreen(
    productImageUrl: String?,
    isOnboarding400SFlow: Boolean,
    isSkipVisible: Boolean,
    isConnectingDevice: Boolean,
    onBack: () -> Unit = {},
    onSkip: () -> Unit,
    onConfirmYes: () -> Unit,
    onConfirmNo: () -> Unit,
    isRetryNoPin: Boolean
) {
    // Plain remember, so an open confirmation dialog closes on configuration change.
    var showConfirmation by remember { mutableStateOf(false) }

    val title = stringResource(id = R.string.fingerprint_management_screen_title)
    // The combined case must come first; otherwise the single-flag branches would match it.
    val instructions = stringResource(
        id = when {
            isOnboarding400SFlow && isSkipVisible -> R.string.access_management_fingerprint_registration_info_tablet
            isOnboarding400SFlow -> R.string.access_management_fingerprint_registration_info
            isSkipVisible -> R.string.onboarding_fingerprint_info_message_400S
            else -> 2132020439
        }
    )
    // A confirmation is required only when skip is hidden.
    val confirmationRequired = !isSkipVisible
    val actionLabel = stringResource(R.string.pelnetro_add)

    val showDialog = { showConfirmation = true }
    val showRetryDialog = { showConfirmation = true }

    val dialogOpen = showConfirmation
    val dialogTitle = stringResource(
        if (isSkipVisible) R.string.onboarding_fingerprint_confirmation_title_400S
        else R.string.onboarding_confirmation_title_400S
    )
    val dialogMessage = stringResource(
        if (isSkipVisible) R.string.onboarding_fingerprint_confirmation_message_400S
        else R.string.onboarding_confirmation_message_400S
    )

    // The dialog is hidden before routing. "Yes" goes to onConfirmYes whether skip is visible or
    // not; onConfirmNo is left to the disconnect dialog.
    val handleConfirmResult = {
        showConfirmation = false
        onConfirmYes()
    }

    val dismissDialog = { showConfirmation = false }

    FingerprintSetupIntroScreen(
        modifier = Modifier,
        title = title,
        productImageUrl = productImageUrl,
        content = instructions,
        showDoubleButtons = isSkipVisible,
        primaryButtonText = actionLabel,
        primaryAction = showDialog,
        backAction = onBack,
        secondaryAction = onSkip,
        showErrorDialog = dialogOpen,
        errorTitle = dialogTitle,
        errorDescription = dialogMessage,
        onErrorPrimaryAction = handleConfirmResult,
        onErrorSecondaryAction = dismissDialog
    )

    // Drawn after the intro screen so the modal overlays it.
    if (isConnectingDevice) {
        PelneTroProgressSpinnerModal(
            text = stringResource(R.string.callable_high_stream_quality_connecting)
        )
    }

    if (isRetryNoPin) {
        PelneTroAlertDialog(
            title = stringResource(R.string.callable_unable_setup_fingerprint_dialog_title),
            text = stringResource(R.string.callable_unable_setup_fingerprint_fingerprint_dialog_body),
            rightButtonText = stringResource(R.string.pelnetro_cancel),
            onRightClick = { onConfirmNo.invoke() }
        )
    }
}

/**
 * Composable screen for handling the fingerprint registration flow.
 *
 * This screen observes the registration state of the ViewModel, reacts to its results and
 * errors, and shows dialogs for confirmation and retry scenarios.
 *
 * @param viewModel The ViewModel that manages the registration process.
 * @param onDismiss Callback invoked when the retry dialog is closed. Defaults to no-op.
 * @param onRegistrationComplete Callback invoked on the ViewModel's corresponding success state.
 * Defaults to no-op.
 * @param onEntryResult Callback to emit registration failures. Defaults to no-op.
 * @param isOnboardingFlow Flag indicating whether this registration is part of the onboarding
 * flow. Controls the dialog text and the confirmation action. Defaults to false.
 * @param onSkip Callback invoked when the user skips the fingerprint setup. Defaults to no-op.
 * @param onRegister Callback invoked when the user confirms the dialog in the onboarding flow.
 * Defaults to no-op.
 */
@Composable
fun RegisterPandoraFingerprintEntryScreen(
    viewModel: RegisterPandoraFingerprintViewModel,
    onDismiss: () -> Unit = {},
    onRegistrationComplete: () -> Unit = {},
    onEntryResult: (RegisterFingerprintEvent) -> Unit = {},
    isOnboardingFlow: Boolean = false,
    onSkip: () -> Unit = {},
    onRegister: () -> Unit = {}
) {
    val viewState by viewModel.viewState.collectAsState()
    val entryPinRequired = remember { mutableStateOf(false) }
    // Kept across recreation, unlike the two flags beside it, which come back false. The image URL
    // survives while the spinner and the disconnect dialog reset.
    val fingerprintName = rememberSaveable { mutableStateOf("") }
    val showDisconnectModal = remember { mutableStateOf(false) }
    // Keyed on viewState, so the handler runs again only when the state changes by equality. An
    // equal result emitted twice is handled once.
    LaunchedEffect(viewState) {
        when (val operationResult = viewState) {
            is OperationResult.Success -> handleRegisterState(
                onRegistrationComplete,
                viewModel,
                fingerprintName,
                entryPinRequired,
                operationResult.value
            )

            is OperationResult.Progress -> logger.info("not need to handler this view state")
            is OperationResult.Failure -> handleRegisterError(
                onEntryResult,
                entryPinRequired,
                showDisconnectModal,
                operationResult
            )
        }
    }

    // The spinner flag is set before registration starts, so the spinner is already showing when
    // the first state arrives.
    val startFingerprintRegistration = {
        entryPinRequired.value = true
        viewModel.startRegistration()
    }

    // This is the single way the disconnect dialog closes. Its only button calls onConfirmNo,
    // which is wired to this.
    val reset = {
        showDisconnectModal.value = false
        onDismiss()
    }

    RegisterFingerprintEntryScreen(
        onBack = startFingerprintRegistration,
        isOnboarding400SFlow = false,
        isSkipVisible = isOnboardingFlow,
        productImageUrl = fingerprintName.value,
        isConnectingDevice = entryPinRequired.value,
        onSkip = onSkip,
        onConfirmYes = if (isOnboardingFlow) onRegister else startFingerprintRegistration,
        onConfirmNo = reset,
        isRetryNoPin = showDisconnectModal.value
    )
}

/**
 * Applies a successful registration state to the screen state.
 */
fun handleRegisterState(
    onRegistrationComplete: () -> Unit,
    entryPandoraViewModel: RegisterPandoraFingerprintViewModel,
    fingerprintName: MutableState<String>,
    entryPinRequired: MutableState<Boolean>,
    state: RegisterPandoraFingerprintViewModel.UiState
) {
    when (state) {
        is RegisterPandoraFingerprintViewModel.UiState.DeviceResourceState -> fingerprintName.value = state.imageUrl
        is RegisterPandoraFingerprintViewModel.UiState.CanRegisterState -> {
            entryPinRequired.value = false
            onRegistrationComplete()
        }

        // Unlike the connection error, this hides the spinner before calling retry() and never
        // sets it back on.
        RegisterPandoraFingerprintViewModel.UiState.TryAgainResourceErrorState -> {
            entryPinRequired.value = false
            entryPandoraViewModel.retry()
        }

        is RegisterPandoraFingerprintViewModel.UiState.TryAgainConnectionErrorState -> {
            // When shouldRetry is true, the spinner stays on and registration restarts at once.
            // Otherwise the spinner is hidden and nothing restarts.
            if (state.shouldRetry) {
                entryPinRequired.value = true
                entryPandoraViewModel.startRegistration()
            } else {
                entryPinRequired.value = false
            }
        }

        RegisterPandoraFingerprintViewModel.UiState.QuitRegistrationCompletedState -> entryPinRequired.value = false
        // This is the only success state besides a restart that turns the spinner on.
        RegisterPandoraFingerprintViewModel.UiState.SetupTryOnErrorState -> entryPinRequired.value = true
        else -> logger.warn("unexpected success state is {} ", state)
    }
}

/**
 * Maps a registration failure to an event or to the disconnect dialog.
 */
fun handleRegisterError(
    onEntryResult: (RegisterFingerprintEvent) -> Unit,
    entryPinRequired: MutableState<Boolean>,
    showDisconnectModal: MutableState<Boolean>,
    operationResult: OperationResult.Failure
) {
    // This is cleared before the cause is matched, so every failure ends the connecting spinner,
    // including causes that fall through to the log.
    entryPinRequired.value = false

    // The first matching type wins. Only a DisconnectFailure shows the dialog; the other known
    // causes are reported through onEntryResult.
    when (operationResult.cause) {
        is DeviceFailure.MtuFailure -> onEntryResult(RegisterFingerprintEvent.EntryResourceNetworkFailure)
        is EntryPinsError -> onEntryResult(RegisterFingerprintEvent.EntryPinsNetworkFailure)
        is StableError -> onEntryResult(RegisterFingerprintEvent.EntryPandoraConnectionError)
        is DeviceFailure.DisconnectFailure -> showDisconnectModal.value = true
        else -> logger.warn("can't register fingerprint, unexpected error is {} ", operationResult.error)
    }
}

@Composable
fun Register400BioFingerprintEntryScreen(
    viewState: RegisterFingerprintViewState,
    onBack: () -> Unit = {},
    onRetryRegister: () -> Unit = {},
    isSkipVisible: Boolean = false,
    onSkip: () -> Unit = {},
    onConfirmYes: () -> Unit = {}
) {
    // isRetryNoPin is always false here, so the disconnect dialog never shows. onRetryRegister
    // takes the place of onConfirmNo.
    RegisterFingerprintEntryScreen(
        onBack = onBack,
        isOnboarding400SFlow = true,
        isSkipVisible = isSkipVisible,
        productImageUrl = viewState.productImageUrl,
        isConnectingDevice = viewState.isConnectingDevice,
        onConfirmNo = onRetryRegister,
        isRetryNoPin = false,
        onSkip = onSkip,
        onConfirmYes = onConfirmYes
    )
}
