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
    // The first button opens the guest list and the second calls onDone. Both the navigation
    // button and system back call onNavigateBack.
    DynamicButtonInformationScreen(
        mainText = stringResource(id = R.string.guest_pad_setup_complete_title),
        lottieContentDescription = stringResource(id = R.string.repair_screen_content_desc_lottie_default),
        buttonText1 = stringResource(id = R.string.guest_pad_setup_complete_button_go_to_guest_list),
        buttonText2 = stringResource(id = 2132017539),
        onNavigationButtonPress = onNavigateBack,
        buttonAction1 = onGoToGuestList,
        buttonAction2 = onDone,
        source = source,
    )

    // custom back navigation
    BackHandler { onNavigateBack() }
}
