/*
 * Shows a keypad-disconnect screen and turns the view model's operation results into one of four
 * overlays: a progress spinner with a changing title, a generic failure dialog, a
 * connection-failure dialog, or a dialog showing the reset code. DisconnectKeypadScreen gets a
 * DisconnectKeypadViewModel and collects its lockName and state flows as Compose State. It keeps
 * four Boolean flags and two strings in remembered MutableState. Each time the state result
 * changes, a LaunchedEffect passes it to handleViewState, which sends Progress, Success and
 * Failure to their handlers; these write the title and reset code and call a showFlagNOnly helper
 * so that one overlay replaces the others. Button clicks call back into the model,
 * disconnectKeypad first and removeKeypadFromLock after the reset-code dialog is confirmed, and
 * the many one-line read, write, set and clear helpers only get or assign a State value.
 */
package unnamed

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController
import com.bradalia.luna.R
import com.bradalia.luna.ui.settings.keypad.viewmodel.DisconnectKeypadViewModel
import com.bradalia.luna.ui.settings.keypad.viewmodel.DisconnectKeypadViewModelFactory
import com.bradalia.luna.utils.viewmodel.OperationResult

/**
 * Plain getter for the reset-code text; readTitle and the isXShown helpers read their states the
 * same way, and the write and set helpers assign a value, which makes composables that read that
 * state recompose.
 */
fun readText(state: MutableState<String>): String {
    return state.value
}

fun writeText(state: MutableState<String>, value: String) {
    state.value = value
}

fun readTitle(state: MutableState<String>): String {
    return state.value
}

fun writeTitle(state: MutableState<String>, value: String) {
    state.value = value
}

fun disconnectKeypad(model: DisconnectKeypadViewModel) {
    model.disconnectKeypad()
}

/**
 * Hides the reset-code dialog before asking the model to remove the keypad; the spinner is not
 * shown here and only comes back when handleProcessing or the RemovedKeypad branch of
 * handleSuccess calls showFlag1Only.
 */
fun onDisconnectConfirmed(model: DisconnectKeypadViewModel, isKeypadBlinkingShown: MutableState<Boolean>) {
    clearFlag3(isKeypadBlinkingShown)
    model.removeKeypadFromLock()
}

fun navigateBack(navController: NavController) {
    navController.popBackStack()
}

/**
 * Each showFlagNOnly clears all four flags and then sets one, so at most one overlay is visible
 * after the call. All four parameters have the same type, so callers must keep the order spinner,
 * failed, blinking, connection-failed, because a swapped order would still compile.
 */
fun showFlag4Only(
    isMessageShown: MutableState<Boolean>,
    isFailedDialogShown: MutableState<Boolean>,
    isKeypadBlinkingShown: MutableState<Boolean>,
    isConnectionFailedShown: MutableState<Boolean>
) {
    clearAllFlags(isMessageShown, isFailedDialogShown, isKeypadBlinkingShown, isConnectionFailedShown)
    setFlag4(isConnectionFailedShown, true)
}

fun showFlag3Only(
    isMessageShown: MutableState<Boolean>,
    isFailedDialogShown: MutableState<Boolean>,
    isKeypadBlinkingShown: MutableState<Boolean>,
    isConnectionFailedShown: MutableState<Boolean>
) {
    clearAllFlags(isMessageShown, isFailedDialogShown, isKeypadBlinkingShown, isConnectionFailedShown)
    setFlag3(isKeypadBlinkingShown, true)
}

fun showFlag2Only(
    isMessageShown: MutableState<Boolean>,
    isFailedDialogShown: MutableState<Boolean>,
    isKeypadBlinkingShown: MutableState<Boolean>,
    isConnectionFailedShown: MutableState<Boolean>
) {
    clearAllFlags(isMessageShown, isFailedDialogShown, isKeypadBlinkingShown, isConnectionFailedShown)
    setFlag2(isFailedDialogShown, true)
}

fun showFlag1Only(
    isMessageShown: MutableState<Boolean>,
    isFailedDialogShown: MutableState<Boolean>,
    isKeypadBlinkingShown: MutableState<Boolean>,
    isConnectionFailedShown: MutableState<Boolean>
) {
    clearAllFlags(isMessageShown, isFailedDialogShown, isKeypadBlinkingShown, isConnectionFailedShown)
    setFlag1(isMessageShown, true)
}

/**
 * Its keypadName argument is formatted into disconnect_keypad_error_description, and the single
 * right button runs clickListener.
 */
@Composable
fun DisconnectedKeypadDialog(
    keypadName: String,
    clickListener: () -> Unit
) {
    PelneTroAlertDialog(
        title = stringResource(
            R.string.common_error
        ),
        text = stringResource(
            R.string.disconnect_keypad_error_description,
            keypadName
        ),
        rightButtonText = stringResource(R.string.disconnect_keypad_error_button),
        onRightClick = clickListener
    )
}

