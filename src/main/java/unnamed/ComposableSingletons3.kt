/*
 * Holds one composable lambda that renders ShortTermSettingContent, applying the padding it
 * receives as a padding modifier.
 */
package unnamed

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

object ComposableSingletons3 {
    val content: @Composable (PaddingValues) -> Unit =
        { innerPadding: PaddingValues ->
            ShortTermSettingContent(Modifier.padding(innerPadding))
        }
}
