/*
 * Shows a full-screen update progress view for window-actuator devices and reacts to the device
 * lists the view model reports. WaOtaUpdatingScreen collects the view model's state flow and
 * copies each PrepareDeviceList into local lists. It derives three outcome flags from those lists:
 * any of them stops OTA monitoring, and full success navigates to UPDATE_COMPLETE.
 * WaOtaUpdatingContent draws the progress indicator, an all-failed dialog, and a sliding
 * failed-device list through WaOtaFailedListContentAnimated and WaOtaFailedListContent. Leaving
 * the composition resets the view model's UI state.
 */
package com.bradalia.luna.windowactuators.ota.view

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController
import com.bradalia.bennu.R
import com.bradalia.luna.utils.viewmodel.ViewModelState
import com.bradalia.luna.windowactuators.model.ota.OtaStatusDetail
import com.bradalia.luna.windowactuators.ota.viewmodel.WaOtaUpdateViewModel
import com.bradalia.luna.windowactuators.ota.viewmodel.WaOtaUpdateViewModel.UiState
import kotlinx.coroutines.launch
import kotlin.math.min
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.safeDrawingPadding
import unnamed.LoggerProvider
import unnamed.MainTheme
import unnamed.PelneTroAlertDialog
import unnamed.WaOtaUpdatingProgressIndicator

private val logger = LoggerProvider.j("WaOtaUpdatingScreen")

@Composable
fun WaOtaUpdatingScreen(
    activityViewModel: WaOtaUpdateViewModel,
    controller: NavController = rememberNavController(),
    onFinishActivity: () -> Unit,
) {
    // Recomposes this screen and restarts the state-keyed effect below whenever the view model
    // emits a new state.
    val state = activityViewModel.state.collectAsState()
    // These lists are replaced wholesale on each PrepareDeviceList, and the derived flags below
    // recompute whenever any of them is reassigned.
    val listOfAllDevices = remember { mutableStateOf(emptyList<OtaStatusDetail>()) }
    val listOfUpdatedDevices = remember { mutableStateOf(emptyList<OtaStatusDetail>()) }
    val listOfFailedDevices = remember { mutableStateOf(emptyList<OtaStatusDetail>()) }
    // Set on an Idle state and never cleared here; once true it forces isAllDevicesDown even when
    // no device lists have arrived.
    val isFirstIdle = remember { mutableStateOf(false) }

    var isAllDevicesDown =
        remember {
            derivedStateOf {
                // && binds tighter than ||, so the flag is true when every device failed on a
                // non-empty list, or when Idle was seen. For example, 3 devices with 3 failures
                // gives true, and 0 devices with no Idle gives false.
                listOfFailedDevices.value.size == listOfAllDevices.value.size && listOfAllDevices.value.isNotEmpty() || isFirstIdle.value
            }
        }

    val isSomeDevicesFailed =
        remember {
            derivedStateOf {
                // A partial failure needs at least one failure, fewer failures than devices, and
                // failures plus updates covering every device. With 4 devices, 1 failed and 3
                // updated gives true, while 1 failed and 2 updated gives false because one device
                // is still in progress.
                if (listOfFailedDevices.value.size < listOfAllDevices.value.size) {
                    // Some devices failed and every other device finished updating
                    if (listOfFailedDevices.value.isNotEmpty() && ((listOfFailedDevices.value.size + listOfUpdatedDevices.value.size) == listOfAllDevices.value.size)) {
                        return@derivedStateOf true
                    }
                }
                return@derivedStateOf false
            }
        }

    val isUpdateFinished =
        remember {
            derivedStateOf {
                // The non-empty check stops two empty lists from counting as a finished update
                // before any data arrives.
                listOfUpdatedDevices.value.size == listOfAllDevices.value.size && listOfUpdatedDevices.value.isNotEmpty()
            }
        }

    val composeScope = rememberCoroutineScope()

    // Keyed on Unit, so it runs once when the screen enters composition.
    LaunchedEffect(Unit) {
        activityViewModel.updateDevices(true)
    }

    // Keyed on all three flags so it reruns when any of them changes; monitoring stops as soon as
    // any outcome is reached.
    LaunchedEffect(isAllDevicesDown.value, isSomeDevicesFailed.value, isUpdateFinished.value) {
        if (isAllDevicesDown.value || isSomeDevicesFailed.value || isUpdateFinished.value) {
            activityViewModel.stopOtaMonitoring()
        }
    }

    // Navigates on the change to finished; the key keeps it from navigating again while the flag
    // stays true.
    LaunchedEffect(isUpdateFinished.value) {
        if (isUpdateFinished.value) {
            controller.navigate("UPDATE_COMPLETE")
        }
    }

    // An empty handler consumes system back presses, so back cannot leave this screen.
    BackHandler(enabled = true, onBack = {})

    // Reruns for each new state; Failure and Loading are only logged and leave the lists
    // unchanged.
    LaunchedEffect(state.value) {
        when (val updateResult = state.value) {
            is ViewModelState.Failure -> {
                logger.d("view model fail ${updateResult.error}")
            }
            is ViewModelState.Loading -> {
                logger.b("Processing")
            }
            is ViewModelState.Success -> {
                when (val curState = updateResult.data) {
                    is UiState.PrepareDeviceList -> {
                        listOfAllDevices.value = curState.updateList
                        listOfUpdatedDevices.value = curState.updatedList
                        listOfFailedDevices.value = curState.failedList
                    }
                    is UiState.Idle -> {
                        isFirstIdle.value = true
                    }
                    else -> {
                        logger.b("Types that do not need to be processed")
                    }
                }
            }
        }
    }

    // The positional arguments pass onFinishActivity as both onContinue and onFinishActivity.
    WaOtaUpdatingContent(
        loadingHint =
            if (listOfAllDevices.value.isEmpty()) {
                ""
            } else {
                // Shows the device in progress as done plus one, capped at the total. With 5
                // devices, 2 updated and 1 failed, the arguments are 4 and 5; once all 5 are done,
                // min(5, 6) keeps the first argument at 5.
                pluralStringResource(
                    id = R.plurals.wa_ota_update_progress_message,
                    count = listOfAllDevices.value.size,
                    min(listOfAllDevices.value.size, listOfUpdatedDevices.value.size + listOfFailedDevices.value.size + 1),
                    listOfAllDevices.value.size,
                )
            },
        onFinishActivity,
        onTryAgain = {
            composeScope.launch {
                // Try again returns to the previous destination on the back stack.
                controller.popBackStack()
            }
        },
        onFinishActivity,
        failedDeviceList = listOfFailedDevices.value,
        isAllDevicesDown = isAllDevicesDown.value,
        isSomeDevicesFailed = isSomeDevicesFailed.value,
    )

    DisposableEffect(Unit) {
        onDispose {
            // Clears the view model's UI state when this screen leaves composition.
            activityViewModel.resetUiState()
        }
    }
}

