package unnamed

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier

object ImagePlaceholders {
    /**
     * Draws an image icon at the placeholder icon size, tinted with the theme's placeholder
     * foreground colour.
     */
    val placeholderImageLambda: Function3<ColumnScope, Composer, Int, Unit> =
        composableLambdaInstance(
            708286381,
            false,
            object : Function3<ColumnScope, Composer, Int, Unit> {


                override fun invoke(
                    columnScope: ColumnScope,
                    composer: Composer,
                    num: Int
                ) {
                    // The content is redrawn unless the flag bits show unchanged inputs and the
                    // composer is skipping. In that case the whole group is skipped.
                    if ((num and 0x51) != 16 || !composer.skipping) {
                        DesignIcons.Icon(
                            Modifier.size(ImagePlaceholderDimens.iconSize),
                            IconType.IMAGE,
                            AppTheme.colors(composer, 6).placeholderForeground(),
                            composer,
                            54,
                            0
                        )
                    } else {
                        composer.skipToGroupEnd()
                    }
                }
            }) as Function3<ColumnScope, Composer, Int, Unit>
    /**
     * Draws the literal text "GIF" in the same placeholder foreground colour as the image
     * placeholder. A caller can then tell animated placeholders apart from still ones.
     */
    val placeholderGifLambda: Function3<ColumnScope, Composer, Int, Unit> =
        composableLambdaInstance(
            458042724,
            false,
            object : Function3<ColumnScope, Composer, Int, Unit> {


                override fun invoke(
                    columnScope: ColumnScope,
                    composer: Composer,
                    num: Int
                ) {
                    // The skip rule is the same as for the image placeholder above.
                    if ((num and 0x51) != 16 || !composer.skipping) {
                        TextLabel.Label(
                            null,
                            "GIF",
                            AppTheme.colors(composer, 6).placeholderForeground(),
                            null,
                            0,
                            0,
                            null,
                            composer,
                            48,
                            121
                        )
                    } else {
                        composer.skipToGroupEnd()
                    }
                }
            }) as Function3<ColumnScope, Composer, Int, Unit>
}
