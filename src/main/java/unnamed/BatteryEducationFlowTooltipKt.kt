/*
 * Shows a padded dark tooltip bubble with an info text and a learn-more text from string
 * resources, drawn in the caller's background color; tapping it runs dismissAction, which does
 * nothing by default.
 */
package unnamed

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

@Composable
fun BatteryEducationFlowTooltip(
    backgroundColor: Long,
    dismissAction: () -> Unit =  {}
) {
    PelneTroTooltipDarkBubbleText(
        modifier = Modifier.padding(start = 44.dp, end = 35.dp),
        infoText = stringResource(R.string.grayscale_low_power_info),
        learnMoreText = stringResource(R.string.grayscale_low_power_hint),
        backgroundColor = backgroundColor,
        onClick = dismissAction
    )
}
