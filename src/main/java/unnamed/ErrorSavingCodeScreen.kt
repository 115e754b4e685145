package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

@Composable
fun ErrorSavingCodeScreen(
    onTryAgain: () -> Unit,
    onCreateCodeLater: () -> Unit
) {
    // Close and back are both hidden, so the two buttons are the only ways out: try again, or
    // create the code later.
    ErrorScreen(
        headerText = stringResource(
            id = R.string.pandora_error_screen_header
        ),
        subHeaderText = stringResource(
            id = R.string.pandora_error_screen_subheader
        ),
        showCloseButton = false,
        showBackButton = false,
        ctaBottomText = stringResource(
            id = R.string.pandora_error_bottom_button_text
        ),
        ctaSecondText = stringResource(
            id = 2132018770
        ),
        onCtaTriclicked = onTryAgain,
        onCtaSecondClicked = onCreateCodeLater
    )
}
