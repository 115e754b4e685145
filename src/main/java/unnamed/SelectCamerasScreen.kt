/*
 * Renders a camera-selection screen where the user either picks one doorbell with radio buttons or
 * toggles several doorbells into a selection held by SharedUseCasesViewModel. The public
 * composable reads the doorbell list and current selection from the view model and passes them,
 * with the view model's clear, add and remove methods, to a private content composable. The
 * content keeps local boolean state that picks one of several views: a progress spinner, one of
 * two error screens, or the main scaffold. A stop-confirmation dialog can draw on top of any of
 * them. Pressing the primary button shows the spinner, and five seconds later the success callback
 * runs.
 */
package unnamed

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.R
import com.bradalia.luna.model.AugDevice
import com.bradalia.luna.shared_use_cases.SharedUseCasesViewModel
import kotlinx.coroutines.delay

@Composable
fun SelectCamerasScreen(
    viewModel: SharedUseCasesViewModel,
    withTitle: Boolean,
    whichFix: Int,
    onBackPressed: () -> Unit,
    onConnectSuccess: () -> Unit,
) {
    // remember has no key, so the doorbell list is read once on first composition and later
    // changes from getDoorbells are not picked up. deviceList, by contrast, is read again on every
    // recomposition.
    val doorbells = remember { mutableStateOf(viewModel.getDoorbells()) }.value
    val deviceList = viewModel.deviceList

    SelectCamerasScreenContent(
        withTitle = withTitle,
        whichFix = whichFix,
        doorbells = doorbells,
        deviceList = deviceList,
        removeAllSelectedDevices = viewModel::clearDevices,
        addDeviceToSelected = viewModel::addDevice,
        removeDeviceFromSelected = viewModel::removeDevice,
        onBackPressed = onBackPressed,
        onSuccessfulConnect = onConnectSuccess,
    )
}

