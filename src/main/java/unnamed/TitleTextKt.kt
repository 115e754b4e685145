/*
 * Draws a small rounded badge: a padded Box with a background in the theme's small radius, holding
 * one line of text. Its colors default to the theme's on-primary and primary pair.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

@Composable
fun Badge(
    modifier: Modifier = Modifier,
    text: String,
    textColor: Color = AppTheme.colors.onPrimary,
    backgroundColor: Color = AppTheme.colors.primary,
    uppercase: Boolean = false
) {
    // The caller's modifier comes first, so any size or placement it sets applies outside the
    // background and padding.
    Box(
        modifier = modifier
            .background(
                color = backgroundColor,
                shape = RoundedCornerShape(AppTheme.radius.small)
            )
            .padding(
                horizontal = AppTheme.dimens.paddingSmall,
                vertical = AppTheme.radius.small
            )
    ) {
        Text(
            text = if (uppercase) text.uppercase() else text,
            color = textColor
        )
    }
}
