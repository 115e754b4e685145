/*
 * Shows a progress screen while a keypad is connected to a lock, and drives that connection from
 * the view model's observed state. Each new view state re-runs an effect. A LockSelected success
 * starts connectLockToKeypad, a Retry success navigates to the success route, and a failure logs
 * the error and navigates to the error route. A separate one-time timer sets longRetryFlow after
 * 30 seconds so the layout adds a long-operation hint. The quit dialog appears only while
 * quitRegistration is true.
 */
package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavController
import com.bradalia.luna.R
import com.bradalia.luna.model.SetupResourcesResponse
import com.bradalia.luna.ui.setup.pandoraSetup.connectToLock.viewModels.KeypadConnectToLockViewModel
import com.bradalia.luna.utils.viewmodel.OperationResult as ViewModelResult
import com.bradalia.luna.utils.viewmodel.ViewModelException
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun AddKeypadToLock(
    response: SetupResourcesResponse?,
    onQuit: () -> Unit,
    viewModel: KeypadConnectToLockViewModel,
    navController: NavController,
    LOG: Logger
) {
    val (quitRegistration, setQuitRegistration) = remember {
        mutableStateOf(false)
    }
    // Starts false and is set true only by the delayed coroutine below; once set, it stays true
    // for as long as this composition lives.
    var longRetryFlow by remember {
        mutableStateOf(false)
    }

    // Turns the view model's LiveData into Compose state; its value may be null before the
    // LiveData holds anything.
    val viewState = viewModel.viewState.observeAsState()

    val scope = rememberCoroutineScope()

    // Logs the failure's localized message, then leaves this screen for the error route.
    fun onError(error: ViewModelException) {
        LOG.error(error.localizedMessage)
        navController.navigate("ErrorConnectingKeypadToLockRoute")
    }

    // Picks the next step from the success payload: LockSelected starts the connection call, Retry
    // goes to the success route, and any other state throws.
    fun handleSuccess(result: ViewModelResult.Success<KeypadConnectToLockViewModel.ViewState>) {
        when (result.value) {
            is KeypadConnectToLockViewModel.ViewState.LockSelected -> viewModel.connectLockToKeypad()
            is KeypadConnectToLockViewModel.ViewState.Retry ->
                navController.navigate("AddKeypadToLockSuccessRoute")
            else -> throw IllegalStateException("Illegal State for Handle Success in Keypad Connect to Lock ")
        }
    }

    // Keyed on the current value, so handling runs once per distinct state rather than on every
    // recomposition; an equal value emitted again does not re-run it.
    LaunchedEffect(viewState.value) {
        when (val result = viewState.value) {
            is ViewModelResult.Success -> handleSuccess(result)
            is ViewModelResult.Failure -> onError(error = result.error)
            else -> throw IllegalStateException("Illegal View State: Should not reach the current ViewState")
        }
    }

    // Keyed on Unit so the timer starts once when the screen enters composition, and later state
    // changes do not restart it.
    LaunchedEffect(Unit) {
        scope.launch {
            // Show the long-operation hint once connecting has taken 30 seconds
            delay(30000L)
            longRetryFlow = true
        }
    }

    MainTheme {
        Surface {
            Scaffold(
                topBar = { AppBarKeypad(isCancelable = true) }
            ) { padding ->
                Column (
                    modifier = Modifier
                        .padding(padding)
                        .fillMaxSize(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ){
                    // The response is nullable, so the image URL passed here can be null.
                    ProductImage(
                        modifier = Modifier.padding(bottom = AppThemeInstance.getOrNull().spacing),
                        imageUrl = response?.deviceBrandedImageURL,
                        contentScale = ContentScale.Crop
                    )

                    PelneTroProgressSpinner(text = stringResource(id = R.string.connecting_keypad_to_lock_title))

                    // Reads longRetryFlow, so the timer's assignment triggers recomposition and
                    // the hint appears below the spinner.
                    if (longRetryFlow) {
                        paragraphMediumText(
                            modifier = Modifier.padding(top = AppThemeInstance.getOrNull().spacing),
                            text = stringResource(id = R.string.long_operation_title)
                        )
                    }
                }
            }
        }
    }

    // Cancelling clears the flag and hides the dialog, while quitting hands control to the
    // caller's onQuit.
    if (quitRegistration) {
        QuitConfirmationAlertDialog.showDialog(
            type = QuitConfirmationAlertDialog.QuitType.QuitDeviceRegistration,
            onCancel = { setQuitRegistration(false) },
            onQuit = onQuit
        )
    }
}
