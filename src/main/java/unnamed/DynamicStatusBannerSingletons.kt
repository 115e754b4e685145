/*
 * Keeps one shared composable lambda that shows a banner string as small label text, centered
 * across the full width.
 */
package unnamed

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign

object DynamicStatusBannerSingletons {
  /**
   * The lambda takes the target string of an AnimatedContent transition as it; the receiver scope
   * is not used.
   */
  val bannerContent: @Composable AnimatedContentScope.(String) -> Unit = {
    PelneTroTextComposables.labelSmallText(
      modifier = Modifier
        .fillMaxWidth()
        .padding(AppTheme.spacing.smallPadding),
      text = it,
      color = AppTheme.colors.onSurface,
      textAlign = TextAlign.Center,
    )
  }
}
