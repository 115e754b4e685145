/*
 * Shows the entry code input screen and reacts to the operation results from EntryCodeViewModel.
 * Content lays out the input and three overlays: a submitting modal driven by toggleState, a
 * code-exists alert driven by errorState, and an exit alert driven by dialogState. A
 * LaunchedEffect keyed on the result sends each Success or Failure to a handler, which navigates,
 * fills the input or raises errorState. Submitting sets toggleState and stamps elapsedState. Every
 * handled result then clears toggleState no sooner than 500 ms after that stamp.
 */
package com.bradalia.luna.ui.common.universal.setup.entryCode

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.navigation.NavController
import com.bradalia.luna.R
import com.bradalia.luna.ui.settings.accessManagement.entrycode.EntryCodeException
import com.bradalia.luna.ui.settings.accessManagement.entrycode.EntryCodeViewModel
import com.bradalia.luna.ui.settings.accessManagement.entrycode.EntryCodeViewModel.EntryCodeEvent
import com.bradalia.luna.utils.viewmodel.OperationResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.ScreenViewTracker
import unnamed.PelneTroAlertDialog
import unnamed.PelneTroProgressSpinnerModal
import com.bradalia.luna.ui.common.universal.setup.entryCode.EntryCodeLayoutContent

/**
 * All state is hoisted and supplied by the caller. Several flags reach the private helpers under
 * different parameter names, so check each call site to see which flag a helper really changes.
 */
