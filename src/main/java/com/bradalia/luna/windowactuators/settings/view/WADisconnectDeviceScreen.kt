/*
 * Shows the reset screen for a window actuator or its remote and drives a factory reset through
 * WADeviceSettingsViewModel. The composable starts by requesting the device image, then reacts to
 * each value of the view model's state flow through three private handlers. Loading with the reset
 * tag shows a spinner and blocks back navigation. Success either stores the image URL or leaves
 * the screen, and a FactoryResetError failure hides the spinner and shows a banner. When the
 * screen leaves composition, it asks the view model to clear its view state.
 */
package com.bradalia.luna.windowactuators.settings.view

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController
import com.bradalia.bennu.R
import com.bradalia.luna.commons.model.AugDeviceType
import com.bradalia.luna.utils.viewmodel.ViewModelState
import com.bradalia.luna.windowactuators.model.settings.FactoryResetError
import com.bradalia.luna.windowactuators.settings.viewmodel.WADeviceSettingsViewModel
import com.bradalia.luna.windowactuators.settings.viewmodel.WADeviceSettingsViewModel.ViewState
import com.bradalia.luna.windowactuators.settings.viewmodel.WADeviceSettingsViewModelFactory
import com.pelnetro.design.composables.banner.DefaultSnackBar
import unnamed.AppIcon
import unnamed.AppTheme
import unnamed.BodyText
import unnamed.BottomButtonContainer
import unnamed.BottomButtonContainerDefaults
import unnamed.ConfirmDialog
import unnamed.DefaultSpacer
import unnamed.PelneTroProgressSpinner
import unnamed.Loggers
import unnamed.NetworkImage
import unnamed.PrimaryButton
import unnamed.SnackbarState
import unnamed.TitleRow
import unnamed.appDimens
import unnamed.remembersnackbar

private val logger = Loggers.getLogger("WADisconnectDeviceScreen")

/**
 * The title, spinner text, tip and failure message use the WINDOW_ACTUATOR_WA strings only for
 * that type; every other type gets the remote strings. A null deviceName is passed on as an empty
 * string, both to the reset call and to the failure message.
 */
