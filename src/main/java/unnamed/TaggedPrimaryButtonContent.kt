/*
 * Renders a full-width primary button carrying the given test tag, and forwards text and the click
 * callback unchanged.
 */
package unnamed

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag

@Composable
fun TaggedPrimaryButtonContent(tag: String, text: String, onClick: () -> Unit) {
    primaryButton(
        Modifier.testTag(tag).fillMaxWidth(),
        text,
        onClick = onClick
    )
}
