/*
 * Holds a reusable composable lambda that shows the smart_insight string resource, uppercased,
 * inside a Badge.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

object BatteryInsightDialogComposables {

    val insightBadge: @Composable () -> Unit = {
        Badge(text = stringResource(R.string.smart_insight).uppercase())
    }
}
