/*
 * Draws circular avatars in two sizes, showing an image when a painter is supplied and otherwise
 * the placeholder text on a tinted circle. LargeAvatar and SmallAvatar choose the branch. The
 * image path goes through LargeImage or SmallImage into CircleImage, and the text path goes
 * through InitialAvatar into CircleBackground. Sizes, colors and text styles come from AppTheme.
 * The enabled flag greys out images, but for text avatars it selects the highlighted colors.
 */
package unnamed

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ColorMatrix
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle

@Composable
fun CircleBackground(
    modifier: Modifier = Modifier,
    highlighted: Boolean,
    content: @Composable BoxScope.() -> Unit
) {
    // Only the background is picked here; InitialAvatar chooses the matching content color from
    // the same flag.
    val color = if (highlighted) AppTheme.colors.highlightedBackground else AppTheme.colors.defaultBackground
    // Clipping comes before the background so the fill stays inside the circle; in the other order
    // the square corners would be painted.
    Box(
        modifier = modifier
            .clip(CircleShape)
            .background(color),
        contentAlignment = Alignment.Center,
        content = content
    )
}

@Composable
fun CircleImage(
    modifier: Modifier = Modifier,
    painter: Painter,
    enabled: Boolean,
) {
    // Disabled images are drawn desaturated at half opacity.
    val alpha = if (enabled) 1f else 0.5f
    val colorFilter = if (enabled) {
        null
    } else {
        // Saturation 0 removes all color, leaving a grey version of the image that is then also
        // drawn at half alpha.
        val colorMatrix = ColorMatrix().apply {
            setToSaturation(0f)
        }
        ColorFilter.colorMatrix(colorMatrix)
    }

    // FillBounds stretches the painter to the size set on the modifier, so a non-square image is
    // distorted rather than cropped; the null description marks it as decorative for
    // accessibility.
    Image(
        painter = painter,
        contentDescription = null,
        modifier = modifier.clip(CircleShape),
        contentScale = ContentScale.FillBounds,
        alpha = alpha,
        colorFilter = colorFilter,
    )
}

@Composable
private fun InitialAvatar(
    modifier: Modifier = Modifier,
    text: String,
    style: TextStyle = AppTheme.typography.smallAvatarText(),
    highlighted: Boolean,
) {
    val textColor = if (highlighted) AppTheme.colors.highlightedContent else AppTheme.colors.defaultContent
    CircleBackground(modifier = modifier, highlighted = highlighted) {
        TextLabel.title(
            text = text,
            color = textColor,
            style = style
        )
    }
}

@Composable
private fun LargeImage(
    modifier: Modifier = Modifier,
    painter: Painter,
    enabled: Boolean,
) {
    // The size is chained after the caller's modifier, so a size the caller already set comes
    // first and constrains this one.
    CircleImage(
        modifier = modifier.size(AppTheme.sizes.largeAvatar()),
        painter = painter,
        enabled = enabled
    )
}

@Composable
private fun SmallImage(
    modifier: Modifier = Modifier,
    painter: Painter,
    enabled: Boolean,
) {
    CircleImage(
        modifier = modifier.size(AppTheme.sizes.smallAvatar()),
        painter = painter,
        enabled = enabled
    )
}

@Composable
fun LargeAvatar(
    modifier: Modifier = Modifier,
    painter: Painter?,
    placeholderText: String,
    enabled: Boolean = true,
) {
    // A null painter falls back to the placeholder text, whose circle is given the same large size
    // as the image.
    if (painter != null) {
        LargeImage(modifier = modifier, painter = painter, enabled = enabled)
    } else {
        // Here enabled is passed as highlighted, so an enabled text avatar uses the highlighted
        // colors rather than being dimmed.
        InitialAvatar(
            modifier = modifier.size(AppTheme.sizes.largeAvatar()),
            text = placeholderText,
            style = AppTheme.typography.largeAvatarText(),
            highlighted = enabled
        )
    }
}

@Composable
fun SmallAvatar(
    modifier: Modifier = Modifier,
    painter: Painter?,
    placeholderText: String,
    enabled: Boolean = true,
) {
    if (painter != null) {
        SmallImage(modifier = modifier, painter = painter, enabled = enabled)
    } else {
        // No style is passed, so InitialAvatar's default small avatar text style applies.
        InitialAvatar(
            modifier = modifier.size(AppTheme.sizes.smallAvatar()),
            text = placeholderText,
            highlighted = enabled
        )
    }
}
