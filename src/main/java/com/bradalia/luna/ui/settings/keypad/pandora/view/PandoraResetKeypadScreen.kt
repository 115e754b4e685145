/*
 * Shows a keypad's security PIN and lets the user reset the keypad after confirming a destructive
 * dialog. The screen calls the view model's onStart when it enters composition and onStop when it
 * leaves. In between, it collects the view model's state and maps each OperationResult to an
 * action: navigating, launching an intent, storing the PIN, showing a delayed failure banner or
 * showing a result dialog. Content is a stateless layout that only raises callbacks. The top-level
 * function owns all flags and routes the confirm action to resetKeypad.
 */
package com.bradalia.luna.ui.settings.keypad.pandora.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController
import com.bradalia.bennu.R
import com.bradalia.luna.ui.settings.keypad.pandora.viewmodel.PandoraResetViewModel
import com.bradalia.luna.utils.viewmodel.OperationResult
import com.pelnetro.design.composables.banner.BannersCore
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.AppIcon
import unnamed.AppTheme
import unnamed.BodyText
import unnamed.BottomActionButtons
import unnamed.DestructiveActionDialog
import unnamed.KeypadResultDialog
import unnamed.KeypadResultType
import unnamed.AppTopBar
import unnamed.PinCodeDisplay
import unnamed.primaryButton
import unnamed.SecondaryButton
import unnamed.verticalSpacer
import unnamed.dimensions

@Composable
fun PandoraResetKeypadScreen(
    viewModel: PandoraResetViewModel,
    navigationManager: NavController = rememberNavController(),
    bannerBackgroundColor: Int,
    onNoRegisteredLockFound: () -> Unit = {},
    onGetHelpClicked: () -> Unit = {},
) {
    // Tooling and dependencies
    // =========================================================================================

    val context = LocalContext.current
    // Coroutines started here belong to the composition, not to the LaunchedEffect below, so
    // changing the collected state does not cancel them.
    val scope = rememberCoroutineScope()

    // ViewModel State
    // =========================================================================================

    val viewModelState = viewModel.observeViewState()
        .collectAsState()

    // Local UI State
    // =========================================================================================

    var mShowKeypadResultFlag = remember { mutableStateOf(false) }
    // Drives BannersCore; it is set only after the 300 ms delay used for the generic failure tags.
    var mShowBannerFlag = remember { mutableStateOf(false) }

    // Starts empty, so the PIN display shows an empty string until a ShowPinCode result arrives;
    // Content's "00000" default is never used because this value is always passed.
    var pandoraSecurityCode = remember { mutableStateOf("") }
    var mShowResetKeypadDialogFlag = remember { mutableStateOf(false) }
    // Read only while mShowKeypadResultFlag is true, and always assigned together with that flag,
    // so its initial value matters only as a placeholder.
    var mErrorType = remember { mutableStateOf(KeypadResultType.NO_NETWORK_CONNECTION) }

    // Side effects
    // =========================================================================================

    LaunchedEffect(Unit) {
        // Keyed on Unit, so this runs once each time the screen enters composition, not on
        // recomposition.
        viewModel.onStart()
    }

    // Restarts whenever the collected value changes by equality, so an equal result delivered
    // twice does not repeat its navigation, intent or dialog.
    LaunchedEffect(viewModelState.value) {
        when (val result = viewModelState.value) {
            is OperationResult.Progress -> {
                // Only the "start_factory_reset" progress tag triggers an action; any other tag is
                // ignored.
                when (result.tag) {
                    "start_factory_reset" -> {
                        navigationManager.navigate("RESET_KEYPAD_PROGRESS")
                    }
                }
            }
            is OperationResult.Success -> {
                when (val mainAction = result.data) {
                    is PandoraResetViewModel.ViewState.ShowPinCode -> {
                        // Each ShowPinCode result replaces the shown PIN, so the latest one wins.
                        pandoraSecurityCode.value =
                            mainAction.pinCode
                    }

                    is PandoraResetViewModel.ViewState.LaunchIntent -> {
                        val intent = mainAction
                            .intent
                        // Uses the composable's context, so the activity starts from whatever
                        // context hosts this screen.
                        context.startActivity(intent)
                    }
                }
            }
            is OperationResult.Failure -> {
                val tag = result.tag
                // Tags not listed here fall through with no visible effect.
                when (tag) {
                    "error_lock_not_found" -> {
                        onNoRegisteredLockFound()
                    }

                    "error_network_connection" -> {
                        // Setting the flag and the type in the same block means the dialog sees
                        // both on the next recomposition.
                        mShowKeypadResultFlag.value = true
                        mErrorType.value = KeypadResultType.NO_NETWORK_CONNECTION
                    }

                    "error_keypad_connection" -> {
                        mShowKeypadResultFlag.value = true
                        mErrorType.value = KeypadResultType.NO_KEYPAD_CONNECTION
                    }

                    "error_set_parameters_over_ble",
                    "error_lock_connection",
                    "error_api_response",
                    "error_unknown",

                        -> {
                        // The banner waits 300 ms. For example, if a new state arrives 100 ms
                        // after "error_api_response", the effect restarts but this coroutine still
                        // completes and shows the banner at 300 ms.
                        scope.launch {
                            delay(300)
                            mShowBannerFlag.value = true
                        }
                    }
                }
            }
            else -> {
            }
        }
    }

    // Pairs with the onStart call above: onStop fires once when the screen leaves composition.
    DisposableEffect(Unit) {
        onDispose {
            viewModel.onStop()
        }
    }

    // Compose UI
    // =========================================================================================

    AppTheme {
        Surface(
            modifier = Modifier
                .fillMaxSize()
        ) {
            Scaffold(
                topBar = {
                    SettingTopBar(
                        navigationManager = navigationManager
                    )
                },

                ) { innerPadding ->
                Content(
                    modifier = Modifier.padding(innerPadding),
                    showResetKeypadDialog = mShowResetKeypadDialogFlag.value,
                    pinCode = pandoraSecurityCode.value,
                    cancelReset = { mShowResetKeypadDialogFlag.value = false },
                    startReset = {
                        mShowResetKeypadDialogFlag.value = true
                    },
                    confirmReset = {
                        mShowResetKeypadDialogFlag.value = false
                        viewModel.resetKeypad()
                    },
                    onGetHelpClicked = onGetHelpClicked
                )
            }
        }

        // The dismiss callback writes back whatever visibility value the banner reports, so both
        // close and timeout reset the flag.
        BannersCore(
            bottomContent = stringResource(id = R.string.pandora_reset_failure_banner_content),
            show = mShowBannerFlag.value,
            background = Color(bannerBackgroundColor),
            containsCloseButton = true,
            dismissOnTimeout = true,
            onDismissRequest = { mShowBannerFlag.value = it })

        // Gets the same NavController as the screen, so any navigation it performs acts on this
        // back stack.
        KeypadResultDialog(
            show = mShowKeypadResultFlag.value,
            navController = navigationManager,
            type = mErrorType.value,
            onDismiss = { mShowKeypadResultFlag.value = false }
        )
    }
}

