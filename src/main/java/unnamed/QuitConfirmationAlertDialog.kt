/*
 * Turns a quit-type choice into a two-button confirmation dialog built in Compose. showDialog maps
 * each QuitType to one dialog composable, which looks up its own title and message strings and
 * passes them to StandardDesignDialog; that fills in default labels and no-op handlers and renders
 * PelneTroAlertDialog. In all six variants the positive (right) button runs the caller's cancel
 * action and the negative (left) button runs quit, so positive here means staying in the flow. No
 * state is kept.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.R
import com.bradalia.luna.utils.getNoOpAction

/**
 * Confirmation dialog for quit process.
 */
object QuitConfirmationAlertDialog {
    /**
     * The type of quit dialog to display to users.
     */
    enum class QuitType {
        QuitDeviceRegistration,
        QuitDeviceInstallation,
        QuitDeviceSetup,
        QuitFingerprintRegistration,
        /**
         * This entry shows the error_quit title and description strings, yet keeps the same cancel
         * and quit wiring as the other entries.
         */
        UnregisterFingerprintError,
        QuitMatterSetup
    }

    /**
     * Displays the appropriate dialog view based on the given [QuitType].
     */
    @Composable
    fun showDialog(
        type: QuitType,
        onCancel: () -> Unit,
        onQuit: () -> Unit,
        buttonColor: Color = AppTheme.colors.surface
    ) {
        // The when covers every QuitType, so a new enum entry will not compile until a branch is
        // added here. buttonColor reaches only the fingerprint-registration branch; the other
        // dialogs use StandardDesignDialog's default surface color.
        when(type) {
            QuitType.QuitDeviceRegistration -> {
                QuitDeviceRegistrationDialog(onCancelClick = onCancel, onQuitClick = onQuit)
            }
            QuitType.QuitDeviceInstallation -> {
                QuitDeviceInstallationDialog(onCancelClick = onCancel, onQuitClick = onQuit)
            }
            QuitType.QuitDeviceSetup -> {
                QuitDeviceSetupDialog(onCancelClick = onCancel, onQuitClick = onQuit)
            }
            QuitType.QuitFingerprintRegistration -> {
                QuitFingerprintRegistrationDialog(
                    onCancelClick = onCancel,
                    onQuitClick = onQuit,
                    buttonColor = buttonColor
                )
            }
            QuitType.UnregisterFingerprintError -> {
                UnregisterFingerprintErrorDialog(onCancelClick = onCancel, onQuitClick = onQuit)
            }
            QuitType.QuitMatterSetup -> {
                QuitMatterSetupDialog(onCancelClick = onCancel, onQuitClick = onQuit)
            }
        }
    }

    /**
     * Cancel fills the positive slot and quit the negative slot. No onDismissRequest is passed, so
     * dismissing the dialog also runs cancel.
     */
    @Composable
    fun QuitDeviceInstallationDialog(onCancelClick: () -> Unit, onQuitClick: () -> Unit) {
        StandardDesignDialog(
            title = stringResource(id = R.string.quit_device_installation_title),
            message = stringResource(id = R.string.quit_device_installation_message),
            onPositiveClick = onCancelClick,
            onNegativeClick = onQuitClick
        )
    }

    @Composable
    fun QuitDeviceRegistrationDialog(onCancelClick: () -> Unit, onQuitClick: () -> Unit) {
        StandardDesignDialog(
            title = stringResource(id = R.string.quit_camera_registration_title),
            message = stringResource(id = R.string.quit_camera_registration_message),
            onPositiveClick = onCancelClick,
            onNegativeClick = onQuitClick
        )
    }

    @Composable
    fun QuitDeviceSetupDialog(onCancelClick: () -> Unit, onQuitClick: () -> Unit) {
        StandardDesignDialog(
            title = stringResource(id = R.string.quit_device_setup_title),
            message = stringResource(id = R.string.quit_device_setup_message),
            onPositiveClick = onCancelClick,
            onNegativeClick = onQuitClick
        )
    }

    @Composable
    fun QuitFingerprintRegistrationDialog(
        onCancelClick: () -> Unit,
        onQuitClick: () -> Unit,
        buttonColor: Color = AppTheme.colors.surface
    ) {
        // This is the only variant that forwards a caller-chosen color. It tints both buttons,
        // because StandardDesignDialog passes one color as both leftColor and rightColor.
        StandardDesignDialog(
            title = stringResource(id = R.string.quit_fingerprint_registration_title),
            message = stringResource(id = R.string.quit_fingerprint_registration_message),
            onPositiveClick = onCancelClick,
            onNegativeClick = onQuitClick,
            buttonColor = buttonColor
        )
    }

    @Composable
    fun QuitMatterSetupDialog(onCancelClick: () -> Unit, onQuitClick: () -> Unit) {
        // Unlike the other variants, this one labels the quit button with R.string.dialog_yes
        // instead of the default R.string.no. The cancel button keeps the default R.string.yes.
        StandardDesignDialog(
            title = stringResource(id = R.string.library_bottom_sheet_matter_cancel_title),
            message = stringResource(id = R.string.library_bottom_sheet_matter_cancel_message),
            onPositiveClick = onCancelClick,
            negativeText = stringResource(id = R.string.dialog_yes),
            onNegativeClick = onQuitClick
        )
    }

    @Composable
    fun UnregisterFingerprintErrorDialog(onCancelClick: () -> Unit, onQuitClick: () -> Unit) {
        StandardDesignDialog(
            title = stringResource(id = R.string.error_quit_title),
            message = stringResource(id = R.string.error_quit_description),
            onPositiveClick = onCancelClick,
            onNegativeClick = onQuitClick
        )
    }

    /**
     * Displays a dialog with positive and negative buttons.
     *
     * [onPositiveClick] will be set to a no-op function by default.
     * [onNegativeClick] will be set to a no-op function by default.
     * [onDismissRequest] will be set to the value of [onPositiveClick] by default.
     */
    @Composable
    fun StandardDesignDialog(
        title: String,
        message: String,
        positiveText: String = stringResource(id = R.string.yes),
        onPositiveClick: () -> Unit = getNoOpAction(),
        negativeText: String = stringResource(id = R.string.no),
        onNegativeClick: () -> Unit = getNoOpAction(),
        onDismissRequest: (() -> Unit)? = onPositiveClick,
        buttonColor: Color = AppTheme.colors.surface
    ) {
        // Positive maps to the right button and negative to the left. onDismissRequest defaults to
        // the onPositiveClick resolved for this call, so passing a custom positive handler also
        // makes it the dismiss handler. An explicit null is replaced with a no-op here.
        PelneTroAlertDialog(
            text = message,
            title = title,
            rightButtonText = positiveText,
            leftButtonText = negativeText,
            onRightClick = onPositiveClick,
            onLeftClick = onNegativeClick,
            onDismissRequest = onDismissRequest ?: getNoOpAction(),
            leftColor = buttonColor,
            rightColor = buttonColor
        )
    }
}
