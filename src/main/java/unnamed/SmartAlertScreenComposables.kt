/*
 * Holds two row-scoped composable lambdas that render the labels for the doorbell time-range and
 * any-time options. Each label has its own test tag and the theme's l padding.
 */
package unnamed

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag

private object SmartAlertScreenComposables {

    val timeRangeOptionContent: @Composable RowScope.() -> Unit = {
        TextLabel.paragraphMediumResText(
            textResId = R.string.btn_apply_doorbell_time_range,
            modifier = Modifier
                .testTag("option_time_range")
                .padding(AppTheme.dimens.l),
        )
    }

    /**
     * Keep the two test tags distinct so that each option can be found by its tag.
     */
    val anyTimeOptionContent: @Composable RowScope.() -> Unit = {
        TextLabel.paragraphMediumResText(
            textResId = R.string.btn_apply_doorbell_anytime,
            modifier = Modifier
                .testTag("option_any_time")
                .padding(AppTheme.dimens.l),
        )
    }

}
