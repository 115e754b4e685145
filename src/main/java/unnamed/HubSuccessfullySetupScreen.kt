package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

/**
 * Continuing is left to the caller; this screen does no navigation of its own.
 */
@Composable
fun HubSuccessfullySetupScreen(productImageUrl: String, onContinue:() -> Unit) {
    SingleButtonInformationMessageScreen(
        headline = stringResource(2132017499),
        message = stringResource(2132019463),
        buttonText = stringResource(2132017527),
        secondaryButtonVisible = true,
        onPrimaryButtonClicked = onContinue,
        image = productImageUrl
    )
}