@Composable
private fun SelectCamerasScreenContent(
    withTitle: Boolean,
    whichFix: Int,
    doorbells: List<AugDevice>,
    deviceList: List<AugDevice>,
    removeAllSelectedDevices: () -> Unit,
    addDeviceToSelected: (AugDevice) -> Unit,
    removeDeviceFromSelected: (AugDevice) -> Unit,
    onBackPressed: () -> Unit,
    onSuccessfulConnect: () -> Unit,
) {
    // Starts on the first doorbell, or null when there are none. Because remember has no key, this
    // value is not reset if doorbells changes.
    var chosenDevice by remember { mutableStateOf(doorbells.firstOrNull()) }
    val trying = remember { mutableStateOf(false) }

    val showSubDialog2 = remember { mutableStateOf(false) }
    val showTimeout = remember { mutableStateOf(false) }
    val showSubDialog3 = remember { mutableStateOf(false) }


    // Drawn in addition to whichever other view is active. The right button closes the dialog and
    // calls onBackPressed. The left button and dismissal only close the dialog.
    if (showSubDialog3.value) {
        PelneTroAlertDialog(
            title = stringResource(id = R.string.screenDot1AreYouSure),
            text = stringResource(id = R.string.screenDot1ReallyStop),
            rightButtonText = stringResource(id = R.string.core_continue),
            leftButtonText = stringResource(id = R.string.core_stop),
            onLeftClick = { showSubDialog3.value = false },
            onDismissRequest = { showSubDialog3.value = false },
            onRightClick = {
                showSubDialog3.value = false
                onBackPressed()
            }
        )
    }

    if (showSubDialog2.value) {
        // Both error screens route their primary button to the confirmation dialog rather than
        // back to the main content.
        ErrorScreen(
            title = stringResource(id = R.string.commonUnknownError),
            message = stringResource(id = R.string.noDevicesSelected),
            showBackNav = true,
            showCloseAction = false,
            showSecondary = false,
            primaryText = stringResource(id = R.string.core_tryAgain),
            onPrimary = { showSubDialog3.value = true },
            onBack = onBackPressed,
        )
    }

    if (showTimeout.value) {
        // Unlike the other error screen, back here only clears the flag, which returns to the main
        // scaffold instead of leaving the screen.
        ErrorScreen(
            title = stringResource(id = R.string.commonUnknownError),
            message = stringResource(id = R.string.couldntConnectCameraRetry),
            showBackNav = true,
            showCloseAction = false,
            showSecondary = false,
            primaryText = stringResource(id = R.string.core_tryAgain),
            onPrimary = { showSubDialog3.value = true },
            onBack = { showTimeout.value = false },
        )
    }

    if (trying.value) {
        // Keyed on Unit, so the effect starts when trying becomes true. It is cancelled if trying
        // turns false before the 5000 ms delay ends, and it starts over the next time trying is
        // set.
        LaunchedEffect(Unit) {
            delay(5000)
            onSuccessfulConnect()
        }

        // The tree's progress form: the modal spinner with the message (title and image dropped).
        PelneTroProgressSpinnerModal(text = stringResource(id = R.string.behaviorObservingTakesMoment))
    }

    // The main scaffold appears only when the spinner and both error screens are hidden.
    if (!trying.value && !showTimeout.value && !showSubDialog2.value) {
        MainTheme {
            Surface(
                modifier = Modifier.fillMaxSize(),
            ) {
                Scaffold(
                    topBar = {
                        AppTopBar(title = stringResource(id = if (withTitle) R.string.screen3SelectCamera else R.string.screen3ObserveCameras), navIconRes = IconType.ARROW_LEFT.resId, onNavClick = onBackPressed)
                    },
                    bottomBar = {
                        PelneTroButtonDock {
                            primaryButton(
                                // whichFix holds a string resource id
                                text = stringResource(id = if (whichFix == 2132020848) R.string.screenCamerasBeginObserving else R.string.core_connect),
                                enabled = deviceList.isNotEmpty() or withTitle,
                                onClick = { trying.value = true },
                            )
                        }
                    }
                ) {
                    // Scaffold's inner padding keeps the list clear of the top bar and button
                    // dock.
                    LazyColumn (modifier = Modifier.padding(it)) {
                        item {
                            verticalSpacer28()
                            // The same whichFix id also supplies this introductory paragraph.
                            TextLabel.paragraphMediumResText(
                                modifier = Modifier.padding(horizontal = PelneTroTheme.dimens.horizontalPadding),
                                textResId = whichFix,
                            )
                            verticalSpacer20()
                        }

                        // withTitle chooses single selection, stored locally in chosenDevice and
                        // not sent to the view model, or multi-selection stored in the view model.
                        if (withTitle) {
                            items(
                                count = doorbells.size,
                                key = { doorbells[it].id },
                                contentType = { null }
                            ) { index ->
                                val doorbell = doorbells[index]
                                pelneTroRadioItem(
                                    title = doorbell.name ?: "",
                                    checked = chosenDevice == doorbell,
                                    onCheckedChange = { chosenDevice = doorbell }
                                )
                            }
                        } else {
                            // Checked is decided by comparing counts only. With 3 doorbells and 3
                            // selected devices it shows checked; with 2 selected it shows
                            // unchecked.
                            item {
                                pelneTroCheckboxItem(
                                    text = stringResource(id = R.string.allCameras),
                                    checkState = if (deviceList.size == doorbells.size) CheckState.CHECKED else CheckState.UNCHECKED,
                                    onCheckedChange = { state ->
                                        removeAllSelectedDevices()
                                        if (state == CheckState.UNCHECKED) {
                                            // Adds the doorbells one at a time through the view
                                            // model; any duplicate handling is up to addDevice.
                                            doorbells.forEach { addDeviceToSelected(it) }
                                        }
                                    }
                                )
                            }

                            items(
                                count = doorbells.size,
                                key = { doorbells[it].id },
                                contentType = { null }
                            ) { index ->
                                val doorbell = doorbells[index]
                                // Checked is decided by list membership, so it relies on AugDevice
                                // equality.
                                pelneTroCheckboxItem(
                                    text = doorbell.name,
                                    checkState = if (doorbell in deviceList) CheckState.CHECKED else CheckState.UNCHECKED,
                                    onCheckedChange = { state ->
                                        if (state == CheckState.UNCHECKED) {
                                            // An UNCHECKED state adds the doorbell and any other
                                            // state removes it, the same mapping the all-cameras
                                            // row uses.
                                            addDeviceToSelected(doorbell)
                                        } else {
                                            removeDeviceFromSelected(doorbell)
                                        }
                                    })
                            }
                        }
                    }
                }
            }
        }
    }
}