/**
 * Only renders; every visible state (dialog flag, PIN) and every action is supplied by the caller.
 */
@Suppress("UNUSED_PARAMETER")
@Composable
private fun Content(
    modifier: Modifier = Modifier,
    showResetKeypadDialog: Boolean = false,
    pinCode: String = "00000",
    startReset: (() -> Unit)? = {},
    onGetHelpClicked: (() -> Unit)? = null,
    cancelReset: (() -> Unit)? = {},
    confirmReset: (() -> Unit)? = {}
) = ConstraintLayout(
    modifier = modifier
        .fillMaxSize()
) {
    // One reference for the top text block and one for the bottom buttons; the two are positioned
    // independently.
    val (topSection, bottomButtons) = createRefs()

    // Top Section
    // ---------------------------------------------------------------------------------------------

    Column(
        modifier = Modifier.constrainAs(topSection) {
            // The top section is pinned only to the parent's top edge; its width follows its
            // content.
            top.linkTo(parent.top)
        },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Security code
        PinCodeDisplay(
            text = pinCode
        )

        // Separates the PIN display from the intro text below.
        verticalSpacer()
        // General Info TextView
        BodyText(
            modifier = Modifier.padding(horizontal = dimensions().horizontalPadding),
            text = stringResource(id = R.string.pandora_reset_keypad_intro),
        )

    }

    // All actions bottom
    // ---------------------------------------------------------------------------------------------

    BottomActionButtons(
        modifier = Modifier.constrainAs(bottomButtons) {
            // Anchored to the bottom and to both sides, so the buttons sit centered at the bottom
            // whatever the height of the top section.
            bottom.linkTo(parent.bottom)
            start.linkTo(parent.start)
            end.linkTo(parent.end)
        },
        primaryButton = {
            primaryButton(
                text = stringResource(id = R.string.all_reset),
                onClick = startReset
            )
        },
        secondaryButton = {
            SecondaryButton(
                text = stringResource(id = R.string.all_get_help),
                onClick = onGetHelpClicked
            )
        },
    )

    // Reset keypad dialog
    // ---------------------------------------------------------------------------------------------

    if (showResetKeypadDialog) {
        // Appears only while the flag is true. Confirming clears the flag before calling
        // resetKeypad, so the dialog closes even if the reset fails.
        DestructiveActionDialog(
            title = stringResource(id = R.string.universal_reset_device_question),
            message = stringResource(id = R.string.pandora_reset_keypad_dialog_content),
            cancelButtonText = stringResource(id = R.string.all_cancel),
            destructiveButtonText = stringResource(id = R.string.all_reset),
            onCancel = cancelReset,
            onDestructive = confirmReset
        )
    }
}

@Composable
private fun SettingTopBar(navigationManager: NavController) {
    // The back arrow pops one entry from the shared back stack.
    AppTopBar(
        title = stringResource(id = R.string.pandora_reset_keypad),
        navIconRes = AppIcon.ARROW_LEFT.resId,
        onNavClick = { navigationManager.popBackStack() }
    )
}
