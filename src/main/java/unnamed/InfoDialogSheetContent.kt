/*
 * Renders up to two buttons: a secondary button for firstText and a tertiary button for
 * secondText. A null text skips its button, so with both texts null nothing is drawn.
 */
package unnamed

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

class InfoDialogSheetContent(
    private val firstText: String?,
    private val secondText: String?,
    private val firstAction: () -> Unit,
    private val secondAction: () -> Unit
) {

    @Composable
    operator fun invoke() {
        firstText?.let {
            secondaryButton(
                modifier = when (secondText == null) {
                    true -> Modifier.wrapContentWidth()
                    else -> Modifier.fillMaxWidth()
                },
                text = it,
                onClick = firstAction
            )
        }
        secondText?.let { tertiaryButton(text = it, onClick = secondAction) }
    }
}
