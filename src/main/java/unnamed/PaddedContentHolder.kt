/*
 * Holds a composable lambda that turns its PaddingValues into a padding Modifier for
 * WakeupDistanceContent.
 */
package unnamed

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

object PaddedContentHolder {

    val paddedContent: @Composable (PaddingValues) -> Unit = { paddingValues ->
        WakeupDistanceContent(Modifier.padding(paddingValues))
    }

}
