/*
 * Shows the lock registration screen inside the app theme and routes its buttons, close icon and
 * system back press to the caller's callbacks.
 */
package unnamed

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.R.string
import com.bradalia.luna.model.SetupResourcesResponse

@Composable
fun RegisterDeviceScreen(
    onContinueClicked: () -> Unit,
    onGetHelpClicked: () -> Unit,
    onCloseIconClicked: () -> Unit,
    onBack: () -> Unit,
    response: SetupResourcesResponse?
) {
    MainTheme {
        // Nothing but the back handler is shown until the setup resources response arrives; its
        // branded image URL fills the footnote.
        response?.let {
            DynamicButtonInformationScreen(
                title = stringResource(string.lock_register_title),
                infoMessage = stringResource(string.lock_register_message),
                // The screen's first button label and action are headerText/tertiaryAction, the
                // second's bodyText/fourthAction, the close icon's primaryAction, the image footnote.
                headerText = stringResource(string.lock_register_primary),
                tertiaryAction = onContinueClicked,
                bodyText = stringResource(string.sadlock_secondary),
                fourthAction = onGetHelpClicked,
                showCloseIcon = true,
                primaryAction = onCloseIconClicked,
                footnote = it.deviceBrandedImageURL
            )
        }

        // Registered even while response is null, so back presses reach onBack before the content
        // appears.
        BackHandler {
            onBack()
        }
    }
}
