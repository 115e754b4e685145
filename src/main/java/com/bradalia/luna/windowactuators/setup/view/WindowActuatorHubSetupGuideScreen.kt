/*
 * Walks the user through hub setup in four steps on one screen: device found, remove battery,
 * press hub, and scan. A local step value decides what is shown, and
 * WindowActuatorSetupHubViewModel drives everything else. The model is started when the screen
 * enters composition. Its Success events fill the four instruction records, move between steps,
 * open dialogs or navigate by route string, and a tagged Failure can also navigate away. Back and
 * Next handlers change the step locally until the press-hub step, where Next hands over to the
 * model for Bluetooth permissions. The private helpers below pick the title, icon and text for the
 * current step, and the model is cleaned up when the screen is disposed.
 */
package com.bradalia.luna.windowactuators.setup.view

import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController

import com.bradalia.bennu.R
import com.bradalia.luna.model.deviceResourceModel.ModuleRegisterInstructionsContent
import com.bradalia.luna.model.deviceResourceModel.ModuleRegisterInstructionsInfo
import com.bradalia.luna.model.deviceResourceModel.ModuleRegisterInstructionsMedia
import com.bradalia.luna.utils.viewmodel.ViewModelState
import com.bradalia.luna.windowactuators.model.setup.HubSetupStep
import com.bradalia.luna.windowactuators.setup.viewmodel.WindowActuatorSetupHubViewModel

import unnamed.AppTheme
import unnamed.LoggerProvider
import unnamed.NavIcons

/**
 * Used by the back, event and failure branches to log cases that need no action.
 */
private val logger = LoggerProvider.getLogger("WindowActuatorHubSetupGuideScreen")

/**
 * serialNumber is only used in the device-found description. onComplete fires from Next on the
 * scan step, and onPermissionsRejected fires when the model reports PermissionsRejected.
 */
