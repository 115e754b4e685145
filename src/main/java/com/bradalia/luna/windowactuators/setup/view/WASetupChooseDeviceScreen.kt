/*
 * Shows the devices found during setup as radio rows and lets the user pick one before going on to
 * device registration. WASetupChooseDeviceScreen asks the view model for the device list once and
 * collects its view state. It copies each DeviceList result into two remembered states: the list
 * and the current pick. WASetupChooseDeviceContent only draws what it is given and reports taps
 * back through callbacks. The screen hands the pick to the model before navigating, and calls
 * resetToIdle on the model when it leaves composition.
 */
package com.bradalia.luna.windowactuators.setup.view

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController
import com.bradalia.bennu.R
import com.bradalia.luna.commons.model.AugDeviceType
import com.bradalia.luna.utils.viewmodel.ViewModelState
import com.bradalia.luna.windowactuators.model.setup.DeviceDisplayInfo
import com.bradalia.luna.windowactuators.setup.viewmodel.WindowActuatorSetupMultiDeviceViewModel
import org.slf4j.LoggerFactory
import unnamed.AppTheme
import unnamed.AppTopBar
import unnamed.PelneTroButtonDock
import unnamed.QuitConfirmationAlertDialog
import unnamed.TextLabel
import unnamed.pelneTroRadioItem
import unnamed.primaryButton
import unnamed.secondaryButton
import unnamed.tertiaryButton

/**
 * One logger shared by all the top-level functions in this file, named after the screen.
 */
private val log = LoggerFactory.getLogger("WASetupChooseDeviceScreen")

/**
 * Draws the top bar, the scrollable device list and the button dock; the only state it owns is
 * whether the quit dialog is open, and everything else comes from its parameters.
 */
@Composable
fun WASetupChooseDeviceContent(
    selectDeviceList: List<DeviceDisplayInfo>,
    selectedDevice: DeviceDisplayInfo?,
    onContinue: () -> Unit,
    onSearchAgain: () -> Unit,
    onGetHelp: () -> Unit,
    onSelectDevice: (DeviceDisplayInfo) -> Unit,
    onFinishActivity: () -> Unit
) {
    // Held with remember, not rememberSaveable, so an open quit dialog is lost if the composition
    // is rebuilt, for example on a configuration change.
    var backWasPressed by remember { mutableStateOf(false) }
    AppTheme {
        Surface(modifier = Modifier.fillMaxSize()) {
            Scaffold(
                topBar = {
                    AppTopBar(
                        title = stringResource(R.string.wa_hub_setup_multi_device_intro_title),
                        navIconRes = R.drawable.ic_close,
                        onNavClick = { backWasPressed = true }
                    )
                }
            ) {
                // The Scaffold's inner padding is applied first so the content does not sit under
                // the top bar.
                ConstraintLayout(modifier = Modifier.padding(it).fillMaxSize()) {
                    val (deviceList, buttons) = createRefs()
                    LazyColumn(modifier = Modifier.constrainAs(deviceList) {
                        top.linkTo(parent.top)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                        bottom.linkTo(buttons.top)
                        // The list is pinned between the layout's top and the dock's top and fills
                        // that height, so a long list scrolls above the buttons instead of running
                        // under them.
                        height = Dimension.fillToConstraints
                    }) {
                        item {
                            Box(
                                modifier = Modifier
                                    .padding(
                                        top = AppTheme.dimens.topPadding,
                                        start = AppTheme.dimens.horizontalPadding,
                                        end = AppTheme.dimens.horizontalPadding,
                                        bottom = AppTheme.dimens.bottomPadding
                                    )
                                    .constrainAs(deviceList) {
                                        top.linkTo(parent.top)
                                    }
                            ) {
                                TextLabel.paragraphMediumText(text = stringResource(R.string.wa_hub_setup_select_device_hint))
                            }
                        }
                        // Any device type other than WINDOW_ACTUATOR_WA is labelled as remotes,
                        // and the subtitle is just the quantity, so a quantity of 3 shows "3". A
                        // row is checked when it equals selectedDevice by ==, so matching depends
                        // on DeviceDisplayInfo's equals. A tap only reports the row upward, and
                        // the row stays unchecked until the caller passes it back as
                        // selectedDevice.
                        items(selectDeviceList) { info ->
                            val typeName = if (info.deviceType == AugDeviceType.WINDOW_ACTUATOR_WA) {
                                stringResource(R.string.wa_hub_setup_multi_device_type_actuator)
                            } else {
                                stringResource(R.string.wa_hub_setup_multi_device_type_remotes)
                            }
                            // The window actuator and remote device icons have no drawable: the row shows no icon.
                            pelneTroRadioItem(
                                title = typeName,
                                subtitle = info.quantity.toString(),
                                checked = selectedDevice == info,
                                onCheckedChange = { onSelectDevice(info) }
                            )
                        }
                    }
                    PelneTroButtonDock(
                        Modifier.constrainAs(buttons) {
                            bottom.linkTo(parent.bottom)
                            start.linkTo(parent.start)
                            end.linkTo(parent.end)
                        }
                    ) {
                        // The three buttons forward their callbacks unchanged; the content does
                        // not check whether anything is selected.
                        primaryButton(text = stringResource(R.string.all_continue), onClick = onContinue)
                        secondaryButton(text = stringResource(R.string.wa_hub_setup_select_device_search_again), onClick = onSearchAgain)
                        tertiaryButton(text = stringResource(R.string.get_help), onClick = onGetHelp)
                    }
                }
                // Confirmation dialog shown after tapping the close icon in the top bar
                if (backWasPressed) {
                    // Dismissing only closes the dialog. Confirming clears the flag first and then
                    // calls onFinishActivity.
                    QuitConfirmationAlertDialog.showDialog(
                        QuitConfirmationAlertDialog.QuitType.QuitDeviceRegistration,
                        { backWasPressed = false },
                        {
                            backWasPressed = false
                            onFinishActivity()
                        }
                    )
                }
            }
        }
    }
}

