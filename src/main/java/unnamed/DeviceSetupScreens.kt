/*
 * Renders the add-device setup flow in Compose from two OperationResult states. Device resources
 * are resolved first, and the setup result then decides between a progress screen, an error screen
 * or a callback to the caller. Once resources have loaded or failed, DeviceResourcesScreen reports
 * a DeviceResourcesResponse upward and hands off to DeviceSetupScreen, which shows
 * DeviceSetupErrorScreen on failure. The only local state is the help dialog's visibility, held in
 * remember; everything else comes in through parameters and leaves through callbacks.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource

import com.bradalia.luna.R as BaseR
import com.bradalia.luna.model.deviceResourceModel.DeviceResourcesResponse
import com.bradalia.luna.utils.viewmodel.OperationResult
import unnamed.DeviceType2 as DeviceType

@Composable
fun DeviceSetupErrorScreen(
    serialNumber: String,
    onRetry: () -> Unit = {},
    onCancel: () -> Unit = {},
    onDismiss: () -> Unit = {},
    onHelp: () -> Unit = {},
) {
    // Visibility survives recomposition but is lost when this screen leaves composition. The Need
    // help button sets it, and the dialog's Cancel clears it.
    var isDialogVisible by remember { mutableStateOf(false) }
    if (isDialogVisible) {
        // In this dialog, Quit calls onHelp, not onCancel, so quitting from the help dialog goes
        // to the caller's help handler.
        if (serialNumber.startsWith(DeviceType.ALARM_HUB.value)) {
            QuitConfirmationAlertDialog.QuitDeviceSetupDialog(onCancelClick = { isDialogVisible = false }, onQuitClick = { onHelp() })
        } else {
            QuitConfirmationAlertDialog.QuitDeviceSetupDialog(onCancelClick = { isDialogVisible = false }, onQuitClick = { onHelp() })
        }
    }
    // Back navigation calls onDismiss and the secondary Close button calls onCancel. The tertiary
    // Need help button only opens the dialog and never calls onHelp directly.
    ErrorScreen(
        title = stringResource(BaseR.string.add_device_set_up_screen_device_error_title_add_another_device),
        message = stringResource(BaseR.string.add_device_set_up_screen_error_instructions_hub),
        showCloseAction = false,
        showBackNav = true,
        showTertiary = true,
        showPrimary = true,
        showSecondary = true,
        primaryText = stringResource(BaseR.string.global_retry_initial_caps),
        onPrimary = onRetry,
        secondaryText = stringResource(BaseR.string.add_device_set_up_screen_asset_text_close),
        onSecondary = onCancel,
        onBack = onDismiss,
        tertiaryText = stringResource(BaseR.string.add_device_set_up_screen_asset_text_need_help),
        onTertiary = { isDialogVisible = true }
    )
}

@Composable
fun DeviceSetupScreen(
    serialNumber: String,
    result: OperationResult<DeviceSetupResponse>,
    onDeviceSetUpResponse: (Boolean) -> Unit,
    onRetry: () -> Unit = {},
    onCancel: () -> Unit = {},
    onBack: () -> Unit = {},
    onHelp: () -> Unit = {},
) {
    // The screen follows the current state, so each new OperationResult from the caller swaps what
    // is shown. On Success nothing is drawn: the exists flag is passed to onDeviceSetUpResponse
    // during composition, and the caller acts on it.
    when(result) {
        is OperationResult.Failure -> {
            DeviceSetupErrorScreen(serialNumber, onRetry = onRetry, onCancel = onCancel, onDismiss = onBack, onHelp = onHelp)
        }

        is OperationResult.Progress -> {
            ProgressScreen(
                title = stringResource(BaseR.string.add_device_set_up_screen_label_setting_up_device),
                progressMessage = stringResource(BaseR.string.add_device_set_up_screen_label_setting_up_device_desc, serialNumber),
                showCloseButton = false
            )
        }

        is OperationResult.Success -> onDeviceSetUpResponse(result.value.exists)
    }
}

// The device type is encoded in the first character of the serial number
@Composable
fun nameFromSerialNumber(serialNumber: String) = when (serialNumber.first().toString()) {
    // The key is only the first character, so only DeviceType values one character long can match.
    // For example, a serial beginning with the character held in SMOKE_SENSOR.value yields the
    // smoke sensor name. An unknown first character yields an empty name, and first() throws
    // NoSuchElementException on an empty serial number.
    DeviceType.SMOKE_SENSOR.value -> stringResource(BaseR.string.device_resource_name_smoke_sensor)
    DeviceType.ALARM_HUB.value -> stringResource(BaseR.string.device_resource_name_alarm_hub)
    DeviceType.INDOOR_PIR_SENSOR.value -> stringResource(BaseR.string.device_resource_name_indoor_pir_sensor)
    DeviceType.OUTDOOR_PIR_SENSOR.value -> stringResource(BaseR.string.device_resource_name_outdoor_pir_sensor)
    DeviceType.KEYPAD_ALARM.value -> stringResource(BaseR.string.device_resource_name_keypad_alarm)
    DeviceType.EXTERNAL_SIREN.value -> stringResource(BaseR.string.device_resource_name_external_siren)
    DeviceType.INTERNAL_SIREN.value -> stringResource(BaseR.string.device_resource_name_internal_siren)
    DeviceType.KEYFOB.value -> stringResource(BaseR.string.device_resource_name_keyfob)
    DeviceType.PANIC_BUTTON.value -> stringResource(BaseR.string.device_resource_name_panic_button)
    DeviceType.INDOOR_CONTACT.value -> stringResource(BaseR.string.device_resource_name_indoor_contact)
    DeviceType.OUTDOOR_CONTACT.value -> stringResource(BaseR.string.device_resource_name_outdoor_contact)
    DeviceType.SHOCK.value -> stringResource(BaseR.string.device_resource_name_shock_sensor)
    else -> ""
}

@Composable
fun DeviceResourcesScreen(
    serialNumber: String,
    deviceResourcesResult: OperationResult<DeviceResourcesResponse>,
    deviceSetupResult: OperationResult<DeviceSetupResponse>,
    onResourcesResponse: (DeviceResourcesResponse) -> Unit = {},
    onRetry: () -> Unit = {},
    onDismiss: () -> Unit = {},
    onClose: () -> Unit = {},
    onContinue: () -> Unit = {},
    onDeviceSetUpResponse: (Boolean) -> Unit,
) {
    // Setup state is shown only after resources have failed or succeeded. While resources are in
    // Progress, the same setting-up screen as in DeviceSetupScreen is shown, whatever
    // deviceSetupResult holds.
    when(deviceResourcesResult) {
        is OperationResult.Failure -> {
            // On failure a default response is reported instead, with only publicName replaced by
            // the name derived from the serial number, which may be empty.
            val response = DeviceResourcesResponse.default().copy(
                publicName = nameFromSerialNumber(serialNumber)
            )
            // This call runs during composition, so it fires again each time this branch
            // recomposes.
            onResourcesResponse(response)
            // The arguments are positional. onDismiss becomes DeviceSetupScreen's onCancel (the
            // Close button), onClose becomes onBack (back navigation), and onContinue becomes
            // onHelp (the help dialog's Quit).
            DeviceSetupScreen(serialNumber, deviceSetupResult, onDeviceSetUpResponse, onRetry, onDismiss, onClose, onContinue)
        }

        is OperationResult.Progress -> {
            ProgressScreen(
                title = stringResource(BaseR.string.add_device_set_up_screen_label_setting_up_device),
                progressMessage = stringResource(BaseR.string.add_device_set_up_screen_label_setting_up_device_desc, serialNumber),
                showCloseButton = false
            )
        }

        is OperationResult.Success -> {
            val resourcesResponse = deviceResourcesResult.value
            // This branch reports the loaded response unchanged, then delegates with the same
            // argument mapping as the failure branch.
            onResourcesResponse(resourcesResponse)
            DeviceSetupScreen(serialNumber, deviceSetupResult, onDeviceSetUpResponse, onRetry, onDismiss, onClose, onContinue)
        }
    }
}