/**
 * Shown for error code 6; the click handler the screen passes in only clears the failed flag.
 */
@Composable
fun FailedDialog(clickListener: () -> Unit) {
    PelneTroAlertDialog(
        title = stringResource(
            R.string.lock_operation_message_operation_failed_title
        ),
        text = stringResource(
            R.string.failed_loading_to_data
        ),
        rightButtonText = stringResource(R.string.retry),
        onRightClick = clickListener
    )
}

/**
 * Forwards straight to handleViewState with the same arguments; it is not a suspend function, so
 * each LaunchedEffect run finishes it in one go.
 */
fun collectViewState(
    state: State<OperationResult<DisconnectKeypadViewModel.DisconnectState>>,
    context: Context,
    lockNameFlow: State<String>,
    isMessageTitle: MutableState<String>,
    isMessageShown: MutableState<Boolean>,
    isFailedDialogShown: MutableState<Boolean>,
    isKeypadBlinkingShown: MutableState<Boolean>,
    isConnectionFailedShown: MutableState<Boolean>,
    onScreenExit: () -> Unit,
    resetCodeText: MutableState<String>
) {
    handleViewState(state, context, lockNameFlow, isMessageTitle, isMessageShown, isFailedDialogShown, isKeypadBlinkingShown, isConnectionFailedShown, onScreenExit, resetCodeText)
}

/**
 * The dismiss handlers clear only their own flag and leave the other three as they are.
 */
fun hideConnectionFailedDialog(dismiss: MutableState<Boolean>) {
    clearFlag4(dismiss)
}

fun hideFailedDialog(dismiss: MutableState<Boolean>) {
    clearFlag2(dismiss)
}

fun onClickBack(navController: NavController) {
    navigateBack(navController)
}

fun onClickDisconnect(model: DisconnectKeypadViewModel) {
    disconnectKeypad(model)
}

/**
 * Confirming the reset-code dialog goes through onDisconnectConfirmed, which hides the dialog and
 * then calls removeKeypadFromLock.
 */
fun onClickKeypadBlinking(model: DisconnectKeypadViewModel, keypadBlinkingShown: MutableState<Boolean>) {
    onDisconnectConfirmed(model, keypadBlinkingShown)
}

/**
 * With the defaults, the factory receives an empty string as its id and a fresh NavController is
 * remembered.
 */
@Composable
fun DisconnectKeypadScreen(
    keypadId: String = "",
    navController: NavController = rememberNavController(),
    onScreenExit: () -> Unit = {}
) {
    // The context is captured here because the handlers run in the LaunchedEffect, outside
    // composition, and need context.getString for their titles.
    val context = LocalContext.current
    val title = stringResource(R.string.disconnect_keypad_title)
    val message = stringResource(R.string.disconnect_keypad_message)
    val buttonText = stringResource(R.string.disconnect_keypad_button)
    // The factory's one parameter (named lockId there) gets the id this screen was given.
    val keypadFactory = DisconnectKeypadViewModelFactory(keypadId)
    // viewModel(factory) creates the model once per ViewModelStoreOwner and returns the same
    // instance on later recompositions.
    val model: DisconnectKeypadViewModel = viewModel(factory = keypadFactory)
    // Both flows become State. The lock name is passed on as State rather than as a String, so
    // handlers and dialogs read the name current at the moment they run.
    val lockNameFlow = model.lockName.collectAsState()
    val viewState = model.state.collectAsState()
    // These six values are remembered, so they survive recomposition but start again as empty or
    // false if the screen leaves composition; only the handlers and the click lambdas write them.
    val resetCodeText = remember { mutableStateOf("") }
    val isMessageTitle = remember {
        mutableStateOf("")
    }
    val isMessageShown = remember {
        mutableStateOf(false)
    }
    val isFailedDialogShown = remember {
        mutableStateOf(false)
    }
    val isKeypadBlinkingShown = remember {
        mutableStateOf(false)
    }
    val isConnectionFailedShown = remember {
        mutableStateOf(false)
    }

    // Keyed on the current result value, so a new result that is not equal to the last one cancels
    // the old effect and handles the new one. A result equal to the previous one does not rerun
    // the handlers, so a dismissed dialog is not reopened by the same state.
    LaunchedEffect(key1 = readViewResult(viewState)) {
        collectViewState(
            viewState, context, lockNameFlow, isMessageTitle,
            isMessageShown, isFailedDialogShown, isKeypadBlinkingShown, isConnectionFailedShown,
            onScreenExit, resetCodeText
        )
    }

    // The base screen is always drawn, and the overlays below are drawn on top of it depending on
    // the flags. The primary button starts the disconnect, and the back icon pops the back stack.
    SingleButtonInformationScreen(
        title = title,
        imageContent = { modifier ->
            Image(
                painter = painterResource(id = R.drawable.keypad),
                contentDescription = null,
                modifier = modifier
            )
        },
        infoMessage = message,
        showBackIcon = true,
        primaryButtonText = buttonText,
        onBackClick = { onClickBack(navController) },
        onPrimaryClick = { onClickDisconnect(model) }
    )

    // The spinner shows whatever title was written last. For example, after ConnectedToLock it
    // reads getting_reset_codes while the flag keeps its earlier value.
    if (isMessageShown(isMessageShown)) {
        PelneTroProgressSpinnerModal(readTitle(isMessageTitle))
    }

    if (isFailedDialogShown(isFailedDialogShown)) {
        FailedDialog { hideFailedDialog(isFailedDialogShown) }
    }

    // The lock name is read at draw time. The trailing lambda calls disconnectKeypad again, which
    // starts the flow over from the first step.
    if (isConnectionFailedShown(isConnectionFailedShown)) {
        val lockName = readConnectionFailedText(lockNameFlow)
        BleConnectionFailedDialog(lockName, { hideConnectionFailedDialog(isConnectionFailedShown) }) { onClickDisconnect(model) }
    }

    // The reset code saved by the DisconnectedKeypad branch is passed as the dialog's keypadName
    // argument.
    if (isKeypadBlinkingShown(isKeypadBlinkingShown)) {
        val resetCode = readText(resetCodeText)
        DisconnectedKeypadDialog(resetCode) { onClickKeypadBlinking(model, isKeypadBlinkingShown) }
    }
}

