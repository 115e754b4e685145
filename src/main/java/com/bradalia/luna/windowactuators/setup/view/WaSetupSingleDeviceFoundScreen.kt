/*
 * Shows the setup step for a single found window actuator device, filled from registration
 * resource data that it asks the view model for on entry. The composable collects the view model's
 * state flow, and when the state succeeds with registration resource data, handleRegistrationData
 * copies the entry tagged "first" into local state. That entry drives the title, image, texts and
 * button label. The system back key and the back arrow call onBack directly, while the close icon
 * first asks for confirmation. The primary button navigates to the hub check route, and leaving
 * composition resets the view model state.
 */
package com.bradalia.luna.windowactuators.setup.view

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController

import com.bradalia.bennu.R
import com.bradalia.luna.model.deviceResourceModel.ModuleRegisterInstructionsContent
import com.bradalia.luna.model.deviceResourceModel.ModuleRegisterInstructionsInfo
import com.bradalia.luna.model.deviceResourceModel.ModuleRegisterInstructionsMedia
import com.bradalia.luna.utils.viewmodel.ViewModelState
import com.bradalia.luna.windowactuators.setup.viewmodel.WindowActuatorSetupSingleDeviceViewModel
import com.bradalia.luna.windowactuators.setup.viewmodel.WindowActuatorSetupSingleDeviceViewModel.SetupState as SetupViewState

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import coil.compose.AsyncImage
import unnamed.AppTheme
import unnamed.AppTopBar
import unnamed.LoggerProvider
import unnamed.PelneTroButtonDock
import unnamed.QuitConfirmationAlertDialog
import unnamed.TextLabel
import unnamed.primaryButton

/**
 * One logger is shared by the composable and the two private helpers below.
 */
private val logger = LoggerProvider.j("WaSetupSingleDeviceFoundScreen")

