/*
 * Composes the entry code input from the activity's entryCodeViewModel. The view state drives
 * navigation inside a LaunchedEffect, a spinner while it is Progress, and an alert while the
 * failure is an assigned code. The field writes straight into the shared tag. Save sends that tag
 * to saveEntryCode, and the alert's retry calls resetResult to clear the failure.
 */
package com.bradalia.luna.ui.setup.setupSteps

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.navigation.NavHostController
import com.bradalia.luna.R
import com.bradalia.luna.ui.settings.accessManagement.entrycode.EntryCodeException
import com.bradalia.luna.ui.settings.accessManagement.entrycode.EntryCodeViewModel.EntryCodeEvent
import com.bradalia.luna.utils.viewmodel.OperationResult
import unnamed.AppTheme
import unnamed.AppTopBar
import unnamed.IconType
import unnamed.PelneTroAlertDialog
import unnamed.PelneTroButtonDock
import unnamed.PelneTroProgressSpinnerModal
import unnamed.pelneTroInputField
import unnamed.pinLengthRules
import unnamed.primaryButton

/**
 * The code input. The typed code is kept in setupInProgressTag, so it survives recreation and the
 * success step shows the code that was saved. The save result moves on: saved to the success
 * route, a code another user has stays here with a dialog, every other failure to its error route.
 */
internal class EntryCodeSetupInputRoute(
    private val activity: EntryCodeSetupActivity,
    private val navController: NavHostController,
    private val setupInProgressTag: MutableState<String>
) {

    @Composable
    fun composeEntryCodeSetupInput(scope: AnimatedVisibilityScope) {
        activity.ComposeTrackEntryCodeComposableView("entry_code_input")
        val viewModel = activity.entryCodeViewModel
        // One range drives both the field's rules and the Save button. With a range of 4..8, a
        // five-digit code enables Save and a three-digit one does not.
        val range = viewModel.entryCodeRange()
        val result by viewModel.viewState.observeAsState()
        // Derived from the same result, so the dialog shows exactly while that failure is the
        // state, until resetResult replaces it.
        val codeTaken = (result as? OperationResult.Failure)?.cause is EntryCodeException.EntryCodeAssignedException

        // Keyed on result, so each new state runs once. A recomposition with the same state does
        // not navigate again.
        LaunchedEffect(result) {
            // A CodeReceived event fills the field only with a non-empty code, so an empty one
            // keeps what was typed.
            when (val current = result) {
                is OperationResult.Success -> when (val event = current.value) {
                    // CompletedEvent and CloseEvent both lead to the success route.
                    EntryCodeEvent.CompletedEvent, EntryCodeEvent.CloseEvent -> navController.navigate("EntryCodeSetupSuccessRoute")
                    is EntryCodeEvent.CodeReceived -> if (event.code.isNotEmpty()) setupInProgressTag.value = event.code
                    else -> Unit
                }
                is OperationResult.Failure -> when (current.cause) {
                    is EntryCodeException.EntryCodeAssignedException -> Unit
                    // Each known failure has its own error route, and any other cause goes to the
                    // unknown-error route.
                    EntryCodeException.EntryCodeGetPinNetworkException -> navController.navigate("EntryCodeSetupUnableGenerateEntryCodeErrorRoute")
                    EntryCodeException.EntryCodeSaveNetworkException -> navController.navigate("EntryCodeSetupInternetErrorRoute")
                    EntryCodeException.BluetoothException -> navController.navigate("EntryCodeSetupBluetoothErrorRoute")
                    else -> navController.navigate("EntryCodeSetupUnknownErrorRoute")
                }
                else -> Unit
            }
        }

        // The top bar's back arrow pops one destination off this nav stack.
        Scaffold(
            topBar = {
                AppTopBar(
                    title = stringResource(R.string.pelnetro_title),
                    navIconRes = IconType.ARROW_LEFT.resId,
                    onNavClick = { navController.popBackStack() }
                )
            }
        ) { padding ->
            Column(modifier = Modifier.padding(padding).padding(AppTheme.spacing.medium)) {
                // Every edit is stored as typed and clear empties it. The keyboard type only asks
                // for a numeric password keyboard.
                pelneTroInputField(
                    value = setupInProgressTag.value,
                    onValueChange = { setupInProgressTag.value = it },
                    onClear = { setupInProgressTag.value = "" },
                    label = stringResource(R.string.entry_code_placeholder),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                    rules = pinLengthRules(range),
                )
                // The weighted spacer pushes the button dock to the bottom of the column.
                Spacer(modifier = Modifier.weight(1f))
                PelneTroButtonDock {
                    // Each tap is tracked first and then saves the current tag. The result comes
                    // back through viewState.
                    primaryButton(
                        text = stringResource(R.string.save),
                        enabled = setupInProgressTag.value.length in range,
                        onClick = {
                            activity.trackButtonTap("entry_code_input", "entry_code_input_save_tapped")
                            viewModel.saveEntryCode(setupInProgressTag.value)
                        }
                    )
                }
            }
        }
        // Drawn after the Scaffold, so the spinner covers it while the save is in progress.
        if (result is OperationResult.Progress) {
            PelneTroProgressSpinnerModal(stringResource(R.string.loading_submitting))
        }
        if (codeTaken) {
            // Its single button clears the failure through resetResult, which hides the dialog so
            // the user can enter another code.
            PelneTroAlertDialog(
                title = stringResource(R.string.entry_code_error_code_exists_title),
                text = stringResource(R.string.entry_code_error_code_exists_body),
                rightButtonText = stringResource(R.string.entry_code_error_code_exists_retry),
                onRightClick = { viewModel.resetResult() }
            )
        }
    }
}
