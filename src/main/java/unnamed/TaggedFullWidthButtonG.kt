/*
 * Renders primaryButton at full width with the given text and click handler, tagged with tag so
 * tests can find it.
 */
package unnamed

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag

@Composable
fun TaggedFullWidthButtonG(tag: String, text: String, onClick: () -> Unit) {
    primaryButton(modifier = Modifier
        .testTag(tag)
        .fillMaxWidth(), text = text, onClick = onClick)
}