/**
 * Connects the content to the view model and NavController, keeping the list and the current pick
 * as remembered state in this composable rather than in the model.
 */
@Composable
fun WASetupChooseDeviceScreen(model: WindowActuatorSetupMultiDeviceViewModel = viewModel(),
                       controller: NavController = rememberNavController(),
                       onFinishActivity: () -> Unit) {
    val uiState = model.viewStateFlow.collectAsState()
    val selectDeviceList = remember { mutableStateOf(emptyList<DeviceDisplayInfo>()) }
    val selectedDevice = remember { mutableStateOf<DeviceDisplayInfo?>(null) }

    // Keyed on Unit, so showDeviceList runs once each time the screen enters composition, not on
    // every recomposition.
    LaunchedEffect(key1 = Unit) {
        model.showDeviceList()
    }

    // Consumes the system back press and only logs it, so the hardware back button neither leaves
    // the screen nor opens the quit dialog; only the close icon in the top bar does that.
    BackHandler {
        log.debug("back handler at WASetupChooseDeviceScreen")
    }

    // Restarts whenever a new, unequal state value is collected. Success data goes to
    // processViewModelEvent, Loading and Failure are only logged, and any other state is ignored.
    LaunchedEffect(key1 = uiState.value) {
        when (val state = uiState.value) {
            is ViewModelState.Loading -> {
                log.debug("Processing")
            }
            is ViewModelState.Success -> {
                state.data.let {
                    processViewModelEvent(selectDeviceList, selectedDevice, it)
                }
            }
            is ViewModelState.Failure -> {
                log.error("view model fail ${state.error}")
            }

            else -> { }
        }
    }
    // Search again pops back to the MULTI_DEVICE_INTRO entry and keeps that entry, because
    // inclusive is false; Get help only logs.
    WASetupChooseDeviceContent(
        selectDeviceList = selectDeviceList.value, // state read here
        selectedDevice = selectedDevice.value, // state read here
        onContinue = {
            selectedDevice.value?.let {
                // The pick is handed to the model before navigation. When nothing is picked
                // (null), the whole block is skipped and Continue does nothing.
                model.setSelectedDeviceInfo(it)
                controller.navigate("DEVICE_REGISTER")
            }
        },
        onSearchAgain = {
            controller.popBackStack("MULTI_DEVICE_INTRO", false)
        },
        onGetHelp = { log.info("to help at WASetupChooseDeviceScreen") },
        onSelectDevice = {
            selectedDevice.value = it
        },
        onFinishActivity = onFinishActivity)

    // onDispose runs when this screen leaves composition, for example after navigating away, and
    // returns the model to idle through resetToIdle.
    DisposableEffect(key1 = Unit) {
        onDispose {
            log.info("WASetupChooseDeviceScreen leave composition")
            model.resetToIdle()
        }
    }
}

/**
 * Only DeviceList views change state. The list is replaced and its first entry becomes the pick,
 * so each new list drops any earlier choice by the user. An empty list leaves the pick null, and
 * Continue then does nothing. Other ViewState types are logged and skipped.
 */
private fun processViewModelEvent(
    selectDeviceList: MutableState<List<DeviceDisplayInfo>>,
    selectedDevice: MutableState<DeviceDisplayInfo?>,
    it: WindowActuatorSetupMultiDeviceViewModel.ViewState
) {
    when (it) {
        is WindowActuatorSetupMultiDeviceViewModel.ViewState.DeviceList -> {
            selectDeviceList.value = it.list
            // Set the default selected device
            selectedDevice.value = selectDeviceList.value.firstOrNull()
        }
        else -> {
            log.debug("Types that do not need to be processed")
        }
    }
}
