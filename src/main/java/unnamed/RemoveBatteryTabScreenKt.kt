package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

@Composable
fun RemoveBatteryTabScreen(
    onContinue: () -> Unit,
    productImageUrl: String
) {

    // onContinue goes to the onSecondaryClick slot. No other click handler is passed here.
    SingleButtonInformationMessageScreen(
        title = stringResource(R.string.product_setup_battery_tab_title),
        body = stringResource(R.string.product_setup_battery_tab_body),
        cta = stringResource(R.string.button_t_continue),
        onSecondaryClick = onContinue,
        productImageUrl = productImageUrl
    )
}