fun handleFailure(
    isMessageShown: MutableState<Boolean>,
    isFailedDialogShown: MutableState<Boolean>,
    isKeypadBlinkingShown: MutableState<Boolean>,
    isConnectionFailedShown: MutableState<Boolean>,
    failure: OperationResult.Failure
) {
    // Only error codes 0 and 6 are handled. Code 0 shows only the connection-failed dialog and
    // code 6 only the generic failed dialog; any other code leaves every flag as it was, so a
    // spinner already on screen stays up.
    when (failure.errorCode) {
        0 ->
            showFlag4Only(
                isMessageShown,
                isFailedDialogShown,
                isKeypadBlinkingShown,
                isConnectionFailedShown
            )
        6 ->
            showFlag2Only(
                isMessageShown,
                isFailedDialogShown,
                isKeypadBlinkingShown,
                isConnectionFailedShown
            )
    }
}

fun handleProcessing(
    context: Context,
    lockNameFlow: State<String>,
    isMessageTitle: MutableState<String>,
    isMessageShown: MutableState<Boolean>,
    isFailedDialogShown: MutableState<Boolean>,
    isKeypadBlinkingShown: MutableState<Boolean>,
    isConnectionFailedShown: MutableState<Boolean>,
    progress: OperationResult.Progress<DisconnectKeypadViewModel.DisconnectState>
) {
    // Only a value exactly equal to 0.5f acts, because this is float equality and 0.49f does
    // nothing. For a lock named Front, shlib_connecting is formatted with Front and the spinner is
    // shown alone; every other Progress value changes nothing.
    if (progress.progressPercent == 0.5f) {
        val lockName = readConnectionFailedText(lockNameFlow)
        val progressMessage = context.getString(R.string.shlib_connecting, lockName)
        writeTitle(isMessageTitle, progressMessage)
        showFlag1Only(isMessageShown, isFailedDialogShown, isKeypadBlinkingShown, isConnectionFailedShown)
    }
}

