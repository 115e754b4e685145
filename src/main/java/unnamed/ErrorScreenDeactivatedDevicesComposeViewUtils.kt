/*
 * Puts a full error screen into a ComposeView, with a title, a message, an image loaded from a URL
 * and a single primary close button that calls onDoneClicked. It shows no close icon, back
 * navigation, secondary or tertiary actions, and null or blank title and body become empty text.
 */
package unnamed

import androidx.activity.compose.BackHandler
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign

object ErrorScreenDeactivatedDevicesComposeViewUtils {
    fun show(
        composeView: ComposeView, title: String?,
        body: String?, iconURL: String?, onDoneClicked: () -> Unit,
    ) {
        // setContent replaces whatever content this view held before.
        composeView.setContent {
            // Back presses are swallowed while this screen is shown
            BackHandler(true) {}
            ErrorScreen(
                title = title.takeUnless { it.isNullOrBlank() } ?: "",
                message = body.takeUnless { it.isNullOrBlank() } ?: "",
                imageUrl = iconURL,
                textAlign = TextAlign.Start,
                showCloseAction = false,
                showBackNav = false,
                showPrimary = true,
                showTertiary = false,
                showSecondary = false,
                primaryText = stringResource(R.string.close),
                onPrimary = onDoneClicked,
            )
        }
    }
}
