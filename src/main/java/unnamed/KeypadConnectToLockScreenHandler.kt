package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController

import com.bradalia.luna.ui.setup.pandoraSetup.connectToLock.viewModels.KeypadConnectToLockViewModel

@Composable
fun KeypadConnectToLockScreenHandler(
    viewModel: KeypadConnectToLockViewModel,
    controller: NavController = rememberNavController(),
    LOG: Logger4
) {
    // Starts as null until the LiveData emits, which does nothing.
    val handshakeKeys by viewModel.handshakeKeys.observeAsState()
    val failureMessage by viewModel.failureMessage.observeAsState()

    // Keyed on the observed values, so the block reruns only when one of them changes; an equal
    // value posted again will not navigate twice.
    LaunchedEffect(handshakeKeys, failureMessage) {
        val failure = failureMessage
        when {
            failure != null -> reportConnectionError(
                logger = LOG, controller = controller, errorState = failure
            )

            handshakeKeys != null -> navigateToNextScreen(controller = controller)

            else -> Unit
        }
    }

    KeypadConnectToLockScreen()
}

private fun reportConnectionError(logger: Logger4, controller: NavController, errorState: String) {
    logger.error("Error: Failed in KeypadConnectionToLock due to $errorState")
    // The error text goes only to the log; the error route carries no detail of the failure.
    controller.navigate("ErrorConnectingKeypadToLockRoute")
}

/**
 * With the keypad's handshake keys the next step is choosing the lock to connect it to.
 */
private fun navigateToNextScreen(controller: NavController) {
    controller.navigate("SelectLockScreenRoute")
}
