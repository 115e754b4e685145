package unnamed

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.ui.settings.accessManagement.pandorafingerprint.viewmodel.RegisterPandoraFingerprintViewModel
import com.bradalia.luna.ui.settings.accessManagement.pandorafingerprint.viewmodel.RegisterPandoraFingerprintViewModel.UiState
import com.bradalia.luna.utils.viewmodel.OperationResult

/**
 * The error step of keypad fingerprint registration: the message of the failed step, Try again,
 * Quit and, when there is a help page, Get help; closing the screen is the offline way back
 * (only its caller knows whether one applies).
 */
@Composable
fun RegisterPandoraFingerprintErrorScreen(
    errorMessage: String,
    onTryAgain: () -> Unit,
    onTryOffline: () -> Unit,
    onGetHelpAction: (() -> Unit)?,
    onExitSetupFlow: () -> Unit,
) {
    ErrorScreen(
        title = stringResource(R.string.fingerprint_setup_2_error_generic),
        message = errorMessage,
        showCloseAction = true,
        showBackNav = false,
        // With Get help the dock shows three buttons; without it Try again and Quit (primary + tertiary).
        showSecondary = true,
        showTertiary = onGetHelpAction != null,
        primaryText = stringResource(R.string.try_again),
        tertiaryText = stringResource(R.string.common_error_quit),
        secondaryText = stringResource(R.string.get_help),
        onClose = onTryOffline,
        onPrimary = onTryAgain,
        onTertiary = onExitSetupFlow,
        onSecondary = { onGetHelpAction?.invoke() },
    )
}

/** The keypad stored the fingerprint: Continue goes on, Get help opens the help page when there is one. */
@Composable
fun RegisterPandoraFingerprintSuccessScreen(
    viewModel: RegisterPandoraFingerprintViewModel,
    onExit: () -> Unit,
    onGetHelp: () -> Unit,
    hasExternalHelpLink: Boolean,
    quitKeypadSetupFlow: () -> Unit,
) {
    FingerprintSetupIntroScreen(
        modifier = Modifier,
        title = stringResource(R.string.fingerprint_toolbar_title_add_complete),
        content = stringResource(R.string.success_fingerprint_registered),
        showBackButton = false,
        showCloseButton = true,
        showDoubleButtons = hasExternalHelpLink && viewModel.getHelpUrl() != null,
        primaryButtonText = stringResource(R.string.global_continue),
        secondaryButtonText = stringResource(R.string.get_help),
        closeAction = quitKeypadSetupFlow,
        primaryAction = onExit,
        secondaryAction = onGetHelp,
    )
}

/**
 * Cancels the registration on the keypad and waits, with back disabled, until the view model
 * reports it done; then the flow starts over.
 */
@Composable
fun RegisterPandoraFingerprintQuittingScreen(
    viewModel: RegisterPandoraFingerprintViewModel,
    onStartOver: () -> Unit,
) {
    val viewState by viewModel.viewState.collectAsState()
    LaunchedEffect(Unit) { viewModel.quitRegistration() }
    LaunchedEffect(viewState) {
        if ((viewState as? OperationResult.Success)?.value == UiState.QuitRegistrationCompletedState) onStartOver()
    }
    BackHandler(onBack = {})
    MainTheme {
        Scaffold { paddingValues ->
            Box(modifier = Modifier.fillMaxSize().padding(paddingValues), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }
        }
    }
}
