/*
 * Renders a screen for disconnecting an alarm device. It has a top bar with back navigation, then
 * either a loading spinner or the device image with text and two buttons, and a dismissible
 * negative banner drawn over the scaffold. Tapping the primary button only opens a confirmation
 * dialog, and confirming it passes the device to onDisconnect. The view model's refreshState flow
 * then either reports completion through onDisconnected or sets the shared processing state. That
 * state controls whether the banner is visible, what its close action does and whether the back
 * handler is enabled, so back presses are intercepted only while the banner is showing.
 */
package unnamed

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.constraintlayout.compose.ConstraintLayout
import com.bradalia.luna.alarms.deviceSettings.AlarmDeviceSettingsViewModel
import com.bradalia.luna.alarms.model.AlarmDevice
import com.bradalia.luna.utils.viewmodel.OperationResult as Resource
import com.pelnetro.design.composables.banner.PelneTroNegativeBanner
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import com.google.accompanist.systemuicontroller.rememberSystemUiController

@Composable
fun DisconnectDeviceScreen(
    alarmDevice: AlarmDevice,
    model: AlarmDeviceSettingsViewModel,
    statusBarColor: Int,
    onDisconnected: (deviceID: String) -> Unit,
    onBack: () -> Unit,
    onDisconnect: (alarmDevice: AlarmDevice) -> Unit,
    deviceName: String,
    onRetry: () -> Unit
) {
    // Used only by the back handler, to set the status bar colour again after the banner is
    // hidden.
    val systemBarColorController = rememberSystemUiController()
    val scope        = rememberCoroutineScope()
    // Remembered across recompositions, so the dialog stays open until one of its callbacks clears
    // this.
    var dialogVisible = remember { mutableStateOf(false) }
    // Starts as null until the flow emits, and null is not Resource.Progress, so the screen shows
    // its normal content rather than the spinner at first.
    val uiState = model.uiStateFlow.collectAsState(initial = null)
    // Shared by the banner's visibility, the banner's dismiss callback and the BackHandler's
    // enabled flag.
    val processing = remember { mutableStateOf(false) }

    // Keyed on Unit, so collection starts once when the screen enters composition, is not
    // restarted by recomposition, and is cancelled when the screen leaves.
    LaunchedEffect(Unit) {
        model.refreshState.collectLatest { success ->
            if (success) {
                // A true value hands the device's ID to the caller.
                onDisconnected(alarmDevice.getID())
            } else {
                // A false value shows the banner and enables the back handler below.
                processing.value = true
            }
        }
    }

    // Confirmation dialog
    if (dialogVisible.value) {
        // Both callbacks hide the dialog, and confirm hides it before calling onDisconnect, so the
        // dialog is already closed when the caller takes over.
        ConfirmationDialog(
            title             = stringResource(2132018831) + "?",
            message           = stringResource(R.string.yOU_WILL_NOT),
            confirmButtonText = stringResource(2132017519),
            dismissButtonText = stringResource(R.string.Disconnect),
            onDismiss         = { dialogVisible.value = false },
            onConfirm = {
                dialogVisible.value = false
                onDisconnect(alarmDevice)
            }
        )
    }


    MainTheme {
        Surface {
            // Children of a Box are drawn in order, so the banner declared after the Scaffold is
            // layered on top of it.
            Box(contentAlignment = Alignment.TopStart) {
                Scaffold(
                    topBar = {
                        AppTopBar(
                            title = stringResource(R.string.jxw),
                            navIconRes = IconType.ARROW_LEFT.resId,
                            onNavClick   = onBack
                        )
                    },
                    content = { padding ->
                       val uiState = getUiState(uiState)
                        if (uiState is Resource.Progress) {
                            // loading state
                            Column(
                                modifier = Modifier
                                    .padding(padding)
                                    .fillMaxSize(),
                                verticalArrangement = Arrangement.Center,
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                // Only a Resource.Progress value reaches this spinner; any other
                                // value, including null, shows the content below.
                                PelneTroProgressSpinner(text = stringResource(R.string.StartingOffline))
                            }
                        } else {
                            // normal content (only reached if uiState !is Loading)
                            ConstraintLayout(
                                modifier = Modifier
                                    .padding(padding)
                                    .fillMaxSize()
                            ) {
                                // Three references position the layout: the image is pinned to the
                                // parent top, the text goes under the image, and the button dock
                                // sits at the parent bottom.
                                val (image, text, button) = createRefs()

                                ProductImage(
                                    imageUrl    = deviceName,
                                    modifier    = Modifier.constrainAs(image) {
                                        top.linkTo(parent.top)
                                    }
                                )

                                TextLabel.paragraphMediumText(
                                    text      = stringResource(R.string.TheLockMayBe),
                                    modifier  = Modifier
                                        .padding(AppTheme.dimens.contentPadding)
                                        .constrainAs(text) {
                                            top.linkTo(image.bottom)
                                        }
                                )

                                // The top button only opens the confirmation dialog, while the
                                // bottom button calls onRetry directly with no confirmation.
                                PelneTroDoubleButtonDock(
                                    modifier = Modifier.constrainAs(button) {
                                        bottom.linkTo(parent.bottom)
                                    },
                                    topButton = {
                                        primaryButton(
                                            text    = stringResource(R.string.Disconnect),
                                            onClick = { dialogVisible.value = true }
                                        )
                                    },
                                    botButton = {
                                        tertiaryButton(
                                            text    = stringResource(R.string.SubmitToGoogle),
                                            onClick = onRetry
                                        )
                                    },
                                )
                            }

                        }
                    }
                )
                // banner on-top of scaffold
                PelneTroNegativeBanner(
                    text                 = stringResource(R.string.Disconnecting),
                    isVisible            = isProcessing(processing),
                    onDismiss            = { visible -> setProcessing(processing, visible) },
                    backgroundColor      = Color(statusBarColor),
                    showLeadingIcon      = true,
                    showCloseButton      = true,
                )
            }
        }
    }

    // user presses back button while device is processing
    BackHandler(enabled = processing.value) {
        // Runs in the remembered scope so the delay does not block the back press and the
        // coroutine is cancelled with the screen.
        scope.launch {
            // Clearing processing first hides the banner and disables this handler, so the next
            // back press goes through normal navigation.
            processing.value = false
            // The status bar colour is set only after a 300 ms pause following the change that
            // hides the banner.
            delay(300)
            systemBarColorController.setStatusBarColor(Color(statusBarColor))
        }
    }
}

/**
 * The banner's onDismiss passes its visible argument here, so a dismissal that reports false
 * clears processing and disables the back handler.
 */
fun setProcessing(state: MutableState<Boolean>, bool: Boolean) {
    state.value = bool
}

fun isProcessing(state: MutableState<Boolean>): Boolean {
    return state.value
}

/**
 * Returns the current collected value, which is null until uiStateFlow first emits.
 */
fun getUiState(state: State<Resource<MessageResponse>?>): Resource<MessageResponse>? {
    return state.value
}
