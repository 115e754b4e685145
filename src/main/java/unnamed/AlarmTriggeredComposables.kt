/*
 * Holds composable content that shows the app top bar, titled with the alarm-triggered string.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

object AlarmTriggeredComposables {
    val titleContent: @Composable () -> Unit = {
        AppTopBar(stringResource(R.string.alarm_triggered))
    }
}