@Composable
fun WADisconnectDeviceScreen(
    bannerColor: Int,
    wwaViewModel: WADeviceSettingsViewModel = viewModel(factory = WADeviceSettingsViewModelFactory()),
    deviceId: String,
    deviceType: AugDeviceType,
    deviceName:String?,//模组：显示窗户名字
    navController: NavController = rememberNavController(),
    onDone: () -> Unit = {},
) {

    // Every change to this state changes viewResult below, which restarts the result-handling
    // effect.
    val viewResultState = wwaViewModel.viewStateFlow.collectAsState()
    var showSnackbarBanner by remember { mutableStateOf(false) }
    var showResetDialog by remember { mutableStateOf(false) }
    var showLoading by remember { mutableStateOf(false) }
    // This holds the product image URL from a SelectedDeviceImageUrl success and is passed to
    // NetworkImage as its url, despite its name.
    var selectedDeviceName by remember { mutableStateOf("") }
    val snackbarState = remembersnackbar()

    // Both the system back and the title arrow go through handleBack, which does nothing while the
    // spinner is shown.
    BackHandler {
        handleBack(navController, showLoading)
    }
    // The Unit key runs this once each time the screen enters composition, so the image is
    // requested again after the screen is recreated.
    LaunchedEffect(Unit) {
        wwaViewModel.selectDeviceImage(deviceType)
    }
    // Compose gives priority to the latest enabled BackHandler. While loading, this empty handler
    // takes every back press, so the one above never runs.
    BackHandler(enabled = showLoading) {
        //处理中禁止返回导航
    }
    //1.Handle data request results
    val viewResult = getViewResult(viewResultState)
    // The effect restarts whenever the state object changes. Each emission, such as Loading
    // followed by Failure, is handled once.
    LaunchedEffect(viewResult) {
        when (val state = getViewResult(viewResultState)) {
            is ViewModelState.Success -> {
                onSuccessEvent(
                    snackbarState,
                    bannerColor,
                    deviceType,
                    onDone,
                    navController,
                    state,
                    before = { deviceName ->
                        selectedDeviceName = deviceName
                    }
                )
            }
            is ViewModelState.Failure -> {
                logger.error("view model fail ${state.error}")
                // Example: Loading with tag "disconnect_device_reset" sets showLoading to true. A
                // later Failure caused by FactoryResetError resets it to false and shows the
                // banner, so the reset button returns.
                onFailureEvent(state.cause, { showLoading = it }, { showSnackbarBanner = it })
            }
            is ViewModelState.Loading -> {
                logger.debug("Processing")
                // Only the reset tag turns the spinner on. Loading states with other tags, such as
                // the image lookup, leave the content visible.
                onInProgressEvent(state.tag, { showLoading = it })
            }
        }
    }
    AppTheme {
        Surface(Modifier.fillMaxSize()) {
            Scaffold(
                topBar = {
                    val title = when (deviceType) {
                        AugDeviceType.WINDOW_ACTUATOR_WA -> stringResource(R.string.wa_disconnect_device_screen_wa_title)
                        else -> stringResource(R.string.wa_disconnect_device_screen_remote_title)
                    }
                    TitleRow(
                        title = title,
                        leadIconRes = AppIcon.ARROW_LEFT.resId,
                        onLeadClick = {
                            handleBack(navController, showLoading)
                        }
                    )
                }
            ) { paddingValues ->
                ConstraintLayout(Modifier.padding(paddingValues).fillMaxSize()) {
                    // While loading, the spinner replaces the whole content, including the reset
                    // button, so a second reset cannot start.
                    if (showLoading) {
                        val (loadingRef) = createRefs()
                        val loadingModifier = Modifier.constrainAs(loadingRef) {
                            top.linkTo(parent.top)
                            start.linkTo(parent.start)
                            end.linkTo(parent.end)
                            bottom.linkTo(parent.bottom)
                        }
                        val loadingText = if (deviceType == AugDeviceType.WINDOW_ACTUATOR_WA) {
                            stringResource(R.string.wa_disconnect_device_screen_wa_reset_loading)
                        } else {
                            stringResource(R.string.wa_disconnect_device_screen_remote_reset_loading)
                        }
                        PelneTroProgressSpinner(loadingModifier, loadingText)
                    } else {
                        val (contentRef, buttonRef) = createRefs()
                        Column(
                            Modifier.constrainAs(contentRef) {
                                top.linkTo(parent.top)
                                start.linkTo(parent.start)
                                end.linkTo(parent.end)
                            }
                        ) {
                            NetworkImage(url = selectedDeviceName, contentScale = ContentScale.FillWidth)
                            DefaultSpacer()
                            val tipModifier = Modifier.padding(horizontal = appDimens().horizontalPadding)
                            val tip = if (deviceType == AugDeviceType.WINDOW_ACTUATOR_WA) {
                                stringResource(R.string.wa_disconnect_device_screen_wa_tip)
                            } else {
                                stringResource(R.string.wa_disconnect_device_screen_remote_tip)
                            }
                            BodyText(tipModifier, tip)
                        }
                        BottomButtonContainer(
                            Modifier.constrainAs(buttonRef) {
                                bottom.linkTo(parent.bottom)
                                start.linkTo(parent.start)
                                end.linkTo(parent.end)
                            },
                            {
                                PrimaryButton(
                                    text = stringResource(R.string.all_reset),
                                    onClick = { showResetDialog = true }
                                )
                            },
                            BottomButtonContainerDefaults.padding()
                        )
                    }
                    // The dialog floats above either branch. Confirming closes it before starting
                    // the reset, so it does not reopen when the loading state arrives.
                    if (showResetDialog) {
                        ConfirmDialog(
                            title = stringResource(R.string.universal_reset_device_question),
                            message = stringResource(R.string.wa_disconnect_device_screen_reset_dialog_content),
                            dismissText = stringResource(R.string.cancel),
                            confirmText = stringResource(R.string.all_reset),
                            onDismiss = { showResetDialog = false },
                            onConfirm = {
                                showResetDialog = false
                                wwaViewModel.resetDevice(deviceType, deviceId, deviceName ?: "")
                            }
                        )
                    }
                }
            }
        }

        // The message is formatted with the device name, or with an empty string when it is null.
        // It is built on every composition, but it only appears while showSnackbarBanner is true.
        val message = when (deviceType) {
            AugDeviceType.WINDOW_ACTUATOR_WA -> stringResource(R.string.wa_reset_wa_fail,deviceName?:"")
            else -> stringResource(R.string.wa_reset_fail,deviceName?:"")
        }
        DefaultSnackBar(
            message = message,
            show = showSnackbarBanner,
            backColor = Color(bannerColor),
            bgAlpha = true,
            canForceDismiss = true,
            onClick = { showSnackbarBanner = it }
        )
    }
    // This logs the exit and clears the view state when the screen leaves composition.
    DisposableEffect(Unit) {
        onDispose {
            logger.info("WADisconnectDeviceScreen leave composition")
            wwaViewModel.clearViewState()
        }
    }
}

