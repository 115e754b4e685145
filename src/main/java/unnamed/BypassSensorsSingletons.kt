/*
 * Holds a swappable composable title bar that by default draws Content's top bar.
 */
package unnamed

import androidx.compose.runtime.Composable

public object BypassSensorsSingletons {
    @JvmField
    public var titleBarLambda: @Composable () -> Unit = {
        Content()
    }

    public fun titleBar(): @Composable () -> Unit = titleBarLambda
}
