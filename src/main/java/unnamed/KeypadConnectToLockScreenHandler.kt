package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController

import com.bradalia.luna.ui.setup.pandoraSetup.connectToLock.viewModels.KeypadConnectToLockViewModel
import com.bradalia.luna.utils.viewmodel.OperationResult
import com.bradalia.luna.utils.viewmodel.ViewModelException

@Composable
fun KeypadConnectToLockScreenHandler(
    viewModel: KeypadConnectToLockViewModel,
    controller: NavController = rememberNavController(),
    LOG: Logger4
) {
    // Starts as null until the LiveData emits, which falls to the else branch and does nothing.
    val viewState by viewModel.viewState.observeAsState()

    // Keyed on viewState, so the block reruns only when the observed value changes; an equal value
    // posted again will not navigate twice.
    LaunchedEffect(viewState) {
        when (val viewStateValue = viewState) {
            is OperationResult.Success -> navigateToNextScreen(
                controller = controller, state = viewStateValue.value
            )

            is OperationResult.Failure -> reportConnectionError(
                logger = LOG, controller = controller, errorState = viewStateValue.error
            )

            else -> Unit
        }
    }

    KeypadConnectToLockScreen()
}

private fun reportConnectionError(logger: Logger4, controller: NavController, errorState: ViewModelException) {
    logger.error("Error: Failed in KeypadConnectionToLock due to $errorState")
    // The error text goes only to the log; the error route carries no detail of the failure.
    controller.navigate("ErrorConnectingKeypadToLockRoute")
}

/**
 * Any state other than these two leaves the current screen in place.
 */
private fun navigateToNextScreen(controller: NavController, state: KeypadConnectToLockViewModel.ViewState) {
    when (state) {
        is KeypadConnectToLockViewModel.ViewState.CompatibleLocksFound -> {
            controller.navigate("SelectLockScreenRoute")
        }

        is KeypadConnectToLockViewModel.ViewState.LockSelected -> {
            controller.navigate("AddKeypadToLockScreenRoute")
        }

        else -> { /* nothing */
        }
    }
}