class CreateEntryCodeInputContent(
    private val resultState: State<OperationResult<EntryCodeEvent>>,
    private val navController: NavController,
    private val scope: CoroutineScope,
    private val model: EntryCodeViewModel,
    private val elapsedState: MutableState<Long>,
    private val spinnerState: MutableState<Boolean>,
    private val entryCodeState:MutableState<String>,
    private val toggleState: MutableState<Boolean>,
    private val errorState: MutableState<Boolean>,
    private val dialogState: MutableState<Boolean>,
    private val onDone:() -> Unit,
    private val range:IntRange,
    private val onValueChange:(String) -> Unit,
){
    @Composable
    fun Content(
        paddingValues: PaddingValues
    ) {
        val result = resultState.value
        // Runs again whenever the result changes. Only Success and Failure are acted on; any other
        // OperationResult is ignored.
        LaunchedEffect(result) {
            when (val current = resultState.value) {
                is OperationResult.Success -> onSuccessResult(current, spinnerState, entryCodeState, scope, elapsedState, toggleState, navController)
                is OperationResult.Failure -> onErrorResult(current, navController, errorState, scope, elapsedState, toggleState)
                else -> {}
            }
        }
        val modifier = Modifier
            .padding(paddingValues = paddingValues)
            .fillMaxHeight()

        ConstraintLayout(modifier = modifier) {
            // onSubmitting raises toggleState and stamps the time. isInputValid is given
            // spinnerState, so input counts as valid when its length is in range and it is not
            // blank, or whenever spinnerState is true. With range 4..8, "12" is invalid unless
            // spinnerState is set.
            EntryCodeLayoutContent.all(
                scope = this,
                range = range,
                onValueChange = onValueChange,
                entryCodeState = entryCodeState,
                spinnerState = spinnerState,
                onClear = { clearEntryCode(entryCodeState) },
                onEdit = { value -> editEntryCode(entryCodeState, value) },
                onSubmit = { value -> setModelEntryCode(value) },
                onSubmitting = { showSpinnerWithTime(toggleState, elapsedState) },
                isInputValid = { value -> isEntryCodeInputValid(range, spinnerState, value) },
            )
        }
        if (toggleState.value){
            PelneTroProgressSpinnerModal(stringResource(R.string.loading_submitting))
        }
        if (errorState.value){
            // This is a write during composition. It removes the submitting modal on the next
            // recomposition so that the modal does not stay under the alert.
            toggleState.value = false
            PelneTroAlertDialog(
                title = stringResource(R.string.entry_code_error_code_exists_title),
                text = stringResource(R.string.entry_code_error_code_exists_body),
                rightButtonText = stringResource(R.string.entry_code_error_code_exists_retry),
                onRightClick = {
                    onCodeExistsDialogOk(errorState)
                }
            )
            // Keyed on Unit, so the screen view is tracked once each time the alert enters
            // composition, not on every recomposition.
            LaunchedEffect(Unit) {
                ScreenViewTracker.trackScreenView("code_exists_dialog")
            }

        }
        // The right button hands control to onDone. Cancel and outside dismiss only close the
        // alert.
        if (dialogState.value){
            PelneTroAlertDialog(
                title = stringResource(R.string.entry_code_temporary_stop),
                text = stringResource(R.string.dialog_stop_admin_info_exit_description),
                rightButtonText = stringResource(R.string.dialog_stop_admin_info_exit_confirm),
                leftButtonText = stringResource(R.string.dialog_stop_admin_info_exit_cancel),
                onDismissRequest = { dismissDialog(dialogState) },
                onRightClick = onDone,
                onLeftClick = { dismissDialog(dialogState) },
            )
        }
        DisposableEffect(Unit) {
            onDispose {
                // Runs when this content leaves composition. Without it, coming back would start
                // the LaunchedEffect above against whatever result the model still holds.
                model.resetResult()
            }
        }
    }

    private fun dismissDialog(dialogState: MutableState<Boolean>) {
        dialogState.value = false
    }

    private fun clearEntryCode(entryCodeState: MutableState<String>) {
        entryCodeState.value = ""
    }

    private fun editEntryCode(entryCodeState: MutableState<String>, value:String) {
        trackScreenEvent(
            screenName = "entry_code_input",
            eventName = "entry_code_input_edit_tapped"
        )
        entryCodeState.value = value
    }

    /**
     * The call site passes errorState, so this closes the code-exists alert.
     */
    private fun onCodeExistsDialogOk(dialogState: MutableState<Boolean>) {
        dialogState.value=false
        trackScreenEvent(
            screenName = "code_exists_dialog",
            eventName = "code_exists_dialog_ok_tapped"
        )

    }

    private  fun setModelEntryCode(value:String) {
        model.setEntryCode(value)
    }

    /**
     * An empty or whitespace-only string fails isNotBlank even when its length is in range. A true
     * flag makes any value pass.
     */
    private fun isEntryCodeInputValid(range: IntRange,toggleState:MutableState<Boolean>, value:String) = (value.length in range && value.isNotBlank()) || toggleState.value

    // Manages the visibility of the loading spinner
    private fun showSpinnerWithTime(spinnerState: MutableState<Boolean>, elapsedState: MutableState<Long>) {
        // The call site passes toggleState, so this shows the submitting modal. hideSpinner
        // measures the 500 ms minimum from this timestamp.
        spinnerState.value = true
        elapsedState.value = System.currentTimeMillis()
    }

    //When the spinner is hidden after a result, we want it to be for a specific amount of time
    private fun hideSpinner(scope: CoroutineScope, elapsedState: MutableState<Long>, spinnerState: MutableState<Boolean>) {
        // If elapsedState is 0, this is the full epoch time, so the flag clears at once.
        val elapsedTime = System.currentTimeMillis() - elapsedState.value
        // For example, shown at t=1000 with a result at t=1200 gives 200, so the hide waits 300
        // ms. A result at t=1700 gives 700 and hides immediately.
        if (elapsedTime < 500L) {
            // The delayed hide runs in the caller's scope and is dropped if that scope is
            // cancelled.
            scope.launch {
                delay(500L - elapsedTime)
                elapsedState.value = 0L
                spinnerState.value = false
            }
        } else {
            elapsedState.value = 0L
            spinnerState.value = false
        }
    }

    private fun onSuccessResult(result: OperationResult.Success<EntryCodeEvent>, spinnerState: MutableState<Boolean>, entryCodeState: MutableState<String>, scope: CoroutineScope, elapsedState: MutableState<Long>, toggleState: MutableState<Boolean>, navController: NavController) {
        val data = result.value
        // CloseEvent goes to the success route. CodeReceived clears spinnerState and puts the
        // received code into the input. Other events are only logged.
        when (data) {
            is EntryCodeEvent.CloseEvent -> {
                navController.navigate("EntryCodeSetupSuccessRoute")
            }

            is EntryCodeEvent.CodeReceived -> {
                spinnerState.value = false
                entryCodeState.value = data.code
            }

            else -> {
                getLogger().debug("Success: $data")
            }
        }
        // Given toggleState, so the submitting modal closes under the 500 ms rule for every
        // success, including after navigation.
        hideSpinner(scope, elapsedState, toggleState)
    }

    private fun onErrorResult(result: OperationResult.Failure, navController: NavController, errorState: MutableState<Boolean>, scope: CoroutineScope, elapsedState: MutableState<Long>, toggleState: MutableState<Boolean>) {
        getLogger().error(result.cause.toString())

        // Causes are matched by equality with EntryCodeException values. An existing code keeps
        // the user here with the alert, and any unlisted cause goes to the unknown-error route.
        when (result.cause) {
            EntryCodeException.EntryCodeGetPinNetworkException -> {
                navController.navigate("EntryCodeSetupUnableGenerateEntryCodeErrorRoute")
            }
            EntryCodeException.EntryCodeSaveNetworkException -> {
                navController.navigate("EntryCodeSetupInternetErrorRoute")
            }
            EntryCodeException.BluetoothException -> {
                navController.navigate("EntryCodeSetupBluetoothErrorRoute")
            }
            EntryCodeException.CodeEnteredAlreadyExists -> {
                errorState.value = true
            }
            else -> {
                navController.navigate("EntryCodeSetupUnknownErrorRoute")
            }
        }
        // Every failure also clears the submitting modal under the minimum display time.
        hideSpinner(scope, elapsedState, toggleState)
    }

}