@Composable
fun WindowActuatorHubSetupGuideScreen(
    model: WindowActuatorSetupHubViewModel = viewModel(),
    controller: NavController = rememberNavController(),
    serialNumber: String? = null,
    onComplete: () -> Unit = {},
    onPermissionsRejected: () -> Unit = {},
) {
    // uiState is read as Compose state, and each new value restarts the LaunchedEffect keyed on it
    // below. A value equal to the previous one does not restart that effect.
    val uiEvent by model.uiState.collectAsState()
    LaunchedEffect(Unit) {
        // Keyed on Unit, so start() runs when the screen enters composition, not on each
        // recomposition. It runs again if the composable is created anew.
        model.start()
        }
    
        // rememberSaveable keeps the step across configuration changes. The instruction records
        // below use plain remember, so they return to empty placeholders until
        // RegistrationResource is received again.
        var currentStep by rememberSaveable { mutableStateOf(HubSetupStep.SETUP_DEVICE_FOUND) }
        var permissionDialogShown by remember { mutableStateOf(false) }
        // Placeholder record with empty media and content strings, so titles, texts and images can
        // be read before the model delivers real data. The three records below follow the same
        // pattern.
        var deviceInfo by remember { mutableStateOf(ModuleRegisterInstructionsInfo(ModuleRegisterInstructionsMedia("",""),ModuleRegisterInstructionsContent("","","",""))) }
        var removeBatteryInfo by remember { mutableStateOf(ModuleRegisterInstructionsInfo(ModuleRegisterInstructionsMedia("",""),ModuleRegisterInstructionsContent("","","",""))) }
        var pressHubInfo by remember { mutableStateOf(ModuleRegisterInstructionsInfo(ModuleRegisterInstructionsMedia("",""),ModuleRegisterInstructionsContent("","","",""))) }
        var scanInfo by remember { mutableStateOf(ModuleRegisterInstructionsInfo(ModuleRegisterInstructionsMedia("",""),ModuleRegisterInstructionsContent("","","",""))) }
    // Permission launcher
    val permissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestMultiplePermissions()
    ) { result ->
        model.onPermissionsResult(result)
    }
    
        // System back uses the same transitions as onBackClick: it leaves the screen from the
        // first step and goes back one step from the two middle steps. Only SETUP_SCAN reaches the
        // else branch, because the exhaustive when expressions further down list exactly these
        // four steps.
        BackHandler {
            when (currentStep) {
                HubSetupStep.SETUP_DEVICE_FOUND -> controller.popBackStack()
                HubSetupStep.SETUP_REMOVE_BATTERY -> currentStep = HubSetupStep.SETUP_DEVICE_FOUND
                HubSetupStep.SETUP_PRESS_HUB -> currentStep = HubSetupStep.SETUP_REMOVE_BATTERY
                else -> logger.info("Type that do not need to be handled")
            }
        }
    
        // Restarts whenever uiState changes, so each distinct state is handled once.
        LaunchedEffect(uiEvent) {
            when (val state = uiEvent) {
                is ViewModelState.Loading -> logger.info("Processing")
                is ViewModelState.Success -> {
                    // Each Success payload triggers one reaction: a route navigation, a step
                    // change, the permission dialog, a model call or the onPermissionsRejected
                    // callback.
                    when (val data = state.data) {
                        is WindowActuatorSetupHubViewModel.UiEvent.RegistrationResource->{
                            // Expects at least four records in the order device found, remove
                            // battery, press hub, scan. A shorter list throws
                            // IndexOutOfBoundsException here.
                            deviceInfo = data.value[0]
                            removeBatteryInfo = data.value[1]
                            pressHubInfo = data.value[2]
                            scanInfo = data.value[3]
                        }
                        is WindowActuatorSetupHubViewModel.UiEvent.MultipleHubsFound -> controller.navigate("MULTIPLE_HUBS")
                        is WindowActuatorSetupHubViewModel.UiEvent.SingleHubFound -> model.onSingleHubFound()
                        is WindowActuatorSetupHubViewModel.UiEvent.PermissionDenied -> permissionDialogShown = true
                        is WindowActuatorSetupHubViewModel.UiEvent.ManualPermissionGranted -> currentStep = HubSetupStep.SETUP_SCAN
                        is WindowActuatorSetupHubViewModel.UiEvent.HousesAvailable -> controller.navigate("CREATE_HOUSE/false")
                        is WindowActuatorSetupHubViewModel.UiEvent.NoHouses -> controller.navigate("CHOOSE_HOUSE")
                        is WindowActuatorSetupHubViewModel.UiEvent.PermissionsRejected -> onPermissionsRejected()
                        else -> logger.info("Types that do not need to be processed")
                    }
                }
                is ViewModelState.Failure -> {
                    // Every failure is logged before its tag is checked.
                    logger.error("view model fail ${state.error}")
                    // Only the no_device_found tag leads to navigation; every other failure is
                    // just logged.
                    when(state.tag){
                        "no_device_found"-> controller.navigate("NO_DEVICE")
                        else -> logger.info("Types of failures that do not need to be handled")
                    }
                }
            }
        }
    
        AppTheme {
            Surface(modifier = Modifier.fillMaxSize()) {
                // Same transitions as the BackHandler above, used by the app bar back icon and the
                // Go back buttons. Both must change together to keep back behaviour consistent.
                val onBackClick: () -> Unit = {
                    when (currentStep) {
                        HubSetupStep.SETUP_DEVICE_FOUND -> controller.popBackStack()
                        HubSetupStep.SETUP_REMOVE_BATTERY -> currentStep = HubSetupStep.SETUP_DEVICE_FOUND
                        HubSetupStep.SETUP_PRESS_HUB -> currentStep = HubSetupStep.SETUP_REMOVE_BATTERY
                        else -> logger.info("Type that do not need to be handled")
                    }
                }
                // Advances the first two steps locally. On SETUP_PRESS_HUB it keeps the step and
                // asks the model for Bluetooth permissions; the step becomes SETUP_SCAN only on
                // ManualPermissionGranted or through onEnterManuallyRedirect.
                // onEnterManuallyRedirect calls this handler and then forces SETUP_SCAN, so from
                // the press-hub step it both starts the permission request and jumps to scanning.
                val onNextClick: () -> Unit = {
                    when (currentStep) {
                        HubSetupStep.SETUP_DEVICE_FOUND -> currentStep = HubSetupStep.SETUP_REMOVE_BATTERY
                        HubSetupStep.SETUP_REMOVE_BATTERY -> currentStep = HubSetupStep.SETUP_PRESS_HUB
                        HubSetupStep.SETUP_PRESS_HUB -> model.proceedToBluetoothPermissions()
                        HubSetupStep.SETUP_SCAN -> onComplete()
                        else -> logger.info("Type that do not need to be handled")
                    }
                }
                // backIcon is null on the first and last steps. backIconColor is derived from it,
                // so no color is set when there is no icon.
                TabletAwareModuleScaffold(
                    centeredContent = true,
                    appBarState = ModuleSetupAppBarState(
                        backIcon = getIconResId(currentStep),
                        backIconColor = getIconResId(currentStep)?.let { Color.Black },
                        title = getTitle(
                            currentStep,
                            deviceInfo,
                            removeBatteryInfo,
                            pressHubInfo,
                            scanInfo
                        ),
                        centred = false,
                        onBack = onBackClick
                    ),
                    bottomBar = {
                        when (currentStep) {
                            // The device-found step has no bottom bar; showBottomAppBar is false
                            // and its message goes to topBarMessage instead.
                            HubSetupStep.SETUP_DEVICE_FOUND -> null
                            // The message uses the remove-battery record's messageTitle. Go back
                            // returns to SETUP_DEVICE_FOUND, and the confirm button advances to
                            // SETUP_PRESS_HUB.
                            HubSetupStep.SETUP_REMOVE_BATTERY -> {
                                BottomAppBar(
                                    message = {
                                        MessageBox(
                                            title = stringResource(R.string.wa_hub_setup_guide_message_title),
                                            description = getMessageTitle(
                                                removeBatteryInfo
                                            )
                                        )
                                    },
                                    buttons = {
                                        Button(
                                            modifier = Modifier.weight(1f),
                                            onClick = onBackClick,
                                            text = stringResource(R.string.wa_hub_setup_guide_go_back),
                                            style = NestButtonStyle.IMPORTANT
                                        )
                                        Button(
                                            modifier = Modifier.weight(1f),
                                            onClick = onNextClick,
                                            text = stringResource(R.string.wa_hub_setup_guide_removed),
                                            style = NestButtonStyle.IMPORTANT
                                        )
                                    }
                                )
                            }

                            // Same layout as the previous step, but the confirm button starts the
                            // permission request through onNextClick. The message reads
                            // messageTitle directly, which gives the same value as
                            // getMessageTitle.
                            HubSetupStep.SETUP_PRESS_HUB -> {
                                BottomAppBar(
                                    message = {
                                        MessageBox(
                                            title = stringResource(R.string.wa_hub_setup_guide_message_title),
                                            description = pressHubInfo.contents?.messageTitle
                                        )
                                    },
                                    buttons = {
                                        Button(
                                            modifier = Modifier.weight(1f),
                                            onClick = onBackClick,
                                            text = stringResource(R.string.wa_hub_setup_guide_go_back),
                                            style = NestButtonStyle.IMPORTANT
                                        )
                                        Button(
                                            modifier = Modifier.weight(1f),
                                            onClick = onNextClick,
                                            text = stringResource(R.string.wa_hub_setup_guide_pressed),
                                            style = NestButtonStyle.IMPORTANT
                                        )
                                    }
                                )
                            }

                            // No bar content is supplied on the scan step even though
                            // showBottomAppBar is true there.
                            HubSetupStep.SETUP_SCAN -> {
                                null
                            }
                        }
                    },
                    showBottomAppBar = currentStep != HubSetupStep.SETUP_DEVICE_FOUND,
                    topBarMessage = if (currentStep == HubSetupStep.SETUP_DEVICE_FOUND) {
                        {
                            // Built only on the first step, which pairs with showBottomAppBar
                            // being false. The device-found message is passed as topBarMessage
                            // rather than in a bottom bar.
                            MessageBox(
                                title = stringResource(R.string.wa_hub_setup_guide_device_found_title),
                                description = getMessageTitle(
                                    deviceInfo
                                ),
                                variant = 0
                            )
                        }
                    } else null
                ) { padding: PaddingValues ->
                    WindowActuatorHubSetupGuideContent(
                        paddingValues = padding,
                        onEnterManuallyRedirect = {
                            onNextClick()
                            currentStep = HubSetupStep.SETUP_SCAN
                        },
                        currentStep = currentStep,
                        imageUrls = when (currentStep) {
                            // Each step reads its own record. Before RegistrationResource arrives,
                            // these are the empty placeholders.
                            HubSetupStep.SETUP_DEVICE_FOUND-> deviceInfo.mediaUrls
                            HubSetupStep.SETUP_REMOVE_BATTERY-> removeBatteryInfo.mediaUrls
                            HubSetupStep.SETUP_PRESS_HUB-> pressHubInfo.mediaUrls
                            HubSetupStep.SETUP_SCAN-> scanInfo.mediaUrls
                        },
                        description = when (currentStep){
                            // Only the first step passes serialNumber. getDescriptionText ignores
                            // that argument for the other steps, so passing null there changes
                            // nothing.
                            HubSetupStep.SETUP_DEVICE_FOUND -> getDescriptionText(serialNumber,currentStep,deviceInfo,removeBatteryInfo,pressHubInfo,scanInfo)
                            HubSetupStep.SETUP_REMOVE_BATTERY->  getDescriptionText(null,currentStep,deviceInfo,removeBatteryInfo,pressHubInfo,scanInfo)
                            HubSetupStep.SETUP_PRESS_HUB -> getDescriptionText(null,currentStep,deviceInfo,removeBatteryInfo,pressHubInfo,scanInfo)
                            HubSetupStep.SETUP_SCAN ->  getDescriptionText(null,currentStep,deviceInfo,removeBatteryInfo,pressHubInfo,scanInfo)
                        },
                        model = model,
                        launcher = permissionLauncher,
                    )
                }

                // Permission dialogs
                if (permissionDialogShown) {
                    // Shown after a PermissionDenied event. Both buttons hide it, and Retry also
                    // calls retryPermissions on the model.
                    PermissionDeniedDialog(
                        onDismiss = { permissionDialogShown = false },
                        onRetry = {
                            permissionDialogShown = false
                            model.retryPermissions()
                        }
                    )
                }
            }
        }
    
        // Cleanup when the composable leaves composition
        DisposableEffect(Unit) {
            // Keyed on Unit, so cleanup runs only when the screen leaves composition, not on step
            // changes or recomposition.
            onDispose {
                model.cleanup()
            }
        }
    }

