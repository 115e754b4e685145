package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

@Composable
fun RemoveBatteryTabScreen(
    onContinue: () -> Unit,
    productImageUrl: String
) {

    // onContinue is the screen's one button. No other click handler is passed here.
    SingleButtonInformationScreen(
        title = stringResource(R.string.product_setup_battery_tab_title),
        infoMessage = stringResource(R.string.product_setup_battery_tab_body),
        primaryButtonText = stringResource(R.string.button_t_continue),
        onPrimaryClick = onContinue,
        imageUrl = productImageUrl
    )
}
