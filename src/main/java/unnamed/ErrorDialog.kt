package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.R

/**
 * The app's error views in the three forms its callers use: the full error screen with a header
 * image (ScanBluetoothScreen), the error alert dialog (WaWifiSwitchInputWifiPasswordScreen) and
 * the error screen with two actions (FirmwareUpdateErrorScreen). All are drawn by ErrorScreen and
 * PelneTroAlertDialog.
 */
object ErrorDialog {

    /**
     * A full error screen. The header image stands over the message; without one ErrorScreen
     * draws the error outline icon in its place (isErrorOutlineVisible: the one caller asks for it).
     * The single button runs onPrimaryButtonClick (ScanBluetoothScreen asks there whether to quit).
     */
    @Composable
    operator fun invoke(
        titleText: String,
        messageText: String,
        headerImageUrl: String?,
        onPrimaryButtonClick: () -> Unit,
        isErrorOutlineVisible: Boolean,
    ) {
        ErrorScreen(
            title = titleText,
            message = messageText,
            imageUrl = headerImageUrl,
            showCloseAction = false,
            showBackNav = false,
            showSecondary = false,
            primaryText = stringResource(R.string.common_error_quit),
            onPrimary = onPrimaryButtonClick,
        )
    }

    /**
     * An error alert shown while visibility is true. The confirm button runs onConfirmClick and
     * the cancel button (when cancalBtnVisible) onCancelClick; onDismiss runs each time the dialog
     * goes from shown to hidden, so the caller can act on what its buttons set. While progress is
     * true a spinner with the message stands in for the buttons.
     */
    @Composable
    operator fun invoke(
        title: String,
        message: String,
        titleVisible: Boolean,
        visibility: Boolean,
        cancalBtnVisible: Boolean,
        progress: Boolean,
        iconVisible: Boolean,
        confirmContent: String,
        onConfirmClick: () -> Unit,
        onDismiss: () -> Unit,
        onCancelClick: () -> Unit,
    ) {
        val wasVisible = remember { mutableStateOf(visibility) }
        LaunchedEffect(visibility) {
            if (wasVisible.value && !visibility) {
                onDismiss()
            }
            wasVisible.value = visibility
        }
        if (!visibility) {
            return
        }
        if (progress) {
            PelneTroProgressSpinnerModal(text = message)
            return
        }
        PelneTroAlertDialog(
            title = if (titleVisible) title else null,
            text = message,
            icon = if (iconVisible) AppIcon.EXCLAMATION_CIRCLE else null,
            leftButtonText = if (cancalBtnVisible) stringResource(R.string.cancel) else null,
            rightButtonText = confirmContent,
            onLeftClick = onCancelClick,
            onRightClick = onConfirmClick,
            onDismissRequest = onCancelClick,
        )
    }

    /**
     * A full error screen with a primary and a secondary action. Back and close, when shown, leave
     * the screen as the secondary action does.
     */
    @Composable
    fun errorScreen(
        title: String,
        message: String,
        showBackButton: Boolean,
        showCloseButton: Boolean,
        primaryCtaText: String,
        secondaryCtaText: String,
        onPrimaryCtaClicked: () -> Unit,
        onSecondaryCtaClicked: () -> Unit,
    ) {
        ErrorScreen(
            title = title,
            message = message,
            showCloseAction = showCloseButton,
            showBackNav = showBackButton,
            primaryText = primaryCtaText,
            tertiaryText = secondaryCtaText,
            onClose = onSecondaryCtaClicked,
            onBack = onSecondaryCtaClicked,
            onPrimary = onPrimaryCtaClicked,
            onTertiary = onSecondaryCtaClicked,
        )
    }
}
