/*
 * Shows the devices that have an OTA update available and lets the user start the install or put
 * it off. WaOtaUpdateListScreen asks the view model for the device list once on entry. It then
 * watches the view model's state and copies the list out of a successful ObtainUpdateDeviceList
 * result into local state, while other states are only logged. That list feeds the stateless
 * WaOtaUpdateListContent, which draws a hint row and one row per device above a two-button dock.
 * Install navigates to the "UPDATING" route, and leaving composition resets the view model's UI
 * state.
 */
package com.bradalia.luna.windowactuators.ota.view

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController

import com.bradalia.bennu.R
import com.bradalia.luna.utils.viewmodel.ViewModelState
import com.bradalia.luna.windowactuators.model.ota.OtaAvailableDevice
import com.bradalia.luna.windowactuators.ota.viewmodel.WaOtaUpdateViewModel

import unnamed.PelneTroDoubleButtonDock
import org.slf4j.LoggerFactory
import org.slf4j.Logger
import unnamed.OtaUpdatesComposables
import unnamed.pelneTroListItemWithIcon
import unnamed.primaryButton
import unnamed.secondaryButton
import unnamed.TextLabel
import unnamed.MainTheme
import unnamed.AppTheme

/**
 * One logger for the file, tagged with the screen name, shared by both composables' log calls.
 */
private val logger: Logger = LoggerFactory.getLogger("WaOtaUpdateListScreen")

@Composable
fun WaOtaUpdateListScreen(
    activityViewModel: WaOtaUpdateViewModel,
    controller: NavController = rememberNavController(),
    isFinished: Boolean,
    onFinishActivity: () -> Unit,
) {
    // Collecting the state flow here makes each new view-model state trigger recomposition and
    // restart the effect keyed on it below.
    val viewState = activityViewModel.state.collectAsState()
    // Kept across recompositions and starts empty, so the install button stays disabled until the
    // first ObtainUpdateDeviceList result arrives.
    var updateList: List<OtaAvailableDevice> by remember { mutableStateOf(emptyList()) }
    // The Unit key runs the request once per entry into composition, not on every recomposition.
    LaunchedEffect(Unit) { activityViewModel.getUpdateDeviceList() }

    // Back presses are swallowed on this screen and only logged
    BackHandler {
        logger.info("back handler at WaOtaUpdateListScreen")
    }

    // Keyed on the state value, so the block reruns for every distinct state emitted, and a run
    // still in progress is cancelled when a new one starts.
    LaunchedEffect(viewState.value) {
        val state = viewState.value
        if (state is ViewModelState.Loading) {
            logger.info("Processing")
        } else if (state is ViewModelState.Success) {
            // Only ObtainUpdateDeviceList replaces the list; any other success type leaves the
            // previously shown list in place.
            when (val uiState = state.data) {
                is WaOtaUpdateViewModel.UiState.ObtainUpdateDeviceList -> {
                    updateList = uiState.list
                }

                else -> {
                    logger.info("Types that do not need to be processed")
                }
            }
        } else if (state is ViewModelState.Failure) {
            // A failure is only logged, so whatever list was shown before stays on screen.
            logger.error("view model fail ${state.error}")
        }
    }

    // Install pushes the "UPDATING" route onto the given controller; the list screen itself does
    // not start the update.
    WaOtaUpdateListContent(
        updateList = updateList,
        onInstall = {
            controller.navigate("UPDATING")
        },
        isFinished = isFinished,
        onFinishActivity = onFinishActivity
    )
    DisposableEffect(Unit) {
        onDispose {
            logger.debug("WaOtaUpdateListScreen leave composition")
            // Resetting on dispose means the view model's state is cleared whenever this screen
            // leaves composition.
            activityViewModel.resetUiState()
        }
    }
}

/**
 * Takes plain values and callbacks only, so it can be drawn without a view model or a nav
 * controller.
 */
@Composable
fun WaOtaUpdateListContent(
    updateList: List<OtaAvailableDevice>,
    onInstall: () -> Unit,
    isFinished: Boolean,
    onFinishActivity: () -> Unit,
) {
    MainTheme {
        Surface(modifier = Modifier.fillMaxSize()) {
            Scaffold(
                topBar = OtaUpdatesComposables.otaContent
            ) { innerPadding ->
                ConstraintLayout(
                    modifier = Modifier
                        .padding(innerPadding)
                        .fillMaxSize()
                ) {

                    // Two references are used: the scrolling list and the button dock it must sit
                    // above.
                    val (list, actions) = createRefs()
                    LazyColumn(
                        modifier = Modifier.constrainAs(list) {
                            top.linkTo(parent.top)
                            bottom.linkTo(actions.top)
                            centerHorizontallyTo(parent)
                            // fillToConstraints stretches the list from the parent's top to the
                            // dock's top, so long lists scroll above the buttons instead of
                            // running under them.
                            height = Dimension.fillToConstraints
                        }
                    ) {
                        // The hint is the list's first item, so it scrolls away together with the
                        // device rows.
                        item {
                            val dimens = AppTheme.dimens
                            TextLabel.paragraphMediumText(
                                modifier = Modifier
                                    .padding(
                                        start = dimens.contentPadding,
                                        top = dimens.topPadding,
                                        end = dimens.contentPadding,
                                        bottom = dimens.contentPadding
                                    )
                                    .constrainAs(list) {
                                        top.linkTo(parent.top)
                                    },
                                text = stringResource(id = R.string.wa_ota_update_list_hint),
                                textAlign = TextAlign.Center,
                            )
                        }
                        // Each device gets one row titled with its deviceName; with an empty list
                        // only the hint is shown.
                        items(updateList) { item ->
                            pelneTroListItemWithIcon(
                                title = item.deviceName,
                            )
                        }
                    }

                    PelneTroDoubleButtonDock(
                        modifier = Modifier.constrainAs(actions) {
                            bottom.linkTo(parent.bottom)
                            start.linkTo(parent.start)
                            end.linkTo(parent.end)
                        },
                        topButton = {
                            primaryButton(
                                text = stringResource(id = R.string.wa_ota_update_list_action),
                                onClick = onInstall,
                                enabled = updateList.isNotEmpty()
                            )
                        },
                        botButton = {
                            if (!isFinished) {
                                // This button is drawn only while isFinished is false; with
                                // isFinished true the dock shows just the install button.
                                secondaryButton(
                                    text = stringResource(id = R.string.all_update_later),
                                    onClick = onFinishActivity
                                )
                            }
                        }
                    )
                }
            }
        }
    }
}
