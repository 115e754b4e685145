/*
 * Composable screen that tracks a device-status check and picks its view by `statusResult`. While
 * the check is in Progress it shows the product image, `bodyText` and a contact-support button,
 * and the top bar's close icon can open a quit confirmation. A Failure, or a Success whose
 * response lacks or contradicts the device's serial and ID, raises a not-responding alert. A
 * matching Success calls `onConfirm` and passes `deviceResult` on to `GetDeviceDetails`. Two
 * remembered flags, `dialogOpen` and `showError`, hold the dialog state, and every read and write
 * of them goes through the small private helpers.
 */
package unnamed

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.constraintlayout.compose.ConstraintLayout
import com.bradalia.luna.alarms.model.AlarmDevice
import com.bradalia.luna.commons.model.AugDeviceType
import com.bradalia.luna.utils.viewmodel.OperationResult
import unnamed.JsonObject
import unnamed.TextLabel.paragraphMediumText

/**
 * Each helper reads or writes the `MutableState` it is given, and a write recomposes whatever read
 * that state.
 */
private fun isDialogOpen(dialogOpen: MutableState<Boolean>): Boolean {
    return dialogOpen.value
}

private fun setDialogOpen(dialogOpen: MutableState<Boolean>, open: Boolean) {
    dialogOpen.value = open
}

private fun closeDialog(dialogOpen: MutableState<Boolean>) {
    setDialogOpen(dialogOpen, false)
}

/**
 * The caller's action runs before the dialog closes, so if `onDialogConfirm` throws, the dialog
 * stays open.
 */
private fun confirmDialog(onDialogConfirm: () -> Unit, dialogOpen: MutableState<Boolean>) {
    onDialogConfirm()
    setDialogOpen(dialogOpen, false)
}

private fun isErrorShown(showError: MutableState<Boolean>): Boolean {
    return showError.value
}

private fun setErrorShown(showError: MutableState<Boolean>, isOpen: Boolean) {
    showError.value = isOpen
}

/**
 * `onRetry` runs first and the alert is hidden afterwards; `statusResult` is left untouched here.
 */
private fun dismissError(onRetry: () -> Unit, showError: MutableState<Boolean>) {
    onRetry()
    setErrorShown(showError, false)
}

