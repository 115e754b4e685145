/*
 * Shows the keypad firmware-update failure screen and a dialog that confirms postponing the
 * update. The message text depends on the error type and falls back to a generic string for any
 * other throwable. The primary action retries at once. The tertiary action only opens the dialog,
 * whose right button closes it and then retries, while its left button calls onUpdateLater.
 */
package unnamed

import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.res.stringResource
import com.bradalia.ble2.FirmwareUpdateException

@Composable
fun KeypadUpdateErrorScreen(
    isUpdating: Boolean,
    error: Throwable,
    onTryAgain: () -> Unit,
    onUpdateLater: () -> Unit,
    onAnimatedEnd: () -> Unit
) {
    // remember keeps the dialog flag across recompositions; it starts false again if this
    // composable leaves the composition.
    val (isDialogShown, setDialogShown) = remember { mutableStateOf(false) }
    // The four strings are destructured by position, so the list order must match title, message,
    // ctaTitle, ctaSubtitle.
    val (title, message, ctaTitle, ctaSubtitle) = listOf(
        stringResource(R.string.firmware_update_failed),
        stringResource(error.errorMessageRes),
        stringResource(R.string.firmware_update_try_again),
        stringResource(R.string.firmware_update_update_later)
    )

    ErrorScreen(
        title = title,
        message = message,
        animated = true,
        visible = !isUpdating,
        showCloseAction = false,
        showBackNav = false,
        primaryText = ctaTitle,
        tertiaryText = ctaSubtitle,
        onHidden = onAnimatedEnd,
        onPrimary = onTryAgain,
        onTertiary = {
            setDialogShown(true)
        }
    )

    if (isDialogShown) {
        PelneTroAlertDialog(
            title = stringResource(R.string.firmware_update_update_later_dialog_title),
            text = stringResource(R.string.firmware_update_update_later_dialog_body),
            rightButtonText = stringResource(R.string.firmware_update_try_again),
            leftButtonText = stringResource(R.string.main_cancel),
            onRightClick = {
                setDialogShown(false)
                onTryAgain()
            },
            onLeftClick = onUpdateLater
        )
    }
}

/**
 * Only three FirmwareUpdateException subtypes get their own message; any other throwable maps to
 * the generic error string.
 */
@get:StringRes
private val Throwable.errorMessageRes: Int
    get() = when (this) {
        is FirmwareUpdateException.CheckUpdateFailure -> R.string.firmware_update_unable_to_check
        is FirmwareUpdateException.InsufficientBatteryLevel -> R.string.firmware_update_min_battery
        is FirmwareUpdateException.NoBleConnection -> R.string.firmware_update_requires_bluetooth
        else -> R.string.firmware_update_error_generic
    }
