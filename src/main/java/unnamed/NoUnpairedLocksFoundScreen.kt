package unnamed

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

/* NoUnpairedLocksFoundScreen
 * Displays a screen that tells the user that no unpaired locks were found.
 *
 * onHelpButtonClick: Fun to invoke if the help button is clicked.
 * onRetryButtonClick: Fun to invoke if the retry button is clicked.
 * onCloseIconClick: Fun to invoke if the close icon is clicked.
 * onBack: Fun to invoke if the system back button is clicked.
 * footerText: Optional text passed on to the information screen.
 */
@Composable
fun NoUnpairedLocksFoundScreen(
    onHelpButtonClick: () -> Unit,
    onRetryButtonClick: () -> Unit,
    onCloseIconClick: () -> Unit,
    onBack: () -> Unit,
    footerText: String?,
) {
    MainTheme {
        // The primary button retries and the secondary button opens help. This is the reverse of
        // the parameter order.
        DoubleButtonInformationScreen(
            title = stringResource(2132020393),
            infoMessage = stringResource(2132020394),
            hasIcon = true,
            primaryButtonText = stringResource(2132020392),
            secondaryButtonText = stringResource(2132020391),
            isSecondaryButtonVisible = true,
            onDismissClick = onCloseIconClick,
            onPrimaryClick = onRetryButtonClick,
            onSecondaryClick = onHelpButtonClick,
            footerText = footerText,
        )
        // This intercepts the system back press for as long as the screen is composed, so back
        // calls onBack instead of the default navigation.
        BackHandler(onBack = { onBack() })
    }
}