@Composable
fun GeneralDeviceInitialStateScreen(
    showProgress: Boolean = false,
    bodyText: String,
    statusResult: OperationResult<JsonObject>,
    deviceResult: OperationResult<AlarmDevice>,
    device: AlarmDevice,
    onPrimaryAction: () -> Unit,
    onDialogConfirm: () -> Unit,
    onCancel: () -> Unit = {},
    onRetry: () -> Unit = {},
    onConfirm: () -> Unit = {},
    onDeviceLoaded: (device: AlarmDevice) -> Unit = {},
    imageUrl: String
) {
    // Starts closed, and the only thing that sets it to true is the close icon in the Progress top
    // bar.
    val dialogOpen = remember {
        mutableStateOf(false)
    }

    if (isDialogOpen(dialogOpen)) {
        // The close button's quit-setup question, in the texts of the app's quit-device-setup dialog.
        ConfirmationDialog(
            title = stringResource(id = R.string.quit_device_set_up_dialog_title),
            message = stringResource(id = R.string.quit_device_set_up_dialog_message),
            dismissButtonText = stringResource(id = R.string.cancel),
            confirmButtonText = stringResource(id = R.string.quit_device_set_up_dialog_confirm),
            onDismiss = {
            closeDialog(dialogOpen)
        }) {
            confirmDialog(onDialogConfirm, dialogOpen)
        }
    }

    // The spinner is drawn on top of whatever `statusResult` shows, because it depends only on
    // `showProgress`.
    if (showProgress) {
        PelneTroProgressSpinnerModal()
    }

    // Starts false; it becomes true from the effects in the Failure and unmatched Success
    // branches, and only Try again sets it back to false.
    val showError = remember {
        mutableStateOf(false)
    }

    if (isErrorShown(showError)) {
        val title = stringResource(id = R.string.mediumAlarmNotRespondingAlertTitle)
        // The message depends on the device type; any type not listed here throws during
        // composition while the alert is shown.
        val detailedMessage = when (device.deviceType) {
            AugDeviceType.ALARM_KEYPAD -> {
                stringResource(id = R.string.keyPadAlarmNotRespondingAlertMessage)
            }

            AugDeviceType.BUTTON -> {
                stringResource(id = R.string.deviceRegistrationCommFailureAlertMessage)
            }
            AugDeviceType.BREAK_IN_SENSOR -> {
                stringResource(id = R.string.breakInSensorAlarmNotRespondingAlertMessage)
            }

            AugDeviceType.ALARM_PIR_OUTDOOR -> {
                stringResource(id = R.string.outdoorMotionSensorAlarmNotRespondingAlertMessage)
            }

            AugDeviceType.ALARM_PIR_INDOOR -> {
                stringResource(id = R.string.outdoorMotionSensorAlarmNotRespondingAlertMessage)
            }
            else -> {
                throw IllegalArgumentException("Device type not recognised")
            }
        }
        val tryAgain = stringResource(id = R.string.tryAgain)
        val button1Text = stringResource(id = R.string.notNow)
        // Try again retries and hides the alert, but Not now only calls `onCancel` and leaves
        // `showError` true, so the alert stays up until something else changes it.
        PelneTroAlertDialog(
            title = title,
            text = detailedMessage,
            rightButtonText = tryAgain,
            leftButtonText = button1Text,
            onRightClick = { dismissError(onRetry, showError) },
            onLeftClick = onCancel,
        )
    }

    // Only the Progress branch draws the screen layout; the Failure and Success branches draw
    // nothing of their own besides the matched device details.
    when (statusResult) {
        is OperationResult.Failure -> {
            // Keyed on `Unit`, this effect runs once each time the branch enters composition and
            // sets the flag after composition rather than during it. If the status stays Failure
            // after Try again, the effect does not run again, so the alert does not come back.
            LaunchedEffect(Unit) {
                setErrorShown(showError, true)
            }
        }
        is OperationResult.Progress -> {
            MainTheme {
                Surface {
                    Scaffold(topBar = {
                        AppTopBar(
                            title = stringResource(R.string.deviceTypeButton),
                            actionIconRes = IconType.XMARK.resId,
                            onActionClick = { setDialogOpen(dialogOpen, true) }
                        )
                    }) { paddingValues ->
                        ConstraintLayout(modifier = Modifier
                            .padding(paddingValues)
                            .fillMaxSize()) {
                            // The image is pinned to the top, the text sits under the image and
                            // the button dock is pinned to the bottom.
                            val (image, text, button) = createRefs()
                            ProductImage(
                                modifier = Modifier.constrainAs(image) {
                                    top.linkTo(parent.top)
                                },
                                imageUrl = imageUrl
                            )
                            paragraphMediumText(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(horizontal = AppTheme.dimensions.horizontalPadding)
                                    .padding(top = AppTheme.dimensions.topPadding)
                                    .constrainAs(text) {
                                        top.linkTo(image.bottom)
                                    },
                                text = bodyText,
                                textAlign = TextAlign.Center,
                            )
                            PelneTroButtonDock(modifier = Modifier.constrainAs(button) {
                                bottom.linkTo(parent.bottom)
                            }) {
                                // The contact-support button is wired to `onPrimaryAction`.
                                tertiaryButton(onClick = onPrimaryAction,
                                    text = stringResource(id = R.string.contactSupport))
                            }
                        }
                    }
                }
            }
        }
        is OperationResult.Success -> {
            val response = statusResult.value
            // Example: with a response of deviceSerial "A1" and deviceID "7", a device with serial
            // "A1" and id "7" matches, while a missing key or any differing value shows the error
            // instead.
            if (response.has("deviceSerial") && response.has("deviceID")) {
                // The response must describe the same device that is being tested
                if (device.serial == response["deviceSerial"].asString &&
                    device.id == response["deviceID"].asString
                ) {
                    // `onConfirm` runs once per entry into this branch, whereas `GetDeviceDetails`
                    // is recomposed every time.
                    LaunchedEffect(Unit) {
                        onConfirm()
                    }
                    GetDeviceDetails(deviceResult = deviceResult, onDeviceLoaded = onDeviceLoaded)
                } else {
                    LaunchedEffect(Unit) {
                        setErrorShown(showError, true)
                    }
                }
            } else {
                LaunchedEffect(Unit) {
                    setErrorShown(showError, true)
                }
            }
        }
    }
}

/**
 * Shows a loading spinner while `deviceResult` is in Progress and hands the loaded device to
 * `onDeviceLoaded` on Success; for Failure it draws nothing.
 */
@Composable
internal fun GetDeviceDetails(
    deviceResult: OperationResult<AlarmDevice>?,
    onDeviceLoaded: (AlarmDevice) -> Unit = {}
) {
    deviceResult as OperationResult<AlarmDevice>
    if (deviceResult is OperationResult.Progress) {
        PelneTroProgressSpinnerModal(
            text = stringResource(id = R.string.videoDoorbellLiveStreamLoading)
        )
    }
    // The call happens directly in composition, so it repeats on every recomposition that still
    // sees Success.
    if (deviceResult is OperationResult.Success) {
        onDeviceLoaded(deviceResult.value)
    }
}