@Composable
fun WaSetupSingleDeviceFoundScreen(
    viewModel: WindowActuatorSetupSingleDeviceViewModel,
    navController: NavController = rememberNavController(),
    serialNumber: String?,
    onBack: () -> Unit = {}
) {
    // Each emission of the flow recomposes the screen and also restarts the state-keyed
    // LaunchedEffect below.
    val state = viewModel.stateFlow.collectAsState()
    // Starts as a placeholder built from empty fields, so the layout can compose before the
    // resource arrives. remember keeps the value across recompositions but not after the screen
    // leaves composition.
    val data = remember {
        mutableStateOf(
            ModuleRegisterInstructionsInfo(
                ModuleRegisterInstructionsMedia("", ""),
                ModuleRegisterInstructionsContent(
                    "", "", "", ""
                )
            )
        )
    }
    // Set only by the close action and cleared by either dialog choice; it controls whether the
    // quit dialog is composed.
    var quitDeviceRegistrationShow by remember { mutableStateOf(false) }

    // System back skips the quit confirmation and behaves like the navigation arrow.
    BackHandler {
        onBack()
    }
    // Keyed on Unit, so the request runs once each time the screen enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) {
        viewModel.getRegistrationResource()
    }
    // Reruns only when the collected value changes by equality, so an emission equal to the
    // current state does not restart it.
    LaunchedEffect(key1 = state.value) {

        // The local val shadows the State holder, so the branches below can smart-cast the current
        // value.
        when (val state = state.value) {
            is ViewModelState.Loading -> {
                logger.b("Processing")
            }

            is ViewModelState.Success -> {
                // Success only updates the displayed data; this screen never navigates on state
                // changes.
                handleRegistrationData(data, state.data)
            }

            is ViewModelState.Failure -> {
                logger.d("view model fail ${state.error}")
                // Failures are only logged, so the screen keeps showing whatever data it last
                // held.
                logUnhandledFailure(state)
            }
        }
    }

    AppTheme {
        Surface(modifier = Modifier.fillMaxSize()) {
            Scaffold(topBar = {
                AppTopBar(
                    title = data.value.contents?.title ?: "",
                    navIconRes = R.drawable.ic_arrow_back,
                    onNavClick = {
                        onBack()
                    },
                    actionIconRes = R.drawable.ic_close,
                    onActionClick = { quitDeviceRegistrationShow = true }
                )
            }, content = { innerPadding ->

                ConstraintLayout(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(innerPadding)
                ) {
                    // The column is anchored to the top and the button dock to the bottom of the
                    // padded area.
                    val (columnRef, bottomRef) = createRefs()
                    val contents = data.value.contents
                    val mediaUrls = data.value.mediaUrls

                    Column(
                        modifier = Modifier.constrainAs(columnRef) {
                            top.linkTo(parent.top)
                            start.linkTo(parent.start)
                            end.linkTo(parent.end)
                        },
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // When mediaUrls is null the model is null, so no image is loaded.
                        AsyncImage(
                            model = mediaUrls?.backgroundImage,
                            contentDescription = null,
                            contentScale = ContentScale.FillWidth
                        )

                        Spacer(Modifier.height(AppTheme.dimens.largePadding))

                        TextLabel.headerMediumText(
                            modifier = Modifier.padding(
                                horizontal = AppTheme.dimens.horizontalPadding
                            ),
                            text = contents?.messageTitle ?: ""
                        )

                        Spacer(Modifier.height(AppTheme.dimens.smallPadding))

                        // With a serial number, the description and serial are passed as arguments
                        // to the string resource. With serialNumber null, only the description (or
                        // an empty string) is shown.
                        TextLabel.paragraphMediumText(
                            modifier = Modifier.padding(
                                horizontal = AppTheme.dimens.horizontalPadding
                            ),
                            text = serialNumber?.let {
                                stringResource(
                                    R.string.wa_hub_setup_guide_serial_number,
                                    contents?.description ?: "", it
                                )
                            } ?: (contents?.description ?: "")
                        )
                    }

                    PelneTroButtonDock(
                        modifier = Modifier.constrainAs(bottomRef) {
                            bottom.linkTo(parent.bottom)
                            start.linkTo(parent.start)
                            end.linkTo(parent.end)
                        },
                    ) {
                        // The label may be null when contents is null; the button still navigates
                        // on click.
                        primaryButton(
                            text = contents?.primaryButtonText,
                            onClick = {
                                navController.navigate("SINGLE_DEVICE_HUB_CHECK")
                            },
                        )
                    }
                }
            })
            // The dialog is composed after the Scaffold inside the same Surface.
            if (quitDeviceRegistrationShow) {
                // Quit hides the dialog and then leaves through onBack, while cancel only hides
                // it.
                QuitConfirmationAlertDialog.showDialog(QuitConfirmationAlertDialog.QuitType.QuitDeviceRegistration, onQuit = {
                    quitDeviceRegistrationShow = false
                    onBack()
                }, onCancel = {
                    quitDeviceRegistrationShow = false
                })
            }
        }
    }
    // Paired with the resource request above: the view state is reset whenever this screen leaves
    // composition, whether through back, quit or navigation.
    DisposableEffect(Unit) {
        onDispose {
            logger.y("WaSetupSingleDeviceFoundScreen leave composition")
            viewModel.resetViewState()
        }
    }
}

/**
 * The state argument is not read; every failure produces the same fixed log line.
 */
private fun logUnhandledFailure(state: ViewModelState<SetupViewState>) {
    logger.b("Types of failures that do not need to be handled")
}

private fun handleRegistrationData(
    data: MutableState<ModuleRegisterInstructionsInfo>,
    viewState: SetupViewState
) {
    // Only the RegistrationResourceData variant updates the screen, and any other SetupState
    // leaves data unchanged.
    if (viewState is SetupViewState.RegistrationResourceData) {
        // first throws NoSuchElementException if no entry has stepTag "first". If several entries
        // match, the earliest one in the list wins.
        data.value = viewState.info.first { it.stepTag == "first" }
    } else {
        logger.b("Types that do not need to be processed")
    }
}
