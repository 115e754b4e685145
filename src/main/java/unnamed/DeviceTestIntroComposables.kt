/*
 * Holds a reusable composable that draws the app top bar titled with the signal_device_test
 * string.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

object DeviceTestIntroComposables {
    val deviceTestIntroLambda: @Composable () -> Unit = {
        AppTopBar(title = stringResource(R.string.signal_device_test))
    }
}
