package unnamed

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import com.bradalia.luna.alarms.devices.DigitalPersonalCodeViewModel

/**
 * The alarm user's personal keypad code step (DigitalPersonalCodeFragment): the code to use (the
 * user's stored PIN, or the one the hub proposed) in a numeric field that starts from what the
 * user already has; Save hands the field's code on while it is valid
 * (DigitalPersonalCodeViewModel.isCodeValid: 4 to 6 characters). Back goes to the previous step;
 * during setup (neither editing nor from the credentials list) the close action leaves setup after
 * the quit confirm. The top bar takes the window's colour (navBarColor).
 */
@Composable
fun DigitalPersonalCodeScreen(
    credentialCode: String,
    currentCode: String,
    isEditing: Boolean,
    isFromCredentials: Boolean,
    navBarColor: Int,
    onCompleteSetup: () -> Unit,
    onHandleBack: () -> Unit,
    onSaveCode: (code: String) -> Unit,
) {
    var code by remember(credentialCode) { mutableStateOf(currentCode.ifBlank { credentialCode }) }
    var quitDialogVisible by remember { mutableStateOf(false) }
    val isSetup = !isEditing && !isFromCredentials
    val isValid = DigitalPersonalCodeViewModel.isCodeValid(code)

    if (quitDialogVisible) {
        QuitConfirmationAlertDialog.QuitDeviceSetupDialog(
            onCancelClick = { quitDialogVisible = false },
            onQuitClick = onCompleteSetup
        )
    }

    MainTheme {
        Scaffold(
            topBar = {
                AppTopBar(
                    title = stringResource(R.string.alarmCode),
                    navIconRes = AppIcon.ARROW_LEFT.resId,
                    backgroundColor = Color(navBarColor),
                    onNavClick = onHandleBack,
                    actionIconRes = if (isSetup) AppIcon.XMARK.resId else null,
                    onActionClick = { quitDialogVisible = true },
                )
            }
        ) { padding ->
            Column(Modifier.padding(padding).fillMaxSize()) {
                TextLabel.paragraphMediumText(
                    modifier = Modifier.padding(AppTheme.spacing.contentPadding),
                    text = stringResource(R.string.enter_pin_code_below),
                )
                AppInputField(
                    modifier = Modifier.padding(horizontal = AppTheme.spacing.contentPadding),
                    value = code,
                    onValueChange = { code = it },
                    label = if (isValid) null else stringResource(R.string.manage_pin_code_validation_error_min_max, "4", "6"),
                    hasError = !isValid,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                )
                Spacer(Modifier.weight(1f))
                PelneTroButtonDock {
                    primaryButton(
                        text = stringResource(R.string.manage_pin_code_save_code),
                        enabled = isValid,
                        onClick = { onSaveCode(code) },
                    )
                }
            }
        }
    }
}
