/*
 * When invoked inside composition, renders a tertiary button with the given text and click
 * handler.
 */
package unnamed

import androidx.compose.runtime.Composable

class DockInformationalDialogBody(
    private val text: String,
    private val onClick: () -> Unit
) {
    @Composable
    operator fun invoke() = tertiaryButton(
        text = text,
        onClick = onClick
    )
}
