package unnamed

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.R

/**
 * Holds a composable lazy item lambda as a singleton so it is created only once.
 */
internal object LazyComposableSingletons {
    /**
     * Shared composable lazy item lambda instance.
     */
    private val lazyItemContent:
            @Composable
            LazyItemScope
            .()
            ->
            Unit =
        @Composable {

            // The LazyItemScope receiver lets this lambda be passed directly as a lazy list item;
            // only the start and bottom edges are padded.
            TextLabel.paragraphMediumText(
                modifier = Modifier.padding(
                    start = AppTheme.sizes.verticalMedium,
                    bottom = AppTheme.sizes.verticalMedium,
                ),
                text = stringResource(id = R.string.item_nightlight_label),
            )
        }

    /**
     * Returns the shared [lazyItemContent] lambda.
     */
    fun getLazyItemContent(): @Composable LazyItemScope.() -> Unit = lazyItemContent
}
