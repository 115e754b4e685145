/*
 * Holds one shared composable item lambda that shows LoadingListElementCompat in a lazy list.
 */
package unnamed

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal object LazyListItemsSingletons {
    val lambda1: @Composable LazyItemScope.() -> Unit = {
        LoadingListElementCompat()
    }
}
