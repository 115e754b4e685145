/*
 * Builds the device-location settings screen from MutableState holders passed in by the caller.
 * The screen has a scaffold with a top bar, a selectable location list above a bottom button row,
 * and two optional dialogs. The small helpers only read or write a state's value. The internal
 * ones are also called by the sheet, banner and retry classes in this package. Every flag is read
 * during composition, so a write from any callback recomposes the screen, and the class keeps no
 * state of its own.
 */
package com.bradalia.luna.windowactuators.settings.view

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.navigation.NavController

import com.bradalia.bennu.R
import com.bradalia.luna.model.UniversalDeviceLocation

import unnamed.BottomButtonsLayout
import unnamed.ConfirmDialog
import unnamed.LoadingDialog
import unnamed.dimensions

/**
 * The setters all just assign value, and nothing ties one to a particular holder, so callers must
 * pass the matching state.
 */
internal fun MutableState<Boolean>.setSheetVisible(visible: Boolean) {
    value = visible
}

internal fun MutableState<Boolean>.setPositiveBannerShown(shown: Boolean) {
    value = shown
}

private fun MutableState<Boolean>.setExitDialogShown(shown: Boolean) {
    value = shown
}

private fun MutableState<Boolean>.setSaveSpinnerShown(shown: Boolean) {
    value = shown
}

/**
 * Returns the held lambda without calling it; InvokeAfterDelayCoroutine calls it after its delay.
 */
internal fun MutableState<() -> Unit>.getRetryAction(): () -> Unit {
    return value
}

private fun getSelectedLocation(state: MutableState<UniversalDeviceLocation>): UniversalDeviceLocation {
    return state.value
}

private fun getLocationList(state: MutableState<List<UniversalDeviceLocation>>): List<UniversalDeviceLocation> {
    return state.value
}

/**
 * A plain read of the flag; below it is given exitDialogState, so it decides whether the quit
 * dialog shows.
 */
private fun isSaveInProgress(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun isSaveSpinnerShown(state: MutableState<Boolean>): Boolean {
    return state.value
}

/**
 * Holds only references to the caller's state; onSave is handed straight to the save button.
 */
internal class LocationScreenContent(
    private val navController: NavController,
    private val sheetVisibleState: MutableState<Boolean>,
    private val positiveBannerState: MutableState<Boolean>,
    private val exitDialogState: MutableState<Boolean>,
    private val locationState: MutableState<UniversalDeviceLocation>,
    private val savingState: MutableState<Boolean>,
    private val locationListState: MutableState<List<UniversalDeviceLocation>>,
    private val onSave: () -> Unit,
) {
    @Composable
    operator fun invoke() {
        // The top bar shares the sheet, banner and exit-dialog holders, and exitDialogState is the
        // same one that gates the quit dialog below.
        Scaffold(
            topBar = {
                TopBarContent(
                    navController = navController,
                    sheetVisibleState = sheetVisibleState,
                    positiveBannerState = positiveBannerState,
                    exitDialogState = exitDialogState,
                )
            },
        ) { paddingValues ->
            val baseModifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .padding(top = dimensions().topPadding)
            ConstraintLayout(modifier = baseModifier) {
                val (scrollRef, buttonsRef) = createRefs()
                // Reading both values here subscribes this layout to them, so a new list or
                // selection recomposes it.
                val locations = getLocationList(locationListState)
                val selectedLocation = getSelectedLocation(locationState)
                // The selection callback writes locationState directly, and the recomposition that
                // follows passes the new location back in as selectedLocation.
                renderLocationListWithHeader(
                    Modifier.fillMaxWidth().constrainAs(scrollRef) {
                        top.linkTo(parent.top)
                        // Linking the bottom to buttonsRef.top keeps the list above the button
                        // row, whose height wraps its content.
                        bottom.linkTo(buttonsRef.top)
                    },
                    locations,
                    selectedLocation,
                    { location -> locationState.value = location },
                )
                BottomButtonsLayout(
                    Modifier.fillMaxWidth().wrapContentHeight().constrainAs(buttonsRef) {
                        // Only the bottom is linked, which pins the button row to the bottom of
                        // the padded area.
                        bottom.linkTo(parent.bottom)
                    },
                    { SaveButtonContent(onSave) },
                    { CreateCustomLocationButton(navController) },
                )
                // The spinner follows savingState; dismissing it clears that flag, and the dialog
                // is gone on the next recomposition.
                if (isSaveSpinnerShown(savingState)) {
                    LoadingDialog(
                        stringResource(R.string.saving_changes),
                        { savingState.setSaveSpinnerShown(false) },
                    )
                }
                if (isSaveInProgress(exitDialogState)) {
                    // onDismiss clears the flag; onOkay pops a single entry at once, unlike
                    // LaunchNavigateBack, which hides the sheet and waits 400 ms first.
                    ConfirmDialog(
                        title = stringResource(R.string.universal_setup_device_location_quit_dialog_title),
                        content = stringResource(R.string.universal_setup_device_location_quit_dialog_content),
                        cancelLabel = stringResource(R.string.cancel),
                        okLabel = stringResource(R.string.exit),
                        onDismiss = { exitDialogState.setExitDialogShown(false) },
                        onOkay = { navController.popBackStack() },
                    )
                }
            }
        }
    }
}
