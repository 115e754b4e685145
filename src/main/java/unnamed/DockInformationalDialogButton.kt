/*
 * When invoked inside composition, renders a primary button with the given text and click handler.
 */
package unnamed

import androidx.compose.runtime.Composable

class DockInformationalDialogButton(
    private val text: String,
    private val onClick: () -> Unit
) {
    @Composable
    operator fun invoke() = primaryButton(
        text = text,
        onClick = onClick
    )
}
