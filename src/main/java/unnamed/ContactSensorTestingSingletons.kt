/*
 * Holds one composable lambda that shows AppTopBar with the test_door_sensor string, so callers
 * share the same instance.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

object ContactSensorTestingSingletons {
    val contentLambda: @Composable (() -> Unit) = {
        AppTopBar(
            stringResource(R.string.test_door_sensor)
        )
    }
}
