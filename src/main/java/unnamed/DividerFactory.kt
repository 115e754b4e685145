package unnamed

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable

/** Builds list dividers for lazy lists: `item(content = DividerFactory.divider())`. */
object DividerFactory {
    fun divider(): @Composable LazyItemScope.() -> Unit = { Divider(color = AppTheme.colors.divider) }
}