/**
 * The tag is compared with "disconnect_device_reset" using equals. A null tag or any other tag is
 * only logged.
 */
private fun onInProgressEvent(tag: Any?, setShowLoading: (Boolean) -> Unit) {
    if (tag == "disconnect_device_reset") {
        setShowLoading(true)
    } else {
        logger.debug("In-progress types that do not need to be processed")
    }
}

/**
 * The cast assumes the caller has already matched Success, and the when block calls this function
 * only on that branch. An image URL result goes to before, which stores it. Reset success first
 * updates the snackbar colour with the banner colour. Only the remote type then calls onDone.
 * Finally, the screen returns to DEVICE_SETTINGS if that route is on the back stack. Otherwise it
 * navigates there and removes the remote settings route, inclusive, so back does not return to it.
 */
private fun onSuccessEvent(
    snackbarState: SnackbarState,
    bannerColor: Int,
    deviceType: AugDeviceType,
    onDone: () -> Unit,
    navController: NavController,
    state: ViewModelState<ViewState>,
    before: (String) -> Unit
) {
    when (val result = (state as ViewModelState.Success).data) {
        is ViewState.SelectedDeviceImageUrl -> {
            before(result.productImage)
        }
        is ViewState.ResetDeviceSuccess -> {
            snackbarState.update(
                messageColor = Color(bannerColor)
            )
            if (deviceType == AugDeviceType.WINDOW_ACTUATOR_REMOTE) {
                onDone()
            }
            if (!navController.popBackStack("DEVICE_SETTINGS", inclusive = false)) {
                navController.navigate("DEVICE_SETTINGS") {
                    popUpTo("REMOTE_SETTINGS/{wa_remote_id}") {
                        inclusive = true
                    }
                }
            }
        }
        else -> {
            // This includes any other ViewState variants, which need no reaction here.
            logger.debug("Types that do not need to be processed")
        }
    }

}

/**
 * Only FactoryResetError is handled. For any other cause the spinner flag is left unchanged, so a
 * spinner that is already showing stays up.
 */
private fun onFailureEvent(
    cause: Any?,
    setShowLoading: (Boolean) -> Unit,
    setShowSnackBanner: (Boolean) -> Unit
) {
    if (cause is FactoryResetError) {
        setShowLoading(false)
        setShowSnackBanner(true)
    } else {
        logger.info("viewState failure with no tag in WADisconnectDeviceScreen")
    }
}

/**
 * This pops one entry off the back stack, unless loading is in progress.
 */
private fun handleBack(navController: NavController, showLoading: Boolean) {
    if (!showLoading){
        navController.popBackStack()

    }
}

/**
 * This reads the current value of the collected state. Calling it inside the effect returns the
 * latest value, not the key that was captured.
 */
fun getViewResult(viewResultState: State<ViewModelState<ViewState>>): ViewModelState<ViewState> {
    return viewResultState.value
}
