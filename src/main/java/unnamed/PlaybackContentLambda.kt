/*
 * Holds a composable lambda and renders it when Content() runs inside a composition.
 */
package unnamed

import androidx.compose.runtime.Composable

internal class PlaybackContentLambda(val content: @Composable () -> Unit) {

    @Composable
    fun Content() {
        content()
    }
}
