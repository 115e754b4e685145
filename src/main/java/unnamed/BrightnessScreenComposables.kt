/*
 * Stores a composable lambda that draws BrightnessScreenContent, padded by whatever PaddingValues
 * its caller passes in.
 */
package unnamed

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

object BrightnessScreenComposables {
    val bodyLambda: @Composable (PaddingValues) -> Unit = { paddingValues ->
        BrightnessScreenContent(modifier = Modifier.padding(paddingValues))
    }
}
