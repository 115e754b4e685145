/*
 * Shows a permission prompt inside MainTheme. The button text, title and description each come
 * from the text provider, based on whether the permission was permanently declined.
 */
package unnamed

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
 fun PermissionRequestScreen(
    permissionTextProvider: PermissionTextProvider,
    isPermanentlyDeclined: Boolean,
    text: String?,
    onButtonClick: (Boolean) -> Unit,
    onExitClick: () -> Unit
) {
    MainTheme {
        val primaryActionLabel = permissionTextProvider.getButtonText(isPermanentlyDeclined)
        val titleLabel = permissionTextProvider.getTitle(isPermanentlyDeclined)
        val textLabel = permissionTextProvider.getDescription(isPermanentlyDeclined)
        // Keyed on both inputs, so the click lambda is rebuilt only when the callback or flag
        // changes; it tells the caller which state the button was pressed in.
        val onSecondaryActionClick = remember(onButtonClick, isPermanentlyDeclined) {
            { onButtonClick(isPermanentlyDeclined) }
        }

        // The screen's slots by DynamicButtonInformationScreen's names: headerText labels the one
        // button, tertiaryAction runs it, footnote is the image URL, secondaryAction the back icon.
        DynamicButtonInformationScreen(
            headerText = primaryActionLabel,
            title = titleLabel,
            showBackIcon = true,
            infoMessage = textLabel,
            footnote = text,
            tertiaryAction = onSecondaryActionClick,
            secondaryAction = onExitClick
        )

        // The system back gesture runs the same exit callback as the back icon, so both leave the
        // screen the same way.
        BackHandler(
            onBack = remember(onExitClick) { { onExitClick() } }
        )
    }
}