/**
 * Stateless layout: every decision comes in through the parameters.
 */
@Composable
fun WaOtaUpdatingContent(
    loadingHint: String,
    onContinue: () -> Unit,
    onTryAgain: () -> Unit,
    onFinishActivity: () -> Unit,
    failedDeviceList: List<OtaStatusDetail>,
    isAllDevicesDown: Boolean,
    isSomeDevicesFailed: Boolean,
) {
    MainTheme {
        Surface(
            modifier = Modifier.fillMaxSize(),
        ) {
            Box(Modifier.safeDrawingPadding()) {
                // When the indicator invokes its trailing lambda, this calls onContinue, which the
                // screen wires to onFinishActivity.
                WaOtaUpdatingProgressIndicator(loadingHint = loadingHint, taskDuration = 120000) {
                    onContinue()
                }
            }
        }
    }

    // Drawn after the Surface, so it appears above the progress view. When it is triggered by Idle
    // with no lists, the plural count is 0.
    if (isAllDevicesDown) PelneTroAlertDialog(
        title = stringResource(R.string.all_update_failed),
        text =
            pluralStringResource(
                R.plurals.wa_ota_update_failed_content,
                failedDeviceList.size,
            ),
        rightButtonText = stringResource(R.string.try_again),
        leftButtonText = stringResource(R.string.all_update_later),
        onRightClick = onTryAgain,
        onLeftClick = onFinishActivity,
    )

    // Only the device names are passed on to the failed-list view.
    WaOtaFailedListContentAnimated(
        visible = isSomeDevicesFailed,
        failedDeviceList = failedDeviceList.map { it.deviceName },
        onTryAgain = onTryAgain,
        onFinishActivity = onFinishActivity,
    )
}

@Composable
fun WaOtaFailedListContentAnimated(
    visible: Boolean,
    failedDeviceList: List<String>,
    onTryAgain: () -> Unit,
    onFinishActivity: () -> Unit,
) {
    // The offset lambdas return the full height, so the list slides in from the bottom edge and
    // out to it over 400 ms.
    AnimatedVisibility(
        visible = visible,
        enter = slideInVertically(tween(400)) { it },
        exit = slideOutVertically(tween(400)) { it },
    ) {
        WaOtaFailedListContent(
            failedDeviceList = failedDeviceList,
            onTryAgain = onTryAgain,
            onFinishActivity = onFinishActivity,
        )
    }
}

@Composable
fun WaOtaFailedListContent(
    failedDeviceList: List<String>,
    onTryAgain: () -> Unit,
    onFinishActivity: () -> Unit,
) {
    MainTheme {
        Surface(
            modifier = Modifier.fillMaxSize(),
        ) {
            // ScaffoldContentLambda's result is invoked at once with (); its click calls
            // onTryAgain and its done action calls onFinishActivity.
            ScaffoldContentLambda(
                items = failedDeviceList,
                onClick = {
                    onTryAgain()
                },
                index = 0,
                onDone = {
                    onFinishActivity()
                },
            )()
        }
    }
}