/**
 * Marked Composable only because it reads a string resource. It returns the description of the
 * record that belongs to the current step.
 */
@Composable
private fun getDescriptionText(
    serialNumber: String?,
    currentStep: HubSetupStep,
    deviceInfo: ModuleRegisterInstructionsInfo,
    removeBatteryInfo: ModuleRegisterInstructionsInfo,
    pressHubInfo: ModuleRegisterInstructionsInfo,
    scanInfo: ModuleRegisterInstructionsInfo
): String? = when (currentStep) {
        HubSetupStep.SETUP_DEVICE_FOUND -> {
            // A serial and a description are combined only when both are present, with description
            // first in wa_hub_setup_guide_serial_number. With serial null, the bare description is
            // returned. With a serial but no description, the inner let yields null, and so does
            // the fallback, so the result is null.
            serialNumber?.let { serial ->
                deviceInfo.contents?.description?.let { description ->
                    stringResource(R.string.wa_hub_setup_guide_serial_number,
                        description,
                        serial
                    )
                }
            } ?:deviceInfo.contents?.description
        }
    HubSetupStep.SETUP_REMOVE_BATTERY -> removeBatteryInfo.contents?.description
    HubSetupStep.SETUP_PRESS_HUB     -> pressHubInfo.contents?.description
    HubSetupStep.SETUP_SCAN          -> scanInfo.contents?.description
    }

