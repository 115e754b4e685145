package unnamed

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The first commit held these as compiler-lowered composable lambdas (composableLambdaInstance with
 * Composer arguments); written here as the composable lambdas they compile from.
 */
object ImagePlaceholders {
    /** The placeholder icon size (first commit: ImagePlaceholderDimens.iconSize; 56.dp as in ImagePlaceholdersKt). */
    private val iconSize = 56.dp

    /**
     * Draws an image icon at the placeholder icon size, tinted with the theme's placeholder
     * foreground colour.
     */
    val placeholderImageLambda: @Composable ColumnScope.() -> Unit = {
        PelneTroIcon(
            modifier = Modifier.size(iconSize),
            icon = AppIcon.IMAGE,
            tint = AppTheme.colors.placeholder,
        )
    }

    /**
     * Draws the literal text "GIF" in the same placeholder foreground colour as the image
     * placeholder. A caller can then tell animated placeholders apart from still ones.
     * (First commit: TextLabel.Label with default style; labelSmallText is the nearest here.)
     */
    val placeholderGifLambda: @Composable ColumnScope.() -> Unit = {
        TextLabel.labelSmallText(
            text = "GIF",
            color = AppTheme.colors.placeholder,
        )
    }
}
