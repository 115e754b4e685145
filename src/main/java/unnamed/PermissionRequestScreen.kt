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
        val primaryActionLabel = permissionTextProvider.getPrimaryActionLabel(isPermanentlyDeclined)
        val titleLabel = permissionTextProvider.getTitleLabel(isPermanentlyDeclined)
        val textLabel = permissionTextProvider.getTextLabel(isPermanentlyDeclined)
        // Keyed on both inputs so the lambda is rebuilt only when they change, and it always
        // passes the current declined flag.
        val onSecondaryActionClick = remember(onButtonClick, isPermanentlyDeclined) {
            { onButtonClick(isPermanentlyDeclined) }
        }

        DynamicButtonInformationScreen(
            primaryActionLabel = primaryActionLabel,
            titleLabel = titleLabel,
            primaryActionOnProgress = true,
            textLabel = textLabel,
            secondaryActionLabel = text,
            onSecondaryActionClick = onSecondaryActionClick,
            onBackPressed = onExitClick
        )

        // The system back gesture calls onExitClick as well, the same as onBackPressed on the
        // screen.
        BackHandler(
            onBack = remember(onExitClick) { { onExitClick() } }
        )
    }
}
