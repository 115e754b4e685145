package unnamed

import androidx.compose.runtime.Composable

internal object KeypadSetupComposables {
    /**
     * Stored as a composable lambda value; each call renders FlowContent.Content.
     */
    val content: @Composable () -> Unit = @Composable {
        FlowContent.Content()
    }
}