fun handleSuccess(
    context: Context,
    onScreenExit: () -> Unit,
    isMessageTitle: MutableState<String>,
    resetCodeText: MutableState<String>,
    isMessageShown: MutableState<Boolean>,
    isFailedDialogShown: MutableState<Boolean>,
    isKeypadBlinkingShown: MutableState<Boolean>,
    isConnectionFailedShown: MutableState<Boolean>,
    success: OperationResult.Success<DisconnectKeypadViewModel.DisconnectState>
) {
    // The first two branches only change the title and leave the flags alone. They depend on the
    // spinner having been shown by the 0.5f progress step; if it was not, the title is stored but
    // is not visible.
    when (val state = success.value) {
        is DisconnectKeypadViewModel.DisconnectState.ConnectedToLock -> {
            val progressMessage = context.getString(R.string.getting_reset_codes)
            writeTitle(isMessageTitle, progressMessage)
        }
        is DisconnectKeypadViewModel.DisconnectState.GetResetCodeComplete -> {
            val progressMessage = context.getString(R.string.disconnecting_keypad)
            writeTitle(isMessageTitle, progressMessage)
        }
        is DisconnectKeypadViewModel.DisconnectState.DisconnectedKeypad -> {
            // The reset code is stored before the overlays switch, so the dialog reads it on the
            // same recomposition.
            writeText(resetCodeText, state.resetCode)
            showFlag3Only(isMessageShown, isFailedDialogShown, isKeypadBlinkingShown, isConnectionFailedShown)
        }
        is DisconnectKeypadViewModel.DisconnectState.RemovedKeypad -> {
            // showFlag3Only in the DisconnectedKeypad step hid the spinner, so this branch sets a
            // new title and shows the spinner again.
            val progressMessage = context.getString(R.string.removing_keypad_from_lock)
            writeTitle(isMessageTitle, progressMessage)
            showFlag1Only(isMessageShown, isFailedDialogShown, isKeypadBlinkingShown, isConnectionFailedShown)
        }
        is DisconnectKeypadViewModel.DisconnectState.DisconnectKeypadComplete -> {
            // The other three flags are left untouched; when this step follows the RemovedKeypad
            // branch, they are already false.
            clearFlag1(isMessageShown)
            onScreenExit()
        }
    }
}

fun handleViewState(
    state: State<OperationResult<DisconnectKeypadViewModel.DisconnectState>>,
    context: Context,
    lockNameFlow: State<String>,
    isMessageTitle: MutableState<String>,
    isMessageShown: MutableState<Boolean>,
    isFailedDialogShown: MutableState<Boolean>,
    isKeypadBlinkingShown: MutableState<Boolean>,
    isConnectionFailedShown: MutableState<Boolean>,
    onScreenExit: () -> Unit,
    resetCodeText: MutableState<String>
) {
    // The result is read once into result, so every branch sees the same value. As a statement,
    // the when needs no else branch.
    when (val result = readViewResult(state)) {
        is OperationResult.Progress -> handleProcessing(context, lockNameFlow, isMessageTitle, isMessageShown, isFailedDialogShown, isKeypadBlinkingShown, isConnectionFailedShown, result)
        is OperationResult.Success -> handleSuccess(context, onScreenExit, isMessageTitle, resetCodeText, isMessageShown, isFailedDialogShown, isKeypadBlinkingShown, isConnectionFailedShown, result)
        is OperationResult.Failure -> handleFailure(isMessageShown, isFailedDialogShown, isKeypadBlinkingShown, isConnectionFailedShown, result)
    }
}

/**
 * Common first step of every showFlagNOnly, so no overlay from an earlier step is left showing.
 */
fun clearAllFlags(
    isMessageShown: MutableState<Boolean>,
    isFailedDialogShown: MutableState<Boolean>,
    isKeypadBlinkingShown: MutableState<Boolean>,
    isConnectionFailedShown: MutableState<Boolean>
) {
    setFlag1(isMessageShown, false)
    setFlag2(isFailedDialogShown, false)
    setFlag3(isKeypadBlinkingShown, false)
    setFlag4(isConnectionFailedShown, false)
}

/**
 * Single-flag clearers used by the dismiss and confirm handlers; they differ only in which setter
 * they call.
 */
fun clearFlag4(isConnectionFailedShown: MutableState<Boolean>) {
    setFlag4(isConnectionFailedShown, false)
}

fun clearFlag3(isKeypadBlinkingShown: MutableState<Boolean>) {
    setFlag3(isKeypadBlinkingShown, false)
}

fun clearFlag2(isFailedDialogShown: MutableState<Boolean>) {
    setFlag2(isFailedDialogShown, false)
}

fun clearFlag1(isMessageShown: MutableState<Boolean>) {
    setFlag1(isMessageShown, false)
}

/**
 * The N in setFlagN follows the order isMessageShown, isFailedDialogShown, isKeypadBlinkingShown,
 * isConnectionFailedShown used throughout.
 */
fun isMessageShown(state: MutableState<Boolean>): Boolean {
    return state.value
}

fun setFlag1(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

fun isFailedDialogShown(state: MutableState<Boolean>): Boolean {
    return state.value
}

fun setFlag2(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

fun isKeypadBlinkingShown(state: MutableState<Boolean>): Boolean {
    return state.value
}

fun setFlag3(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * Reads the collected lock name for both the connection-failed dialog and the connecting progress
 * title.
 */
fun readConnectionFailedText(state: State<String>): String {
    return state.value
}

fun isConnectionFailedShown(state: MutableState<Boolean>): Boolean {
    return state.value
}

fun setFlag4(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * Current result of model.state, used both as the LaunchedEffect key and inside handleViewState.
 */
fun readViewResult(state: State<OperationResult<DisconnectKeypadViewModel.DisconnectState>>): OperationResult<DisconnectKeypadViewModel.DisconnectState> {
    return state.value
}
