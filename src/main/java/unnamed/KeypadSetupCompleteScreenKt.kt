/*
 * Shows the keypad setup-complete screen, with title, header and body strings, as a
 * DynamicButtonInformationScreen.
 */
package unnamed

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

@Composable
fun KeypadSetupCompleteScreen(
    source: String?,
    onGoToGuestList: () -> Unit,
    onDone: () -> Unit,
    onNavigateBack: () -> Unit
) {
    // The secondary, tertiary and fourth actions go to back, guest list and done, and the
    // BackHandler below sends system back to onNavigateBack as well.
    DynamicButtonInformationScreen(
        title = stringResource(id = R.string.guest_pad_setup_complete_title),
        infoMessage = "",
        showBackIcon = true,
        headerText = stringResource(id = R.string.guest_pad_setup_complete_button_go_to_guest_list),
        bodyText = stringResource(id = 2132017539),
        secondaryAction = onNavigateBack,
        tertiaryAction = onGoToGuestList,
        fourthAction = onDone,
    )

    // custom back navigation
    BackHandler { onNavigateBack() }
}
