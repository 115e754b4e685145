/*
 * Holds a composable lambda value that shows a neutral information banner with a Matter icon and 5
 * dp padding, asking the user to select the desired PINs from a string resource.
 */
package unnamed

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

internal object PinListComposables {
    val content: @Composable () -> Unit = @Composable {
        PelneTroSimpleInformationBanner(
            modifier = Modifier.padding(5.dp),
            text = stringResource(R.string.id_please_select_the_desired_pins),
            bannerType = Severity.NEUTRAL,
            icon = IconType.MATTER,
        )
    }
}
