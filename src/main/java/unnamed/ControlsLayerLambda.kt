/*
 * Holds a composable lambda and renders it whenever Content() is called.
 */
package unnamed

import androidx.compose.runtime.Composable

internal class ControlsLayerLambda(val content: @Composable () -> Unit) {

    @Composable
    fun Content() {
        content()
    }
}
