/*
 * Shows the single-button information screen after hub setup, with three string resources as its
 * texts, the product image, and onContinue on the button.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

@Composable
fun HubSuccessfullySetupScreen(productImageUrl: String, onContinue:() -> Unit) {
    SingleButtonInformationScreen(
        title = stringResource(2132017499),
        infoMessage = stringResource(2132019463),
        primaryButtonText = stringResource(2132017527),
        onPrimaryClick = onContinue,
        imageUrl = productImageUrl
    )
}