/**
 * Returns null when the record has no contents; MessageBox then gets a null description.
 */
private fun getMessageTitle(
    deviceInfo: ModuleRegisterInstructionsInfo
): String? = deviceInfo.contents?.messageTitle

private fun getBackgroundImageUrl(
    currentStep: HubSetupStep,
    deviceInfo: ModuleRegisterInstructionsInfo,
    removeBatteryInfo: ModuleRegisterInstructionsInfo,
    pressHubInfo: ModuleRegisterInstructionsInfo,
    scanInfo: ModuleRegisterInstructionsInfo
): String? = when (currentStep) {
    HubSetupStep.SETUP_DEVICE_FOUND-> deviceInfo.mediaUrls?.backgroundImage
    HubSetupStep.SETUP_REMOVE_BATTERY-> removeBatteryInfo.mediaUrls?.backgroundImage
    HubSetupStep.SETUP_PRESS_HUB-> pressHubInfo.mediaUrls?.backgroundImage
    HubSetupStep.SETUP_SCAN-> scanInfo.mediaUrls?.backgroundImage
}

/**
 * The arrow appears only on the two middle steps, where back moves to an earlier step. On
 * SETUP_DEVICE_FOUND back leaves the screen, and on SETUP_SCAN it only logs.
 */
private fun getIconResId(currentStep : HubSetupStep) : Int?=
    when(currentStep){
        HubSetupStep.SETUP_DEVICE_FOUND-> null
        HubSetupStep.SETUP_REMOVE_BATTERY-> NavIcons.ARROW_LEFT.resId
        HubSetupStep.SETUP_PRESS_HUB-> NavIcons.ARROW_LEFT.resId
        HubSetupStep.SETUP_SCAN-> null
    }

/**
 * Takes the title from the current step's record, and returns null when that record has no
 * contents.
 */
private fun getTitle(
    currentStep: HubSetupStep,
    deviceInfo: ModuleRegisterInstructionsInfo,
    removeBatteryInfo: ModuleRegisterInstructionsInfo,
    pressHubInfo: ModuleRegisterInstructionsInfo,
    scanInfo: ModuleRegisterInstructionsInfo
): String? = when (currentStep) {
    HubSetupStep.SETUP_DEVICE_FOUND->  deviceInfo.contents?.title
    HubSetupStep.SETUP_REMOVE_BATTERY->  removeBatteryInfo.contents?.title
    HubSetupStep.SETUP_PRESS_HUB->  pressHubInfo.contents?.title
    HubSetupStep.SETUP_SCAN->  scanInfo.contents?.title
}
