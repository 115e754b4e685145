package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

internal object PinListComposables {
    /**
     * Neutral banner with the Matter icon asking for pin selection; padding is 5.
     */
    val content: @Composable () -> Unit = @Composable {
        PelneTroInformationBannerText(
            text = stringResource(R.string.id_please_select_the_desired_pins),
            severity = Severity.NEUTRAL,
            icon = IconType.MATTER,
            padding = 5,
        )
    }
}
