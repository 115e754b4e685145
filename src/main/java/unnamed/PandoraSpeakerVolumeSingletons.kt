/*
 * Holds a composable body that turns the incoming PaddingValues into a padding modifier for
 * SpeakerVolumeContent.
 */
package unnamed

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

object PandoraSpeakerVolumeSingletons {
    val content: @Composable (PaddingValues) -> Unit = { paddingValues ->
        SpeakerVolumeContent(Modifier.padding(paddingValues))
    }
}
